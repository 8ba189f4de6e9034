package moh.broker.config;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Properties;

import moh.broker.Broker;

import org.apache.log4j.Logger;

/**
 * This is the meta information the Broker needs to be able to load other
 * transaction handlers.
 *
 */
public class TransactionHandlerMetaInfo implements ConfigLoader
{

    /* pointer to the logger information */
    private static Logger logger = Logger.getLogger("broker");

    /**
     * This is the "tag name" of the Handler Name field in the configuration file
     */
    public static final String configFile_NameTag = "NAME";

    /**
     * This is the "tag name" of the Handler Description field in the
     * configuration file
     */
    public static final String configFile_DescriptionTag = "DESCRIPTION";

    /**
     * This is the "tag name" of the exact (Java) class name of the Handler.
     */
    public static final String configFile_CodeTag = "CODE";

    /**
     * This is the "tag name" of the URI that is used to access the handler.
     */
    public static final String configFile_ServletPathTag = "SERVLET-PATH";

    /**
     * This is the "tag name" of the Java Properties file (OPTIONAL) that is
     * used for any configuration specific parameters required by the Handler.
     * If no properties file is required, this field should be left out of the
     * configuration file.
     */
    public static final String configFile_ConfigurationFileTag = "CONFIGURATION-FILE";


    /** This is the name of the transaction handler */
    private String handlerName = null;


    /** This is a short description of the transaction handler */
    private String handlerDescription = null;


    /** This is the class name to be loaded to be the implementation */
    private String handlerClassName = null;


    /** This is the URI used to access the handler */
    private String handlerURI = null;


    /**
     * This is the fully qualified filename of the configuration file that the
     * handler uses.  A null value indicates that the handler has no separate
     * config file.
     */
    private String externalConfigFileName = null;


    /**
     * Stores the properties contained in the properties file identified by the
     * setExternalConfigFileName() method.
     */
    private EnvironmentSubstitutionProperties externalConfigProperties = null;


    /**
     * This is the broker whose environment settings are used for substitutions
     * in the returned data.  Default is none.
     */
    private Broker broker = null;



    /**
     * Creates a new info object with the provided information.
     */
    public TransactionHandlerMetaInfo(String handlerName,
                                      String description,
                                      String className,
                                      String uri,
                                      String configFileNm )
    {
        // No broker is set yet at this point, so the configuration file named here is opened and
        // read without environment substitution.
        setAllMetaData( handlerName, description, className, uri, configFileNm );
    }


    /**
     * Creates a new info object
     */
    public TransactionHandlerMetaInfo( Broker theBroker )
    {
        // Set the broker before loadConfigInformation is called, because the external
        // configuration file is opened while the tags are read, and only a set broker supplies the
        // settings used to resolve its name.
        setBroker( theBroker );
    }



