package moh.broker.config;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;

import moh.broker.Broker;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

/**
 * This class handles the loading and storing of the Top-level configuration parameters for the Broker, along with
 * access to other configuration parameters. Most of the parameters are accessed using get/set methods.
 */
public class BrokerConfig implements ConfigLoader {
	// Get the Broker Log4J logger.
	private static Logger logger = Logger.getLogger("broker");
	// Set configuration file tag names.
	private static final String configFile_NameTag = "NAME";
	/**
	 * Tag names are matched with equalsIgnoreCase, so <name> and <Name> both select the NAME
	 * entry.
	 */
	private static final String configFile_DescriptionTag = "DESCRIPTION";
	private static final String configFile_TransactionHandlerTag = "TRANSACTION-HANDLER";
	private static final String configFile_ParserDirectoryTag = "PARSER-DIRECTORY";
	private static final String configFile_ParserMaxFilesTag = "PARSER-MAX-FILES";
	private static final String configFile_LoginURITag = "LOGIN-URI";
	private static final String configFile_ErrorURITag = "ERROR-URI";
	private static final String configFile_DefaultBrokerURITag = "DEFAULT-BROKER-URI";
	private static final String configFile_ExternalActionTag = "EXTERNAL-ACTION";
	private static final String configFile_InternalHandlerNameTag = "INTERNAL-HANDLER";
	private static final String configFile_UnknownHandlerTag = "UNKNOWN-EXTERNAL-ACTION-HANDLER";
	private static final String configFile_ParserMaxFileSize = "PARSER-MAX-FILE-SIZE";

	// Access methods.
	private HashMap externalTransactionHandlers = new HashMap(); // All Transaction Handler Information in the
																	// configuration file.
	private HashMap externalActions = new HashMap(); // All External Action Information in the configuration file.
	/**
	 * These fields hold the raw text as read from the XML. Each getter expands it again on every
	 * call, so later changes to the environment settings change what the getters return without a
	 * reload.
	 */
	private String brokerName = null;
	private String brokerDescription = null;
	private String parserDirectory = null;
	/**
	 * Stays 1 until a PARSER-MAX-FILES element with text is read.
	 */
	private int parserMaxFiles = 1;
	/**
	 * Stays -1 until PARSER-MAX-FILE-SIZE is read; the getter documents -1 as unlimited.
	 */
	private long parserMaxFileSize = -1;
	private String loginURI = null;
	private String errorURI = null;
	private String defaultBrokerURI = null;
	/**
	 * Source of the environment settings used for substitution. While it is null, every
	 * substituting getter passes null settings.
	 */
	private Broker broker = null;
	private String brokerInternalHandlerName = null;
	private String unknownExternalActionHandlerName = null;

	/**
	 * Constructor.
	 */
	public BrokerConfig(Broker broker) {
		// Set the broker pointer/reference and let the real Broker Config do the rest...
		setBroker(broker);
		// Clean up and get out of Dodge.
		return;
	}

	/**
	 * This method is used to set the broker reference in the Configuration object.
	 * @param broker  The broker reference from the current broker transaction.
	 */
	public void setBroker(Broker broker) {
		// Handlers and actions built earlier by loadConfigInformation got the reference current at
		// that time; replacing it here only affects later loads and substitutions.
		this.broker = broker;
		return;
	}

	/**
	 * This method is used to add a new External Action to the External Actions list.
	 * 
	 * @param newAction The new External Action to add to your configuration
	 */
	public void addExternalAction(ExternalAction newAction) {
		// Keyed by the name the action reports after loading. A second action with the same name
		// replaces the first, so the last one in the file wins.
		externalActions.put(newAction.getExternalActionName(), newAction);
	}

	/**
	 * This method is used to add a new Transaction Handler to the Handler collection.
	 * 
	 * @param newHandler The new Transaction Handler to add to your configuration.
	 */
	public void addTransactionHandler(TransactionHandlerMetaInfo newHandler) {
		// Keyed by handler name; a duplicate name replaces the earlier handler, so the last one
		// read wins.
		externalTransactionHandlers.put(newHandler.getHandlerName(), newHandler);
	}

	/**
	 * Get the List of External Transaction Handlers.
	 *
	 * @return HashMap of all defined Transaction Handlers
	 */
	public HashMap getExternalTransactionHandlers() {
		// Returns the live map, not a copy. Caller changes alter this configuration, and
		// resetConfigurationInfo empties the map the caller holds.
		return externalTransactionHandlers;
	}

