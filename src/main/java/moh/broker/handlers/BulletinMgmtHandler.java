/*
 * Servlet handler that adds, deletes, downloads, lists and refreshes bulletins, choosing the
 * operation from the broker's action name in performTask. init reads a properties file named by
 * the ConfigurationFile init parameter and, when all its keys are present, builds a
 * BulletinMonitor that processRefresh wakes and destroy stops. Each database operation opens a
 * connection from the connection.* keys of the per-request Properties, not the init file, works
 * through a BulletinManager and then closes the connection. Messages go to a MessageHelper, and
 * processResult records SUCCESS or FAILURE on the request. Add and delete request a refresh only
 * after they succeed.
 */
package moh.broker.handlers;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import moh.broker.logon.Profile;
import moh.broker.utils.BARedirector;
import moh.broker.utils.BrokerHelper;
import moh.broker.utils.MessageHelper;
import moh.broker.utils.PasswordUtility;
import moh.broker.utils.Redirector;
import moh.bulletin.db.Bulletin;
import moh.bulletin.db.BulletinManager;
import moh.bulletin.db.BulletinMonitor;
import moh.bulletin.db.BulletinMonitorConfig;
import moh.common.business.services.utils.CommonValidator;
import moh.common.business.services.utils.Helper;
import moh.log.MOHLog;
import moh.rfc1867.FileInfo;
import moh.rfc1867.Parser;

import org.apache.log4j.Logger;

public class BulletinMgmtHandler extends BrokerHandler {

    private static Logger logger = Logger.getLogger(BulletinMgmtHandler.class.getName());

    /**
     * Stays null when the configuration file is unset or unreadable, and processRefresh then
     * reports failure instead of waking it.
     */
    private BulletinMonitor bulletinTimer =null;
    /**
     * Multipart form field names read through the parser; each raw value is also copied onto the
     * request as an attribute of the same name.
     */
    private static final String PARM_ID = "bulletinid";
    private static final String PARM_FILE = "bulletinname";
    private static final String PARM_DESC = "bulletindesc";
    private static final String PARM_EXPYYYY = "bulletinexpyyyy";
    private static final String PARM_EXPMM = "bulletinexpmm";
    private static final String PARM_EXPDD = "bulletinexpdd";

    //Fallback when a message is missing from the properties file
    private static final String UNKNOWN_ERR_MSG = "Unknown error message";

    public BulletinMgmtHandler(){
    }

    public void destroy() {
        super.destroy();
        if ( bulletinTimer != null ){
            bulletinTimer.stop();
        }
    }

    /**
     * The raw value goes on the request before trimming; null, empty or whitespace-only input
     * (e.g. "   " trims to "") becomes null and writes ERROR.DESC_FIELD.
     */
    private String getBulletinDesc(Parser parser, Properties prp, MessageHelper mh, HttpServletRequest req ){
        String desc = parser.getParameter( PARM_DESC );
        req.setAttribute( PARM_DESC, desc );

        if ( desc != null ){
            desc = desc.trim();
            if ( desc.equals("") ){
                desc = null;
            }
        }

        if ( desc == null ){
            mh.writeSW(prp.getProperty("ERROR.DESC_FIELD", UNKNOWN_ERR_MSG), true);
        }

        return desc;
    }

    /**
     * Get and validate the bulletin ID
     */
    private String getBulletinID(  Parser parser, Properties prp, MessageHelper mh, HttpServletRequest req ){
        // Accepts only letters, digits and underscores after trimming; Character.isLetterOrDigit
        // also admits non-ASCII letters and digits.
        String bulletinID;
        bulletinID = parser.getParameter( PARM_ID );
        req.setAttribute( PARM_ID, bulletinID );
        boolean error = false;

        if ( bulletinID != null ){
            bulletinID = bulletinID.trim();
            // E.g. "news_01" passes, while "news-01" sets error at '-' and the method returns null
            // after writing ERROR.ID_INVALID.
            for ( int i = 0; i < bulletinID.length(); i++ ){
                if ( (! Character.isLetterOrDigit( bulletinID.charAt(i) )) && (bulletinID.charAt(i) != '_') ){
                    error = true;
                }
            }
        }

        // A missing parameter writes ERROR.ID_FIELD; an all-blank value trims to an empty string,
        // which passes the loop and is returned as is.
        if ( bulletinID == null ){
            mh.writeSW( prp.getProperty("ERROR.ID_FIELD", UNKNOWN_ERR_MSG), true);
        }

        if ( error ){
            mh.writeSW( prp.getProperty("ERROR.ID_INVALID", UNKNOWN_ERR_MSG), true);
            bulletinID = null;
        }

        return bulletinID;
    }

