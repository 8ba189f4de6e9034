package moh.broker.utils;

import java.io.IOException;
import java.io.PipedOutputStream;

import org.apache.log4j.Logger;

/**
 * This class redirects the results from an observable class such as MOHLog and
 * aides the redirection of that result in a servlet etc.
 * 
 */
public abstract class Redirector implements Runnable {
	
	/**
	 * Thread which performs the output redirection
	 * 
	 */
	private Thread myThread;
	
	private static Logger logger = Logger.getLogger(Redirector.class.getName());
	/**
	 * Pipe the redirected output is written to
	 */
	private PipedOutputStream pos;
	/**
	 * If true, stop the thread
	 */
	protected boolean stopThread = false;
	/**
	 * If true then the start method has been called
	 */
	protected boolean startThread = false;
	/**
	 * If true then an error has occured during runtime and the reponse should
	 * signal the error.
	 */
	protected boolean error = false;


	public Redirector() {
		this.myThread = new Thread(this);
		this.pos = new PipedOutputStream();
	}

	/**
	 * Cleans up resources used by the Redirector. Should only be called once
	 * the thread has finished running.
	 * 
	 */
	protected void cleanUP() {
		if (!this.myThread.isAlive()) {
			logger.debug("Cleaning up resources");
			this.myThread = null;
			this.pos = null;
			this.startThread = false;
		}
	}

	/**
	 * Closes the writing stream
	 * 
	 * @throws IOException
	 */
	protected void close() throws IOException {
		pos.close();
	}

	/**
	 * Flush the writing stream
	 * 
	 * @throws IOException
	 */
	protected void flush() throws IOException {
		pos.flush();
	}

	/**
	 * 
	 * @return the length of the redirected content in bytes
	 */
	public abstract long getContentLength();

	/**
	 * 
	 * @return the name of the file
	 */
	public abstract String getFileName();

	/**
	 * This will return the outputstream to which the data to be outputted must
	 * be written. You are responsible for closing the outputstream.
	 */
	public PipedOutputStream getOutputStream() {
		return this.pos;
	}

	public abstract void run();

	/**
	 * This sets the error variable to true, and shuts down the Redirector
	 * handler.
	 * 
	 */
	public void setError(boolean e) {
		this.error = true;
		this.stop();
	}

	/**
	 * Runs the redirector thread
	 * 
	 */
	public void start() {
		this.startThread = true;
		this.myThread.start();
	}

	/**
	 * Stops the redirection from running
	 */
	public void stop() {
		this.stopThread = true;
		this.startThread = false;
	}

	/**
	 * Writes out to the writing stream using the off and length values
	 * 
	 * @param buff
	 * @param off
	 * @param length
	 * @throws IOException
	 */
	protected void write(byte[] buff, int off, int length) throws IOException {
		pos.write(buff, off, length);
	}

	/**
	 * Writes the data to the pipe writer which can now be read by the reading thread
	 * 
	 * @param b
	 * @throws IOException
	 */
	protected void write(int b) throws IOException {
		pos.write(b);
	}
}
