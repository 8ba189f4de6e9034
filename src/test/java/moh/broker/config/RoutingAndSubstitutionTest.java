/*
 * Checks three things: routing in an external action loaded from XML, environment substitution in
 * property values, and the broker logger setup. The load method parses the XML string, takes its
 * root element and hands it to a new ExternalAction. The test then queries that object's routing
 * methods directly.
 */
package moh.broker.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Test;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import ca.velrovan.victoria.logging.DefaultLoggingInitializer;

public class RoutingAndSubstitutionTest {

	private static ExternalAction load(String xml) throws Exception {
		Node root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml))).getFirstChild();
		ExternalAction action = new ExternalAction(null);
		action.loadConfigInformation(root);
		return action;
	}

	@Test
	public void nextActionComesFromResultElseDefault() throws Exception {
		// Only the exact result value SUCCESS on action a routes to b. A result in another case,
		// an unmatched result or an unknown action falls back to the default action d. d is not
		// declared as an action itself, so no named internal action exists for it.
		ExternalAction ea = load("<EXTERNAL-ACTION><NAME>X</NAME><INITIAL-ACTION>a</INITIAL-ACTION>"
				+ "<DEFAULT-ACTION>d</DEFAULT-ACTION><ACTION><NAME>a</NAME><TRANSACTION-HANDLER>H</TRANSACTION-HANDLER>"
				+ "<RESULT><VALUE>SUCCESS</VALUE><ACTION>b</ACTION></RESULT></ACTION>"
				+ "<ACTION><NAME>b</NAME><TRANSACTION-HANDLER>H</TRANSACTION-HANDLER><IS-FINAL-ACTION>true</IS-FINAL-ACTION></ACTION>"
				+ "</EXTERNAL-ACTION>");
		assertEquals("a", ea.getInitialInternalAction());
		assertEquals("b", ea.getResultingActionName("a", "SUCCESS"));
		assertEquals("d", ea.getResultingActionName("a", "success"));
		assertEquals("d", ea.getResultingActionName("a", "FAILURE"));
		assertEquals("d", ea.getResultingActionName("missing", "SUCCESS"));
		assertTrue(ea.getNamedInternalAction("b").isFinalAction());
		assertFalse(ea.getNamedInternalAction("a").isFinalAction());
		assertNull(ea.getNamedInternalAction("d"));
	}

	@Test
	public void substitutionRepeatsUntilNothingChanges() {
		// configurationFileDirectory refers to envRoot, so reaching the plain path takes two
		// passes of substitution. A doubled delimiter yields one literal percent sign, and an
		// unknown key is replaced by nothing.
		Properties env = new Properties();
		env.setProperty("envRoot", "/srv/b");
		env.setProperty("configurationFileDirectory", "%envRoot%/config");
		assertEquals("/srv/b/config/x.xml",
				EnvironmentSubstitutionProperties.performFullSubstitutions(env, "%", "%configurationFileDirectory%/x.xml"));
		assertEquals("50% off", EnvironmentSubstitutionProperties.performFullSubstitutions(env, "%", "50%% off"));
		assertEquals("a/b", EnvironmentSubstitutionProperties.performFullSubstitutions(env, "%", "a%unknown%/b"));
	}

	@Test
	public void transactionLinesAreNotAlsoSentToTheRootLogger() {
		DefaultLoggingInitializer.createBrokerLogger(null);
		assertFalse(Logger.getLogger("transaction").getAdditivity());
		// Sets the root logger to INFO after the setup call; other tests running in the same JVM
		// see that level.
		Logger.getRootLogger().setLevel(Level.INFO);
	}
}