    private Date getDate( Parser parser, Properties prp, MessageHelper mh, HttpServletRequest req ){
        String yyyy, mm, dd;
        Date retDate = null;

        yyyy = parser.getParameter( PARM_EXPYYYY );
        req.setAttribute( PARM_EXPYYYY, yyyy );

        mm = parser.getParameter( PARM_EXPMM );
        req.setAttribute( PARM_EXPMM, mm );

        dd = parser.getParameter( PARM_EXPDD );
        req.setAttribute( PARM_EXPDD, dd );

        CommonValidator cv = null;
        int dateResult;

        // A result of 0 is treated as a valid date; any other value is read as a set of flags,
        // each tested with checkBit.
        dateResult = CommonValidator.isValidDate( yyyy, mm, dd );

        // Prepended to every date message below.
        String prefix = prp.getProperty("ERROR.DATE_FIELD");

        if ( dateResult != 0 ){
            int errors = 0;
            // Check for "not enough data-like" errors
            if ( CommonValidator.checkBit( dateResult, CommonValidator.DATE_INVALID_YEAR_LENGTH_BLANK ) ){
                errors++;
            }
            if ( CommonValidator.checkBit( dateResult, CommonValidator.DATE_INVALID_MONTH_LENGTH_BLANK ) ){
                errors++;
            }
             if ( CommonValidator.checkBit( dateResult, CommonValidator.DATE_INVALID_DAY_LENGTH_BLANK ) ){
                errors++;
            }

           // The number of *_LENGTH_BLANK flags picks one message: one or two give
           // ERROR.INCOMPLETE, all three give ERROR.BLANK.PREFIX, and only with none set are the
           // non-numeric and format checks reached.
           if ( (errors == 1) || (errors == 2) ){
                mh.writeSW(prefix + prp.getProperty("ERROR.INCOMPLETE", UNKNOWN_ERR_MSG), true);
            }
            else if ( errors == 3 ){
                mh.writeSW(prefix + prp.getProperty("ERROR.BLANK.PREFIX", UNKNOWN_ERR_MSG), true);
            }
            else if ( CommonValidator.checkBit( dateResult, CommonValidator.DATE_INVALID_YEAR_NON_NUMERIC ) ||
                      CommonValidator.checkBit( dateResult, CommonValidator.DATE_INVALID_MONTH_NON_NUMERIC ) ||
                      CommonValidator.checkBit( dateResult, CommonValidator.DATE_INVALID_DAY_NON_NUMERIC ) ){
                   mh.writeSW(prefix + prp.getProperty("ERROR.NON_NUMERIC", UNKNOWN_ERR_MSG), true);
            }
            else {
                // Check for format and range errors
                    if ( CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_YEAR_LENGTH_LONG) ||
                         CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_YEAR_LENGTH_SHORT) ){
                           mh.writeSW(prefix + prp.getProperty("ERROR.BAD_YEAR_FORMAT", UNKNOWN_ERR_MSG), true);
                       }

                      if ( CommonValidator.checkBit( dateResult, CommonValidator.DATE_INVALID_YEAR_RANGE )     ) {
                          mh.writeSW( prefix + prp.getProperty("ERROR.INVALID_YEAR", UNKNOWN_ERR_MSG), true);
                      }

                      if ( CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_MONTH_RANGE) ||
                           CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_MONTH_LENGTH_LONG) ||
                           CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_MONTH_LENGTH_SHORT) ){
                          mh.writeSW( prefix + prp.getProperty("ERROR.INVALID_MONTH", UNKNOWN_ERR_MSG), true);
                      }
                  
                      if ( CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_DAY_RANGE) ||
                           CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_DAY_LENGTH_SHORT) ||
                           CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_DAY_LENGTH_LONG) ){
                          mh.writeSW( prefix + prp.getProperty("ERROR.INVALID_DAY", UNKNOWN_ERR_MSG), true);
                      }
            }
        }
        else {
            // The expiry is compared with the current instant, not just today's date; a value not
            // after now writes ERROR.NON_FUTURE_DATE and the method returns null.
            Calendar expires = Helper.getCalendar( yyyy, mm, dd );
            GregorianCalendar current = new GregorianCalendar();

            if ( expires.after( current) ){
                retDate = expires.getTime();
            }
            else {
                mh.writeSW(prefix + prp.getProperty("ERROR.NON_FUTURE_DATE", UNKNOWN_ERR_MSG), true);
            }
        }

        return retDate;
    }

    /**
     * A null or blank ConfigurationFile, or an IOException while reading it, is only logged, so
     * the servlet still starts without a monitor; a file missing any of the five required keys
     * instead fails init with ServletException.
     */
    public void init( ServletConfig config ) throws ServletException {
        super.init(config);

        String propFile = getInitParameter( "ConfigurationFile" );
        Properties prp = new Properties();

        if ( propFile == null ){
            propFile = "";
        }

        propFile = propFile.trim();

        if ( ! propFile.equals("") ){
            logger.info("Configuration File: " + propFile);
            try {
                FileInputStream fis = new FileInputStream(propFile);
                try {
                    prp.load( fis );
                } finally {
                    // Closed in finally so the stream is released even when load fails.
                    fis.close();
                }
                String appID = prp.getProperty( "application.id" );
                String attrName = prp.getProperty( "context.variable.name" );
                String dsName = prp.getProperty( "connection.ds" );
                String userName = prp.getProperty( "connection.id" );
                String password = prp.getProperty( "connection.pw" );
                int sleepTime = 10 * 60 * 1000;

                try {
                    // bulletin.refresh.rate is in minutes: the default "10" gives 600000 ms and
                    // "5" gives 300000. A non-numeric value keeps the 10-minute default, and
                    // because the product is computed in int, values above 35791 wrap around.
                    sleepTime = 60000 * Integer.parseInt( prp.getProperty( "bulletin.refresh.rate", "10") );
                } catch ( NumberFormatException ex ){
                    logger.warn("Error parsing Bulletin Refresh time");
                }

                if ( (appID == null) || (attrName == null) || (userName == null) ||
                     (password == null) || (dsName == null) ) {

                    throw new ServletException("Properties file missing attributes");
                }

                // The monitor config receives the decoded password, as the request handlers do
                // through decodePassword.
                password = PasswordUtility.simpleDecoder(password);

                BulletinMonitorConfig bmc = new BulletinMonitorConfig();
                bmc.setApplicationID(appID);
                bmc.setThreadSleepTime( sleepTime );
                bmc.setContextSaveName( attrName );
                bmc.setUserName( userName );
                bmc.setPassword( password );
                bmc.setDataSourceName( dsName );
                bmc.setContext( getServletContext() );

                // Reached only when the file loaded and every required key was present.
                bulletinTimer = new BulletinMonitor(bmc);
            }
            catch ( IOException ex ){
                logger.error("IO Error reading Properties file", ex);
            }
        }
        else {
            logger.error( "Configuration File parm is not set");
        }
    }

    /**
     * Login is always required, so profile reaches performTask non-null; forwarding is never
     * overridden, so doGet always calls bh.gotoBroker afterwards.
     */
    protected boolean loginRequired(){
        return true;
    }
    protected boolean overRideForward(){
        return false;
    }
    public void performTask(HttpServletRequest req, HttpServletResponse res,
                            MOHLog log, Properties prp, Parser parser,
                            Redirector rd, Profile profile, String tid,
                            String actionName){
        // Starts as FAILURE, so an unknown action, or an add or delete that fails, is recorded as
        // failure.
        int retVal = FAILURE;

        MessageHelper mh = new MessageHelper( this, req );
        mh.writeDW("Bulletin Handler Starting", false );

        //Insert/Delete handling
        if ( actionName.equals("delete") ) {
            //Do not attempt refresh if we could not process the deletes
            if ( this.processDelete( req, prp, mh ) == SUCCESS ){
                // A successful delete's outcome is then the refresh result, so it is FAILURE when
                // no monitor exists even though the bulletins were deleted.
                retVal = this.processRefresh( mh );
            }
        }
        else if ( actionName.equals( "add" ) ) {
            // Same rule as delete: the recorded result comes from processRefresh.
            if ( this.processAdd( req,  profile, prp, parser, mh ) == SUCCESS ){
               retVal = this.processRefresh( mh );
            }
        }
        else if ( actionName.equals( "download" ) ) {
            retVal = this.processDownload( req, log, prp, mh );
        }
        else if ( actionName.equals( "listall" ) ) {
            retVal = this.processListAll( req, log, prp, mh );
        }
        else if ( actionName.equals( "refresh" ) ) {
            retVal = this.processRefresh( mh );
        }
        else {
            mh.writeDW("Unknown action requested", true );
        }

        this.processResult( req, retVal, mh );
    }

    /**
     * processAdd, processDelete and processRefresh all synchronize on the servlet instance, so
     * adds, deletes and refreshes run one at a time across requests.
     */
    private synchronized int processAdd( HttpServletRequest req,
                                         Profile profile,
                                         Properties prp,
                                         Parser parser,
                                         MessageHelper mh){
        mh.writeDW( "Processing Add for Bulletin", false );

        BufferedReader bfr = null;
        int retVal = FAILURE;

        // All four inputs are read before any test, so one submission reports every field problem
        // at once; each getter writes its own message, which is why only a missing file needs a
        // message below.
        String bulletinDesc = this.getBulletinDesc( parser, prp, mh, req );
        FileInfo fi = parser.getFileInfo( PARM_FILE );
        Date expiryDate = this.getDate( parser, prp, mh, req );
        String bulletinID = this.getBulletinID(parser, prp, mh, req);

        if ( (fi != null) && (bulletinDesc != null) && (expiryDate != null) && (bulletinID != null) ){
            
            String tmpStr = fi.getFilename().toLowerCase();

            // The extension test is on the lowercased name, e.g. "Notice.HTML" passes and
            // "notice.pdf" is rejected.
            if ( tmpStr.endsWith(".txt") ||
                 tmpStr.endsWith(".htm") ||
                 tmpStr.endsWith(".html")) {
                     String id = prp.getProperty( "connection.id" );
                     String pw = decodePassword( prp.getProperty( "connection.pw" ) );
                     String ds = prp.getProperty( "connection.ds" );

                     Connection con = getConnection( id, pw, ds );

                     if ( con != null ){
                         Bulletin insBulletin = new Bulletin();
                         // profile is non-null here because validateInfrastructure rejects a null
                         // profile.
                         insBulletin.setAuthor( profile.getUid() );
                         insBulletin.setBulletinFile( fi.getFileHandle() );
                         insBulletin.setBulletinID( bulletinID );
                         insBulletin.setDescription( bulletinDesc );
                         insBulletin.setExpiryDate( expiryDate );
                         insBulletin.setFilename( fi.getFilename() );

                         BulletinManager bmgr = new BulletinManager( con );
                         // insertBulletin returning true is handled as failure and its error
                         // description is shown; false counts as a successful insert.
                         if ( bmgr.insertBulletin( prp.getProperty( "application.id" ), insBulletin ) ){
                             mh.writeSW( bmgr.getErrorDescription(), true );
                         }
                         else {
                             mh.writeSW( "Bulletin: " + bulletinID + " inserted", true );
                             retVal = SUCCESS;
                         }

                         // A close failure is only logged and does not change the result.
                         try {con.close();} catch (SQLException ex){
                             logger.warn("Connection close issues in BulletinHandler.processAdd", ex);
                         }
                     }
                    else {
                        mh.writeSW("unable to contact bulletin system", true);
                    }
            }
            else {
                mh.writeSW("Bulletin must be text or HTML", true );
            }
         }
         else if ( fi == null ){
             mh.writeSW( "File parameter missing or File is empty", true );
         }
         
         return retVal;
    }

    private synchronized int processDelete( HttpServletRequest req, Properties prp, MessageHelper mh) {
        mh.writeDW( "Processing Delete for Bulletin", false );

        int retVal = FAILURE;
        String bulletinPath = prp.getProperty("bulletin.path");

        // IDs come from ordinary request parameters, not from the multipart parser used by add.
        String[] filenames = req.getParameterValues("filenames");

        if ( (filenames != null) && (filenames.length > 0) ){
            String id = prp.getProperty( "connection.id" );
            String pw = decodePassword( prp.getProperty( "connection.pw" ) );
            String ds = prp.getProperty( "connection.ds" );

            Connection con = getConnection( id, pw, ds );
            
            if ( con != null ){
                BulletinManager bmgr = new BulletinManager( con );

                boolean err = false;

                // Each entry of filenames is passed to deleteBulletin even after a failure, but
                // any single failure makes the whole delete FAILURE, which also skips the refresh
                // for the ones that were removed.
                for ( int i = 0; i < filenames.length; i++ ){
                    if ( bmgr.deleteBulletin( prp.getProperty( "application.id" ), filenames[i] ) ){
                        err = true;
                        mh.writeSW( bmgr.getErrorDescription(), true );
                    }
                    else {
                        mh.writeSW( "Bulletin: " + filenames[i] + " deleted", true );
                    }
                }

                if ( ! err ){
                    retVal = SUCCESS;
                }

                try {con.close();} catch (SQLException ex){
                    logger.warn("Connection close issues in BulletinHandler.processDelete", ex);
                }
            }
            else {
                mh.writeSW("Unable to contact bulletin system", true);
            }
        }
        else {
            mh.writeSW("No files selected to delete", true);
        }

        return retVal;
    }

    private int processDownload(HttpServletRequest req, MOHLog log, Properties prp, MessageHelper mh){
        mh.writeDW( "Processing Fetch/Download Bulletin", false );

        int retVal = FAILURE;
        String[] bulletinIDs = req.getParameterValues("filenames");

        // Exactly one ID is required; null gives "No files selected to download" and two or more
        // give the single-file message.
        if ( (bulletinIDs != null) && (bulletinIDs.length == 1) ){
            String id = prp.getProperty( "connection.id" );
            String pw = decodePassword( prp.getProperty( "connection.pw" ) );
            String ds = prp.getProperty( "connection.ds" );
            String filename;

            Connection con = getConnection( id, pw, ds );
            if ( con != null ){
                BulletinManager bmgr = new BulletinManager( con );
                // The whole bulletin is buffered in memory; getBulletin returns the stored
                // filename, or null on failure.
                ByteArrayOutputStream baOS = new ByteArrayOutputStream();
                filename = bmgr.getBulletin( prp.getProperty("application.id"), bulletinIDs[0], baOS );

                if ( filename == null ){
                    mh.writeSW( bmgr.getErrorDescription(), true );
                }
                else {
                    // The buffered bytes, filename and log are wrapped in a BARedirector and
                    // stored on the request through bh.
                    BARedirector bard = new BARedirector( baOS, filename, log );
                    bh.setRedirector( req, bard );
                    retVal = SUCCESS;
                }
                bmgr = null;
                try {con.close();}catch (SQLException ex){
                    logger.warn("Connection close issues in BulletinHandler.processDownload", ex);
                }
            }
            else {
                mh.writeSW("Unable to contact bulletin system", true);
            }
        }
        else {
            if ( bulletinIDs == null ){
                mh.writeSW("No files selected to download", true);
            }
            else {
                mh.writeSW("Only 1 file can be selected for download", true);
            }
        }
        return retVal;
    }

    private int processListAll(HttpServletRequest req, MOHLog log, Properties prp, MessageHelper mh){
        mh.writeDW("Processing List all Bulletins", false);

        int retVal = FAILURE;
        String id = prp.getProperty("connection.id");
        String pw = decodePassword(prp.getProperty("connection.pw"));
        String ds = prp.getProperty("connection.ds");

        Connection con = getConnection( id, pw, ds );
        if ( con != null ){
            BulletinManager bmgr = new BulletinManager( con );
            ByteArrayOutputStream baOS = new ByteArrayOutputStream();
            Vector bulletins = bmgr.getBulletinListAll( prp.getProperty("application.id") );

            // A null list is treated as a database error; otherwise the list is stored on the
            // request through bh.
            if ( bulletins == null ){
                mh.writeSW( bmgr.getErrorDescription(), true );
            }
            else {
                bh.setBulletinList( req, bulletins );
                retVal = SUCCESS;
            }
            bmgr = null;
            try {con.close();}catch (SQLException ex){
                logger.warn("Connection close issues in BulletinHandler.processDownload",ex);
            }
        }
        else {
            mh.writeSW("Unable to contact bulletin system", true);
        }

        return retVal;
    }

    /**
     * This only calls wakeUp on the monitor and returns SUCCESS without waiting for the reload.
     * Without a monitor it reports the problem and returns FAILURE.
     */
    private synchronized int processRefresh( MessageHelper mh ){
        mh.writeDW("Processing Bulletin refresh", false);

        if ( bulletinTimer == null ){
            mh.writeSW("Bulletin monitor is not running", true );
            return FAILURE;
        }
        bulletinTimer.wakeUp();
        mh.writeSW("Bulletins refresh requested", true );

        return SUCCESS;
    }

    private void processResult( HttpServletRequest req, int result, MessageHelper mh ){
        // Only the two codes are handled; any other value leaves no result on the request.
        switch ( result ){
            case SUCCESS:
            bh.setResult( req, SUCCESS_STR );
            mh.writeDW("Bulletin Handler ending in success", false );
            break;

            case FAILURE:
            bh.setResult( req, FAILURE_STR );
            mh.writeDW("Bulletin Handler ending in failure", false);

        }
    }

    /**
     * actionName, prp and profile are needed by every action, and parser only by add, which reads
     * multipart fields; log, rd and tid are not checked.
     */
    protected boolean validateInfrastructure( MOHLog log, Properties prp, Parser parser, Redirector rd, Profile profile, String tid, String actionName ){
        boolean retVal = true;

        if ( (actionName == null) || (prp == null) || (profile == null) ){
            retVal = false;
        }

        if ( "add".equals( actionName ) && (parser == null) ){
            retVal = false;
        }

        return retVal;
    }
}
