package moh.broker.config;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Properties;

import javax.naming.InitialContext;

import moh.broker.Broker;

import org.apache.log4j.Logger;

/**
 * <p>
 * This class handles the storage and retrieval of the required initialization parameters the Broker needs to run.
 * </p>
 */
public class BrokerInitParameters {
	// Get a pointer/reference to the broker logger.
	private static Logger logger = Logger.getLogger("broker");
	// List application's initialization parameter names.
	private static final String initParamName_ConfigFile = "broker.ConfigurationFile";
	/**
	 * These keys are read from the JNDI Properties object, except the JNDI name itself, which
	 * comes from broker.getInitParm.
	 */
	private static final String initParamName_BrokerURI = "broker.BrokerURI";
	private static final String initParamName_applicaitonJNDI = "ApplicaionJndiName";
	private static final String initParamName_ConfigReload = "ForceConfigReloadTransaction";
	/**
	 * Every field stays null unless the JNDI name is set and the lookup succeeds.
	 */
	private String configurationFileName = null;
	private String applicationJndiPropertyName = null;
	private String brokerConfigReloadTransaction = null;
	private String brokerURI = null;
	/**
	 * Stays null when there is no JNDI name or the lookup fails. Stays an empty Properties when
	 * the settings file name is absent or the file cannot be opened.
	 */
	private Properties environmentSettings = null;
	private String environmentSettingsFileName = null;
	private String loggingSettingsFileName = null;
	// List the supported environment settings application initialization parameter names.
	private static final String initParamName_EnvironmentFile = "broker.EnvironmentSettingsFile";
	private static final String initParamName_loggingSettingsFile = "broker.log.properties";

