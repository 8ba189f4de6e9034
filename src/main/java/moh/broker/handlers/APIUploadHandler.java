/*
 * Copies the bytes a Redirector produces to the HTTP response, then appends a one-line footer with
 * the transaction id, result, file name and the request's messages. performTask picks the path:
 * the "FOOTER" action writes only a footer built from the result already stored on the request,
 * and any other action runs upload. The Redirector feeds upload through a pipe whose reading end
 * this class owns and closes. A failed stream or footer write is passed back to the Redirector
 * through setError. No login is required, and overRideForward returns true.
 */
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
import moh.message.MessageHandler;
import moh.message.MsgObj;
import moh.rfc1867.Parser;

import org.apache.log4j.Logger;

public class APIUploadHandler extends BrokerHandler {
        private static Logger logger = Logger.getLogger(APIUploadHandler.class.getName());

        /**
         * Joins every message in the request's message handler with ", ". An exception entry
         * contributes its class name instead of text. For messages "A" and "B" the result is "A,
         * B". If there is no handler or it is empty, the result is "".
         */
        private String getMessages(HttpServletRequest req) {
                StringBuffer stb = new StringBuffer();
                MessageHandler mo = bh.getMessageHandler(req);
                if (mo != null && mo.getSize() > 0) {
                        for (int i = 0; i < mo.getSize(); i++) {
                                MsgObj msg = (MsgObj) mo.get(i);
                                if (msg.isException()) {
                                        stb.append("Exception: + " + msg.getException().getClass().getName());
                                } else {
                                        stb.append(msg.getString());
                                }
                                // The separator goes only between entries, so the last message is
                                // not followed by ", ".
                                if (i + 1 != mo.getSize()) {
                                        stb.append(", ");
                                }
                        }
                }
                return stb.toString();
        }

        protected boolean loginRequired() {
                return false;
        }

        protected boolean overRideForward() {
                return true;
        }

        public void performTask(HttpServletRequest req, HttpServletResponse res, MOHLog log, Properties prp, Parser parser, Redirector rd, Profile profile, String tid,
                        String actionName) {

                writeLine(log, tid, MOHLog.LOG_TYPE_DEBUG, MOHLog.LOG_FROM_WEB,
                                "APIUploadHandler starting" );

                // The FOOTER action only writes the footer, any other action
                // name streams the redirector output to the client
                if (actionName.equals("FOOTER")) {
                        try {
                                // This path sends no file data, only the footer line.
                                ServletOutputStream out = res.getOutputStream();

                                // Write footer
                                writeFooter(tid, bh.getResult(req), "", getMessages(req), out);
                        } catch (IOException e) {
                                logger.error("Error obtaining servlet output stream for client", e);
                        }
                } else {
                        upload(req, res, log, rd, tid);
                }
                writeLine(log, tid, MOHLog.LOG_TYPE_DEBUG, MOHLog.LOG_FROM_WEB,
                "APIUploadHandler ending"
                );
        }

