/*
 * Holds one configured internal action of the broker: its name, description, handler routing,
 * transaction handler and handler action, a final-action flag, and a table that maps a result
 * value to the name of the next action. Instances are filled through the constructors and setters
 * or by loadConfigInformation, which reads an XML element and builds one ResultActionPair per
 * RESULT child. Each string getter passes its raw field through
 * EnvironmentSubstitutionProperties.performFullSubstitutions with the broker's environment
 * settings. getResultingAction then turns a handler's result value into the next action's name.
 */
package moh.broker.config;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import moh.broker.Broker;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

public class InternalAction implements ConfigLoader {
    private static Logger logger=Logger.getLogger("broker");
    /**
     * Child element names read by loadConfigInformation; matching ignores case, so "name" and
     * "Name" both select the NAME branch.
     */
    public static final String configFile_NameTag="NAME";
    public static final String configFile_DescriptionTag="DESCRIPTION";
    public static final String configFile_IsFinalActionTag="IS-FINAL-ACTION";
    public static final String configFile_RoutingTag="ROUTING";
    public static final String configFile_HandlerName="TRANSACTION-HANDLER";
    public static final String configFile_HandlerActionName="HANDLER-ACTION";
    public static final String configFile_ResultTag="RESULT";

    /**
     * The string fields hold the raw configured text; the public getters return them only after
     * environment substitution, while dump and toString also show the raw text.
     */
    private String actionName=null;
    private String actionDescription=null;
    private String transactionHandlerName=null;
    private String transactionHandlerActionName=null;
    /**
     * Maps each pair's getKey(), evaluated when it is added, to the ResultActionPair itself; a
     * second pair with the same key replaces the first.
     */
    private HashMap resultActionMappings=new HashMap();
    private String handlerRouting=null;
    private boolean isThisFinalAction=false;
    /**
     * Supplies environment settings to every getter; it stays null with the two attribute
     * constructors, in which case null settings are passed to the substitution.
     */
    private Broker broker=null;
    
    /**
     * Leaves the broker null and the mapping table empty.
     */
    public InternalAction(String actionName, String actionDescription, 
            String handlerRouting, String transactionHandlerName,
            String transactionHandlerActionName) {
        setAllAttributes(actionName, actionDescription, handlerRouting, 
                transactionHandlerName, transactionHandlerActionName);
    }
    
    /**
     * Replaces any mappings with the given array; a null array throws NullPointerException from
     * the loop in addResultActionMapping.
     */
    public InternalAction(String actionName, String actionDescription, 
            String handlerRouting, String transactionHandlerName,
            String transactionHandlerActionName, 
            ResultActionPair[] resultActionMappings) {
        setAllAttributes(actionName, actionDescription, handlerRouting, 
            transactionHandlerName, transactionHandlerActionName, resultActionMappings);
    }

    /**
     * Attributes stay null and the flag false until setters or loadConfigInformation fill them;
     * pairs created while loading receive this same broker.
     */
    public InternalAction(Broker theBroker) {
        setBroker(theBroker);
    }
    
    /**
     * Adds in array order, so among pairs with equal keys the last one in the array is the one
     * kept.
     */
    public void addResultActionMapping(ResultActionPair[] newResultActionMappings) {
        for (int ndx=0; ndx<newResultActionMappings.length; ndx++) {
            addResultActionMapping(newResultActionMappings[ndx]);
        }
    }
    
    public void addResultActionMapping(ResultActionPair newResultActionMapping) {
        // The key is computed once here, so a later change to the pair's value or to its broker's
        // environment does not re-key the entry.
        resultActionMappings.put(newResultActionMapping.getKey(), newResultActionMapping);
    }
    
    public void clearResultActionMappings() {
        resultActionMappings.clear();
    }
    
