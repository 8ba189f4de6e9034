package moh.broker.config;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeMap;

import moh.broker.Broker;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

/**
 *
 *  This class encapsulates the external action definition.  Each external
 *  action has several attributes defined in the configuration file - name,
 *  description, the initial internal action to perform and one or more
 *  internal action definitions.
 *
 * 
 */
public class ExternalAction
    implements ConfigLoader
{
    /**
     * Application log
     */
     private static Logger logger = Logger.getLogger("broker");

    /**
     * Configuration file name tag restricted constant.
     */
    public final static String configFile_NameTag = "NAME";
    
    /**
     * Configuration file description tag restricted constant.
     */
    public final static String configFile_DescriptionTag = "DESCRIPTION";

    /**
     * Configuration file initial internal action tag restricted constant.
     */
    public final static String configFile_InitialActionTag = "INITIAL-ACTION";

    /**
     * Configuration file default internal action tag restricted constant.
     */
    public final static String configFile_DefaultActionTag = "DEFAULT-ACTION";   

    /**
     * Configuration file internal action tag restricted constant.
     */
    public final static String configFile_ActionTag = "ACTION"; 

    
    /**
     * The external action name.
     */
    private String externalActionName = null;

    /**
     * The external action description.
     */    
    private String externalActionDescription = null;

    /**
     * The initial internal action to perform for this external action.
     */    
    private String initialInternalAction = null;

    /**
     * The default internal action, in case a result value wasn't expected.
     */    
    private String defaultInternalAction = null;

    /**
     * The list of internal action definitions, organized by the internal
     * action names.
     */    
    private TreeMap actions = new TreeMap();

    /**
     * Reference to the Broker object for accessing other components used
     * in processing.
     */
    private Broker broker = null;

    
    /**
     * Construct and intialize a new external action object.  Default
     * operation is minimized.
     * 
     * @param actionName The external action name.
     * @param actionDescription The external action description.
     * @param initialAction The initial action to perform.
     * @param defaultAction The name of the default internal action to perform.
     */
    public ExternalAction(String actionName,
                          String actionDescription,
                          String initialAction,
                          String defaultAction)
    {
        // No broker is set here, so the getters return the stored text without substitution until
        // setBroker is called.
        setAllAttributes(actionName,
                         actionDescription,
                         initialAction,
                         defaultAction);
    }


    /**
     * Construct and intialize a new external action object.  Default
     * operation is minimized.
     * 
     * @param actionName The external action name.
     * @param actionDescription The external action description.
     * @param initialAction The initial action to perform.
     * @param defaultAction The name of the default internal action to perform.
     * @param internalActions List of available internal actions to perform.
     */
    public ExternalAction(String actionName,
                          String actionDescription,
                          String initialAction,
                          String defaultAction,
                          InternalAction[] internalActions)
    {
        // The given actions replace any already held. A null array throws NullPointerException at
        // the length check.
        setAllAttributes(actionName,
                         actionDescription,
                         initialAction,
                         defaultAction,
                         internalActions);
    }


    /**
     * Construct and initialize a new ExternalAction object using the given
     * broker as the parent.
     * 
     * @param theBroker The parent Broker object.
     */
    public ExternalAction(Broker theBroker) {
        // Only the broker is set here, and the other attributes stay null until set or loaded. The
        // broker's environment settings are read again on every getter call.
        setBroker(theBroker);
    }


    /** 
     * Add one or more new internal actions to the list of actions associated
     * with this external action.
     *
     * @param internalActions List of internal action objects to add.
     */
    public void addInternalAction(InternalAction internalActions[]) {
        // Pass the request to the singular method.
        for( int ndx = 0; ndx < internalActions.length; ndx++ ) {
            // Actions are added in array order, so of two with equal keys the later one is kept.
            addInternalAction(internalActions[ndx]);
        }
    }


    /** 
     * Add a new internal action to list of actions have been associated
     * with this external action.
     *
     * @param internalAction Internal action object to add.
     */
    public void addInternalAction(InternalAction internalAction) {
        // The map is a TreeMap, so a key equal to one already held replaces that entry. Iteration
        // in dump and toString follows key order, not insertion order.
        actions.put(internalAction.getKey(),internalAction);
    }
    

    /**
     * Clear all internal action information from this object.
     */
    public void clearInternalActions() {
        actions.clear();
    }


    /**
     * Implementation of the abstract dump method.
     * 
     * @param out The destination output stream
     * @param indent An indentation to prefix each line
     */
    public void dump(PrintWriter out, String indent)
    {
        String confirmed = "  (Internal Action Found)";
        String notFound =  "  (Internal Action Not Found)";
        String actionName = getExternalActionName();
        String actionDesc = getExternalActionDescription();
        String initAction = getInitialInternalAction();
        String defAction = getDefaultInternalAction();

        // Each attribute line shows the stored text first and, when substitution changes it, the
        // substituted text in parentheses. With APP=demo, a stored "%APP%_start" prints as
        // "%APP%_start (demo_start)". A substituted value is null only when the stored one is, so
        // the equals call on the stored field never sees null.
        out.println(indent + 
                    "External Action Name:        " +
                    (actionName != null ? 
                     externalActionName + (externalActionName.equals(actionName) ?
                                                "" :
                                                " (" + actionName + ")" ) : 
                     "[null]"));

        out.println(indent + 
                    "External Action Description: " +
                    (actionDesc != null ? 
                     externalActionDescription + (externalActionDescription.equals(actionDesc) ?
                                                    "" :
                                                    " (" + actionDesc + ")" ) : 
                     "[null]"));

        // The found or not-found check looks up the substituted name as the map key.
        out.println(indent + 
                    "Initial Internal Action:     " +
                    (initAction != null ? 
                     initialInternalAction + (initialInternalAction.equals(initAction) ?
                                                    "" :
                                                    " (" + initAction + ")" ) : 
                     "[null]") + 
                    ( initAction != null && actions.get(initAction) != null ?
                      confirmed :
                      notFound ));

        out.println(indent + 
                    "Default Internal Action:     " +
                    (defAction != null ? 
                     defaultInternalAction + (defaultInternalAction.equals(defAction) ?
                                                    "" :
                                                    " (" + defAction + ")" ) : 
                     "[null]") + 
                    ( defAction != null && actions.get(defAction) != null ?
                      confirmed :
                      notFound ));

        out.println(indent + "Internal Actions:");

        // A blank indented line separates internal actions, with none after the last.
        Iterator iter = actions.values().iterator();
        if( iter.hasNext() == false ) {
            out.println(indent + "   No Internal Actions Defined for this External Action!!");
        } else {
            while( iter.hasNext() ) {
                InternalAction intAction = 
                (InternalAction)iter.next();
                intAction.dump(out,indent+"   ");
                if( iter.hasNext() ) {
                    out.println(indent);
                }
            }
        }
    }


    /**
     * Determines whether the key of the specified object equals this
     * ExternalAction key.
     * 
     * @return true, if the two object's have the same keys or
     * false otherwise.
     */
    public boolean equals(Object obj) {
        // super.equals is Object identity, so only the same instance is equal. Two objects loaded
        // separately with the same name are not equal.
        boolean rtrn = super.equals(obj);
        
        if( rtrn ) {
            rtrn = getKey().equals(((ExternalAction)obj).getKey());
        }
        return rtrn;
    }


    /** 
     * This method provides access to the default internal action name.
     *
     * @return The default internal action name.
     */
    public String getDefaultInternalAction() {
        // Stored values are kept raw and substituted on every read, using the broker's environment
        // settings and the default delimiter, so a change to those settings shows in the next
        // call. Without a broker the stored text is returned as is, and a null stored value
        // returns null.
        String defaultAction =
        EnvironmentSubstitutionProperties.performFullSubstitutions((broker != null ? broker.getBrokerInitParams().getEnvironmentSettings() : null),
                                                                   EnvironmentSubstitutionProperties.DEFAULT_VARIABLE_DELIMETER,
                                                                   this.defaultInternalAction);
        
        return defaultAction;
    }


    /** 
     * This method provides access to the external action description value.
     *
     * @return The external action description.
     */
    public String getExternalActionDescription() {
        String actionDesc =
        EnvironmentSubstitutionProperties.performFullSubstitutions((broker != null ? broker.getBrokerInitParams().getEnvironmentSettings() : null),
                                                                   EnvironmentSubstitutionProperties.DEFAULT_VARIABLE_DELIMETER,
                                                                   this.externalActionDescription);
        
        return actionDesc;
    }


    /** 
     * This method provides access to the external action name value.
     *
     * @return The external action name.
     */
    public String getExternalActionName() {
        String actionName =
        EnvironmentSubstitutionProperties.performFullSubstitutions((broker != null ? broker.getBrokerInitParams().getEnvironmentSettings() : null),
                                                                   EnvironmentSubstitutionProperties.DEFAULT_VARIABLE_DELIMETER,
                                                                   this.externalActionName);
        
        return actionName;
    }

    
    /** 
     * This method provides access to the initial internal action name.
     *
     * @return The initial internal action name.
     */
    public String getInitialInternalAction() {
        String initAction =
        EnvironmentSubstitutionProperties.performFullSubstitutions((broker != null ? broker.getBrokerInitParams().getEnvironmentSettings() : null),
                                                                   EnvironmentSubstitutionProperties.DEFAULT_VARIABLE_DELIMETER,
                                                                   this.initialInternalAction);
        
        return initAction;
    }


    /**
     * This method generates this external action's signature.
     * 
     * @return key string consisting of the external action name.
     */
    public String getKey() {
        // The key is the substituted name, so it can change when the broker or its environment
        // settings change, and hashCode follows it.
        return getExternalActionName();
    }


    /**
     * Use the list of internal actions, locate the named internal action
     * object and return it.
     *
     * @param actionName Name of the internal action to return.
     * @return InternalAction object.  Returns NULL upon failure!
     */
    public InternalAction getNamedInternalAction(String actionName) {
        InternalAction rtrn = null;
        
        // Lookup is by exact key, and a name not held returns null.
        rtrn = (InternalAction)actions.get(actionName);

        return rtrn;
    }


    /**
     * Given the name of an internal action and the acion result value,
     * find the next action to be performed (relative to the given
     * internal action).
     * 
     * @param internalActionName The name of the current internal
     * action to be used as the basis for looking up the next action.
     * @param actionResultValue The result value from the federate
     * submission to the broker when it indicated the status following
     * the previous internal action.
     * @return The action name.
     */
    public String getResultingActionName(final String internalActionName,
                                         final String actionResultValue)
    {
        String funcName = "ExternalAction.getResultingActionName";
        String resultingAction = null;  // Init
        InternalAction action = null;  // Init

        logger.debug(funcName + "- Starting...");
        logger.debug(funcName + "-     Internal Action Name: '" +
                     internalActionName + "'");
        logger.debug(funcName + "-     Last Action Status:   '" +
                     actionResultValue + "'");
                     
        // Two cases fall back to the default action below: no internal action held under the given
        // name, or an action whose result lookup yields null.
        action = getNamedInternalAction(internalActionName);
        if( action != null )
        {
            logger.debug(funcName + "- Corresponding Action Object Name: '" +
                         action.getActionName() + "'");

            // Get the next action to perform based on the
            // result value returned from the federate's
            // interaction with the broker.
            resultingAction =
            action.getResultingAction(actionResultValue);

            logger.debug(funcName + "- Looked up next action based on result value: '" +
                         actionResultValue + "'");
                
        }
        else
        {
            logger.debug(funcName + "- Could not locate the Internal Action from: '" +
                         internalActionName + "'");
        }
        
        // If not found, default to the configured default action.
        if( resultingAction == null ) {
            // This can still be null when no default action was configured.
            resultingAction = getDefaultInternalAction();

            logger.debug(funcName + "- Resorting to default action: '" +
                         resultingAction + "'");
        }

        logger.debug(funcName + "- Resulting Action Name: '" +
                     resultingAction + "'");
        return resultingAction;
    }


    /**
     * Calculate the external action object hash code.
     */
    public int hashCode() {
        // The hash is built from the substituted name, so a null name throws NullPointerException
        // here.
        return getKey().hashCode();
    }


    /**
     * This required method accepts the list of XML name-space and nodes from
     * the DOM parsing routines and pulls out the external action definition 
     * information.
     *
     * @param rootNode The root XML document node.
     * @exception IOException Fatal error encountered during processing of the
     *            file.  
     */
    public void loadConfigInformation(Node rootNode) throws IOException
    {
        String funcName = "ExternalAction.loadConfigInformation";
        Node crntNode, actionName;


        // A null root fails at once with IOException rather than loading nothing.
        if( rootNode == null ) {
            throw new IOException(funcName +
                                  "- null rootNode supplied.");
        }

        logger.debug(funcName + "- Node Name: '" + rootNode.getNodeName() + "'");

        // Navigate down the child tree...
        for( crntNode = rootNode.getFirstChild();
             crntNode != null;
             crntNode = crntNode.getNextSibling() )
        {
            // Name Node...
            String crntNodeName = crntNode.getNodeName();

            // Tag names match case-insensitively. Children matching no tag, such as whitespace
            // text and comment nodes, are skipped. A repeated tag overwrites the earlier value.
            // Actions accumulate across calls, since nothing is cleared first.
            if( crntNodeName.equalsIgnoreCase(configFile_NameTag) ) {
                logger.debug(funcName + "- Got a Name Node");               

                // Only the first child's value is taken. For a text node that is its text as
                // written, untrimmed; for an element child the DOM node value is null. An empty
                // element leaves the previous value in place.
                actionName = crntNode.getFirstChild();
                if( actionName != null ) {
                    setExternalActionName(actionName.getNodeValue());
                    logger.debug(funcName + "- External Action Name: '" +
                                 getExternalActionName() + "'");
                }
            } else if( crntNodeName.equalsIgnoreCase(configFile_DescriptionTag) ) {
                // Description Node...
                logger.debug(funcName + "- Got a Description Node");
                Node actionDesc = crntNode.getFirstChild();
                if( actionDesc != null ) {
                    setExternalActionDescription(actionDesc.getNodeValue());
                    logger.debug(funcName + "- External Action Description: '" +
                                 getExternalActionDescription() + "'");
                }
            } else if(  crntNodeName.equalsIgnoreCase(configFile_InitialActionTag) ) {
                // Initial Action Node...
                logger.debug(funcName + "- Got an Initial Internal Action Node");
                Node initActionName = crntNode.getFirstChild();
                if( initActionName != null ) {
                    setInitialInternalAction(initActionName.getNodeValue());
                    logger.debug(funcName + "- Initial Internal Action: '" +
                                 getInitialInternalAction() + "'");
                }
            } else if(  crntNodeName.equalsIgnoreCase(configFile_DefaultActionTag) ) {
                // Default Action Node...
                logger.debug(funcName + "- Got a Default Internal Action Node");
                Node defaultActionName = crntNode.getFirstChild();
                if( defaultActionName != null ) {
                    setDefaultInternalAction(defaultActionName.getNodeValue());
                    logger.debug(funcName + "- Default Internal Action: '" +
                                 getDefaultInternalAction() + "'");
                }
            } else if(  crntNodeName.equalsIgnoreCase(configFile_ActionTag) ) {
                // Internal Action Node...
                logger.debug(funcName + "- Got an Internal Action");                

                // Each internal action receives this object's broker at creation, so setBroker has
                // to come before loading for the action to get one. A later setBroker call does
                // not reach actions already created.
                InternalAction newAction =
                new InternalAction(this.broker);
                
                // Process/Load the new internal action...
                newAction.loadConfigInformation(crntNode);

                // Add it to the current set of actions.
                addInternalAction(newAction);
            // else - Ignore them all ...
            }
        }   // End: for

        logger.debug(funcName + "- Done loading External Action");
        
        return;
    }


    /** 
     * This method provides access to set all of the external action attributes.
     * 
     * @param actionName The external action name.
     * @param actionDescription The external action description.
     * @param initialAction The initial action to perform.
     * @param defaultAction The name of the default internal action to perform.
     */
    public void setAllAttributes(String actionName,
                                 String actionDescription,
                                 String initialAction,
                                 String defaultAction)
    {
        setExternalActionName(actionName);
        setExternalActionDescription(actionDescription);
        setInitialInternalAction(initialAction);
        setDefaultInternalAction(defaultAction);
    }


    /** 
     * This method provides access to set all of the external action attributes.
     * 
     * @param actionName The external action name.
     * @param actionDescription The external action description.
     * @param initialAction The initial action to perform.
     * @param defaultAction The name of the default internal action to perform.
     * @param internalActions List of available internal actions to perform.
     */
    public void setAllAttributes(String actionName,
                                 String actionDescription,
                                 String initialAction,
                                 String defaultAction,
                                 InternalAction internalActions[])
    {
        setAllAttributes(actionName,
                         actionDescription,
                         initialAction,
                         defaultAction);
        // Clearing first makes the array replace the current actions instead of extending them.
        clearInternalActions();
        addInternalAction(internalActions);
    }


    /**
     * This method establishes the Broker object that owns this configuration
     * object.  Used for propagating access to the program's environment
     * variable definitions.
     *
     * @param newBroker Broker object instance.
     */
    public void setBroker(Broker newBroker) {
        // This takes effect on the next getter call, including for attributes loaded earlier,
        // since substitution happens at read time. Internal actions already created keep the
        // broker they were given.
        this.broker = newBroker;
    }
    

    /** 
     * This method provides access to set the default internal action name.
     *
     * @param newDefaultInternalAction The default internal action name.
     */
    public void setDefaultInternalAction(String newDefaultInternalAction) {
        this.defaultInternalAction = newDefaultInternalAction;
    }


    /** 
     * This method provides access to set the external action description value.
     *
     * @param newExternalActionDescription The external action description.
     */
    public void setExternalActionDescription(String newExternalActionDescription) {
        this.externalActionDescription = newExternalActionDescription;
    }


    /** 
     * This method provides access to set the external action name value.
     *
     * @param newExternalActionName The external action name.
     */
    public void setExternalActionName(String newExternalActionName) {
        this.externalActionName = newExternalActionName;
    }

    
    /** 
     * This method provides access to set the initial internal action name.
     *
     * @param newInitialInternalAction The initial internal action name.
     */
    public void setInitialInternalAction(String newInitialInternalAction) {
        this.initialInternalAction = newInitialInternalAction;
    }


    /**
     * Get this object's string representation.
     * 
     * @return string.
     */
    public String toString() {
        String str = "";
        
        // Unlike dump, this lists the stored attribute text without substitution, with actions in
        // key order.
        str = "(" + this.getClass().getName() + ", " +
              (externalActionName != null ? externalActionName : "[null]") + ", " +
              (externalActionDescription != null ? externalActionDescription : "[null]") + ", " +
              (initialInternalAction != null ? initialInternalAction : "[null]") + ", " +
              (defaultInternalAction != null ? defaultInternalAction : "[null]") + ", ";

        if( actions == null ) {
            str = str + "[null]";
        } else {
            Collection col = actions.values();
            Iterator iter = col.iterator();

            str = str + "(";
            while( iter.hasNext() ) {
                InternalAction internalAction =
                (InternalAction)iter.next();
                
                str = str + ((InternalAction)internalAction).toString();
                if( iter.hasNext() ) {
                    str = str + ", ";
                }
            }    
            str = str + ")";        
        }
        
        str = str + ")";

        return str;
    }

 
}