    /**
     * Dumps the class contents out to the out Writer provided with the specified
     * leading spaces used for indentation.
     */
    public void dump( PrintWriter out, String indent )
    {
        // note that both the original datum and replacement are displayed
        // when the original datum contains one or more environment variable(s)
        // for substitution

        // if no output stream has been provided, then do nothing.
        if( out == null )
        {
            return;
        }

        // if indentation is null, make sure that no dump output has
        // prepended indentation.
        if( indent == null )
        {
            indent = "";
        }


        // get the replaced data values.
        String handlerNm = getHandlerName();
        // Each getter returns the substituted value, while the fields hold the raw text. Each line
        // below prints the raw value and adds the substituted one in parentheses only when the two
        // differ, e.g. "%HOME%/h.properties (/opt/h.properties)".
        String handlerDesc = getHandlerDescription();
        String handlerClassNm = getHandlerClassName();
        String uri = getHandlerURI();
        String configFile = getExternalConfigFileName();


        // dump handler name data that is prettyprinted.
        out.println( indent + "Transaction Handler Name:            " +
            ( handlerNm != null ?
            handlerName + ( handlerName.equals( handlerNm ) ?
                            "" :
                            " (" + handlerNm + ")" ) :
            "[null]" ) );

        // dump handler description data that is prettyprinted.
        out.println( indent + "Transaction Handler Description:     " +
            ( handlerDesc != null ?
            handlerDescription + ( handlerDescription.equals( handlerDesc ) ?
                                   "" :
                                   " (" + handlerDesc + ")" ) :
            "[null]" ) );

        // dump handler class name data that is prettyprinted.
        out.println( indent + "Transaction Handler Class Name:      " +
            ( handlerClassNm != null ?
            handlerClassName + ( handlerClassName.equals( handlerClassNm ) ?
                                 "" :
                                 " (" + handlerClassNm + ")" ) :
            "[null]" ) );

        // dump uri data that is prettyprinted.
        out.println( indent + "Transaction Handler URI:             " +
            ( uri != null ?
            handlerURI + ( handlerURI.equals( uri ) ?
                           "" :
                           " (" + uri + ")" ) :
            "[null]" ) );

        // dump properties file name that is prettyprinted.
        out.println( indent + "Transaction Handler Properties File: " +
            ( configFile != null ?
            externalConfigFileName + ( externalConfigFileName.equals( configFile ) ?
                                       "" :
                                       " (" + configFile + ")" ) :
            "[null]" ) );


        // dump loaded properties data
        out.println( indent + "Loaded Properties:" );

        // This is null when no file name is set, or when the file set could not be opened or
        // read.
        if( externalConfigProperties != null )
        {
            // verify that properties loaded from file exist.
            Enumeration enume = externalConfigProperties.propertyNames();
            if( enume.hasMoreElements() )
            {
                String propertyValue;
                String propertyName;
                String rawPropValue;

                // dump handler properties that is prettyprinted.
                while ( enume.hasMoreElements() )
                {
                    propertyName = (String)enume.nextElement();
                    // getProperty returns the value after environment substitution, and "" when it
                    // is absent. getRawProperty returns the text as it appears in the file, so the
                    // two are compared to decide whether to show both.
                    propertyValue = externalConfigProperties.getProperty( propertyName , "" );
                    rawPropValue = externalConfigProperties.getRawProperty( propertyName );

                    out.println( indent + "   " + propertyName + " = " +
                        rawPropValue +
                        ( rawPropValue.equals( propertyValue ) ?
                          "" :
                          " (" + propertyValue + ")" ) );
                }
            }
            else
            {
              out.println( indent + "   Properties file is empty." );
            }
        }
        else
        {
            // properties not available as properties file not loaded.
            out.println( indent + "   Null Properties Object." );
        }
    }


    /**
     * This method is used to determine if two objects are equal.  Only when
     * the superclass considers them equal is the object passed in cast to an
     * instance of this type and the keys compared.
     */
    public boolean equals( Object obj )
    {
        // This class extends Object, so this is identity: rtrn is true only for the same instance.
        // That means the cast below cannot throw ClassCastException.
        boolean rtrn = super.equals( obj );

        if( rtrn )
        {
            String key = getKey();
            String otherKey = ( (TransactionHandlerMetaInfo)obj ).getKey();
            rtrn = ( key == null ? otherKey == null : key.equals( otherKey ) );
        }

        return rtrn;
    }


    /**
     * Returns the fully qualified filename of the configuration file that the
     * handler uses, with environment settings substituted.  A null value
     * indicates that the handler has no separate config file.
     */
    public String getExternalConfigFileName()
    {
        // Substitution is redone on every call using the broker's settings marked by "%", and no
        // settings are passed when there is no broker. The result therefore follows the broker's
        // current environment.
        String configFile = EnvironmentSubstitutionProperties.performFullSubstitutions(
                                   ( broker != null ?
                                     broker.getBrokerInitParams().getEnvironmentSettings() :
                                     null ),
                                     "%",
                                     externalConfigFileName );
        return configFile;
    }


    /**
     * Returns the class name of the handler.
     */
    public String getHandlerClassName()
    {
        String handlerClass = EnvironmentSubstitutionProperties.performFullSubstitutions(
                                    ( broker != null ?
                                      broker.getBrokerInitParams().getEnvironmentSettings() :
                                      null ),
                                      "%",
                                      handlerClassName );
        return handlerClass;
    }


    /**
     * Returns the short description of the handler
     */
    public String getHandlerDescription()
    {
        String handlerDesc = EnvironmentSubstitutionProperties.performFullSubstitutions(
                                     ( broker != null ?
                                        broker.getBrokerInitParams().getEnvironmentSettings() :
                                        null ),
                                        "%",
                                        handlerDescription );
        return handlerDesc;
    }


