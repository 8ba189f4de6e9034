/*
 * Configures log4j either from a properties file, which is then watched for changes, or from
 * built-in defaults that send output to the console at debug level. Both public methods end in a
 * PropertyConfigurator call; the private builders assemble the default Properties, and addAppender
 * fills in the console appender settings they share.
 */
package ca.velrovan.victoria.logging;

import java.io.File;
import java.util.Properties;

import org.apache.log4j.PropertyConfigurator;

/**
 * Purpose: To initialize our logging system
 * 
 */
public class DefaultLoggingInitializer {
	
	/**
	 * Initializes the logging system
	 * 
	 * @param loggingProperties full filesystem path of logging properties file
	 */
	public static void createLogger(String loggingProperties) {
		// A null path selects the in-memory defaults; any non-null path goes straight to
		// configureAndWatch without checking that the file exists.
		if (loggingProperties == null) {
			Properties defaultProps = createDefaultLoggingProperties();
			PropertyConfigurator.configure(defaultProps);
		} else {
			PropertyConfigurator.configureAndWatch(loggingProperties);
		}
	}
	
	public static void createBrokerLogger(String loggingProperties) {
		if (loggingProperties != null) {
			File f = new File(loggingProperties);
			
			// Unlike createLogger, the broker variant falls back to defaults when the path names a
			// directory or nothing at all.
			if (f.exists() && f.isFile()) {
				PropertyConfigurator.configureAndWatch(loggingProperties);
			}
			else {
				PropertyConfigurator.configure(createDefaultBrokerLoggingProperties());
			}
		}
		else {
			PropertyConfigurator.configure(createDefaultBrokerLoggingProperties());
		}
	}
	
	private static Properties createDefaultBrokerLoggingProperties() {
		Properties prp = new Properties();
		prp.setProperty("log4j.rootLogger", "debug, stdout");
		addAppender(prp, "stdout");

		prp.setProperty("log4j.logger.xml", "debug, xml");
		// Additivity false keeps xml logger messages out of the root stdout appender, so each line
		// prints once; the transaction logger below is set the same way.
		prp.setProperty("log4j.additivity.xml", "false");
		addAppender(prp, "xml");
		
		prp.setProperty("log4j.logger.transaction", "debug, trans");
		prp.setProperty("log4j.additivity.transaction", "false");
		addAppender(prp, "trans");

		return prp;
	}	
	
	
	
	private static Properties createDefaultLoggingProperties() {
		Properties prp = new Properties();
		
		prp.setProperty("log4j.rootLogger", "debug, stdout");
		addAppender(prp, "stdout");

		return prp;
	}
	
	private static void addAppender(Properties prp, String appenderName) {
		prp.setProperty("log4j.appender." + appenderName, "org.apache.log4j.ConsoleAppender");
		prp.setProperty("log4j.appender." + appenderName + ".layout", "org.apache.log4j.PatternLayout");
		// Each output line reads date, priority, thread, category, then the message and a newline.
		prp.setProperty("log4j.appender." + appenderName + ".layout.ConversionPattern", "%d %p %t %c - %m%n");
	}
		
}
