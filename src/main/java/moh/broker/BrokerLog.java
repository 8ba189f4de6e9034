package moh.broker;

import java.util.Date;

/**
 * Writes to a dated file in the given directory, or to System.out when that fails. With the empty
 * constructor log stays null, so println prints nothing and close() must not be called.
 */
public class BrokerLog {
	// Logging ---------------------------------------
	private java.io.PrintStream log = null;

	/** Broker Log Empty Constructor
	 */
	public BrokerLog() {
	}

	/** Broker Log Constructor - used for logging.
	 * @param logDirectory Directory in which the log will be created
	 * @param logPrefix Prefix of the log file
	 * @param logExtention Extension of the log file
	 */
	public BrokerLog(String logDirectory, String logPrefix, String logExtention) {
		Date now = new Date();
		long generation = 0;
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyyMMdd");

		// Fail safes
		if (logDirectory == null) {
			logDirectory = "";
		}
		if (logPrefix == null) {
			logPrefix = "";
		}
		if (logExtention == null) {
			logExtention = "";
		}

		// Trim surrounding whitespace before checking
		logPrefix = logPrefix.trim();
		logExtention = logExtention.trim();

		// Define the defaults
		if (logPrefix.equals(""))
			logPrefix = "BrokerLog";

		logDirectory = logDirectory.trim();
		java.io.File dir = new java.io.File(logDirectory);
		if (dir.isDirectory()) {
			// The name is prefix_yyyyMMdd_generation.ext, e.g. BrokerLog_yyyyMMdd_0.log, so each
			// run on the same day gets its own file.
			String filename = logPrefix + "_" + sdf.format(now);

			String ext = logExtention.equals("") ? "log" : logExtention;
			// Find the first generation number not yet used today
			dir = new java.io.File(logDirectory, filename + "_" + generation + "." + ext);
			// Generation restarts at 0 for every instance and counts up past files that already
			// exist.
			while (dir.exists()) {
				++generation;
				dir = new java.io.File(logDirectory, filename + "_" + generation + "." + ext);
			}

			try {
				log = new java.io.PrintStream(new java.io.FileOutputStream(dir));
			} catch (java.io.IOException e) {
				// Falls back to System.out so later println calls still appear; close() will then
				// close System.out.
				log = System.out;
				println("Error creating output stream to FileSystem");
			}
		} else {
			log = System.out;
			println("Error creating output stream to FileSystem");
		}
	}

	/** Closes the log
	 */
	public void close() {
		log.close();
	}

	/** If the log exists will print the string to the log... else it prints nothing
	 * @param outStr The string that will be logged
	 */
	public void println(String outStr) {
		if (log != null)
			log.println(outStr);
	}
}
