/*
 * Streams the entries of one log type from a MOHLog into the pipe supplied by the Redirector base
 * class, on the base class's own thread. The constructor captures the entry lines and their total
 * length. The base start() sets startThread and launches run(), which writes the lines until they
 * are done or a stop is requested, closes the pipe, then releases its references.
 */
package moh.broker.utils;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;

import moh.log.MOHLog;

import org.apache.log4j.Logger;

public class LogRedirector extends Redirector {
	
	private static Logger logger = Logger.getLogger(LogRedirector.class.getName());
	
	private long contentLength;
	private String filename;
	private String logContents[];
	private MOHLog log;
	private LogNameConvertor lnc = new LogNameConvertor();
	
	/**
	 * Redirects a MOHLog file
	 * @param redirectLog the log file to be redirected
	 * @param logType type of log to extract
	 * @param filename name of file to output
	 * @param log the MOHLog to log output to
	 */
	public LogRedirector(MOHLog redirectLog, char logType, String filename, MOHLog log) {
		super();
		if(redirectLog == null) {
			throw new IllegalArgumentException("null log");
		}
		this.filename = filename;
		this.logContents = redirectLog.getLog(logType);
		this.contentLength = 0;
		// Sums character counts, not encoded byte counts; for example, entries "ab" and "cde" give
		// 5.
		for(int i = 0; i < logContents.length; i++) {
			contentLength += logContents[i].length();
		}
		this.log = log;
	}
	
	protected void cleanUP() {
		super.cleanUP();
		lnc = null;
		log = null;
		logContents = null;
	}
	
	public long getContentLength() {
		return this.contentLength;
	}
	
	public String getFileName() {
		return this.filename;
	}
	
	public void run() {
		if(this.startThread) {
			try {
				BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(getOutputStream()));
				// stopThread is checked before each entry, so stop() or setError() from another
				// thread ends the output early and the remaining entries are not written.
				for(int i = 0; (i < logContents.length && !stopThread);i++) {
					bw.write(logContents[i]);
				}
				bw.close();
				// Closing the pipe as well as the writer lets the reading side see end of stream.
				this.close();
			} catch(IOException ioe) {
				logger.error("IO Error in LOGRedirector", ioe);
				error = true;				
			}
			cleanUP();
			if(error) {
				logger.warn("LogRedirector was notified of an external error");
			}
		} else {
			// Reached when run() is called directly instead of through start(), because only
			// start() sets startThread.
			throw new IllegalStateException("LogRedirector object can only be run via start method");
		}
	}
}
