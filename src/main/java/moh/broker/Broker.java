package moh.broker;

import ca.velrovan.victoria.encryption.EncryptUtils;
import ca.velrovan.victoria.logging.DefaultLoggingInitializer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import moh.broker.config.BrokerConfig;
import moh.broker.config.BrokerInitParameters;
import moh.broker.config.BrokerURIInfo;
import moh.broker.config.ConfigLoader;
import moh.broker.config.EnvironmentSubstitutionProperties;
import moh.broker.config.ExternalAction;
import moh.broker.config.InternalAction;
import moh.broker.config.TransactionHandlerMetaInfo;
import moh.broker.internal.BrokerActionProcessor;
import moh.broker.internal.InternalActionInstance;
import moh.broker.internal.SingleActionHandler;
import moh.broker.logon.Profile;
import moh.broker.utils.BrokerHelper;
import moh.broker.utils.PasswordUtility;
import moh.log.MOHLog;
import moh.rfc1867.Parser;
import moh.rfc1867.RFC1867ParserException;
import moh.transaction.logger.LogEntry;
import moh.transaction.logger.LoggerConfig;

import org.apache.log4j.Logger;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**

<p>Class Name:  Broker

<p>Description: This is the basic functionality of the Transaction Broker.  It accepts all
				transaction requests (otherwise known as external actions).  It looks up
				these requests in an XML configuration file.  Then it maps this external
				request to one or more internal actions, looking up the appropriate
				transaction handler for each.

<p>Design Notes: Each External Action contains one or more "Internal Actions" to be performed.
				Each Internal Action consists of:
				  - Action Name
				  - Transaction Handler Name
				  - Transaction Handler Action Name
				  - Is this a final internal action?  (If so, no more internal actions
				    are processed).
				  - Conditions mapping the status code of an action to the next
				    internal action name.

				Transaction handlers whose name matches the broker's internal handler name
				are processed directly by the Broker Action Processor, with the status code
				returned to the broker.  All other transaction handlers are called by means
				of a forward to the handler's URI; control is returned to the broker with
				the transaction state kept in the request.

*/
public class Broker extends HttpServlet implements ConfigLoader {

	////////////////////////
	// PRIVATE CONSTANTS  //
	////////////////////////
	private static final String properties_ActionNamePrefix     = "action.name.";
	private static final String properties_ActionClassPrefix    = "action.handler.";
	
	
	////////////////////////
	// PUBLIC CONSTANTS   //
	////////////////////////
	public static final String requestAttr_HandlerActionName    = "ActionName";
	public static final String requestAttr_TransactionState     = "TransactionState";
	public static final String requestAttr_FinalActionFlag      = "FinalActionFlag";
	public static final String requestParam_ExternalAction      = "ExternalAction";

	////////////////////////
	// PRIVATE ATTRIBUTES //
	////////////////////////
	private BrokerActionProcessor brokerActionProcessor         = null;
	private final Date            brokerStartTime               = new Date();
	private Date                  brokerLastConfigLoadTime      = null;
	private BrokerConfig          brokerConfigFileInfo          = null;
	private BrokerInitParameters  brokerInitParams              = null;
	private static Logger 		  transLogger					= Logger.getLogger("transaction");
	private static Logger 		  logger					    = Logger.getLogger("broker");
	private BrokerURIInfo         uriInfo                       = null;
	/** Held for reading by every request and for writing by a configuration (re)load. */
	private final ReentrantReadWriteLock configLock             = new ReentrantReadWriteLock();
	private moh.transaction.logger.Logger blog = null;
	public static String relativeDirectory = null;