	/**
	 * Constructor. Loads the initialization parameters from the application JNDI properties and the environment
	 * settings file.
	 * 
	 * @param broker
	 *            a pointer to the current broker.
	 */
	public BrokerInitParameters(Broker broker) {
		/**
		 * Set the method name.
		 */
		String funcName = "BrokerInitParameters()";
		logger.info(funcName + "- Loading Initialization Parameters...");
		Properties jndiProperties = null;
		// Get the Application Jndi property name.

		applicationJndiPropertyName = broker.getInitParm(initParamName_applicaitonJNDI);
		// Any exception here is logged and swallowed, including ClassCastException when the JNDI
		// object is not a Properties. The constructor then returns normally, leaving later fields
		// null.
		try {
			if (applicationJndiPropertyName != null) {
				// Load the Application Jndi properties.
				logger.info(funcName + "- Starting load application JNDI propeties: " + applicationJndiPropertyName);
				InitialContext ctx = new InitialContext();
				jndiProperties = (Properties) ctx.lookup(applicationJndiPropertyName);
				logger.info(funcName + "- load Jndi Properties done" + jndiProperties);
				// Stream for the environment settings file.
				InputStream inp = null;
				// Create a Properties object to use to save and set the environment settings.
				environmentSettings = new Properties();
				// Get the Environment Settings Filename.
				environmentSettingsFileName =
					EnvironmentSubstitutionProperties.performFullSubstitutions(jndiProperties, "%", jndiProperties
							.getProperty(initParamName_EnvironmentFile));

				//
				// Get the initialization parameters.
				//
				brokerURI =
					EnvironmentSubstitutionProperties.performFullSubstitutions(jndiProperties, "%", jndiProperties
							.getProperty(initParamName_BrokerURI));
				// Each value is expanded against the JNDI properties now, then again against
				// environmentSettings by its getter.
				configurationFileName =
					EnvironmentSubstitutionProperties.performFullSubstitutions(jndiProperties, "%", jndiProperties
							.getProperty(initParamName_ConfigFile));
				brokerConfigReloadTransaction =
					EnvironmentSubstitutionProperties.performFullSubstitutions(jndiProperties, "%", jndiProperties
							.getProperty(initParamName_ConfigReload));
				loggingSettingsFileName =
					EnvironmentSubstitutionProperties.performFullSubstitutions(jndiProperties, "%", jndiProperties
							.getProperty(initParamName_loggingSettingsFile));
				logger.info(funcName + "- Environment Settings File Name:        '"
						+ (environmentSettingsFileName != null ? environmentSettingsFileName : "[null]") + "'");
				logger.info(funcName + "- Broker URI:                            '"
						+ (brokerURI != null ? brokerURI : "[null]") + "'");
				logger.info(funcName + "- Configuration File Name:               '"
						+ (configurationFileName != null ? configurationFileName : "[null]") + "'");
				logger.info(funcName + "- Configuration Reload Transaction Name: '"
						+ (brokerConfigReloadTransaction != null ? brokerConfigReloadTransaction : "[null]") + "'");
				//
				// Check for the broker environment properties file, if it is present, read it.
				//
				logger.debug(funcName + "- Opening Input File...");
				try {
					// With no file name, environmentSettings stays empty and the JNDI entries are
					// not merged in, so the getters substitute against an empty set.
					if (environmentSettingsFileName != null) {
						//
						// Open the environment settings file.
						//
						logger.info(funcName + "- Starting load environment Settings");
						// A missing file throws here and is caught by the handler below. As in the
						// no-file case, the settings stay empty with no JNDI entries.
						inp = new FileInputStream(environmentSettingsFileName);
						logger.info(funcName + "- load environment Settings done");
						try {
							// OK, load the environment properties.
							logger.info(funcName + "- Loading the Environment Properties...");
							// File entries load first and the JNDI entries are put over them in
							// finally, so on a shared key JNDI wins: file X=1 and JNDI X=2 give
							// X=2. If loading fails, the map is cleared and then holds only the
							// JNDI entries.
							environmentSettings.load(inp);
						} catch (IOException ioe) {
							// Clear the properties object.
							environmentSettings.clear();
							logger.warn(funcName + "- Unable to load the environment properties:", ioe);
						} catch (Throwable t) {
							// Clear the properties object.
							environmentSettings.clear();
							logger.warn(funcName + "- " + t.getClass().getName() + " occurred: '"
									+ t.getMessage() + "'");
						} finally {
							try {
								inp.close();
							} catch (IOException cioe) {
								logger.warn(funcName + "- Unable to close the environment settings file:", cioe);
							}
							//
							// merge in jndi settings,jndi property always overwrite environmentSettingsFile
							environmentSettings.putAll(jndiProperties);
						}
					}
				} catch (Exception fnfe) {
					inp = null;
					logger.warn(funcName + "- Unable to open the environment settings properties file:", fnfe);
				}

			}
		} catch (Exception fnfe) {
			logger.warn(funcName + "- Unable to open the Jndi Properties file:", fnfe);
		}
		logger.info(funcName + "- All Done Environments:"
				+ (environmentSettings != null ? environmentSettings.toString() : "[null]"));
		return;
	}

