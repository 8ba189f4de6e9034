package moh.broker.handlers;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import moh.broker.logon.Profile;
import moh.broker.utils.BrokerHelper;
import moh.broker.utils.FileRedirector;
import moh.broker.utils.MessageHelper;
import moh.broker.utils.Redirector;
import moh.bulletin.BulletinFormatException;
import moh.bulletin.ExtensionFilter;
import moh.bulletin.MOHBulletin;
import moh.bulletin.MOHDisplayBulletins;
import moh.log.MOHLog;
import moh.rfc1867.FileInfo;
import moh.rfc1867.Parser;

import org.apache.log4j.Logger;

/**
 *
 * The WhatsNewHandler is a handler that adds, deletes and downloads bulletins
 *
 */
public class WhatsNewHandler extends BrokerHandler {
	private static Logger logger = Logger.getLogger(WhatsNewHandler.class.getName());
	/**
	 * Name of the multipart file parameter that holds an uploaded bulletin.
	 */
	private static final String PARM_FILE = "whatsNewFile";
	/**
	 * Broker property naming the bulletin directory; add, delete and download all resolve names
	 * against it.
	 */
	private static final String PRP_PATH = "bulletin.path";
	private static final String SECURE_NAME = "administrator";
	/**
	 * Servlet context attribute key for the sorted bulletin array, replaced after every add or
	 * delete.
	 */
	private static final String whatsNewID = "bulletinID"; 

	/**
	 * Basic utility method for creating a file that does not exist
	 *
	 * @param f -
	 *            File to create
	 * @return f if it did not exist and was created, else null
	 */
	private File createFile(File f) {
		// Returns null when the file already exists, when createNewFile reports it was not
		// created, or on IOException, so callers must check for null.
		File retFile = null;
		if (!f.exists()) {
			try {
				if (f.createNewFile()) {
					retFile = f;
				}
			} catch (IOException ioe) {
				logger.error("Error creating file", ioe);
			}
		}
		return retFile;
	}

	/**
	 * Deletes a file associated with the given filename
	 *
	 * @param filename -
	 *            String of the filename to delete
	 * @return boolean if file was successful in being deleted
	 */
	private boolean deleteFile(String filename) {
		// boolean return value
		boolean retVal = false;
		// create new file
		File f = new File(filename);
		// A missing file and a directory both give false, as does a failed delete.
		if (f.exists()) {
			if (!f.isDirectory()) {
				// it's a file so delete it!
				retVal = f.delete();
			}
		}
		return retVal;
	}

	/**
	 * Tells the BrokerServlet whether a login is required for this handler
	 *
	 * @return true
	 * @see BrokerHandler#loginRequired()
	 */
	protected boolean loginRequired() {
		// Adding, deleting and downloading bulletins all require a logged-in user.
		return true;
	}

	/**
	 * We tell BrokerServlet that we do not override forwarding
	 *
	 * @return false
	 * @see BrokerHandler#overRideForward()
	 */
	protected boolean overRideForward() {
		return false;
	}

	/**
	 * Processes an Add, Delete or Download request. MetaData parameters and
	 * attributes are required in order to give feedback as to what succeeded
	 * and failed.
	 *
	 * @see BrokerHandler#performTask(HttpServletRequest, HttpServletResponse,
	 *      MOHLog, Properties, Parser, Redirector, Profile, String, String)
	 */
	public void performTask(HttpServletRequest req, HttpServletResponse res, MOHLog log, Properties prp, Parser parser, Redirector rd, Profile profile, String tid, String actionName) {
		int retVal = -1;

		// metadata message helper class to report in metadata parms
		MessageHelper mh = new MessageHelper(this, req);

		// write out starting string
		mh.writeDW("Whats New Handler Management Handler starting", false);

		// Action names are matched exactly and case-sensitively. Any other name leaves retVal at
		// -1 and ends in FAILURE. validateInfrastructure rejects a null actionName.
		if (actionName.equals("delete")) {
			retVal = this.processDelete(req, prp, mh);
		}
		if (actionName.equals("add")) {
			retVal = this.processAdd(req, prp, parser, mh);
		}
		if (actionName.equals("download")) {
			retVal = this.processDownload(req, log, prp, mh);
		}
		this.processResult(req, retVal, mh);
	} // end performTask