	/**
	 * Destroy method.  When the Broker is being normally shutdown, this will be the last
	 *                  called in order to cleanly close and deallocate memory.
	 * 
	 */
	@Override
	public void destroy() {
		super.destroy();
		brokerConfigFileInfo = null; // Force this out of memory.
		brokerActionProcessor = null;
		brokerInitParams = null;
		
		logger.info("Broker shutting down...");
		if(blog != null) {
			blog.stop( );
			while(blog.isAlive()) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException ignoreException) {
					// ignored
				}
			}
			blog = null;
		}
				
	} // Destroy Method	


	/**
	 * Holds the configuration for reading while the request, and any forward back to the broker
	 * from a handler, is processed.
	 */
	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException {
		configLock.readLock().lock();
		try {
			super.service(request, response);
		} finally {
			configLock.readLock().unlock();
		}
	} // service method


	/**
	 * doGet method.  Converts GET requests to be processed by where we can handle
	 *                transactions in a unified manner.
	 * 
	 * @param   request             Http Servlet Request.
	 * @param   response            Http Servlet Response.
	 * 
	 * @throws  ServletException    Thrown when a Servlet Exception occurs.
	 * @throws  IOException         Thrown when an I/O Exception occurs.
	 */
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException {
		performTask(request, response);
	} // doGet method


	/**
	 * doPost method.  Converts POST requests to be processed by where we can handle
	 *                 transactions in a unified manner.
	 * 
	 * @param   request             Http Servlet Request.
	 * @param   response            Http Servlet Response.
	 * 
	 * @throws  ServletException    Thrown when a Servlet Exception occurs.
	 * @throws  IOException         Thrown when an I/O Exception occurs.
	 */
	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException {
		performTask(request, response);
	} // doPost method


	/**
	 * Dumps all information of the broker to the given print writer.
	 * 
	 * @param   out             PrintWriter to dump information to.
	 * @param   indent          Indentation characters to place in front of each new line.
	 */
	@Override
	public void dump(PrintWriter out, String indent) {
		String funcName = "Broker.dump";
		
		logger.debug(funcName + "- Starting to dump Broker Information.");
		if (out == null) return;
		if (indent == null) indent = "";
		
		// First Dump init parameters
		logger.debug(funcName + "- Dumping Init Parameters...");
		out.println(indent + "Broker Init Parameters:");
		out.println(indent + "--------------------------------");
		out.println(indent);
		if (brokerInitParams != null) {
			brokerInitParams.dump(out, indent);
		} else {
			out.println(indent + "Broker Init Parameters object is null!!");
		}
		
		
		// Next Dump Broker Configuration File Contents
		logger.debug(funcName + "- Dumping Broker Config File informatiion.");
		out.println(indent);
		out.println(indent);
		out.println(indent + "Broker Configuration File Contents:");
		out.println(indent + "--------------------------------------------");
		out.println(indent);
		if (brokerConfigFileInfo != null) {
			brokerConfigFileInfo.dump(out, indent);
		} else {
			out.println(indent + "Broker Configuration Info object is null!!");
		}
		out.println(indent);
		out.println(indent);
		logger.debug(funcName + "- Done.");
		
	} // dump method


    /**
     * Dumps to the specified Writer starting at the given node.
     * 
     * @param   out             Writer to dump out to.
     * @param   node            Node to be dumped - recursively.
     */
    public void dumpNode(PrintWriter out, Node node) {
    	if (node == null) return;
    	if (out == null) return;
		dumpNode(out, node, "");
    } // dumpNode method


    /**
     * Dumps to the specified Writer starting at the given node.
     * 
     * @param   out             Writer to dump out to.
     * @param   node            Node to be dumped - recursively.
     * @param   indent          Indentation to add due to recursion;
     */
	private void dumpNode(PrintWriter out, Node node, String indent) {
        String prefix = "";
        String blankPrefix = "                             ";	// Column padding for the node type name
        String crntNodeTypeNm;
        
        // Since we want to be a little "fancy" and print the node type along
        // with the data of the node, we will use this int and do a case.
        int type = node.getNodeType();
        
        // First find the node type and print it off
        switch (type) {
        case Node.ELEMENT_NODE : {
            crntNodeTypeNm = "ELEMENT_NODE";
            break;
        }
        case Node.ATTRIBUTE_NODE : {
            crntNodeTypeNm = "ATTRIBUTE_NODE";
            break;
        }
        case Node.TEXT_NODE : {
            crntNodeTypeNm = "TEXT_NODE";
            break;
        }
        case Node.CDATA_SECTION_NODE : {
            crntNodeTypeNm = "CDATA_SECTION_NODE";
            break;
        }
        case Node.ENTITY_REFERENCE_NODE : {
            crntNodeTypeNm = "ENTITY_REFERENCE_NODE";
            break;
        }
        case Node.ENTITY_NODE : {
            crntNodeTypeNm = "ENTITY_NODE";
            break;
        }
        case Node.PROCESSING_INSTRUCTION_NODE : {
            crntNodeTypeNm = "PROCESSING_INSTRUCTION_NODE";
            break;
        }
        case Node.COMMENT_NODE : {
            crntNodeTypeNm = "COMMENT_NODE";
            break;
        }
        case Node.DOCUMENT_NODE : {
            crntNodeTypeNm = "DOCUMENT_NODE";
            break;
        }
        case Node.DOCUMENT_TYPE_NODE : {
            crntNodeTypeNm = "DOCUMENT_TYPE_NODE";
            break;
        }
        case Node.DOCUMENT_FRAGMENT_NODE : {
            crntNodeTypeNm = "DOCUMENT_FRAGMENT_NODE";
            break;
        }
        case Node.NOTATION_NODE : {
            crntNodeTypeNm = "NOTATION_NODE";
            break;
        }
        default : {
            crntNodeTypeNm = "Unknown Type";
            break;
        }
        } // Switch

        // Reset prefix variable for indention
        prefix = (crntNodeTypeNm + blankPrefix).substring(0,blankPrefix.length()) + indent;
		
        // Next process the node itself and print out some information about its contents.
        switch (type) {
            case Node.ELEMENT_NODE : {
                String nodeStr = "<" + node.getNodeName();

                NamedNodeMap attrs = node.getAttributes();
                for (int i = 0; i < attrs.getLength(); i++) {
                    Node attr = attrs.item(i);
                    nodeStr += " " + attr.getNodeName() +
                               "=\"" + attr.getNodeValue() + "\"";
                } // For
                nodeStr += ">";
                out.println(prefix + nodeStr);
                
                NodeList children = node.getChildNodes();
                if (children != null) {
                    int len = children.getLength();
                    for (int i = 0; i < len; i++) {
                        dumpNode(out, children.item(i), indent + "   ");
                    } // For
                }
                out.println(blankPrefix + indent + "</" + node.getNodeName() + ">");
                break;
            } // Case Node.ELEMENT_NODE
            
            case Node.ATTRIBUTE_NODE : {
                // I don't think we get here since we don't return any Attr's in getChildNodes
                out.println(prefix);
                break;
            } // Case Node.ATTRIBUTE_NODE

            case Node.TEXT_NODE : {
                out.println(prefix + node.getNodeValue());
                break;
            } // Case Node.TEXT_NODE

            case Node.CDATA_SECTION_NODE : {
                out.println(prefix + "<![CDATA[" + node.getNodeValue() + "]]>");
                break;
            } // Case Node.CDATA_SECTION_NODE
            
            case Node.ENTITY_REFERENCE_NODE : {
                out.println(prefix + "&" + node.getNodeName() + ";");
                break;
            } // Case Node.ENTITY_REFERENCE_NODE

            case Node.ENTITY_NODE : {
                out.println(prefix);
                break;
            } // Case Node.ENTITY_NODE

            case Node.PROCESSING_INSTRUCTION_NODE : {
                String inst = "<?" + node.getNodeName();
                String data = node.getNodeValue();
                if (data != null && data.length() > 0) {
                    inst = inst + data;
                } // If
                out.print(prefix + inst + " ?>");
                break;
            } // Case Node.PROCESSING_INSTRUCTION_NODE
            
            case Node.COMMENT_NODE : {
                out.println(prefix);
                break;
            } // Case Node.COMMENT_NODE
            
            case Node.DOCUMENT_NODE : {
                String encoding = "UTF-8";
                out.println(prefix + "<?xml version=\"1.0\" encoding=\""+ encoding +"\"?>");
                dumpNode(out, ((Document)node).getDocumentElement(), indent + "   ");
                break;
            } // Case Node.DOCUMENT_NODE
            
            case Node.DOCUMENT_TYPE_NODE : {
                out.println(prefix);
                break;
            } // Case Node.DOCUMENT_TYPE_NODE
            
            case Node.DOCUMENT_FRAGMENT_NODE : {
                out.println(prefix);
                break;
            } // Case Node.DOCUMENT_FRAGMENT_NODE
            
            case Node.NOTATION_NODE : {
                out.println(prefix);
                break;
            } // Case Node.NOTATION_NODE
            
            default : {
                out.println(prefix);
                break;
            } // Case Node.Default
        } // Switch

        out.flush();
    } // dumpNode method


    /**
	 * Returns the private attribute brokerConfigFileInfo.
	 * 
	 * @return                         Broker.brokerConfigFileInfo attribute.
	 */
	public BrokerConfig getBrokerConfigInfo() { return brokerConfigFileInfo; }


	/**
	 * Returns the private attribute brokerInitParams.
	 * 
	 * @return                         Broker.brokerInitParams attribute.
	 */
	public BrokerInitParameters getBrokerInitParams() { return brokerInitParams; }


    /**
     * Gets the value of brokerLastConfigLoadTime
     *
     * @return the value of brokerLastConfigLoadTime
     */
    public Date getBrokerLastConfigLoadTime() { return this.brokerLastConfigLoadTime; }


    /**
     * Gets the value of brokerStartTime.
     *
     * @return the value of brokerStartTime
     */
    public Date getBrokerStartTime() { return this.brokerStartTime; }


    /**
     * Returns the Key for the transaction file.
     * 
     * @return          Broker name from the configuration file.
     */
    public String getKey() {
    	return brokerConfigFileInfo.getBrokerName();
    } // getKey method


	/**
	 * Servlet Information Method.
	 * 
	 * @return          Information about this instance of the Broker Servlet.
	 */	
	@Override
	public String getServletInfo() { return super.getServletInfo(); }


	public static String getInitParm(ServletConfig config,Properties prp,String propertyName) {
		String retStr = null;
		retStr = java.lang.System.getProperty(propertyName);
		if(retStr!=null) {
			java.lang.System.out.println("Fetched Parameter: "+propertyName+" from System properties");
		}
		else {
			if(config!=null)
				retStr = config.getInitParameter(propertyName);
			if(retStr!=null) {java.lang.System.out.println("Fetched Parameter: "+propertyName+" from servlet initialization parameter");}
			else {
				if(prp!=null) {
					retStr = prp.getProperty(propertyName);
				}
				if(retStr!=null) {java.lang.System.out.println("Fetched Parameter: "+propertyName+" from application supplied properties file");}
				else
					java.lang.System.out.println("Parameter: "+propertyName+" is null");
			}
		}
		return retStr;
	}

	public String getInitParm(String paramName) {
		return this.getServletConfig().getInitParameter(paramName);
	}


	/**
	 * <p>Servlet Initialization method.
	 * 
	 * <p>The init method is performed one time when the servlet is first initialized.
	 *    During the init method, the Broker does the following:
	 *    - Prepares the Broker Internal Action Processor, which is used for looking
	 *      up the internal action handler.
	 *    - Loads the broker configuration file and registers the internal action handlers.
	 *    - Caches the Broker, Login and Error URI's for processing.
	 *    - Creates the database transaction logger, if enabled.
	 * 
	 * @param   config              Servlet Configuration.
	 * 
	 * @throws  ServletException    Thrown when a Servlet Exception occurs.
	 */
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		String funcName = "Broker.init";
		System.out.println(funcName + "- Starting...");

		System.out.println(funcName + "- Starting initialization");
		// Trigger initialization of the Random Number Generator immediately
		logger.info("Initializing Random Number Generator");
		try {
			EncryptUtils.getRandomString(20);
		} catch (UnsupportedEncodingException unsupp) {
			logger.warn("Error initializing Random Number Generator", unsupp);
		}
		
		brokerActionProcessor = new BrokerActionProcessor();
		try {
			loadConfigInformation();
			DefaultLoggingInitializer.createBrokerLogger(brokerInitParams.getBrokerLoggingSettingsFileName());
			
			logger.info(funcName + brokerConfigFileInfo.getExternalActions().toString());
		} catch (IOException ioe) {
			logger.fatal(funcName
					+ "- IOException while loading configuration: '" + ioe.getMessage()
					+ "'");
			throw new ServletException(funcName + "- IOException while loading configuration", ioe);
		}
		
		// Create Access URI Info Record
		uriInfo = new BrokerURIInfo(brokerInitParams.getBrokerURI(),
				                    brokerConfigFileInfo.getLoginURI(),
		                            brokerConfigFileInfo.getErrorURI());
		
		logger.info(funcName + "- uriInfo saved in Broker!  URI Info as follows: "
				+ uriInfo);
		
		
		// create result logger if transactions are to be logged to the database
		Properties prp = brokerInitParams.getEnvironmentSettings();
		boolean dbLogging = Boolean.valueOf(prp.getProperty("transaction.dblogging", "false"));
		relativeDirectory = prp.getProperty("configurationFileDirectory", "false").replace("%envRoot%", prp.getProperty("envRoot", "false"));
		if(dbLogging) {
			logger.info("Broker Transaction Database Logging enabled");
		
			LoggerConfig blconfig = new LoggerConfig();
			blconfig.setUserName(prp.getProperty("logger.db.username", ""));
			blconfig.setPassword(PasswordUtility.simpleDecoder(prp.getProperty("logger.db.password", "")));
			blconfig.setDataSourceName(prp.getProperty("logger.db.datasource", ""));
			blconfig.setCacheFilename(prp.getProperty("logger.cache.name", ""));
			blconfig.setContext(config.getServletContext());
			blconfig.setBrokerID(prp.getProperty("logger.db.brokerid", ""));
			blconfig.setServerID(prp.getProperty("logger.db.serverid", ""));
			blconfig.setMaxEntriesSoft(Integer.parseInt(prp.getProperty("logger.maxentries.soft", "500")));
			blconfig.setMaxEntriesHard(Integer.parseInt(prp.getProperty("logger.maxentries.hard", "2000")));
			blconfig.setSleepDuration(Integer.parseInt(prp.getProperty("logger.sleep.duration", "10")));
			
			blog = new moh.transaction.logger.Logger(blconfig);
		} else {
			logger.info("Broker Transaction Database Logging not enabled");
		}

		String envID = prp.getProperty("logon.envID");
		if(envID != null) {
			if(envID.toUpperCase().startsWith("D"))
				config.getServletContext().setAttribute("ENVIRONMENT.ID", "Development ("+ envID +")");
			if(envID.toUpperCase().startsWith("T"))
				config.getServletContext().setAttribute("ENVIRONMENT.ID", "Test ("+ envID +")");
		}

		logger.info(funcName + "- Completing initialization");
	} // Init method


	/**
	 * Loads Configuration Information into the internal instance of the BrokerConfig
	 * object.
	 */
	public void loadConfigInformation() throws java.io.IOException {
		String funcName = "Broker.loadConfigInformation()";
		
		// A reload from within a request gives up that request's read holds, so that the reset
		// below waits for the other requests to finish and they wait for the reload.
		int readHolds = configLock.getReadHoldCount();
		for (int i = 0; i < readHolds; i++) configLock.readLock().unlock();
		configLock.writeLock().lock();
		try {
		// Reset any configuration information
		logger.debug(funcName + "- Clearing out the Transaction Broker");
		
		if (brokerConfigFileInfo == null) {
			brokerConfigFileInfo = new BrokerConfig(this);
		} else {
			brokerConfigFileInfo.setBroker(this);
		}
		brokerConfigFileInfo.resetConfigurationInfo();
		
		// Reset all Internal Action Handlers
		logger.debug(funcName + "- Unloading all Internal Action Processors");
		brokerActionProcessor.deregisterAllActionHandlers();
		
		// Re-Load all Broker Init Parameters
		// This is needed if a new configuration file is to be used.
		brokerInitParams = null;
		brokerInitParams = new BrokerInitParameters(this);
		
		// Retrieve the file name and load it.
		logger.debug(funcName + "- Obtaining Configuration File Name");
		String fileNm = brokerInitParams.getBrokerConfigFileName();
		
		if (fileNm == null) {
			java.io.IOException ioe = new java.io.IOException(funcName
					+ "- External Configuration Filename is null");
			throw ioe;
		} else {
			logger.info(funcName + "- Loading from file: '" + fileNm + "'");
		}
		logger.info(funcName + "- Creating a new parser...");
		DOMParser parser = new DOMParser();  // Create a new DOM Parser
		logger.info(funcName + "- Loading file...");
		FileInputStream configStream = new FileInputStream(fileNm);
		try {
			parser.parse(new InputSource(configStream));
		} catch (SAXException se) {
			// If we have an error loading the file,
			// we are in trouble.
			logger.fatal(funcName + "- SAXException message: '"
					+ se.getMessage() + "'");
			throw new java.io.IOException(funcName + "- SAXException message: '"
					+ se.getMessage() + "'");
		} finally {
			configStream.close();
		}
		logger.info(funcName + "- Obtaining the Root Node...");
		Node rootNode = parser.getDocument().getDocumentElement();
		logger.info(funcName + "- Loading configuration information from Root Node...");
		loadConfigInformation(rootNode);
		
		// Process Internal Action Handlers and Register Them
		loadInternalActionHandlers();
		setBrokerLastConfigLoadTime(new Date());
		logger.info(funcName + "- All done.");
		} finally {
			configLock.writeLock().unlock();
			for (int i = 0; i < readHolds; i++) configLock.readLock().lock();
		}
	} // loadConfigInformation method


	/**
	 * Loads Configuration Information into the internal instance of the BrokerConfig
	 * object.
	 * 
	 * @param   rootNode         Root Node of Configuration File.
	 */
	@Override
	public void loadConfigInformation(Node rootNode) throws java.io.IOException {
		String funcName = "Broker.loadConfigInformation(Node)";

		// Verify Parameters to this method
		if (rootNode == null) {
			throw (new java.io.IOException(funcName
					+ "- null rootNode supplied."));
		}
		logger.debug(funcName + "- Node Name: '" + rootNode.getNodeName() + "'");
		
		// Read in the data from the external broker source.
		// Initialize BrokerConfig if necessary
		if (brokerConfigFileInfo == null) {
			brokerConfigFileInfo = new BrokerConfig(this);
			logger.debug(funcName + "- Forced to create a new BrokerConfig object.");
		} else {
			brokerConfigFileInfo.setBroker(this);
		}
		logger.debug(funcName + "- About to load Broker Configuration File information.");
		brokerConfigFileInfo.loadConfigInformation(rootNode);
		
		// After the Config info has been loaded from the configuration file, we will call the
		// BrokerHelper class and store the broker URI as a global default in
		// the web application - which is shared among all users.
		BrokerHelper.setDefaultBrokerURI(getServletContext(),
				                         brokerConfigFileInfo.getDefaultBrokerURI());
		logger.debug(funcName + "- global default broker URI to : '"
				+ BrokerHelper.getDefaultBrokerURI(getServletContext()));
		
		// Print the Login and Error URL's
		logger.debug(funcName + "- broker request accessible Login URI to: '"
				+ brokerConfigFileInfo.getLoginURI() + "'");
		logger.debug(funcName + "- broker request accessible Error URI to: '"
				+ brokerConfigFileInfo.getErrorURI() + "'");
		
		logger.debug(funcName + "- Done loading the configuration information.");
		
		
	} // loadConfigInformation method


	private void loadInternalActionHandlers() {
		String funcName = "Broker.loadInternalActionHandlers";
		TransactionHandlerMetaInfo internal;
		EnvironmentSubstitutionProperties properties;
		
		logger.debug(funcName + "- Starting...");
		logger.debug(funcName + "- Internal Handler Properties:"
				+ brokerConfigFileInfo.getBrokerInternalHandlerName());
		logger.debug(funcName + "- Internal Handler Properties - external hundlers:"
				+ brokerConfigFileInfo.getExternalTransactionHandlers().toString());
		internal = brokerConfigFileInfo.getTransactionHandler(brokerConfigFileInfo.getBrokerInternalHandlerName());
		properties = (EnvironmentSubstitutionProperties)internal.getHandlerProperties();
		Iterator iter = null;
		logger.debug(funcName + "- Internal Handler Properties - p:"
				+ internal.getHandlerProperties());
		
		// Dump Internal Action Handler Properties
		logger.debug(funcName + "- Internal Handler Properties:");
		if (properties != null) {
    		Enumeration enume = properties.propertyNames();
    		while (enume.hasMoreElements()) {
    			String key = (String)enume.nextElement();
    			String val = properties.getProperty(key, "");
    			String blank = "";
    			String raw = properties.getRawProperty(key);
    			logger.debug(funcName + "-        Entry: " + key + " = "
    					+ raw + (raw.equals(val)?blank:" (" + val + ")"));
    		}
		} else {
			logger.debug(funcName + "- null Internal Handler properties.");
		}
		logger.debug(funcName + "- End of Properties File Contents.");

		// Retrieve properties until we hit a null pair of entries.
		// This allows the properties to have any number of Internal Action mappings.
		boolean getMoreHandlers = (properties != null);
		int ndx = 1;
		while (getMoreHandlers) {
			String actionNameProperty = properties_ActionNamePrefix + Integer.toString(ndx);
			String actionClassProperty = properties_ActionClassPrefix + Integer.toString(ndx);
			String actionName = properties.getProperty(actionNameProperty);
			String className = properties.getProperty(actionClassProperty);
			logger.debug(funcName + "- Action Name Property: " + actionNameProperty + " = " + actionName);
			logger.debug(funcName + "- Class Name Property:  " + actionClassProperty + " = " + className);
			if ((actionName != null) && (className != null)) {
				InternalActionInstance handler;
				try {
					handler = (InternalActionInstance)Class.forName(className).newInstance();
					handler.setActionName(actionName);
					handler.setTransactionBroker(this);
					logger.debug(funcName + "- Registering a new handler of type: '"
							+ handler.getClass().getName() + "'");
					brokerActionProcessor.registerActionHandler(handler);
				} catch (ClassNotFoundException cnfe) {
					logger.warn("Broker.loadInternalActionHandlers- Class Not Found Exception: ", cnfe);
				} catch (InstantiationException ie) {
					logger.warn("Broker.loadInternalActionHandlers- Instantiation Exception: ", ie);
				} catch (IllegalAccessException iae) {
					logger.warn("Broker.loadInternalActionHandlers- Illegal Access Exception: ", iae);
				}
			} else {
				getMoreHandlers = false;
			}
			ndx++;
		}
		
		Collection handlers = brokerActionProcessor.registeredActionHandlers();
		iter = handlers.iterator();
		logger.info("Broker.loadInternalActionHandlers- Loaded Internal Action Handlers:");
		while (iter.hasNext()) {
			SingleActionHandler handler = (SingleActionHandler)iter.next();
			logger.info("Broker.loadInternalActionHandlers-    Action Name Handled:  '"
					+ handler.getActionName() + "'");
			logger.info("Broker.loadInternalActionHandlers-    Action Handler Class: '"
					+ handler.getClass().getName() + "'");
			logger.info("Broker.loadInternalActionHandlers-");
		}
		logger.info("Broker.loadInternalActionHandlers- All Done.");
	} // loadInternalActionHandlers method


	/**
	 * performTask method.  This method does all the work.  Given an external action
	 *                      in the request parameter list, it will find the related
	 *                      set of internal actions to perform, and perform them.
	 * 
	 * @param   request             Http Servlet Request.
	 * @param   response            Http Servlet Response.
	 */
	public void performTask(HttpServletRequest request,
			HttpServletResponse response) {
		String funcName = "Broker.performTask";
		
		ServletContext context;
		
		// Initial Variable to determine if we have run into an Exception.
		logger.debug(funcName + "- Starting Transaction Request");
		RFC1867ParserException RFCException = null;
		
		// Set Flag to indicate if we are in cleanup mode.
		boolean cleanUp = false;
		
		// Set Flag to indicate if we are in an internal action or not.
		boolean internalAction = true;
		
		// Have we restarted from an external action?
		TransactionState state = (TransactionState)request.getAttribute(requestAttr_TransactionState);
		
		if (state == null) {
			
			// The lack of a state object reflects the fact that we have
			// recieved a new external action from the external environment.
			// We will record this in the transaction context.
			
			// Record URI Info into the Request for downstream use.
			BrokerHelper.setURIInfo(request,uriInfo);
			
			// Now - we can retrieve the external action we are to perform.
			String externalTrans = null;
			
			// determine the content type of this request.
			String contentType = request.getContentType();
			if (contentType == null) contentType = "";
			
			// If we are still not logged in, just process as always.
			// because the parser is not used.
			// Otherwise, if logged on, AND we were given multipart/form-data content
			// then we need to parse this request.
			if (BrokerHelper.MOHSessionDataExists(request) &&
				contentType.indexOf("multipart/form-data") != -1) {
				
				try {
					logger.debug(funcName + "- RFC1867 Upload Processing started");
					Parser rfc1867 = new Parser(request,
							                    brokerConfigFileInfo.getParserDirectory(),
							                    brokerConfigFileInfo.getParserMaxFiles(),
							                    brokerConfigFileInfo.getParserMaxFileSize());
					externalTrans = rfc1867.getParameter(requestParam_ExternalAction);
					BrokerHelper.setRFC1867Parser(request,rfc1867);
					logger.debug(funcName + "- RFC1867 Upload Processing ended");
					logger.debug(funcName + "- External Action from Multi-Part Post: '"
							+ externalTrans + "'");
				} catch (RFC1867ParserException e) {
					RFCException = e;
					externalTrans = request.getParameter(requestParam_ExternalAction);
					logger.warn(funcName + "- Upload Parser Error: ", e);
				}
			} else {
				// Even if we are not "logged in", we want to name the transaction
				// just the same so we don't get errors later on
				externalTrans = request.getParameter(requestParam_ExternalAction);
				logger.debug(funcName + "- Not logged in/Not Multipart: Getting external transaction from parameters: '"
						+ externalTrans + "'");
			}
			logger.debug(funcName + "- New Transaction to be processed: '"
					+ externalTrans + "'");
			state = new TransactionState();
			state.setExternalTransaction(externalTrans);
			request.setAttribute(requestAttr_TransactionState, state);
			
			// Log the new transaction (if applicable)
			// note that the transaction log is null if the transaction is executed
			// while not logged in.
			MOHLog mohLog = null;
			mohLog = BrokerHelper.getLog(request);
			if (mohLog != null) {
				String transID = mohLog.startTransAction(externalTrans);
				BrokerHelper.setTransActionID(request, transID);
				logger.debug(funcName + "- Started New Transaction: '"
						+ transID + "'");
			} else {
				logger.debug(funcName + "- Transaction being performed with no Logon object.");
			}
		} else {
			
			// The fact that we have a state object indicates that we have
			// re-run in the Broker from a Sub-Action that has updated the action status.
			// Therefore we will record the status of the broker into the state object.
			state.setLastActionStatus(BrokerHelper.getResult(request));
			
			logger.debug(funcName + "- Current External Action: '"
					+ state.getExternalTransaction() + "'");
			logger.debug(funcName + "- Last Internal action:    '"
					+ state.getInternalAction() + "'");
			logger.debug(funcName + "- Status from last action: '"
					+ state.getLastActionStatus() + "'");
		} // If no state data object
		
		// Special case, check to see if we are performing a Broker Configuration Reload Operation
		// This operation is used to force a broker to reload its configuration information while
		// remaining in use.  It is simply skipped by the broker, but the configuration is forced to
		// reload, and the configuration is displayed for debugging.
		if (state != null) {
			String extTransName = state.getExternalTransaction();
			if (extTransName != null) {
				if (extTransName.equalsIgnoreCase(brokerInitParams.getBrokerConfigReloadTransactionName())) {
					logger.info(funcName + "- Performing a Forced Config Reload...");
					try {
						loadConfigInformation();
					} catch (java.io.IOException ioe) {
						logger.warn(funcName + "- IOException while loading Configuration Information: ", ioe);
					}
					
					// At this point, we want to dump the configuration information for display.
					PrintWriter out = null;
					try {
						out = response.getWriter();
					} catch (IOException ioe) {
						logger.warn(funcName + "- IOException while retrieving Response Writer for dumping Config Information: ", ioe);
						out = null;
					}
					if (out != null) {
						out.println("<HTML><HEAD><TITLE>Broker Configuration Information</TITLE></HEAD>");
						out.println("<BODY><PRE>");
						dump(out, "");
						out.println("</PRE></BODY></HTML>");
					}
					
					// Set the cleanup flag, since we are back to a new request.
					// Since we are finished, cleanup will take care of formalities - like
					// removing all of the various objects from the request object.
					cleanUp = true;
				}
			}
		}
		
		while (internalAction && (!cleanUp)) {
			// Retrieve the external action meta information
			ExternalAction      extAction = brokerConfigFileInfo.getExternalAction(state.getExternalTransaction());
			if (extAction == null) {                                         
				extAction = brokerConfigFileInfo.getExternalAction(brokerConfigFileInfo.getUnknownExternalActionHandlerName());

				state.setTransactionErrorMessage("External Action not recognized: '" + state.getExternalTransaction() + "'");
				state.setExternalTransaction(extAction.getExternalActionName());
				if ( RFCException != null ) {
					BrokerHelper.setError(request, RFCException.getMessage());
				} else {
					BrokerHelper.setError(request, state.getTransactionErrorMessage() );
				} // Else	
			} // If
			logger.debug(funcName + "- External Action Object to be run: '" + extAction.getExternalActionName());
			
			// Next, determine what internal action to perform.
			// Although each external action has a list of internal actions
			// they are actually a linked list with necessary conditionals
			// attached to the links to figure out its position in the list.
			InternalAction intAction = null;
			String nextActionName    = null;
			
			// If we have no internal action, we need to look into the
			// Action to find it.
			if (state.getInternalAction() == null) {
				state.setInternalAction(extAction.getInitialInternalAction());
			}
			
			if (state.getLastActionStatus() == null) {
				nextActionName = state.getInternalAction();
				logger.debug(funcName + "- Next Action Name is coming from the initial Internal Action.");
			} else {
				logger.debug(funcName + "- Next Action Name is derived from Status code.");
				nextActionName = extAction.getResultingActionName(state.getInternalAction(), state.getLastActionStatus());
			}
			logger.debug(funcName + "- Next Internal Action Name: '" + nextActionName + "'");
			
			// Set the internal action name to the next one in the chain.
			state.setInternalAction(nextActionName);
			if (extAction != null) {
				intAction = extAction.getNamedInternalAction(nextActionName);
			}
			if (intAction == null) {
				cleanUp = true;
				logger.debug(funcName + "- No Internal Action to be performed. Entering Cleanup mode.");
			} else {
				logger.debug(funcName + "- Internal Action Handler to perform request: '"
						+ intAction.getTransactionHandlerName() + "'");
				TransactionHandlerMetaInfo metaInfo = null;
				Properties        configProps = null;
				if ((brokerConfigFileInfo != null) && (intAction != null)) {
					logger.debug(funcName + "- Looking for Meta Info for Transaction Handler: '"
							+ intAction.getTransactionHandlerName() + "'");
					metaInfo = brokerConfigFileInfo.getTransactionHandler(intAction.getTransactionHandlerName());
				} else if (brokerConfigFileInfo == null) {
					logger.debug(funcName + "- We have a null brokerConfigFileInfo object!!");
				} else {
					logger.debug(funcName + "- We have a null intAction object!!");
				}
				if (metaInfo != null) {
					configProps = metaInfo.getHandlerProperties();
				} else {
					logger.debug(funcName + "- metaInfo evaluated to null");
				}
				if (intAction.getTransactionHandlerName().equalsIgnoreCase(
						                          brokerConfigFileInfo.getBrokerInternalHandlerName())) {
					logger.debug(funcName + "- Performing Internally Processed Action: '"
							+ intAction.getTransactionHandlerActionName() + "'");
					String actionStatus = null;
					try {
						actionStatus = brokerActionProcessor.processAction(
								intAction.getTransactionHandlerActionName(),
								configProps, request, response);
					} catch (Exception e) {
						String msg = e.getClass().getName() + " occurred while processing Internal:Action '" + intAction.getTransactionHandlerActionName()+ "'";
						
						logger.debug(funcName + "- " + msg + ". Exception Message: '" + e.getMessage() + "'");
						BrokerHelper.setError( request, "Internal Error:");
						BrokerHelper.setError( request, msg + ".");
						BrokerHelper.setError( request, "Exception information follows:");
						BrokerHelper.setError( request, e );
						BrokerHelper.gotoError(this,request,response);
						cleanUp = true;
					}
					state.setLastActionStatus(actionStatus);
					internalAction = true; //In this case, Control is returned to the Broker task
					logger.debug(funcName + "- Status code returned from Internally Processed Action: '"
							+ actionStatus + "'");
				} else if (metaInfo == null) {
					BrokerHelper.setError( request, "Internal Error: ");
					BrokerHelper.setError( request, "Transaction handler not configured: '" + intAction.getTransactionHandlerName() + "'.");
					BrokerHelper.gotoError(this,request,response);
					cleanUp = true;
				} else {
					logger.debug(funcName + "- Performing Externally Processed Action...");
					request.setAttribute(requestAttr_HandlerActionName, intAction.getTransactionHandlerActionName());
					logger.debug(funcName + "- Handler Action Name placed into request object: '"
							+ intAction.getTransactionHandlerActionName() + "'");
					request.setAttribute(requestAttr_FinalActionFlag, new Boolean(intAction.isFinalAction()));
					BrokerHelper.setProperties(request,configProps);
					logger.debug(funcName + "- Final Action Flag placed into request object: '"
							+ new Boolean(intAction.isFinalAction()).toString() + "'");
					String uri = metaInfo.getHandlerURI();
					ServletConfig config = getServletConfig();
					context = config.getServletContext();
					RequestDispatcher dispatcher = context.getRequestDispatcher(uri);
					logger.debug(funcName + "- Forwarding request off to external handler.");
					
					// Update Action Name in case of error.
					BrokerHelper.setActionName( request, intAction.getTransactionHandlerActionName() );
					
					// Subsequent processing is done in an external process, therefore,
					// we need to exit this task.
					internalAction = false;
					
					try {
						dispatcher.forward(request,response);
					} catch (Exception e) {
						String msg = "Error occurred while forwarding request to: '" + intAction.getTransactionHandlerName() + "' (" + intAction.getTransactionHandlerActionName() + ")";
						logger.debug(msg);

					    // Handle exception
						BrokerHelper.setError( request, "Internal Error: ");
						BrokerHelper.setError( request, msg + ".");
						BrokerHelper.setError( request, "Exception information follows:");
						BrokerHelper.setError( request, e );
						BrokerHelper.gotoError(this,request,response);
						cleanUp = true;
					} // try dispatch.forward
				} // If a handler process
			} // If No Internal Action Results.
			if (!cleanUp) cleanUp = intAction.isFinalAction();
		}
        
		// Are we wrapping things up?  If so, we should clean up the unused references
		// and also should close the mohLog object.
		if (cleanUp) {
			logger.debug(funcName + "- Cleaning up...");
			writeTransactionLog(request, state);
			request.removeAttribute(requestAttr_TransactionState);
			request.removeAttribute(requestAttr_HandlerActionName);
			Parser parser = BrokerHelper.getRFC1867Parser(request);
			if ( parser != null ) {
				logger.debug(funcName + "- Cleaning up the RFC1867 Parser...");
				parser.cleanUP();
				request.removeAttribute("RFC1867ID");
				parser = null;
			}
			String transID = BrokerHelper.getTransActionID(request);
			MOHLog mohLog = BrokerHelper.getLog(request);
			if ((mohLog != null) && (transID != null)) {
				logger.debug(funcName + "- Closing Transaction: '"
						+ transID + "'");
				mohLog.endTransAction(transID,state.getExternalTransaction());
			} else if (mohLog == null) {
				logger.debug(funcName + "- Transaction could not be closed because no log object exists.");
			} else {
				logger.debug(funcName + "- Transaction could not be closed because the transaction id is null.");
			}
		}
		
		// All done, just exit
		logger.debug(funcName + "- All Done.");
	} // performTask method

	
    /**
	 * Sets the value of brokerLastConfigLoadTime
	 *
	 * @param newBrokerLastConfigLoadTime Value to assign to this.brokerLastConfigLoadTime
	 */
    public void setBrokerLastConfigLoadTime(Date newBrokerLastConfigLoadTime) {
    	this.brokerLastConfigLoadTime = newBrokerLastConfigLoadTime;
    }
    
	
	/**
	 * Describes this object instance.
	 * 
	 * @return          A description of this instance.
	 */
	@Override
	public String toString() {
		String str = "";
		configLock.readLock().lock();
		try {
		str = "(" + this.getClass().getName() + ", "
		    + (brokerConfigFileInfo != null?brokerConfigFileInfo.getBrokerName():"[not loaded]") + ", "
		    + (brokerConfigFileInfo != null?brokerConfigFileInfo.getBrokerDescription():"[not loaded]") + ")";
		} finally {
			configLock.readLock().unlock();
		}
		return str;
	} // toString method
	private LogEntry getLogEntry(TransactionState inState, HttpServletRequest req) {

		// retreive profile object (if any)
		Profile bp = BrokerHelper.getUserProfile(req);

		// create new record
		LogEntry ble = new LogEntry();

		// retreive data
		String userName = null;
		String sessionID = null;
		String userAgent = null;
		String ipAddr = null;

		try {
			try {
				userName = (bp != null) ? bp.getUid().toLowerCase() : "UNKNOWN";
				sessionID = req.getRequestedSessionId();
				userAgent = req.getHeader("User-Agent");
				ipAddr = req.getRemoteAddr();
				userName = (userName != null) ? userName : "UNKNOWN";
				sessionID = (sessionID != null) ? sessionID : "UNKNOWN";
				userAgent = (userAgent != null) ? userAgent : "UNKNOWN";
				ipAddr = (ipAddr != null) ? ipAddr : "UNKNOWN";
			} catch (Exception e) {
				logger.warn("Error creating log information", e);
				userName = (userName != null) ? userName : "UNKNOWN";
				sessionID = (sessionID != null) ? sessionID : "UNKNOWN";
				userAgent = (userAgent != null) ? userAgent : "UNKNOWN";
				ipAddr = (ipAddr != null) ? ipAddr : "UNKNOWN";
			}
		} finally {
			userName = (userName != null) ? userName : "UNKNOWN";
			sessionID = (sessionID != null) ? sessionID : "UNKNOWN";
			userAgent = (userAgent != null) ? userAgent : "UNKNOWN";
			ipAddr = (ipAddr != null) ? ipAddr : "UNKNOWN";
		}
		
		// parse record
		ble.setStartDateTime(inState.getTransactionStartTime());
		ble.setEndDateTime(new Date());
		ble.setUserName(userName);
		ble.setTransactionName(inState.getExternalTransaction());
		ble.setResult(BrokerHelper.getResult(req));
		ble.setSessionID(sessionID);
		ble.setUserAgent(userAgent);
		ble.setIpAddr(ipAddr);
		return ble;
	}
	private void writeTransactionLog(HttpServletRequest request, TransactionState inState) {
		LogEntry ble = getLogEntry(inState, request);
		MOHLog myLog = BrokerHelper.getLog(request);
		String logName = null;

		// check myLog
		if (myLog != null) {
			logName = myLog.getLogFileName();
		}
		
		// create date formats
		SimpleDateFormat dateOut = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat timeOut = new SimpleDateFormat("HH:mm:ss.SSS");

		// write log entry
		transLogger.info(
            dateOut.format(ble.getStartDateTime()) + ", " +
            timeOut.format(ble.getStartDateTime()) + ", " +
            dateOut.format(ble.getEndDateTime()) + ", " +
            timeOut.format(ble.getEndDateTime()) + ", " +
            (ble.getTransactionDuration()/(float)(1000)) + ", "+
            ble.getUserName() + ", " + 
            ble.getTransactionName() + ", " +
            ble.getResult() + ", " +
            ble.getIpAddr() + ", " +
            "NA, " +
            ble.getSessionID() + ", " + 
            logName + ", " +  
            ble.getUserAgent()
            );

		// parse log entry to DB if needed; the database logger starts with the broker alone, so a
		// reload that turns DB logging on leaves it off until a restart
		Properties prp = brokerInitParams.getEnvironmentSettings();
		boolean dbLogging = Boolean.valueOf(prp.getProperty("transaction.dblogging", "false"));
		if (dbLogging && blog != null) {
			blog.addLogEntry(ble);
		}
		
	}

	public static String getRelativeDirectory() {
		return relativeDirectory;
	}

} // Broker class