    /**
     * Each line shows the raw field, then the substituted value in parentheses only when it
     * differs: raw "A" resolving to "B" prints "A (B)", while a null resolved value prints
     * "[null]" in place of both. Mappings are printed three spaces further in, each by
     * ResultActionPair.dump.
     */
    public void dump(PrintWriter out, String indent) {
        if (out == null) {
            return;
        }
        if (indent == null) {
            indent="";
        }
        
        String actionNm = getActionName();
        String actionDesc = getActionDescription();
        String routing = getHandlerRouting();
        String handlerName = getTransactionHandlerName();
        String handlerAction = getTransactionHandlerActionName();
        
        out.println(indent+"Internal Action Name:        "+
            (actionNm!=null?actionName+(actionName.equals(actionNm)?"":" ("+actionNm+")"):"[null]"));
        out.println(indent+"Internal Action Description: "+
            (actionDesc!=null?actionDescription+
                (actionDescription.equals(actionDesc)?"":" ("+actionDesc+")"):"[null]"));
        out.println(indent+"Handler Routing:             "+
            (routing!=null?handlerRouting+(handlerRouting.equals(routing)?
                "":" ("+routing+")"):"[null]"));
        out.println(indent+"Final Action Flag:           "+
            (isFinalAction()?"Final":"Not Final"));
        out.println(indent+"Transaction Handler Name:    "+
            (handlerName!=null?transactionHandlerName+
                (transactionHandlerName.equals(handlerName)?"":" ("+handlerName+")"):
                "[null]"));
        out.println(indent+"Transaction Handler Action:  "+
            (handlerAction!=null?transactionHandlerActionName+
                (transactionHandlerActionName.equals(handlerAction)?"":" ("+handlerAction+")"):
                "[null]"));
        out.println(indent+"Result/Action Mappings:");
        if (resultActionMappings != null) {
            Iterator iter = resultActionMappings.values().iterator();
            // An empty map prints a notice instead of nothing, so the dump always shows whether
            // mappings exist.
            if (iter.hasNext()) {
                while (iter.hasNext()) {
                    ResultActionPair mapping = (ResultActionPair)iter.next();
                    mapping.dump(out, indent+"   ");
                }
            }
            else {
                out.println(indent+"   No Result/Action Mappings defined!!");
            }
        }
        else {
            out.println(indent+"   Null Result/Action Mappings object!!");
        }
    }
    
    /**
     * super.equals is Object.equals, an identity test, so true is returned only for this same
     * instance; the key comparison then runs against that instance.
     */
    public boolean equals(Object obj) {
        boolean rtrn = super.equals(obj);
        if (rtrn) {
            rtrn = getKey().equals(((InternalAction)obj).getKey());
        }
        return rtrn;
    }
    
    /**
     * This getter and the ones like it resolve the field on every call, so results follow the
     * broker's current environment settings.
     */
    public String getActionDescription() {
        String actionDesc = EnvironmentSubstitutionProperties.performFullSubstitutions(
            ((broker!=null)?broker.getBrokerInitParams().getEnvironmentSettings():null),
            "%",actionDescription);
        return actionDesc;
    }
    
    public String getActionName() {
        String actionNm = EnvironmentSubstitutionProperties.performFullSubstitutions(
            ((broker!=null)?broker.getBrokerInitParams().getEnvironmentSettings():null),
            "%",actionName);
        return actionNm;
    }

    public String getHandlerRouting() {
        String routing = EnvironmentSubstitutionProperties.performFullSubstitutions(
            ((broker!=null)?broker.getBrokerInitParams().getEnvironmentSettings():null),
            "%",handlerRouting);
        return routing;
    }
    
    /**
     * The key is the substituted action name, so it can change when the name or the environment
     * changes; hashCode follows it.
     */
    public String getKey() {
        return this.getActionName();
    }
    
    /**
     * Lookup is an exact, case-sensitive match of resultValue against the stored keys; for
     * example, if a RESULT's VALUE resolves to "OK" and its ACTION is "Next",
     * getResultingAction("OK") returns the resolved "Next", while "ok" or any unmapped value
     * returns null.
     */
    public String getResultingAction(String resultValue) {
        String funcName="InternalAction.getResultingAction";
        ResultActionPair newAction=null;
        String newActionName=null;
        
        logger.debug(funcName+"- Searching for next action from last result value: "+
            "'"+resultValue+"'");
        if (resultActionMappings != null) {
            newAction = (ResultActionPair)resultActionMappings.get(resultValue);
        }
        if (newAction != null) {
            // The action name is resolved at this call, not when the pair was stored.
            newActionName = newAction.getAction();
        }
        logger.debug(funcName+"- Returning next action name: "+
            "'"+newActionName+"'");
        return newActionName;
    }
    