	/**
	 * Discards all of the External Actions still currently defined.
	 */
	private void clearExternalActions() {
		externalActions.clear();
		// clean up and get out of Dodge.
		return;
	}

	/**
	 * Discards all of the Transaction Handlers still currently defined.
	 */
	private void clearTransactionHandlers() {
		externalTransactionHandlers.clear();
		// clean up and get out of Dodge.
		return;
	}

	/**
	 * This method forces the Configuration object to dump its contents into the supplied file.
	 * 
	 * @param out The open PrintWriter object you wish to get results dumped into.
	 * @param indent The indentation level to use for the resulting output.
	 */
	@Override
	public void dump(PrintWriter out, String indent) {
		// Set the method name.
		String funcName = "BrokerConfig.dump";
		// Get substituted values.
		String brokerNm = this.getBrokerName();
		// Expanded values are fetched once so each line below can compare raw against expanded. A
		// line shows the raw value, plus the expanded one in parentheses when substitution changed
		// it: raw A expanding to B prints "A (B)", equal values print "A", and a null expansion
		// prints "[null]".
		String brokerDesc = this.getBrokerDescription();
		String parserDir = this.getParserDirectory();
		String intHandler = this.getBrokerInternalHandlerName();
		String unkHandler = this.getUnknownExternalActionHandlerName();
		String logURI = this.getLoginURI();
		String errURI = this.getErrorURI();
		//
		logger.debug(funcName + "- Dumping Broker Configuration.");
		// OK, no need to go on. Print out the Broker Name and Broker Description lines.
		out.println(indent + "Broker Name:                          "
				+ (brokerNm != null ? this.brokerName + ((this.brokerName.equals(brokerNm)) ? "" : " (" + brokerNm + ")")
						: "[null]"));
		out.println(indent + "Broker Description:                   "
				+ (brokerDesc != null ? this.brokerDescription
						+ ((this.brokerDescription.equals(brokerDesc)) ? "" : " (" + brokerDesc + ")") : "[null]"));
		out.println(indent + "RFC-1867 Parser Directory:            "
				+ (parserDir != null ? this.parserDirectory
						+ ((this.parserDirectory.equals(parserDir)) ? "" : " (" + parserDir + ")") : "[null]"));
		// Max files is not substituted, so it prints as stored. The max file size and the default
		// broker URI are not part of the dump.
		out.println(indent + "RFC-1867 Max Files:                   " + Integer.toString(getParserMaxFiles()));
		out.println(indent + "Internal Transaction Handler Name:    "
				+ (intHandler != null ? this.brokerInternalHandlerName
						+ ((this.brokerInternalHandlerName.equals(intHandler)) ? "" : " (" + intHandler + ")") : "[null]"));
		out.println(indent + "Unknown External Action Handler Name: "
				+ (unkHandler != null ? this.unknownExternalActionHandlerName
						+ ((this.unknownExternalActionHandlerName.equals(unkHandler)) ? "" : " (" + unkHandler + ")")
						: "[null]"));
		out.println(indent + "Login URI:                            "
				+ (logURI != null ? this.loginURI + ((this.loginURI.equals(logURI)) ? "" : " (" + logURI + ")")
						: "[null]"));
		out.println(indent + "Error URI:                            "
				+ (errURI != null ? this.errorURI + ((this.errorURI.equals(errURI)) ? "" : " (" + errURI + ")")
						: "[null]"));
		out.println(indent);
		out.println(indent);
		//
		logger.debug(funcName + "- Dumping External Transaction Handlers...");
		out.println(indent + "External Transaction Handlers:");
		out.println(indent + "------------------------------");
		out.println(indent);
		// HashMap iteration order, so handlers need not appear in file order.
		Iterator iter = externalTransactionHandlers.values().iterator();
		// Iterate through all of the External Transaction Handlers, getting each one and telling it to dump itself. See
		// there...
		if (iter.hasNext()) {
			while (iter.hasNext()) {
				TransactionHandlerMetaInfo handler = (TransactionHandlerMetaInfo) iter.next();
				handler.dump(out, indent + "   ");
				out.println(indent);
			}
		} else {
			out.println(indent + "   No External Transaction Handlers Defined!");
		}
		out.println(indent);
		out.println(indent);
		//
		logger.debug(funcName + "- Dumping External Transactions...");
		out.println(indent + "External Transactions:");
		out.println(indent + "----------------------");
		out.println(indent);
		// The same iterator variable is reused for the actions; order again follows the HashMap,
		// not the file.
		iter = externalActions.values().iterator();
		// Do what we just did with all the External Transaction Handlers, but now with the Transactions themselves.
		if (iter.hasNext()) {
			while (iter.hasNext()) {
				ExternalAction action = (ExternalAction) iter.next();
				action.dump(out, indent + "   ");
				out.println(indent);
			}
		} else {
			out.println(indent + "   No External Transactions Defined!");
		}
		out.println(indent);
		out.println(indent);
		logger.debug(funcName + "- Done.");
		// clean up and get out of Dodge...
		return;
	}