        /**
         * Streams the redirector output to the client, followed by a footer
         * holding the result, file name and messages.
         */
        public void upload(HttpServletRequest req, HttpServletResponse res, MOHLog log, Redirector rd, String tid) {
                // Set when a write to the client, the pipe or the footer fails; it stops the copy
                // loop and is reported to the Redirector at the end.
                boolean error = false;
                int buffersize = 4096;

                writeLine(log, tid, MOHLog.LOG_TYPE_DEBUG, MOHLog.LOG_FROM_WEB,
                this.getClass().getName() + " starting..." );

                ServletOutputStream out = null;

                try {
                        out = res.getOutputStream();
                } catch (IOException e) {
                        writeLine(log, tid, MOHLog.LOG_TYPE_LONG, MOHLog.LOG_FROM_WEB, "IO Error getting stream to client" );
                }

                // With no Redirector or no client stream nothing is sent, and error stays false.
                if (rd != null && out != null) {

                        BufferedInputStream bin = null;
                        java.io.PipedInputStream pis = null;
                        boolean eof = false;

                        try {
                                // The pipe must be connected to the Redirector's PipedOutputStream
                                // before start(). Writes to an unconnected piped output stream
                                // throw an IOException.
                                pis = new PipedInputStream(rd.getOutputStream());
                                rd.start();
                                bin = new BufferedInputStream(pis);

                                byte[] buffer = new byte[buffersize];
                                while (!eof && !error) {
                                        // Reads up to 4096 bytes at a time. -1 means the
                                        // Redirector closed its end of the pipe, which ends the
                                        // copy normally.
                                        int read = bin.read(buffer);
                                        if (read == -1) {
                                                eof = true;
                                        } else {
                                                try {
                                                        out.write(buffer, 0, read);
                                                } catch (IOException e) {
                                                        // A failed client write skips the footer, because
                                                        // the client connection can no longer be written.
                                                        error = true;
                                                        logger.error("Error writing to OUTPUT stream: ", e);
                                                        writeLine(log, tid, MOHLog.LOG_TYPE_LONG, MOHLog.LOG_FROM_WEB, "IO Error writing to client" );
                                                }
                                        }
                                }

                                if (!error) {
                                        // writeFooter returns true on failure, so its result is
                                        // assigned directly to error.
                                        error = writeFooter(tid, "SUCCESS", rd.getFileName(), getMessages(req), out);
                                        if (!error) {
                                                writeLine(log, tid, MOHLog.LOG_TYPE_LONG, MOHLog.LOG_FROM_WEB, "File: " + rd.getFileName() + " sent successfully" );
                                        } else {
                                                writeLine(log, tid, MOHLog.LOG_TYPE_LONG, MOHLog.LOG_FROM_WEB, "IO Error writing footer to client" );
                                        }
                                }

                        } catch (IOException e) {
                                // Raised by the pipe connection or by a read. A FAILURE footer is
                                // still attempted, and its own write outcome is ignored.
                                error = true;
                                bh.setError(req, "Internal Error: Redirector encountered IO error");
                                writeLine(log, tid, MOHLog.LOG_TYPE_LONG, MOHLog.LOG_FROM_WEB, "Internal IO Error (Contact Teleplan support)" );
                                writeFooter(tid, "FAILURE", rd.getFileName(), getMessages(req), out);
                        } finally {
                                // The streams are closed on every path.
                                try {
                                        // Closing the BufferedInputStream also closes the pipe it
                                        // wraps, so pis is closed directly only when wrapping
                                        // never happened.
                                        if (bin != null) {
                                                bin.close();
                                        } else if (pis != null) {
                                                pis.close();
                                        }
                                } catch (IOException e) {
                                        logger.error("Error closing redirector stream: ", e);
                                }
                        }
                }

                if (error) {
                        rd.setError(true);
                }

                writeLine(log, tid, MOHLog.LOG_TYPE_DEBUG, MOHLog.LOG_FROM_WEB,
                this.getClass().getName() + " ending..." );
        }

        /**
         * Returns false for a null action name. For any action other than "FOOTER", log, rd and
         * profile must also be non-null. For example, "FOOTER" with a null rd passes, but any
         * other action with a null profile fails.
         */
        protected boolean validateInfrastructure(MOHLog log, Properties prp, Parser parser, Redirector rd, Profile profile, String tid, String actionName) {

                boolean retVal = true;

                if (actionName != null) {
                        if (!actionName.equals("FOOTER") && (log == null || rd == null || profile == null)) {
                                retVal = false;
                        }
                        if (tid == null) {
                                tid = "";
                        }
                } else {
                        retVal = false;
                }
                return retVal;
        }

        /**
         * Writes one line of ';'-terminated fields, for example
         * "#TID=t1;Result=SUCCESS;Filename=a.txt;Msgs=;", and then flushes. Returns true when an
         * IOException occurs and false on success.
         */
        private boolean writeFooter(String TID, String Result, String Filename, String Msgs, ServletOutputStream out) {
                boolean retVal = false;
                try {
                        out.print("#TID=" + TID + ";");
                        out.print("Result=" + Result + ";");
                        out.print("Filename=" + Filename + ";");
                        out.println("Msgs=" + Msgs + ";");
                        out.flush();
                } catch (IOException e) {
                        logger.error("Error writing footer to client: ", e);
                        retVal = true;
                }
                return retVal;
        }
}