    /**
     * Returns the name of the handler
     */
    public String getHandlerName()
    {
        String handlerNm = EnvironmentSubstitutionProperties.performFullSubstitutions( 
                                    ( broker != null ?
                                       broker.getBrokerInitParams().getEnvironmentSettings() :
                                       null ),
                                       "%",
                                       handlerName );
        return handlerNm;
    }


    /**
     * Returns the standard Java Properties object holding the handler configuration
     * parameters that were read in from the configuration specified by the
     * configuration file name (this object could be null if no configuration
     * file was loaded for this handler).
     */
    public Properties getHandlerProperties()
    {
        // This is the substituting subclass, so values read through it are already resolved
        // against the broker settings given when the file was loaded.
        return externalConfigProperties;
    }


    /**
     * Returns the URI that is used to call the HTTP-based handler.
     */
    public String getHandlerURI()
    {
        String handler = EnvironmentSubstitutionProperties.performFullSubstitutions(
                               ( broker != null ?
                                  broker.getBrokerInitParams().getEnvironmentSettings() :
                                  null ),
                                  "%",
                                  handlerURI );
        return handler;
    }


    /**
     * Retrieves the key that identifies the handler.
     */
    public String getKey()
    {
        // The key is the substituted name, not the raw field. It can change when the broker or its
        // environment changes.
        return getHandlerName();
    }


    /**
     * Generates the hash code of this transaction handler meta information
     * from the handler name.
     */
    public int hashCode()
    {
        // Do not change the name or the broker while the object is held in a hashed collection, or
        // it can no longer be found under its old hash.
        String key = getKey();
        return ( key != null ? key.hashCode() : 0 );
    }


    /**
     * Loads the configuration information from the configuration into this object.
     */
    public void loadConfigInformation( org.w3c.dom.Node rootNode )
                                                throws java.io.IOException
    {
        String funcName = "TransactionHandlerMetaInfo.loadConfigInformation";

        if( rootNode == null )
        {
            throw new java.io.IOException( funcName +
                                           "- null rootNode supplied" );
        }

        logger.debug( funcName +
                      "- Loading External Handler Information." );

        // set the fields to null before loading to "cleanup"
        setAllMetaData( null, null, null, null, null );


        org.w3c.dom.Node childNode = rootNode.getFirstChild();
        org.w3c.dom.Node firstChildNode;
        String nodeName;
        String nodeValue;

        // Tags are matched case-insensitively and unknown ones are skipped. When a tag repeats,
        // the later one wins.
        while( childNode != null )
        {
            nodeName = childNode.getNodeName();

            // based on the node type, set the proper field accordingly
            if( nodeName.equalsIgnoreCase( configFile_NameTag ) )
            {
                // Only the value of the first child node is used. An element with no children
                // leaves the field at null.
                firstChildNode = childNode.getFirstChild();
                if( firstChildNode != null )
                {
                    setHandlerName( firstChildNode.getNodeValue() );

                    logger.debug( funcName + "- Handler Name: '" +
                                  getHandlerName() + "'" );
                }
            }
            else if( nodeName.equalsIgnoreCase( configFile_DescriptionTag ) )
            {
                firstChildNode = childNode.getFirstChild();
                if( firstChildNode != null )
                {
                    setHandlerDescription( firstChildNode.getNodeValue() );

                    logger.debug( funcName + "- Handler Description: '" +
                                  getHandlerDescription() + "'" );
                }
            }
            else if( nodeName.equalsIgnoreCase( configFile_CodeTag ) )
            {
                firstChildNode = childNode.getFirstChild();
                if( firstChildNode != null )
                {
                    setHandlerClassName( firstChildNode.getNodeValue() );

                    logger.debug( funcName + "- Class Name: '" +
                                  getHandlerClassName() + "'" );
                }
            }
            else if( nodeName.equalsIgnoreCase( configFile_ServletPathTag ) )
            {
                firstChildNode = childNode.getFirstChild();
                if( firstChildNode != null )
                {
                    setHandlerURI( firstChildNode.getNodeValue() );

                    logger.debug( funcName + "- URI: '" +
                                  getHandlerURI() + "'" );
                }
            }
            else if( nodeName.equalsIgnoreCase( configFile_ConfigurationFileTag ) )
            {
                firstChildNode = childNode.getFirstChild();
                if( firstChildNode != null )
                {
                    nodeValue = firstChildNode.getNodeValue();

                    // the file name can have environment variable references
                    String configFileNm = nodeValue;

                    // now set the configuration file name (this also loads the file)
                    setExternalConfigFileName( configFileNm );

                    // now log the fully qualified config filename.
                    logger.debug( funcName + "- Config File Name: '" +
                                  getExternalConfigFileName() + "'" );
                }
            }

            // now increment to the next entry to be processed
            childNode = childNode.getNextSibling();
        }

        logger.debug( funcName +
                      "- Done Loading" );
    }