	/**
	 * If result on bulletin is good then will add new bulletin as well as having
	 * broker update bulletin list
	 *
	 * <dl>
	 * <dt>MetaData Parameters
	 * <dd>none
	 * <dt>MetaData Attributes
	 * <dd>none
	 * <dt>Expected File Parameters
	 * <dd>New bulletin
	 * <dt>Output Files
	 * <dd>NA
	 * <dt>Reported Errors
	 * <dd>Any invalid file Parameters
	 * <dd>Invalid syntax within the bulletin
	 * <dd>Trying to insert a file that already exists
	 * <dt>Dependencies
	 * <dd>See above
	 * </dl>
	 *
	 * @param req
	 *            -
	 *            The servlet request
	 * @param prp
	 *            -
	 *            Property file of the Broker
	 * @param parser
	 *            -
	 *            File parameter parser
	 * @param mh -
	 *            MetaData Helper
	 * @return 0 if success else -1
	 */
	private synchronized int processAdd(HttpServletRequest req, Properties prp, Parser parser, MessageHelper mh) {
		// processAdd and processDelete are synchronized on this handler, so one request's exists
		// check, file creation and rescan cannot interleave with another add or delete.
		// processDownload is not synchronized.
		mh.writeDW("Processing Add for Bulletin", false);

		// reading buffer used for various operations
		BufferedReader bfr = null;
		// function return value
		int retVal = -1;

		// get the bulletin directory for uploading
		String dir = prp.getProperty(PRP_PATH);
		FileInfo fi = parser.getFileInfo(PARM_FILE);
		if (fi != null) {
			// create a file with filename at the path location
			File f = new File(dir, fi.getFilename());
			// A name with any directory part fails this test. For "../x.html", getName gives
			// "x.html", which differs, so nothing is written outside dir.
			if (!new File(fi.getFilename()).getName().equals(fi.getFilename())) {
				// only plain filenames inside the bulletin directory may be added
				mh.writeSW("Invalid bulletin filename", true);
			} else if (!f.exists()) {
				// null here means the file appeared after the exists check or could not be
				// created.
				f = this.createFile(f);
				if (f != null) {
					// save new bulletin into file system
					if (this.saveFile(fi.getFileHandle(), f)) {
						try {
							// create it from the file system to test if it
							// meets standards
							bfr = new BufferedReader(new FileReader(f));
							// Building a MOHBulletin is the format check. The object is discarded,
							// and a BulletinFormatException carries the message shown to the user.
							new MOHBulletin(bfr, f.getName());
							// very important to close
							bfr.close();
							bfr = null;
							// rescan disk for changes
							MOHBulletin[] bulletins = this.scanDiskforBulletins(dir);
							// put it into context so we don't have to keep
							// reading from disk
							getServletContext().setAttribute(whatsNewID, bulletins);
							mh.writeSW("Bulletin: " + f.getName() + " added successfully", true);
							retVal = 0;
						} catch (IOException ioe) {
							try {
								// make 100% sure it is close
								if (bfr != null) bfr.close();
							} catch (IOException ioe2) {
								// this could happen if an error has already
								// occured
							}
							logger.error("Error reading Bulletin", ioe);
							mh.writeSW("Error reading Bulletin (internal error)", true);
						} catch (BulletinFormatException bfe) {
							// output the reason why it was a bad parse
							mh.writeSW(bfe.getMessage(), true);
							try {
								// make 100% sure it is close
								bfr.close();
							} catch (IOException ioe) {
								// this could happen if an error has already
								// occured
							}
						}
					} else {
						// reported backed by saveFile method
						mh.writeSW("Error during save of Bulletin (internal error)", true);
					}
					// bulletin was not accepted
					if (retVal == -1) {
						// delete it
						f.delete();
					}
				} else {
					// should never happen but probably permissions
					mh.writeSW("Error creating bulletin on server", true);
				}
			} else {
				// filename already exists
				mh.writeSW("Bulletin filename already exists on system", true);
			}
		} else {
			// missing a file parameter
			mh.writeSW("File parameter missing or File is empty", true);
		}
		return retVal;
	}