	/**
	 * Get the description of the Broker.
	 * 
	 * @return The Broker Description as seen in the Broker Configuration xml file.
	 */
	public String getBrokerDescription() {
		//
		// Perform full environment substitution.
		//
		String brokerDesc = EnvironmentSubstitutionProperties.performFullSubstitutions(
				(broker != null ? broker.getBrokerInitParams().getEnvironmentSettings() : null), "%", brokerDescription);
		//
		// Get out of Dodge...
		//
		return brokerDesc;
	}

	/**
	 * Get the Broker's Internal Handler Name.
	 * 
	 * @return The name of the Handler to use when responding to Internal/System Transactions. This
	 * name should be the same as one of the entries in the Transaction Handlers list!
	 * 
	 * @see #getTransactionHandler
	 * @see TransactionHandlerMetaInfo
	 */
	public String getBrokerInternalHandlerName() {
		//
		// Perform full environment substitution.
		//
		String internalHandler = EnvironmentSubstitutionProperties.performFullSubstitutions(
				(broker != null ? broker.getBrokerInitParams().getEnvironmentSettings() : null), "%",
				brokerInternalHandlerName);
		//
		// Get out of Dodge...
		//
		return internalHandler;
	}

	/**
	 * Get the name of the Broker.
	 * 
	 * @return The Broker name as seen in the Broker Configuration xml file.
	 */
	public String getBrokerName() {
		//
		// Perform full environment substitution.
		//
		String brokerNm = EnvironmentSubstitutionProperties.performFullSubstitutions(
				(broker != null ? broker.getBrokerInitParams().getEnvironmentSettings() : null), "%", brokerName);
		//
		// Get out of Dodge...
		//
		return brokerNm;
	}

	/**
	 * Get the configured Default Broker URI.
	 *
	 * @return The Default Broker URI to use as defined in the Broker Configuration XML file.
	 */
	public String getDefaultBrokerURI() {
		//
		// Perform full environment substitution.
		//
		String errURI = EnvironmentSubstitutionProperties.performFullSubstitutions(
				(broker != null ? broker.getBrokerInitParams().getEnvironmentSettings() : null), "%", defaultBrokerURI);
		//
		// Get out of Dodge...
		//
		return errURI;
	}

	/**
	 * Get the configured Error URI.
	 *
	 * @return The Error URI to use as defined in the Broker Configuration XML file.
	 */
	public String getErrorURI() {
		//
		// Perform full environment substitution.
		//
		String errURI = EnvironmentSubstitutionProperties.performFullSubstitutions(
				(broker != null ? broker.getBrokerInitParams().getEnvironmentSettings() : null), "%", errorURI);
		//
		// Get out of Dodge...
		//
		return errURI;
	}

	/**
	 * Find an external action given the name of the external action.
	 * 
	 * @param externalActionName The name of the Externally defined Action to look for.
	 * @return The external action you searched for based upon its name. null if not found.
	 */
	public ExternalAction getExternalAction(String externalActionName) {
		// Returns null for a name with no entry; a null name is a plain lookup, since HashMap
		// allows a null key.
		return (ExternalAction) externalActions.get(externalActionName);
	}

	/**
	 * Returns the list of defined external actions. Internal Transactions are not included.
	 * 
	 * @return The HashMap of currently defined external actions.
	 */
	public HashMap getExternalActions() {
		return externalActions;
	}

	/**
	 * Get the configured Login URI.
	 *
	 * @return The Login URI to use as defined in the Broker Configuration XML file.
	 */
	public String getLoginURI() {
		//
		// Perform full environment substitution.
		//
		String login = EnvironmentSubstitutionProperties.performFullSubstitutions(
				(broker != null ? broker.getBrokerInitParams().getEnvironmentSettings() : null), "%", loginURI);
		//
		// Get out of Dodge...
		//
		return login;
	}

