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
 * The WebOutputHandler handler is a generic handler used to transfer the
 * output of a servlet to client
 *
 */
public class WebOutputHandler extends BrokerHandler {

	/**
	 * Tells the BrokerServlet whether a login is required for this handler
	 *
	 * @return false
	 * @see BrokerHandler#loginRequired()
	 */
	protected boolean loginRequired() {
		// The handler only passes on output that a Redirector already produces, so it asks for no
		// login.
		return false;
	}

	/**
	 * We tell BrokerServlet that we have to override for all client outputs
	 *
	 * @return true
	 * @see BrokerHandler#overRideForward()
	 */
	protected boolean overRideForward() {
		// Returns true because this handler writes the response body itself, through the servlet
		// output stream.
		return true;
	}

	/**
	 * Sends the output of a servlet to client. Output streams to a buffer and
	 * then returns to client.
	 *
	 * <dl>
	 * <dt>MetaData Parameters
	 * <dd>none
	 * <dt>MetaData Attributes
	 * <dd>none
	 * <dt>Expected File Parameters
	 * <dd>none
	 * <dt>Output Files
	 * <dd>will be anything send from output of servlet
	 * <dt>Reported Errors
	 * <dd>none
	 * <dt>Dependencies
	 * <dd>Dependent on servlet's output
	 * </dl>
	 *
	 * @see BrokerHandler#performTask(HttpServletRequest, HttpServletResponse,
	 *      MOHLog, Properties, Parser, Redirector, Profile, String, String)
	 */
	public void performTask(HttpServletRequest req, HttpServletResponse res, MOHLog log, Properties prp, Parser parser, Redirector rd, Profile profile, String tid, String actionName) {
		// error boolean for indicating an error during processing
		boolean error = false;

		writeLine(log, tid, MOHLog.LOG_TYPE_DEBUG, MOHLog.LOG_FROM_WEB, "Web Output Handler starting...");
		int buffersize = 4096;
		// get a stream from servlet to write back to client
		ServletOutputStream out = null;
		try {
			out = res.getOutputStream();
			// The content type is set before anything is written, since it is ignored once the
			// response is committed.
			res.setContentType("text/html");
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
				try {
					// get the stream from redirector
					pis = new PipedInputStream(rd.getOutputStream());
					// The pipe is connected to the Redirector's output before start, since writing
					// to an unconnected PipedOutputStream throws IOException.
					rd.start();
					bin = new BufferedInputStream(pis);
					// read a given number at a time
					byte[] buffer = new byte[buffersize];
					// The loop ends at the first failed client write; anything still in the pipe
					// is left unread.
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
							writeLine(log, tid, MOHLog.LOG_TYPE_SHORT, MOHLog.LOG_FROM_WEB, "Data sent successfully to client");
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
					// close them out so the writing side is not left blocked
					try {
						if (bin != null) {
							bin.close();
						} else if (pis != null) {
							pis.close();
						}
					} catch (IOException ioce) {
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
		writeLine(log, tid, MOHLog.LOG_TYPE_DEBUG, MOHLog.LOG_FROM_WEB, "Web Output Handler ending");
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
