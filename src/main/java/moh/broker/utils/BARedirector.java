/*
 * Streams an in-memory byte buffer to the output stream provided by the Redirector base class,
 * reporting the buffer's size as the content length and a caller-supplied file name. run copies
 * the whole buffer in one writeTo call, flushes and closes, then drops its references through
 * cleanUP.
 */
package moh.broker.utils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import moh.log.MOHLog;

import org.apache.log4j.Logger;

public class BARedirector extends Redirector {
	private static Logger logger = Logger.getLogger(BARedirector.class.getName());
	private String filename;
	private ByteArrayOutputStream baOS = null;
	private MOHLog log;

	public BARedirector(ByteArrayOutputStream baos, String filename, MOHLog log) {
		if (baos == null)
			throw new IllegalArgumentException("null input stream");

		this.baOS = baos;
		this.filename = filename;
		this.log = log;

	}
	
	protected void cleanUP() {
		super.cleanUP();
		this.log = null;
		this.baOS = null;
	}
	
	/**
	 * Reads baOS directly, so it only works before run's cleanUP sets that field to null.
	 */
	public long getContentLength() {
		return baOS.size();
	}
	
	public String getFileName() {
		return filename;
	}
	
	public void run() {
		if (startThread) {
			try {
				BufferedOutputStream bos = new BufferedOutputStream(getOutputStream());
				this.baOS.writeTo(bos);
				bos.flush();
				close();
			} catch (IOException ioe) {
				logger.error("IO Error in BARedirector", ioe);
				error = true;
			}
			cleanUP();
			if (error) {
				logger.warn("BARedirector was notified of an external error");
			}
		} else {
			throw new IllegalStateException(
					"BARedirector object can only be run via start method");
		}
	}
}