	/**
	 * Get the parser directory to use with file uploads supported by RFC1867Parser.
	 * 
	 * @return the parser directory for file uploads.
	 */
	public String getParserDirectory() {
		//
		// Perform full environment substitution.
		//
		String parserDir = EnvironmentSubstitutionProperties.performFullSubstitutions(
				(broker != null ? broker.getBrokerInitParams().getEnvironmentSettings() : null), "%", parserDirectory);
		//
		// Get out of Dodge...
		//
		return parserDir;
	}

	/**
	 * Get the maximum number of files allowed per post.
	 * 
	 * @return The parser maximum files per POST as defined by the broker.xml configuration file. Defaults to 1.
	 */
	public int getParserMaxFiles() {
		// Returned as parsed, with no substitution or range check.
		return this.parserMaxFiles;
	}

	/**
	 * Get the maximum file size set by config file.
	 *
	 * @return The parser maximum file size as defined by the broker.xml configuration file. Defaults to unlimited (-1)
	 */
	public long getParserMaxFileSize() {
		return this.parserMaxFileSize;
	}

	/**
	 * This method returns the TransactionHandlerMetaInfo object containing the desired information on the handler.
	 * 
	 * @param transactionHandlerName The name of the transaction handler you are looking for.
	 * @return TransactionHandlerMetaInfo object containing the handler information.
	 */
	public TransactionHandlerMetaInfo getTransactionHandler(String transactionHandlerName) {
		// Returns null when no handler of that name was loaded.
		return (TransactionHandlerMetaInfo) externalTransactionHandlers.get(transactionHandlerName);
	}

	/**
	 * Get the configured name of the handler to use when executing an Invalid/Unknown External Action.
	 *
	 * @return The name of the Transaction Handler to use when the Broker issues an error.
	 */
	public String getUnknownExternalActionHandlerName() {
		//
		// Perform full environment substitution.
		//
		String unknownNm = EnvironmentSubstitutionProperties.performFullSubstitutions(
				(broker != null ? broker.getBrokerInitParams().getEnvironmentSettings() : null), "%",
				unknownExternalActionHandlerName);
		//
		// Get out of Dodge...
		//
		return unknownNm;
	}

