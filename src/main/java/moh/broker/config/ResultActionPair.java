/*
 * Pairs one result value with the name of the internal action to run next, as read from a RESULT
 * element or given to the constructor. Both getters return their raw field after environment
 * substitution with the broker's settings, or with null settings when no broker is set.
 * InternalAction stores pairs under getKey, the substituted result value, and looks them up by a
 * handler's result.
 */
package moh.broker.config;

import java.io.IOException;
import java.io.PrintWriter;

import moh.broker.Broker;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

public class ResultActionPair implements ConfigLoader {
    private static Logger logger=Logger.getLogger("broker");
    public static final String configFile_ValueTag="VALUE";
    public static final String configFile_ActionTag="ACTION";
    
    private String value=null;
    private String action=null;
    /**
     * Set only by the Broker constructor or setBroker; the String constructor leaves it null.
     */
    private Broker broker=null;
    
    public ResultActionPair(String resultValue, String actionName) {
        setAllAttributes(resultValue, actionName);
    }
    
    public ResultActionPair(Broker theBroker) {
        setBroker(theBroker);
    }
    
    /**
     * Prints the raw value and action in quotes, each followed by its substituted form in
     * parentheses when it differs, or by "[null]" when the substituted form is null.
     */
    public void dump(PrintWriter out, String indent) {
        if (out == null) {
            return;
        }
        if (indent == null) {
            indent="";
        }
        
        String val = getResult();
        String act = getAction();

        out.println(indent+"Result Value: '"+value+"'"+
            ((val!=null)?(value.equals(val)?"":" ("+val+")"):"[null]")+
            " maps to Internal Action: '"+action+"'"+
            ((act!=null)?(action.equals(act)?"":" ("+act+")"):"[null]"));
    }

    /**
     * Object.equals is an identity test, so only this same instance compares equal and reaches the
     * key comparison.
     */
    public boolean equals(Object obj) {
        boolean rtrn = super.equals(obj);
        if (rtrn) {
            rtrn = getKey().equals(((ResultActionPair)obj).getKey());
        }
        return rtrn;
    }

    public String getAction() {
        String nxtAction = EnvironmentSubstitutionProperties.performFullSubstitutions(
            ((broker!=null)?broker.getBrokerInitParams().getEnvironmentSettings():null),
            "%",action);
        return nxtAction;
    }
    
    /**
     * The substituted result value; InternalAction uses it as the map key at the moment the pair
     * is added.
     */
    public String getKey() {
        return this.getResult();
    }

    public String getResult() {
        String result = EnvironmentSubstitutionProperties.performFullSubstitutions(
            ((broker!=null)?broker.getBrokerInitParams().getEnvironmentSettings():null),
            "%",value);
        return result;
    }
    
    public int hashCode() {
        return getKey().hashCode();
    }

    /**
     * Reads VALUE and ACTION from the element's direct children, ignoring case; other children are
     * skipped, an element without a child node leaves its field unchanged, and a repeated tag
     * keeps the later value. A null rootNode throws IOException.
     */
    public void loadConfigInformation(Node rootNode) throws IOException {
        String funcName = "ResultActionPair.loadConfigInformation";
        Node crntNode,resultValue,nextAction;
        String crntNodeName;
    
        if (rootNode == null) {
            throw new IOException(funcName+"- null rootNode supplied.");
        }
        logger.debug(funcName+"- Node Name: '"+rootNode.getNodeName()+"'");
        crntNode = rootNode.getFirstChild();
        while (crntNode != null) {
            crntNodeName = crntNode.getNodeName();
            if (crntNodeName.equalsIgnoreCase(configFile_ValueTag)) {
                logger.debug(funcName+"- Got a Result Value Node");
                resultValue = crntNode.getFirstChild();
                if (resultValue != null) {
                    setResult(resultValue.getNodeValue());
                    logger.debug(funcName+"- Result Value: "+
                            "'"+getResult()+"'");
                }
            }
            else if (crntNodeName.equalsIgnoreCase(configFile_ActionTag)) {
                logger.debug(funcName+"- Got a Next Action Tag");
                nextAction = crntNode.getFirstChild();
                if (nextAction != null) {
                    setAction(nextAction.getNodeValue());
                    logger.debug(funcName+"- Next Action Name: "+
                            "'"+getAction()+"'");
                }
            }
            
            crntNode = crntNode.getNextSibling();
        }
        logger.debug(funcName+"- Done loading Result Action Pair");
    }
    
    public void setAction(String newAction) {
        action=newAction;
    }
    
    /**
     * Leaves the broker unchanged.
     */
    public void setAllAttributes(String resultValue, String actionName) {
        setResult(resultValue);
        setAction(actionName);
    }
    
    public void setBroker(Broker theBroker) {
        broker=theBroker;
    }
    
    public void setResult(String newValue) {
        value=newValue;
    }
    
    /**
     * Raw fields only, with the action before the value: action "Next" and value "OK" give
     * "(moh.broker.config.ResultActionPair, Next, OK)".
     */
    public String toString() {
        String str="";
        
        str="("+getClass().getName()+", ";
        str+=((action!=null)?action:"[null]")+", "+
             ((value!=null)?value:"[null]")+
             ")";
        return str;
    }
}