	/**
	 * Looks in the bulletin directory to find filenames with the filenames
	 * request parameters and deletes them
	 *
	 * <dl>
	 * <dt>MetaData Parameters
	 * <dd>none
	 * <dt>MetaData Attributes
	 * <dd>Each file parameter that was removed
	 * <dd>or any errors with that parameter
	 * <dt>Expected File Parameters
	 * <dd>none
	 * <dt>Output Files
	 * <dd>NA
	 * <dt>Reported Errors
	 * <dd>none - will only report success or fail for all filenames
	 * <dt>Dependencies
	 * <dd>See above
	 * </dl>
	 *
	 * @param req -
	 *            The servlet request
	 * @param prp -
	 *            Property file of the Broker
	 * @param mh -
	 *            MetaData Helper
	 * @return 0 if success else -1
	 */
	private synchronized int processDelete(HttpServletRequest req, Properties prp, MessageHelper mh) {
		mh.writeDW("Processing Delete for Bulletin", false);

		// function return value
		int retVal = -1;

		// get the bulletin directory
		String dir = prp.getProperty(PRP_PATH);
		// get filenames to delete
		String[] filenames = req.getParameterValues("filenames");
		// getParameterValues gives null when no filenames parameter was sent.
		if (filenames != null) {
			// Each name must pass the same plain-filename test as in processAdd and is reported on
			// its own. The method still returns 0 and rescans the directory even if every removal
			// failed.
			for (int i = 0; i < filenames.length; i++) {
				// only plain filenames inside the bulletin directory may be removed
				if (new File(filenames[i]).getName().equals(filenames[i]) && this.deleteFile(dir + "/" + filenames[i])) {
					mh.writeSW(filenames[i] + " was removed successfully", true);
				} else {
					mh.writeSW(filenames[i] + " report an error during removal", true);
				}
			}
			// rescan disk for changes
			MOHBulletin[] bulletins = this.scanDiskforBulletins(dir);
			// put it into context so we don't have to keep reading from disk
			getServletContext().setAttribute(whatsNewID, bulletins);
			retVal = 0;
		} else {
			mh.writeSW("No files selected to delete", true);
		}
		return retVal;
	}