	/**
	 * Load the broker configuration information from the broker initialization parameter file.
	 * 
	 * @param configInfo The DOM Node containing the broker configuration information from the initialization parameter
	 *            file.
	 * @throws IOException General I/O Exception.
	 */
	@Override
	public void loadConfigInformation(Node configInfo) throws IOException {
		// Set the method name.
		String funcName = "BrokerConfig.loadConfigInformation(Node)";
		// Do we have a configInfo Node to use? We bloody well better.
		if (configInfo == null) {
			// A null node is rejected as IOException before any field changes.
			throw new IOException(funcName + "- null configInfo Node supplied.");
		}
		// OK, we have config info we can use - do we have anything to report?
		logger.debug(funcName + "- Node Name: '" + configInfo.getNodeName() + "'");
		// Walk through all of the configuration nodes.
		Node crntNode = configInfo.getFirstChild();
		// Only direct children are visited, and nothing is cleared first. Loading into an existing
		// configuration merges: scalar values change only for tags present, and handlers and
		// actions are added or replaced by name. Value tags use only the first child's node value,
		// and an element with no child is skipped, keeping the earlier value. Unknown tags and
		// text nodes fall through. Non-numeric PARSER-MAX-FILES or PARSER-MAX-FILE-SIZE text makes
		// parseInt/parseLong throw NumberFormatException, which is unchecked and not an
		// IOException. That ends the walk, keeping everything set so far.
		while (crntNode != null) {
			// Get the name of the node.
			String crntNodeName = crntNode.getNodeName();
			// Get any wrapped data.
			Node childNode = crntNode.getFirstChild();
			// Log the current Node name.
			logger.debug(funcName + "- Current Node Name: '" + crntNodeName + "'");
			// Do we have enough information? We will need the rest of it later.
			if ((childNode != null) && (crntNodeName.equalsIgnoreCase(configFile_NameTag))) {
				// Set the Broker name.
				setBrokerName(childNode.getNodeValue());
				// Brag about it ...
				logger.info(funcName + "- Broker Name: '" + getBrokerName() + "'");
			} else if ((childNode != null) && (crntNodeName.equalsIgnoreCase(configFile_DescriptionTag))) {
				// Set the Broker description.
				setBrokerDescription(childNode.getNodeValue());
				// Brag about it ...
				logger.info(funcName + "- Broker Description: '" + getBrokerDescription() + "'");
			} else if ((childNode != null) && (crntNodeName.equalsIgnoreCase(configFile_ParserDirectoryTag))) {
				// Set the RFC1867 Parser Directory.
				setParserDirectory(childNode.getNodeValue());
				// Brag about it ...
				logger.info(funcName + "- RFC1867 Parser Directory: '" + getParserDirectory() + "'");
			} else if ((childNode != null) && (crntNodeName.equalsIgnoreCase(BrokerConfig.configFile_ParserMaxFilesTag))) {
				// Set the RFC1867 Parser Maximum number of files per form post.
				setParserMaxFiles(Integer.parseInt(childNode.getNodeValue()));
				// Brag about it ...
				logger.info(funcName + "- RFC 1867 Parser Maximum Files: " + Integer.toString(getParserMaxFiles()));
			} else if ((childNode != null) && (crntNodeName.equalsIgnoreCase(BrokerConfig.configFile_ParserMaxFileSize))) {
				// Set the RFC1867 Parser Maximum size per file.
				setParserMaxFileSize(Long.parseLong(childNode.getNodeValue()));
				// Brag about it ...
				logger.info(funcName + "- RFC 1867 Parser Maximum Size/File: " + Long.toString(getParserMaxFileSize()));
			} else if ((childNode != null) && (crntNodeName.equalsIgnoreCase(configFile_LoginURITag))) {
				// The debug line shows the raw text; the info line after the set shows the
				// substituted value.
				logger.debug(funcName + "- Setting Generic Login Page URI to: '" + childNode.getNodeValue() + "'");
				// Get the login URI
				setLoginURI(childNode.getNodeValue());
				// Brag about it ...
				logger.info(funcName + "- Generic Login Page URI: " + getLoginURI());
			} else if ((childNode != null) && (crntNodeName.equalsIgnoreCase(BrokerConfig.configFile_ErrorURITag))) {
				logger.debug(funcName + "- Setting Error Page URI to: '" + childNode.getNodeValue() + "'");
				// Get the error URI
				setErrorURI(childNode.getNodeValue());
				// Brag about it ...
				logger.info(funcName + "- Error Page URI: " + getErrorURI());
			} else if ((childNode != null) && (crntNodeName.equalsIgnoreCase(configFile_DefaultBrokerURITag))) {
				logger.debug(funcName + "- Setting Default Broker to: '" + childNode.getNodeValue() + "'");
				// Get the default Broker URI for User Initial Sessions or unknown Broker Requests.
				setDefaultBrokerURI(childNode.getNodeValue());
				// Brag about it...
				logger.info(funcName + "- Default Broker URI: " + getDefaultBrokerURI());
			} else if ((childNode != null) && (crntNodeName.equalsIgnoreCase(configFile_InternalHandlerNameTag))) {
				// Set the Broker Internal Handler name.
				setBrokerInternalHandlerName(childNode.getNodeValue());
				// Brag about it ...
				logger.debug(funcName + "- Internal Handler Name: '" + getBrokerInternalHandlerName() + "'");
			} else if ((childNode != null) && (crntNodeName.equalsIgnoreCase(configFile_UnknownHandlerTag))) {
				// Set the unknown External Action Handler Name.
				setUnknownExternalActionHandlerName(childNode.getNodeValue());
				// Brag about it...
				logger.debug(funcName + "- Unknown External Transaction Name: '" + getUnknownExternalActionHandlerName()
						+ "'");
			} else if (crntNodeName.equalsIgnoreCase(configFile_TransactionHandlerTag)) {
				// We have a transaction handler to load. Let's get ready...
				logger.info(funcName + "- About to load new Transaction Handler Information.");
				// Create the new handler object.
				TransactionHandlerMetaInfo newHandler = new TransactionHandlerMetaInfo(this.broker);
				// Make sure we were successful in creating the new Handler Meta Information storage object.
				if (newHandler != null) {
					// Tell the new handler object to read the rest of the information itself.
					newHandler.loadConfigInformation(crntNode);
					// Add it in.
					addTransactionHandler(newHandler);
				}
			} else if (crntNodeName.equalsIgnoreCase(configFile_ExternalActionTag)) {
				// We have an External Action to load. Let's get ready...
				logger.info(funcName + "- About to load new External Action Information.");
				// Create the external Action
				ExternalAction newAction = new ExternalAction(this.broker);
				// Make sure we were successful.
				if (newAction != null) {
					// Tell the new action to read in and load the rest of its information.
					newAction.loadConfigInformation(crntNode);
					// Put it away. We will handle it sometime later. *grin*
					addExternalAction(newAction);
				}
			}
			// Get the next node at this level.
			crntNode = crntNode.getNextSibling();
		}
		// Clean up and get out of Dodge.
		return;
	}