    /**
     * This sets all fields for this object, simplifying many of most
     * commonly performed operations on this object.
     */
    public void setAllMetaData( String handlerName,
                                String description,
                                String className,
                                String uri,
                                String configFileName )
    {
        setHandlerName( handlerName );
        setHandlerDescription( description );
        setHandlerClassName( className );
        setHandlerURI( uri );
        // The file name is set last because setting it opens and reads the file, which uses the
        // broker's current settings.
        setExternalConfigFileName( configFileName );
    }


    /**
     * Sets the broker whose environment settings are used for substitutions.
     */
    public void setBroker( Broker newBroker )
    {
        broker = newBroker;
    }


    /**
     * Sets the fully qualified filename of the configuration file that the handler
     * uses and loads its properties.
     */
    public void setExternalConfigFileName( String newExternalConfigFileName )
    {
        final String funcName = "TransactionHandlerMetaInfo.setExternalConfigFileName";

        // Store the raw name first, because getExternalConfigFileName below resolves it from this
        // field.
        externalConfigFileName = newExternalConfigFileName;
        externalConfigProperties = null;

        // If no config filename was specified, then the properties
        // object shouldn't be loaded.

        if( externalConfigFileName != null )
        {
            InputStream configFile = null;
            EnvironmentSubstitutionProperties configProps =
                                new EnvironmentSubstitutionProperties();

            if( broker != null )
            {
                // Give the properties the broker's settings so that values read from the file are
                // substituted when they are fetched.
                configProps.setEnvironmentProperties(
                            broker.getBrokerInitParams().getEnvironmentSettings() );
            }

            try
            {
                String fileName = getExternalConfigFileName();
                configFile = new FileInputStream( fileName );
            }
            catch ( Exception fnfe )
            {
                logger.warn( funcName +
                             "- Unable to open file: '" +
                             getExternalConfigFileName() +
                             "':",
                             fnfe );
                configFile = null;
            }

            if( configFile != null )
            {
                try
                {
                    configProps.load( configFile );
                    // The properties are only replaced after the whole file has been read.
                    externalConfigProperties = configProps;
                }
                catch ( java.io.IOException ioe )
                {
                    logger.warn( funcName +
                                 "- Unable to read properties file:",
                                 ioe );

                    externalConfigProperties = null;
                }
                finally
                {
                    try
                    {
                        configFile.close();
                    }
                    catch ( java.io.IOException closeEx )
                    {
                        logger.warn( funcName +
                                     "- Unable to close properties file:",
                                     closeEx );
                    }
                }
            }
        }
    }


    /**
     * Sets the class name of the handler.
     */
    public void setHandlerClassName( String newHandlerClassName )
    {
        handlerClassName = newHandlerClassName;
    }


    /**
     * Sets the short description of the handler
     */
    public void setHandlerDescription( String newHandlerDescription )
    {
        handlerDescription = newHandlerDescription;
    }


    /**
     * Sets the name of the handler
     */
    public void setHandlerName( String newHandlerName )
    {
        handlerName = newHandlerName;
    }


    /**
     * Sets the URI that is used to call the HTTP-based handler.
     */
    public void setHandlerURI( String newHandlerURI )
    {
        handlerURI = newHandlerURI;
    }


    /**
     * Returns a single-line string holding the class name and the raw
     * (unsubstituted) fields of this object, with "[null]" for null fields.
     */
    public String toString()
    {
        String str = "(" + this.getClass().getName() +
                       ", " + ( handlerName != null ? handlerName : "[null]" ) +
                       ", " + ( handlerDescription != null ? handlerDescription : "[null]" ) +
                       ", " + ( handlerClassName != null ? handlerClassName : "[null]" ) +
                       ", " + ( handlerURI != null ? handlerURI : "[null]" ) +
                       ", " + ( externalConfigFileName != null ? externalConfigFileName : "[null]" ) + ")";

        return str;
    }
}