	/**
	 * This method forces the object to dump its contents. The user must open and close the PrintWriter object!
	 * 
	 * @param out
	 *            The open PrintWriter to use for the output.
	 * @param indent
	 *            The indentation level to use when formatting the output.
	 */
	public void dump(PrintWriter out, String indent) {
		// Each line shows the raw value and, when substitution changes it, the expanded value in
		// parentheses. The settings file name prints raw only.
		String expandedBrokerURI = this.getBrokerURI();
		String expandedConfigFile = this.getBrokerConfigFileName();
		String reloadTxnName = this.getBrokerConfigReloadTransactionName();
		out.println(indent + "Environment Settings File:    "
				+ (environmentSettingsFileName != null ? environmentSettingsFileName : "[null]"));
		out.println(indent + "Broker URI:                   "
				+ (brokerURI != null ? brokerURI + ((brokerURI.equals(expandedBrokerURI)) ? "" : " ("
						+ expandedBrokerURI + ")") : "[null]"));
		out.println(indent + "Broker Configuration File:             "
				+ (configurationFileName != null ? configurationFileName
						+ ((configurationFileName.equals(expandedConfigFile)) ? "" : " (" + expandedConfigFile + ")")
						: "[null]"));
		out.println(indent + "Configuration Reload Transaction Name: "
				+ (brokerConfigReloadTransaction != null ? brokerConfigReloadTransaction
						+ ((brokerConfigReloadTransaction.equals(reloadTxnName)) ? "" : " (" + reloadTxnName + ")")
						: "[null]"));
		out.println(indent + "Environment Settings:");
		if (environmentSettings != null) {
			// Get the enumeration of Properties.
			Enumeration enume = environmentSettings.keys();
			// Properties enumeration order is unspecified, so keys do not follow file order.
			if (enume.hasMoreElements()) {
				while (enume.hasMoreElements()) {
					String key = (String) enume.nextElement();
					String val = environmentSettings.getProperty(key, "[null]");
					out.println(indent + "   " + key + " = " + val);
				}
			} else {
				out.println(indent + "   Environment Settings object is Empty.");
			}
		} else {
			out.println(indent + "   Environment Settings object is [null].");
		}
		// OK, we are all done.
		return;
	}

	/**
	 * Get the name of the Broker Configuration File currently in use.
	 *
	 * @return The name of the Broker Configuration File name currently in use. This is fully-substituted.
	 */
	public String getBrokerConfigFileName() {
		//
		// Perform full environment substitution.
		//
		String configFileName =
			EnvironmentSubstitutionProperties.performFullSubstitutions(environmentSettings, "%", configurationFileName);
		//
		// Get out of Dodge...
		//
		return configFileName;
	}

	/**
	 * Get the reference to the Broker Configuration Reload Transaction Name.
	 * 
	 * @return This is the name of the transaction used to force the Broker to reload its configuration information
	 *         without having to reload the Broker Application.
	 */
	public String getBrokerConfigReloadTransactionName() {
		//
		// Perform full environment substitution.
		//
		String reloadTxn =
			EnvironmentSubstitutionProperties.performFullSubstitutions(environmentSettings, "%",
					brokerConfigReloadTransaction);
		//
		// Get out of Dodge...
		//
		return reloadTxn;
	}

	/**
	 * Get the name of the Broker Environment Settings File currently in use.
	 *
	 * @return The name of the Broker Environment Settings File name currently in use. This is fully-substituted.
	 */
	public String getBrokerEnvironmentSettingsFileName() {
		//
		// Perform full environment substitution.
		//
		String envSettingsFileName =
			EnvironmentSubstitutionProperties.performFullSubstitutions(environmentSettings, "%",
					environmentSettingsFileName);
		//
		// Get out of Dodge...
		//
		return envSettingsFileName;
	}

	/**
	 * Get the reference to the Broker Logging Settings File.
	 *
	 * @return The name of the Broker Logging Settings File.
	 */
	public String getBrokerLoggingSettingsFileName() {
		//
		// Perform full environment substitution.
		//
		String logSettingsFileName =
			EnvironmentSubstitutionProperties.performFullSubstitutions(environmentSettings, "%", loggingSettingsFileName);
		//
		// Get out of Dodge...
		//
		return logSettingsFileName;
	}

	/**
	 * Get the name of the Broker URI (prefix).
	 * 
	 * @return The Broker URI Prefix to use when searching for the Broker requested by the user.
	 */
	public String getBrokerURI() {
		//
		// Perform full environment substitution.
		//
		String uri = EnvironmentSubstitutionProperties.performFullSubstitutions(environmentSettings, "%", brokerURI);
		//
		// Get out of Dodge...
		//
		return uri;
	}

	/**
	 * Get the reference to the Environment Settings Properties object.
	 * 
	 * @return The reference to the Properties object containing all environment settings.
	 */
	public Properties getEnvironmentSettings() {
		// Returns the live object. Changes to it affect substitution in every getter here and in
		// BrokerConfig.
		return environmentSettings;
	}
}
