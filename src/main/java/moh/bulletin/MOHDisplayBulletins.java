package moh.bulletin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Properties;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import moh.broker.Broker;

import org.apache.log4j.Logger;

/**
 MOH Display Bulletins
 <P>
 Bulletins provide publicity to MOH events and content.  One bulletin
 file produces one line on the Home Page table.
 <P>
 @see  moh.bulletin.BulletinFormatException
 @see  moh.bulletin.MOHBulletin
 @see  moh.bulletin.ExtensionFilter
 */


public class MOHDisplayBulletins
    extends HttpServlet {
    // const for logging messages
    private static Logger logger = Logger.getLogger(moh.bulletin.MOHDisplayBulletins.class.
                                                    getName());

    /**
     * Context attribute under which the scanned bulletins are cached for every request.
     */
    private final String BULLETIN_ATTR = "bulletinID";

    /**
     * Both paths stay null when the configuration file is unset or unreadable.
     */
    private String BULLETIN_PATH = null;
    private String BULLETIN_WEB_PATH = null;

   

    /*
     * Do Get method
     * <p>
     * Writes an HTML table listing up to 10 valid bulletins.
     *
     * @param aRequest required parameter for interface
     * @param aResponse this servelet's response
     */

    public void doGet(HttpServletRequest aRequest,
                      HttpServletResponse aResponse) {

        // Bulletin table data
        MOHBulletin[] onlyGoodBltns = getBulletins();

        // After the first scan the bulletins come from the context cache. Expiry is still checked
        // per row below, so bulletins drop off without a rescan.
        try {

            aResponse.setContentType("text/html");
            PrintWriter out = aResponse.getWriter();

            // Create a table with a row in it for each bulletin
            int numDisplayed = 0;

            int numToDisplay = onlyGoodBltns.length;

            out.println("<TABLE ALIGN=\"LEFT\">");

            // At most 10 rows are written. Each expired bulletin lowers numToDisplay, so the loop
            // ends once the remaining valid ones are written. Example: with 3 bulletins and 1
            // expired, numToDisplay drops to 2 and the loop stops after 2 rows.
            for (int i = 0; numDisplayed < Math.min(numToDisplay, 10); i++) {
                // for each bulletin, display one row on the home page table
                if (onlyGoodBltns[i].isStillValid() == false) {
                    numToDisplay--;
                    continue;
                }
                out.println("<TR>");
                out.println("  <TD ALIGN=\"LEFT\">");
                // For display NEW bulletins in blinking text
                if (onlyGoodBltns[i].getPriority().compareTo("1") == 0) {
                    out.println("  <BLINK>");

                }

                out.println(
                        "    <FONT SIZE=\"-1\" FACE=\"Arial,Helvetica,Univers,Zurich BT\">");

                // BULLETIN_WEB_PATH is joined straight to the file name, so it must end with its
                // own separator.
                out.println("	<A HREF=\"javascript:var newWin = window.open('" +
                            BULLETIN_WEB_PATH + onlyGoodBltns[i].getFileName() +
                            "','Bulletin','scrollbars=yes,resizable=yes,width=800,height=600')\">" +
                            onlyGoodBltns[i].getDescription() + "</A>");

                out.println("    </FONT>");
                if (onlyGoodBltns[i].getPriority().compareTo("1") == 0) {
                    out.println("  </BLINK>");
                }
                out.println("  </TD>");
                out.println("  <TD ALIGN=\"LEFT\">");
                out.println(
                        "    <FONT SIZE=\"-1\" FACE=\"Arial,Helvetica,Univers,Zurich BT\">");
                out.println("         " + onlyGoodBltns[i].getDate());
                out.println("    </FONT>");
                out.println("  </TD>");
                out.println("</TR>");
                numDisplayed++;
            }

            // Keeps the table from being empty when nothing is listed.
            if (numDisplayed == 0) {
                out.println("<TR>");
                out.println("  <TD>");
                out.println(
                        "    <FONT SIZE=\"-1\" FACE=\"Arial,Helvetica,Univers,Zurich BT\">");
                out.println("    No bulletins to view at this time.");
                out.println("    </FONT>");
                out.println("  </TD>");
                out.println("</TR>");
            }

            out.println("</TABLE>");
        }

        // Flag fatal errors writing to client
        catch (IOException e) {
            log("IO Error writing to client", e);
        }
    } // end doGet

    /*
     * Do Post method
     * <p>
     * Intended to be same as GET, so delegate to doGet
     *
     * @param aRequest required parameter for interface
     * @param aResponse this servelet's response
     */

    public void doPost(HttpServletRequest aRequest,
                       HttpServletResponse aResponse) throws ServletException,
            IOException {
        doGet(aRequest, aResponse);
    } // end doPost


    private MOHBulletin[] getBulletins() {
        MOHBulletin[] bulletins = null;
        // try to read from context attributes.
        Object o = getServletContext().getAttribute(BULLETIN_ATTR);

        // A value of another type is logged and replaced by a fresh scan.
        if (o != null) {
            try {
                bulletins = (MOHBulletin[]) o;
            } catch (ClassCastException e) {
                logger.error(this.getClass().getName() +
                             " error reading Bulletins out of context");
            }
        }

        // if there's nothing in the context, scan for bulletins.
        if (bulletins == null) {
            // The disk is scanned only while the context holds no bulletins. Files added later are
            // not seen until the attribute is cleared.
            bulletins = scanDiskforBulletins();
            setBulletins(bulletins);
        }

        return bulletins;
    }

    /*
     * Init method
     * <p>
     * Reads the bulletin paths from the configuration file.
     * Announce that we're up and running.
     *
     * @param config ServletConfig
     */

    @Override
    public void init(ServletConfig config) throws ServletException {
        //call the parent init()
        super.init(config);
        logger.info(this.getClass().getName() + " instantiating...");
        
        String propFile = null;
        
        // The properties file path comes from this init parameter, and a blank value is treated as
        // unset.
        propFile = Broker.getInitParm(config, null, "MOHDisplayBulletins.ConfigurationFile");
        
        Properties prp = new Properties();
        
  
        if (propFile == null) {
          propFile = "";
        }
        propFile = propFile.trim();
        if (propFile.equals("")) {
            logger.warn("Configuration File parm is not set");            
        }
        else {
           logger.info("Configuration File: " + propFile);
           try {
             FileInputStream propIn = new FileInputStream(propFile);
             try {
               prp.load(propIn);
             }
             finally {
               propIn.close();
             }

             // bulletin.path is the directory that is scanned, and bulletinweb.path is the URL
             // prefix for links.
             BULLETIN_PATH = prp.getProperty("bulletin.path");
             BULLETIN_WEB_PATH = prp.getProperty("bulletinweb.path");

              logger.info("Bulletin Path: " + BULLETIN_PATH);
              logger.info("Bulletin Web Path: " + BULLETIN_WEB_PATH);
           }
           catch (IOException e) {
                logger.error("IO Error reading Properties file", e);
           }
        }
       
        
    } // end init

    /**
     * Reads every .html, .htm and .jsp file in BULLETIN_PATH, and files that fail the format are
     * logged and dropped. File.list gives null when BULLETIN_PATH is not a readable directory.
     */
    private synchronized MOHBulletin[] scanDiskforBulletins() {
        boolean allgood = BULLETIN_PATH != null;
        MOHBulletin[] onlyGoodBltns = new MOHBulletin[0];

        // open directory designated for bulletins

        if (allgood) {
            File dir = new File(BULLETIN_PATH);
            // get a list of HTML files in that directory
            String[] validExtensions = {
                                       ".html", ".htm", ".jsp"};
            ExtensionFilter htmlFilesOnly = new ExtensionFilter(
                    validExtensions, false);
            String[] fileNames = dir.list(htmlFilesOnly);
            if (fileNames == null) {
                logger.error("Cannot list bulletin directory: " + BULLETIN_PATH);
                fileNames = new String[0];
            }

            // allocate bulletins array, but size may not be exact
            // due to mismatched files

            int numBadBltns = 0;
            // Uses the same indexes as fileNames, and files that failed to parse stay null.
            MOHBulletin[] allBulletins = new MOHBulletin[fileNames.length];

            // read all bulletins specified in that directory
            BufferedReader in = null;

            for (int i = 0; i < fileNames.length; i++) {

                // create handle to read from this file
                try {
                    in = new BufferedReader(new FileReader(new File(
                            BULLETIN_PATH, fileNames[i])));

                    if (in != null) {
                        // create one object for each of these files and save in array
                        try {
                            allBulletins[i] = new MOHBulletin(in, fileNames[i]);
                        } catch (BulletinFormatException e) {
                            logger.error("Error with Bulletin: " + fileNames[i], e);
                            numBadBltns++;
                        } catch (IOException e) {
                            logger.error("Error reading from file: " +
                                          fileNames[i], e);
                            numBadBltns++;
                        }
                        try {
                            in.close();
                        } catch (IOException e) {
                            logger.error("Error closing file: " + fileNames[i], e);
                        }
                        in = null;
                    }
                } catch (FileNotFoundException e) {
                    logger.warn(fileNames[i] + " does not exist", e);
                    numBadBltns++;
                }
            }

            // eliminate all null elements in bulletin array
            // caused by old files and those that failed requirements

            int numGoodBltns = allBulletins.length - numBadBltns;
            // Example: 5 files, 2 of them with format errors, give an array of 3.
            onlyGoodBltns = new MOHBulletin[numGoodBltns];

            int i = 0;
            // i advances only past filled slots, so non-null bulletins are packed to the front in
            // directory order.
            for (int j = 0; j < allBulletins.length; j++) {
                // if bulletin was successfully read, add it to "real" array
                if (allBulletins[j] != null) {
                    onlyGoodBltns[i] = allBulletins[j];
                } else {
                    i--;
                }
                ++i;
            }

            // sort bulletins into reverse chron order by id
            sort(onlyGoodBltns);
        } // if allgood

        return onlyGoodBltns;
    }

    private void setBulletins(MOHBulletin[] bulletins) {
        getServletContext().setAttribute(BULLETIN_ATTR, bulletins);
    }

    /*
     * Sort method for sorting bulletins
     * <p>
     * Orders bulletins by the date part of their id, newest first;
     * ids with the same date are ordered by suffix.
     *
     * @param allBulletins bulletins to sort in place
     */

    public static void sort(MOHBulletin[] allBulletins) {
        //determine if the bulletins array is of size 0 or 1
        if (allBulletins.length < 2) {
            return;
        }

        //compare elements one with the other
        for (int i = 0; i < allBulletins.length - 1; i++) {
            // Ids must be non-null and at least 8 characters long, or substring throws. Pairwise
            // swaps order dates newest first and break ties by suffix in ascending order. Example:
            // with date D1 before D2, the ids D1b, D2x and D1a come out as D2x, D1a, D1b.
            for (int j = i + 1; j < allBulletins.length; j++) {

                //reverse chron order - compare dates first
                if (allBulletins[i].getId().substring(0, 8).compareTo(
                        allBulletins[j].getId().substring(0, 8)) < 0) {
                    //swap
                    MOHBulletin temp = allBulletins[j];
                    allBulletins[j] = allBulletins[i];
                    allBulletins[i] = temp;
                }
                //2 elements same date, compare by suffix
                else if (allBulletins[i].getId().substring(0, 8).compareTo(
                        allBulletins[j].getId().substring(0, 8)) == 0
                         && allBulletins[i].getId().substring(8).compareTo(
                        allBulletins[j].getId().substring(8)) > 0) {
                    //swap
                    MOHBulletin temp = allBulletins[j];
                    allBulletins[j] = allBulletins[i];
                    allBulletins[i] = temp;
                }
            } //inner loop
        } //outer loop
    }
} // end MOHDisplayBulletins
