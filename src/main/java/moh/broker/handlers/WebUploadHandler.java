package moh.broker.handlers;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.util.Properties;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import moh.broker.logon.Profile;
import moh.broker.utils.Redirector;
import moh.log.MOHLog;
import moh.rfc1867.Parser;

/**
 *
 * The WebUploadHandler is a handler that sends any kind of file (due to the
 * Redirector) to client
 *
 */
public class WebUploadHandler extends BrokerHandler {

	/**
	 * Tells the BrokerServlet whether a login is required for this handler
	 *
	 * @return false
	 * @see BrokerHandler#loginRequired()
	 */
	protected boolean loginRequired() {
		return false;
	}

	/**
	 * We tell BrokerServlet that we have to override for all client outputs
	 *
	 * @return true
	 * @see BrokerHandler#overRideForward()
	 */
	protected boolean overRideForward() {
		// Returns true because this handler writes the file to the response itself.
		return true;
	}

	/**
	 * Sends any kind of file (due to the Redirector) to client
	 *
	 * <dl>
	 * <dt>MetaData Parameters
	 * <dd>none
	 * <dt>MetaData Attributes
	 * <dd>none
	 * <dt>Expected File Parameters
	 * <dd>none
	 * <dt>Output Files
	 * <dd>any file that Redirector contains
	 * <dt>Reported Errors
	 * <dd>none
	 * <dt>Dependencies
	 * <dd>Requires a valid Redirector
	 * </dl>
	 *
	 * @see BrokerHandler#performTask(HttpServletRequest, HttpServletResponse,
	 *      MOHLog, Properties, Parser, Redirector, Profile, String, String)
	 */
	public void performTask(HttpServletRequest req, HttpServletResponse res,
	MOHLog log, Properties prp, Parser parser, Redirector rd, Profile profile,
	String tid, String actionName) {

		// error boolean for indicating an error during processing
		boolean error = false;

		writeLine(log, tid, MOHLog.LOG_TYPE_DEBUG, MOHLog.LOG_FROM_WEB, "Web Upload Handler starting...");

		int buffersize = 4096;
		// get a stream from servlet to write back to client
		ServletOutputStream out = null;
		try {
			out = res.getOutputStream();
		} catch (IOException ioe) {
			writeLine(log, tid, MOHLog.LOG_TYPE_LONG, MOHLog.LOG_FROM_WEB, "IO Error getting stream to client");
		}
		// With no Redirector or no client stream nothing is sent, and no error is passed to the
		// Redirector.
		if (rd != null) {
			if (out != null) {
				// start piping out from Redirector
				BufferedInputStream bin = null;
				PipedInputStream pis = null;
				boolean eof = false;
				// A length of -1 means unknown, and then no Content-Length header is sent. The
				// cast keeps only the low 32 bits of the long, so the header matches the file only
				// up to Integer.MAX_VALUE bytes.
				int length = (int) rd.getContentLength();
				// All headers are set here, before the first write, because they are ignored once
				// the response is committed.
				if (length != -1) {
					res.setContentLength(length);
				}
				// check if the user agent contains "MSIE" first
				String header_info = req.getHeader("USER-AGENT");
				// getHeader matches the header name without regard to case. Both branches send
				// application/octet-stream as an attachment. Only the filename form differs: bare
				// for MSIE agents, quoted with a trailing semicolon for all others.
				if (header_info != null && header_info.indexOf("MSIE") != -1) {
					res.setContentType("application/octet-stream");
					res.setHeader("Content-Disposition", "attachment; filename=" + rd.getFileName());
				} else {
					res.setContentType("application/octet-stream");
					res.setHeader("Content-Disposition", "attachment; filename=\""+rd.getFileName()+"\";");
				}
				try {
					// get the stream from redirector
					pis = new PipedInputStream(rd.getOutputStream());
					// The pipe is connected before start, since writing to an unconnected
					// PipedOutputStream throws IOException.
					rd.start();
					bin = new BufferedInputStream(pis);
					// read a given number at a time
					byte[] buffer = new byte[buffersize];
					while (!eof && !error) {
						// read blocks until at least one byte is there, so it gives 1 to 4096
						// bytes, or -1 once the writing side closes the pipe.
						int read = bin.read(buffer);
						if (read == -1) {
							// nothing read - eof
							eof = true;
						} else {
							// write out what read
							try {
								out.write(buffer, 0, read);
							} catch (IOException e) {
								error = true;
								writeLine(log, tid, MOHLog.LOG_TYPE_LONG, MOHLog.LOG_FROM_WEB, "IO Error writing to client");
							}
						}
					} // end while
					if (!error) {
						try {
							out.flush();
							writeLine(log, tid, MOHLog.LOG_TYPE_SHORT, MOHLog.LOG_FROM_WEB, "File: " + rd.getFileName() + " sent successfully to client");
						} catch (IOException e) {
							error = true;
							writeLine(log, tid, MOHLog.LOG_TYPE_LONG, MOHLog.LOG_FROM_WEB, "IO Error writing to client");
						}
					}
					// close them out
					pis.close();
					bin.close();
				} catch (IOException ioe) {
					error = true;
					try {
						if (bin != null) {
							bin.close();
						} else if (pis != null) {
							pis.close();
						}
					} catch (IOException ioc) {
						writeLine(log, tid, MOHLog.LOG_TYPE_LONG, MOHLog.LOG_FROM_WEB, "IO Error closing stream");
					}
					// pass error back out
					writeLine(log, tid, MOHLog.LOG_TYPE_SHORT, MOHLog.LOG_FROM_WEB, "Internal IO Error (Contact Teleplan support)");
					try {
						out.flush();
					}
					catch (IOException ioic) {
						writeLine(log, tid, MOHLog.LOG_TYPE_LONG, MOHLog.LOG_FROM_WEB, "IO Error writing to client");
					}
				}
				// Any failure, on the pipe or on the client side, is reported back through the
				// Redirector.
				if (error) {
					// tell Redirector that an error occured
					rd.setError(true);
				}
			} // end if
		} // end if
		writeLine(log, tid, MOHLog.LOG_TYPE_DEBUG, MOHLog.LOG_FROM_WEB, "Web Upload Handler ending");
	} // end performTask

	/**
	 * Basic validation of environment (null checks)
	 * @see BrokerHandler#validateInfrastructure(MOHLog, Properties, Parser, Redirector, Profile, String, String)
	 */
	protected boolean validateInfrastructure(MOHLog log, Properties prp, Parser parser, Redirector rd, Profile profile, String tid, String actionName) {
		boolean retVal = true;

		// check Redirector
		if (rd == null) {
			retVal = false;
		}

		return retVal;
	}
}
