/*
 * Writes a list of log names to the output stream from the Redirector base class, one name per
 * line ended by CR LF, under the fixed file name LogList.dat. The list is given directly or taken
 * from a MOHLog's listLogs, and writing stops early once the inherited stopThread flag is set.
 */
package moh.broker.utils;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;

import moh.log.MOHLog;

import org.apache.log4j.Logger;

public class LogListRedirector extends Redirector {
	private static Logger logger = Logger.getLogger(LogListRedirector.class.getName());
	private MOHLog log;
	private String[] logList;
	/**
	 * Nothing in this class changes it, so the length is always reported as -1.
	 */
	private long contentLength = -1;
	private static final String terminator = "\r\n";

	public LogListRedirector(String[] logList) {
		this.logList = logList;
	}
	
	public LogListRedirector(MOHLog log) {
		this(log.listLogs());
	}
	
	protected void cleanUP() {
		super.cleanUP();
		this.log = null;
		this.logList = null;
	}
	
	public long getContentLength() {
		return contentLength;
	}
	
	public String getFileName() {
		return "LogList.dat";
	}
	
	public void run() {
		if (startThread) {
			try {
				// OutputStreamWriter without a charset encodes the names in the platform default
				// encoding.
				BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(getOutputStream()));
				for (int i=0; i<logList.length; i++){
					if (stopThread) {
						break;
					}
					bw.write(logList[i]+terminator);
				}
				bw.close();
				close();
			} catch (IOException ioe) {
				logger.error("IO Error in LogListRedirector", ioe);
				error = true;
			}
			cleanUP();
			if (error) {
				logger.error("LogListRedirector was notified of an external error");
			}
		} else {
			throw new IllegalStateException(
					"LogListRedirector object can only be run via start method");
		}
	}

}