    public String getTransactionHandlerActionName() {
        String actionName = EnvironmentSubstitutionProperties.performFullSubstitutions(
            ((broker!=null)?broker.getBrokerInitParams().getEnvironmentSettings():null),
            "%", transactionHandlerActionName);
        return actionName;
    }
    
    public String getTransactionHandlerName() {
        String handlerName=EnvironmentSubstitutionProperties.performFullSubstitutions(
            ((broker!=null)?broker.getBrokerInitParams().getEnvironmentSettings():null),
            "%",transactionHandlerName);
        return handlerName;
    }
    
    /**
     * Follows the substituted name, so an instance whose name changes after being put into a
     * hash-based collection will hash differently.
     */
    public int hashCode() {
        return getKey().hashCode();
    }
    
    /**
     * The flag is not substituted; it changes only through setFinalActionFlag or an
     * IS-FINAL-ACTION element.
     */
    public boolean isFinalAction() {
        return isThisFinalAction;
    }
    
    /**
     * Walks only the direct children of rootNode; text nodes such as whitespace are skipped
     * because their node names match no tag. An element with no child node leaves its field
     * unchanged, and when a tag repeats the later value wins. A null rootNode throws IOException
     * before anything changes.
     */
    public void loadConfigInformation(Node rootNode) throws IOException {
    	String funcName = "InternalAction.loadConfigInformation";
        Node crntNode,actionName,actionDesc,routing,handlerName,handlerAction,finalAction;
        String crntNodeName,nodeVal;
        ResultActionPair newMapping;
        
        if (rootNode == null) {
            throw new IOException(funcName+"- null rootNode supplied.");
        }
        logger.debug(funcName+"- Node Name: '"+rootNode.getNodeName()+"'");
        crntNode = rootNode.getFirstChild();
        while (crntNode != null) {
            crntNodeName = crntNode.getNodeName();
            if (crntNodeName.equalsIgnoreCase(configFile_NameTag)) {
                logger.debug(funcName+"- Got a Name Node");
                // The element's first child is expected to be its text node; only that node's
                // value is used.
                actionName = crntNode.getFirstChild();
                if (actionName != null) {
                    setActionName(actionName.getNodeValue());
                    logger.debug(funcName+"- Internal Action Name: "+
                    	"'"+getActionName()+"'");
                }
            }
            else if (crntNodeName.equalsIgnoreCase(configFile_DescriptionTag)) {
                logger.debug(funcName+"- Got a Description Node");
                actionDesc = crntNode.getFirstChild();
                if (actionDesc != null) {
                    setActionDescription(actionDesc.getNodeValue());
                    logger.debug(funcName+"- Internal Action Description: "+
                            "'"+getActionDescription()+"'");
                }
            }
            else if (crntNodeName.equalsIgnoreCase(configFile_IsFinalActionTag)) {
                logger.debug(funcName+"- Got a Final Action Tag");
                finalAction = crntNode.getFirstChild();
                if (finalAction != null) {
                    nodeVal = finalAction.getNodeValue();
                    // Any text other than "TRUE" in any letter case, such as "yes", clears the
                    // flag; if the first child is an element rather than text, DOM gives a null
                    // value and this call throws NullPointerException.
                    if (nodeVal.equalsIgnoreCase("TRUE")) {
                        setFinalActionFlag(true);
                    }
                    else {
                        setFinalActionFlag(false);
                    }
                    logger.debug(funcName+"- Final Action Tag: "+
                            "'"+(new Boolean(isFinalAction())).toString()+"'");
                }
            }
            else if (crntNodeName.equalsIgnoreCase(configFile_RoutingTag)) {
                logger.debug(funcName+"- Got a Handler Routing Node");
                routing = crntNode.getFirstChild();
                if (routing != null) {
                    setHandlerRouting(routing.getNodeValue());
                    logger.debug(funcName+"- Handler Routing: "+
                            "'"+getHandlerRouting()+"'");
                }
            }
            else if (crntNodeName.equalsIgnoreCase(configFile_HandlerName)) {
                logger.debug(funcName+"- Got a Transaction Handler Name");
                handlerName = crntNode.getFirstChild();
                if (handlerName != null) {
                    setTransactionHandlerName(handlerName.getNodeValue());
                    logger.debug(funcName+"- Transaction Handler Name: "+
                            "'"+getTransactionHandlerName()+"'");
                }
            }
            else if (crntNodeName.equalsIgnoreCase(configFile_HandlerActionName)) {
                logger.debug(funcName+"- Got a Transaction Handler Action Name");
                handlerAction = crntNode.getFirstChild();
                if (handlerAction != null) {
                    setTransactionHandlerActionName(handlerAction.getNodeValue());
                    logger.debug(funcName+"- Transaction Handler Action Name: "+
                            "'"+getTransactionHandlerActionName()+"'");
                }
            }
            else if (crntNodeName.equalsIgnoreCase(configFile_ResultTag)) {
                logger.debug(funcName+"- Got an Action Result/Next Action Mapping");
                // Each RESULT element gets a new pair sharing this action's broker, so its key
                // resolves with the same environment; it is added only after loading, so the key
                // comes from the loaded VALUE.
                newMapping = new ResultActionPair(broker);
                newMapping.loadConfigInformation(crntNode);
                addResultActionMapping(newMapping);
            }
            
            crntNode = crntNode.getNextSibling();
        }
        logger.debug(funcName+"- Done Loading Internal Action");
    }