	/**
	 * Returns a single bulletin at requests, but only one at a time - needed to
	 * ensure that only one file is chosen and to ensure that file must exist
	 *
	 * <dl>
	 * <dt>MetaData Parameters
	 * <dd>none
	 * <dt>MetaData Attributes
	 * <dd>none
	 * <dd>or any errors with that parameter
	 * <dt>Expected File Parameters
	 * <dd>none
	 * <dt>Output Files
	 * <dd>NA
	 * <dt>Reported Errors
	 * <dd>Invalid number of file requested (zero or more than one)
	 * <dt>Dependencies
	 * <dd>See above
	 * </dl>
	 *
	 * @param req -
	 *            The servlet request
	 * @param log -
	 *            MOHLog for building a FileRedirector for the outputstream
	 * @param prp -
	 *            Property file of the Broker
	 * @param mh -
	 *            MetaData Helper
	 * @return 0 if success else -1
	 */
	private int processDownload(HttpServletRequest req, MOHLog log, Properties prp, MessageHelper mh) {
		// metadata
		mh.writeDW("Processing Download for Bulletin", false);

		// function return value
		int retVal = -1;

		// get the bulletin directory to download from
		String dir = prp.getProperty(PRP_PATH);
		// get filenames
		String[] filenames = req.getParameterValues("filenames");
		if (filenames != null) {
			// Exactly one name is accepted. The zero case is checked too, though a sent parameter
			// normally has at least one value.
			if (filenames.length > 1) {
				// error please only select 1
				mh.writeSW("Only 1 file may be selected for downloading", true);
			} else {
				if (filenames.length == 0) {
					// error this shouldn't normally be reachable because
					// button isn't pressed
					mh.writeSW("No filename selected to download", true);
				}
				else {

					// make sure file actually exist and is a plain filename
					// inside the bulletin directory
					File f = new File(dir, filenames[0]);
					// The same plain-filename test as in add and delete, so only entries directly
					// inside the bulletin directory can be served.
					if (new File(filenames[0]).getName().equals(filenames[0]) && f.exists()) {
						if (!f.isDirectory()) {
							// we can set a FileRedirector into the context for
							// the web handler to use
							FileRedirector frd = new FileRedirector(f, log);
							// This handler writes no file content; success only means a
							// FileRedirector for the file is stored on the request.
							BrokerHelper.setRedirector(req, frd);
							retVal = 0;
						}
						else {
							// shouldn't normally open on directories
							mh.writeSW("Filename was not found in bulletin system", true);
						}
					} else {
						// shouldn't normally occur
						mh.writeSW("Filename was not found in bulletin system", true);
					}
				}
			}
		} else {
			// button wasnt' pressed
			mh.writeSW("No files selected to download", true);
		}
		return retVal;
	}

	/**
	 * Processes the result of a manage bulletin into context for WebHandler
	 *
	 * @param req -
	 *            Servlet Request
	 * @param result -
	 *            return value from process
	 * @param mh -
	 *            Metadata Helper
	 */
	private void processResult(HttpServletRequest req, int result, MessageHelper mh) {
		// The process methods only ever return -1 or 0; any other value would set no result.
		switch (result) {
			case -1:
				BrokerHelper.setResult(req, "FAILURE");
				mh.writeDW("Whats New Management Handler ending in failure", false);
				break;
			case 0:
				BrokerHelper.setResult(req, "SUCCESS");
				mh.writeDW("Whats New Management Handler ending in success", false);
				break;
		}
	} // end processResult

	/**
	 * Basic utility method for copying in to out
	 *
	 * @param in -
	 *            File to read from
	 * @param out -
	 *            File to write to
	 * @return boolean if it was successful or not
	 */
	private boolean saveFile(File in, File out) {
		BufferedReader bfr = null;
		BufferedWriter bfw = null;
		boolean retVal = false;
		try {
			bfr = new BufferedReader(new FileReader(in));
			bfw = new BufferedWriter(new FileWriter(out));
			// The copy goes char by char through FileReader and FileWriter, which decode and
			// re-encode with the platform default charset, so the stored bulletin is text in that
			// charset.
			int chr = bfr.read();
			while (chr != -1) {
				bfw.write(chr);
				chr = bfr.read();
			}
			// The writer is closed first so its buffer reaches disk; true is returned only after
			// both streams closed without error.
			bfw.close();
			bfr.close();
			retVal = true;
		} catch (IOException ioe) {
			logger.error("Error copying files in " + this.getClass().getName(), ioe);
			try {
				if (bfr != null) bfr.close();
				bfr = null;
			} catch (IOException ioe2) {
			}
			try {
				if (bfw != null) bfw.close();
				bfw = null;
			} catch (IOException ioe3) {
			}
		}
		return retVal;
	}