	/**
	 * This method will reset the configuration information back to its defaults.
	 * <p>
	 * Note: This method does not reset/release all of the initialization parameters options.
	 */
	public void resetConfigurationInfo() {
		// Clear all of the Broker Configuration Information.
		brokerName = null;
		// Error URI, default broker URI, max file size and the broker reference keep their current
		// values across a reset.
		brokerDescription = null;
		brokerInternalHandlerName = null;
		unknownExternalActionHandlerName = null;
		parserDirectory = null;
		parserMaxFiles = 1;
		loginURI = null;
		// These clear the same map instances that the getExternal... methods returned, so callers
		// holding them see them empty.
		this.clearTransactionHandlers();
		this.clearExternalActions();
	}

	/**
	 * This method sets the new Broker description.
	 * 
	 * @param newBrokerDescription The description of the broker from the broker configuration.
	 */
	public void setBrokerDescription(String newBrokerDescription) {
		// Setters store the value as given with no check; null is accepted.
		brokerDescription = newBrokerDescription;
	}

	/**
	 * This method sets the new Broker Internal Handler Name.
	 * 
	 * @param newBrokerInternalHandlerName The name of the Transaction Handler to use for all of the Broker's Internal
	 *            Transactions.
	 */
	public void setBrokerInternalHandlerName(String newBrokerInternalHandlerName) {
		brokerInternalHandlerName = newBrokerInternalHandlerName;
		return;
	}

	/**
	 * This method sets the new broker name.
	 * 
	 * @param newBrokerName Broker name of broker name from the broker configuration.
	 */
	public void setBrokerName(String newBrokerName) {
		brokerName = newBrokerName;
	}

	/**
	 * Set the Default Broker URI.
	 * 
	 * @param newErrorURI The URI of the default Broker the User should be assigned to after logon
	 */
	public void setDefaultBrokerURI(String newErrorURI) {
		defaultBrokerURI = newErrorURI;
		return;
	}

	/**
	 * Set the Error URI. Used by the Broker when it wishes to display an error panel to the user.
	 * 
	 * @param newErrorURI The name of the Error URI to use when displaying the Error to the user.
	 */
	public void setErrorURI(String newErrorURI) {
		errorURI = newErrorURI;
		return;
	}

	/**
	 * Set the Generic Login URI to use with the Broker.
	 * 
	 * @param newLoginURI The name of the Login URI to use when displaying the Login to the user.
	 */
	public void setLoginURI(String newLoginURI) {
		loginURI = newLoginURI;
		return;
	}

	/**
	 * This method sets the new parser directory.
	 * 
	 * @param newParserDirectory The RFC1867Parser Directory from the broker configuration.
	 */
	public void setParserDirectory(String newParserDirectory) {
		this.parserDirectory = newParserDirectory;
	}

	/**
	 * This method sets the new parser maximum files per form post.
	 * 
	 * @param newParserMaxFiles The RFC1867Parser Maximum Files per form from the broker configuration.
	 */
	public void setParserMaxFiles(int newParserMaxFiles) {
		this.parserMaxFiles = newParserMaxFiles;
	}

	/**
	 * This method sets the new parser maximum file size.
	 * 
	 * @param newParserMaxFileSize  The RFC1867Parser Maximum File Size.
	 */
	public void setParserMaxFileSize(long newParserMaxFileSize) {
		this.parserMaxFileSize = newParserMaxFileSize;
	}

	/**
	 * This method sets the new name of the unknown external action handler.
	 * 
	 * @param newUnknownExternalActionHandlerName Name from the broker configuration of the unknown/invalid external
	 *            handler Name.
	 */
	public void setUnknownExternalActionHandlerName(String newUnknownExternalActionHandlerName) {
		unknownExternalActionHandlerName = newUnknownExternalActionHandlerName;
	}

}