    public void setActionDescription(String newActionDescription) {
        actionDescription=newActionDescription;
    }
    
    public void setActionName(String newActionName) {
        actionName=newActionName;
    }
    
    /**
     * Does not touch the final-action flag, the broker or the mappings.
     */
    public void setAllAttributes(String actionName, String actionDescription,
            String handlerRouting, String transactionHandlerName, String transactionHandlerActionName) {
        setActionName(actionName);
        setActionDescription(actionDescription);
        setHandlerRouting(handlerRouting);
        setTransactionHandlerName(transactionHandlerName);
        setTransactionHandlerActionName(transactionHandlerActionName);
    }
    
    public void setAllAttributes(String actionName, String actionDescription,
            String handlerRouting, String transactionHandlerName, String transactionHandlerActionName,
            ResultActionPair[] resultActionMappings) {
        setAllAttributes(actionName, actionDescription, handlerRouting, transactionHandlerName,
                transactionHandlerActionName);

        // Clearing first makes the array replace, not extend, the existing mappings.
        clearResultActionMappings();
        addResultActionMapping(resultActionMappings);
    }
    
    public void setBroker(Broker newBroker) {
        broker=newBroker;
    }
    
    public void setFinalActionFlag(boolean newIsFinalAction) {
        isThisFinalAction=newIsFinalAction;
    }
    
    public void setHandlerRouting(String newHandlerRouting) {
        handlerRouting=newHandlerRouting;
    }
    
    public void setTransactionHandlerActionName(String newTransactionHandlerActionName) {
        transactionHandlerActionName=newTransactionHandlerActionName;
    }
    
    public void setTransactionHandlerName(String newTransactionHandlerName) {
        transactionHandlerName=newTransactionHandlerName;
    }
    
    /**
     * Uses the raw fields, not the substituted ones, and leaves out handler routing and the final
     * flag; mappings appear in HashMap iteration order, which need not match the order they were
     * added.
     */
    public String toString() {
        String str="";
        Collection col;
        Iterator iter;
        
        str="("+getClass().getName()+", ";
        str+=
            ((actionName!=null)?actionName:"[null]")+", "+
            ((actionDescription!=null)?actionDescription:"[null]")+", "+
            ((transactionHandlerName!=null)?transactionHandlerName:"[null]")+", "+
            ((transactionHandlerActionName!=null)?transactionHandlerActionName:"[null]")+", ";
        if (resultActionMappings == null) {
            str+="[null]";
        }
        else {
            col = resultActionMappings.values();
            iter = col.iterator();
            str+="(";
            while (iter.hasNext()) {
                ResultActionPair actionPair = (ResultActionPair)iter.next();
                str+=actionPair.toString();
                if (iter.hasNext()) {
                    str+=", ";
                }
            }
            str+=")";
        }
        str+=")";
        
        return str;
    }
}