	/**
	 * Scans the bulletin directory looking for any *.html, *.htm and *.jsp
	 * files. If the files are actually bulletins, then they are parsed into
	 * Bulletin Objects. If an error occurs, then it is logged and the filename
	 * is left out of the list.
	 *
	 * @param dirname -
	 *            Name of the bulletin directory
	 * @return MOHBulletin[] sorted
	 */
	private MOHBulletin[] scanDiskforBulletins(String dirname) {
		// generic boolean for checks and try/catches
		boolean allgood = true;
		// generic bulletin
		MOHBulletin[] onlyGoodBltns = null;
		// create file
		File dir = new File(dirname);

		if (allgood) {
			// extension filter hides non html files
			String[] validExtensions = {".html", ".htm", ".jsp"};
			ExtensionFilter htmlFilesOnly = new ExtensionFilter(validExtensions, false);
			// get all the file that pass the filter
			String[] fileNames = dir.list(htmlFilesOnly);
			// there can be both good and bad bulletins in the list
			// ie. not everyone of the *.html are bulletins
			int numBadBltns = 0;
			// length of the bulletin is based on number of filenames
			// bulletin in list may be null
			MOHBulletin[] allBulletins = new MOHBulletin[fileNames.length];
			// reading buffer used for read in data from given filename
			BufferedReader in = null;

			// we have to make sure all the files in the folder really are
			// bulletins and they are in the correct format
			// if one fails, then we have to log it, but not stop processing
			for (int i = 0; i < fileNames.length; i++) {
				// An unreadable or malformed file is logged and skipped, and the scan goes on with
				// the rest.
				try {
					in = new BufferedReader(new FileReader(new File(dirname, fileNames[i])));
					if (in != null) {
						try {
							// build the bulletin
							allBulletins[i] = new MOHBulletin(in, fileNames[i]);
						} catch (BulletinFormatException bfe) {
							// not every matching file is a bulletin, so log
							// it and leave it out
							logger.warn("Error with Bulletin: " + fileNames[i], bfe);
							// Bad files are counted so the result array can be sized to hold only
							// the good ones.
							numBadBltns++;
						} catch (IOException ioe) {
							// this would occur if an error occured while
							// reading the file
							logger.error("Error reading from file: " + fileNames[i], ioe);
							numBadBltns++;
						} finally {
							try {
								in.close();
							} catch (IOException ioe2) {
							}
						}
						// release the reader reference
						in = null;
					}
				} catch (FileNotFoundException fnfe) {
					// should never happen
					logger.warn(fileNames[i] + " does not exist", fnfe);
					numBadBltns++;
				}
			}
			// determine the actual number of bulletins processed
			int numGoodBltns = allBulletins.length - numBadBltns;
			// create a generic bulletin, but only the size of the good ones
			onlyGoodBltns = new MOHBulletin[numGoodBltns];
			// loop through all the bulletins, only processed good ones into the
			// new array
			int i = 0;
			// i is the next free slot in onlyGoodBltns, and a null entry cancels the i++ that
			// follows. For [A, null, B], A goes to slot 0 and B to slot 1.
			for (int j = 0; j < allBulletins.length; j++) {
				if (allBulletins[j] != null) {
					onlyGoodBltns[i] = allBulletins[j];
				} else {
					// bad bulletin found, so skip this position and check next
					// one
					i--;
				}
				i++;
			}

			// sort the bulletins before we return it
			MOHDisplayBulletins.sort(onlyGoodBltns);
		} // end if
		return onlyGoodBltns;
	} // end scanDiskforBulletins

	/**
	 * Basic validation of environment (null checks)
	 * @see BrokerHandler#validateInfrastructure(MOHLog, Properties, Parser, Redirector, Profile, String, String)
	 */
	protected boolean validateInfrastructure(MOHLog log, Properties prp, Parser parser, Redirector rd, Profile profile, String tid, String actionName) {
		boolean retVal = true;

		// A null actionName or missing properties fail validation. The parser is needed only for
		// add, and no Redirector is needed, since download builds its own.
		if ((actionName == null) || (prp == null)) {
			retVal = false;
		} else {
			if (actionName.equals("add")) {
				if (parser == null) {
					retVal = false;
				}
			}
		}

		return retVal;
	}
}
