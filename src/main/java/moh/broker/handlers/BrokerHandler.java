/*
 * Abstract servlet base that runs each broker request through a fixed sequence. doGet gathers the
 * per-request objects (log, properties, transaction id, redirector, upload parser, action name,
 * profile) through bh and checks login. It then has the subclass validate them, runs performTask,
 * and hands off with bh.gotoBroker unless the subclass overrides forwarding. Failed checks set an
 * error message on the request and go to the error or login step, and requests without broker URI
 * info get a 403. Subclasses implement the four abstract hooks and can use the shared connection,
 * password and logging helpers.
 */
package moh.broker.handlers;

import ca.velrovan.victoria.oracle.OracleHelper;

import java.io.IOException;
import java.sql.Connection;
import java.util.Properties;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import moh.broker.autoaction.AAItem;
import moh.broker.autoaction.AAList;
import moh.broker.config.BrokerURIInfo;
import moh.broker.logon.Profile;
import moh.broker.utils.BrokerHelper;
import moh.broker.utils.PasswordUtility;
import moh.broker.utils.Redirector;
import moh.log.MOHLog;
import moh.rfc1867.Parser;

import org.apache.log4j.Logger;

public abstract class BrokerHandler extends HttpServlet{

    /**
     * Keyed on BrokerHandler, so messages from inherited methods land in this one category for
     * every subclass; the runtime class name in the message text tells them apart.
     */
    private static Logger logger = Logger.getLogger(BrokerHandler.class.getName());
    public static final BrokerHelper bh = null;

    /**
     * The ints are the internal return codes of subclass steps, and the strings are what a
     * subclass records on the request as the outcome.
     */
    public static final String SUCCESS_STR = "SUCCESS";
    public static final String FAILURE_STR = "FAILURE";
    public static final int SUCCESS = 0;
    public static final int FAILURE = -1;    
 
    public BrokerHandler(){}

    /**
     * Subclasses pass the encoded connection.pw property through this before opening a connection.
     */
    protected String decodePassword( String inStr ){
        return PasswordUtility.simpleDecoder( inStr );
    }

    public void destroy(){
        super.destroy();
        logger.info("Destroying " + this.getClass().getName() );
    }

    /**
    * this method dispatches execution to the specific handler then dispatches to the next
    * component in the transaction processing pipe when finished
    */
    public void doGet(HttpServletRequest req, HttpServletResponse res) {
        // A null here means the request did not arrive with broker URI info, which sends it to the
        // 403 branch below.
        BrokerURIInfo uriInfo = bh.getURIInfo(req);

        if ( uriInfo != null ){
            // attributes required by all handlers
            MOHLog log = bh.getLog(req);
            Properties prp = bh.getProperties(req);
            String tid = bh.getTransActionID(req);
            Redirector rd = bh.getRedirector(req);
            Parser parser = bh.getRFC1867Parser(req);
            String actionName = bh.getActionName(req);
            Profile profile = bh.getUserProfile(req);

            logger.debug( this.getClass().getName() + " starting..." );

            // Only handlers that require login are blocked by a missing profile; the others reach
            // performTask with profile possibly null.
            boolean loginErr = (loginRequired() && (profile == null));

            if ( ! loginErr ){
                // Validation runs first so performTask can rely on whatever the subclass checked;
                // on false no task runs and the request goes to the error step.
                if (validateInfrastructure(log, prp, parser, rd, profile, tid, actionName )){
                    performTask( req, res, log, prp, parser, rd, profile, tid, actionName);
                    // When overRideForward returns true nothing more is done here, so the
                    // subclass's performTask must produce the response itself.
                    if ( ! overRideForward() ){
                        bh.gotoBroker( this, req, res);
                    }
                }
                else {
                    logger.warn( "Infrastructure objects missing or invalid in " + this.getClass().getName() );
                    bh.setError( req, "Infrastructure objects missing or invalid in " + this.getClass().getName() );
                    bh.gotoError( this, req, res );
                }
            }
            else {
                logger.warn( "User is not logged in or session expired" );
                bh.setError( req, "User is not logged in or session expired" );
                // Before redirecting to login, a valid current action is passed to shiftRight on
                // the request's auto-action list, and the list is stored back through bh.
                AAList al = new AAList( req );
                AAItem ai = AAItem.extractCurrentAction( req );
                if ( ( al != null ) && ( ai != null ) && ai.isValid() ){
                    al.shiftRight( ai );
                    bh.setAutoActionList( req, al );
                }
                bh.gotoLogin( this, req, res );
            }
            logger.debug( this.getClass().getName() + " finished processing" );
        }
        else {
            // direct access to servlet forbidden
            try {
                // An IOException from sendError is dropped without logging.
                res.sendError( HttpServletResponse.SC_FORBIDDEN, "Direct access to servlet forbidden" );
            } catch ( IOException ex ){
            // ignore
            }
        }
    }

    /**
    * this method dispatches execution to doGet
    */
    public void doPost(HttpServletRequest req, HttpServletResponse res){
        // POST, including multipart uploads read by the parser, follows exactly the same path as
        // GET.
        doGet( req, res );
    }

    /**
     * This method prints an exception stack trace on the logger
     * @param e Exception
     */
    protected void dumpException ( Exception e ){
        logger.error("**************************************************");
        logger.error(this.getClass().getName() + " caught an exception as follows", e);
        logger.error("**************************************************");
    }

    /**
     * Both overloads delegate to OracleHelper; callers in this package test the result for null
     * and close it themselves.
     */
    protected static Connection getConnection( String userID, String password, String dsName ) {
        return OracleHelper.createConnection( userID, password, dsName );
    }

    protected static Connection getConnection( String dsName ) {
        return OracleHelper.createConnection( dsName );
    }

    public void init(ServletConfig config) throws ServletException{
        super.init(config);
        logger.info( this.getClass().getName() + " instantiating..." );
    }

    /**
     * True makes doGet send requests without a profile to login instead of running the task.
     */
    protected abstract boolean loginRequired();

    /**
     * True skips the bh.gotoBroker hand-off after performTask.
     */
    protected abstract boolean overRideForward();
    
    /**
     * This is the business service being provided by these objects
     */
    public abstract void performTask(HttpServletRequest req, HttpServletResponse res, 
                                     MOHLog log, Properties prp, Parser parser, 
                                     Redirector rd, Profile profile,String tid, 
                                     String actionName);

    /*
     * Writes the line to the passed in log if non-null
     */
    public void writeLine( MOHLog log, String tid, char type, char logFrom, String message ){    
        // The null check lets callers pass an absent log without testing it first.
        if ( log != null ){
            log.writeLine( tid, type, logFrom, message);
        }
    }

    /*
     * Called before performTask to ensure that required
     * objects are present and valid
     */
    protected abstract boolean validateInfrastructure( MOHLog log, 
                                                       Properties prp, 
                                                       Parser parser, 
                                                       Redirector rd, 
                                                       Profile profile, 
                                                       String tid, 
                                                       String actionName );

}
