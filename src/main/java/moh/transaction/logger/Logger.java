/*
 * Buffers LogEntry records in memory and writes them through a stored procedure from a background
 * thread that the constructor starts. Callers add entries with addLogEntry. The thread checks once
 * a minute and flushes when the configured interval has passed or the buffer exceeds the soft
 * limit, and it flushes again when stopped. Entries that fail to write stay in memory; if more
 * than the hard limit remain after a flush, they are serialized to a cache file, which is reloaded
 * at construction and on later flushes. The buffer is read and changed through synchronized
 * helpers.
 */
package moh.transaction.logger;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.LinkedList;

import moh.broker.utils.DBHelper;

public class Logger implements Runnable {
	private static org.apache.log4j.Logger log4jLogger = 
		org.apache.log4j.Logger.getLogger(Logger.class.getName());

	private LinkedList logEntryCache = null;
	private boolean stopRequested = false;
	/**
	 * Set by writeCachetoDisk and cleared by readDiskCache; tells clearLogCache to reload the file
	 * after its first pass.
	 */
	private boolean diskCacheUsed = false;
	private LoggerConfig blc = null;
	private Thread myThread = null;
	private long sleepTime = 0L;
    private static final long SLEEP_TIME = 1 * 60 * 1000; // one minute
    private int conErrors = 0;
    private long lastLogClear;  // last date/time the system wrote to database
	private static final int MAX_CONNECTION_ERRORS = 3;

	/**
	 * Constructor for Logger
	 */
	public Logger(LoggerConfig config) {
		super();
        blc = config;
        // Configured minutes converted to milliseconds, so 5 gives 300000; run compares the
        // elapsed time with this value.
        sleepTime = blc.getSleepDuration() * 60L * 1000L;
        logEntryCache = new LinkedList();
        // Entries left in the cache file are loaded before the thread starts, and the file is
        // deleted once it has been read.
        readDiskCache();
		log4jLogger.info(blc.getBrokerID() +
			" Logger starting");

        myThread = new Thread(this, blc.getBrokerID() + " Logger Thread");
        myThread.start();       
	}


	private synchronized LogEntry removeLogEntry() {
        return (LogEntry) logEntryCache.removeFirst();
	}

	private synchronized int getLogSize() {
		return logEntryCache.size();
	}

	private synchronized boolean isStopRequested() {
		return stopRequested;
	}

	private synchronized void setStopRequested(boolean stopRequested) {
		this.stopRequested = stopRequested;
	}

	public synchronized void addLogEntry(LogEntry ble) {
		logEntryCache.add(ble);
	}


	private void clearLogCache() {
		// connect to DB and write out rows
		Connection con = getConnection(blc.getUserName(),
		                               blc.getPassword(), 
				                       blc.getDataSourceName());
		if (con != null) {
		    conErrors = 0;
			try {
				con.setAutoCommit(false);

				LogEntry ble = null;
				// write out to database
				int cacheSize =  getLogSize();					
				// The size is taken before the loop, so entries re-added after a failed write are
				// not retried in this pass. With 3 entries where the second fails, 3 removals run
				// and the failed entry ends up last.
				for (int i = 0; i < cacheSize; i++) {
					ble = removeLogEntry();						
					if (!writeEntrytoDB(con, ble)) {
						// keep the entry for a later attempt
						addLogEntry( ble );
					}
				}

				// check if items in disk cache
				if (diskCacheUsed) {
					// try to pull from disk and write out to DB
					readDiskCache();
					cacheSize =  getLogSize();					
					for (int i = 0; i < cacheSize; i++) {
						ble = removeLogEntry();						
						if (!writeEntrytoDB(con, ble)) {
							// keep the entry for a later attempt
							addLogEntry( ble );
						}
					}
				}
				// Auto-commit is off, so the rows written in both passes become permanent only
				// here.
				con.commit();
            } catch (SQLException e) {
				log4jLogger.fatal("Unable to commit logging records", e);
				log4jLogger.fatal("All Cached rows will be lost");
            } finally {
				if (con != null) {
					try {
						con.close();
					} catch (SQLException e1) {
						log4jLogger.warn("Unable to close connection", e1);
					}
					con = null;
				}
            }
		} else {
			// Without a connection the buffer is left untouched; the counter resets on the next
			// successful connection.
			conErrors++;
		}

		// This check also runs when no connection was obtained, so a database outage spills the
		// buffer to disk once it passes the hard limit.
		if (getLogSize() > blc.getMaxEntriesHard()) {
			// too many entries left in memory, move them to the disk cache
			writeCachetoDisk();
        }
	}

	private Connection getConnection(String userID, String password,
			String dsName) {
		return DBHelper.getConnection(userID, password, dsName,
				MAX_CONNECTION_ERRORS);
	}

	private void readDiskCache() {
		diskCacheUsed = false;
		File cacheFile = new File(blc.getCacheFilename());
		// An absent or empty file is skipped. Otherwise objects are read until the end of the
		// stream, which ObjectInputStream signals with EOFException.
		if (cacheFile.exists() && cacheFile.length() > 0) {
			FileInputStream fis = null;
			try {					
				fis = new FileInputStream(cacheFile);
				ObjectInputStream os = new ObjectInputStream(fis);
                LogEntry ble = null;
				boolean eof = false;
				try {
					while (!eof) {
                        ble = (LogEntry)os.readObject();
						addLogEntry( ble );
					}
				} catch (EOFException e) {
					eof = true;
				}
				os.close();
				cacheFile.delete();
				diskCacheUsed = false;	
				cacheFile = null;
			} catch (IOException e) {
				log4jLogger.error("Error loading disk cache", e);
			} catch (ClassNotFoundException e1) {
				log4jLogger.error("Error locating " +
					"BrokerLogEntry class", e1);
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e2) {
						log4jLogger.warn("Unable to close disk cache", e2);
					}
				}
			}
		}
	}

    /**
     * @see Runnable#run()
     */
     public void run() {
    	 
		log4jLogger.info(blc.getBrokerID() +
			" Logger started");

		// write out any items already cached
		clearLogCache();
		// The first timed flush therefore comes a full interval after start.
		setLastLogClearTime(System.currentTimeMillis());

		try {
			while (!isStopRequested()) {
				// Example: with a 5-minute interval and a soft limit of 100, the loop flushes at
				// the first check after 5 minutes or at the first check that sees 101 entries. The
				// clock resets even when nothing was written.
				if ((System.currentTimeMillis() - getLastLogClearTime()) >= sleepTime ||
					getLogSize() > blc.getMaxEntriesSoft()) {
					if (getLogSize() > 0) {
						clearLogCache();
					}
					setLastLogClearTime(System.currentTimeMillis());
				}
				// sleep for SLEEP_TIME
				Thread.sleep(SLEEP_TIME);
			}
		} catch (InterruptedException e) {
			log4jLogger.debug(blc.getBrokerID() +
			" Logger was interrupted");
		} finally {
			// Runs after stop interrupts the sleep, so buffered entries get one last database
			// attempt.
			if (getLogSize() > 0) {
				clearLogCache();
			}
		}

		log4jLogger.info(blc.getBrokerID() +
			" Logger ended");

    }


	public void stop() {					
        setStopRequested(true);
		// The interrupt ends the one-minute sleep early, so the loop does not have to wait out a
		// full minute before it stops.
		myThread.interrupt();
	}

	private void writeCachetoDisk() {
		diskCacheUsed = true;
		if (getLogSize() > 0) {
			File cacheFile = new File(blc.getCacheFilename());
			ObjectOutputStream os = null;
			LinkedList written = new LinkedList();
			try {
				// A non-empty file is opened in append mode with AppendObjectOutputStream so that
				// new entries follow the existing ones; a new or empty file gets a plain
				// ObjectOutputStream.
				if (cacheFile.exists() && cacheFile.length() > 0) {	
					os = new AppendObjectOutputStream(				
						new FileOutputStream(blc.getCacheFilename(), true));
				} else {
					os = new ObjectOutputStream(
						new FileOutputStream(blc.getCacheFilename()));
				}
                LogEntry ble = null;
				// write out to disk	
				int max = getLogSize();				
				for (int i = 0; i < max; i++) {
					ble = removeLogEntry();						
					written.add( ble );
					os.writeObject( ble );
				}
				os.close();
				os = null;
			} catch (IOException e) {
				log4jLogger.error("Error writing disk cache", e);
				// keep the entries in memory for a later attempt
				for (int i = 0; i < written.size(); i++) {
					addLogEntry( (LogEntry) written.get(i) );
				}
			} finally {
				if (os != null) {
					try {
						os.close();
					} catch (IOException e1) {
						log4jLogger.warn("Unable to close disk cache", e1);
					}
				}
			}
		}
	}

	/**
	 * @param ble log entry to write
	 */
	private boolean writeEntrytoDB(Connection con, LogEntry ble) {
		boolean retVal = false;
		CallableStatement cstmt = null;
		try {
			// Parameters follow the procedure's positional order: the broker and server ids from
			// the config, then the entry's two timestamps, its duration and its text fields.
			cstmt = con.prepareCall(
				"{call BrokerLog(?,?,?,?,?,?,?,?,?,?,?)}"					
				);
			cstmt.setString(1, blc.getBrokerID());
			cstmt.setString(2, blc.getServerID());
			cstmt.setTimestamp(3, new Timestamp(ble.getStartDateTime().getTime()));
			cstmt.setTimestamp(4, new Timestamp(ble.getEndDateTime().getTime()));
			cstmt.setLong(5, ble.getTransactionDuration());
			cstmt.setString(6, ble.getUserName());
			cstmt.setString(7, ble.getTransactionName());
			cstmt.setString(8, ble.getResult());
			cstmt.setString(9, ble.getIpAddr());
			cstmt.setString(10, ble.getSessionID());
			cstmt.setString(11, ble.getUserAgent());
			cstmt.execute();
			retVal = true;
		}
		catch (SQLException e) {
			log4jLogger.error("Error writing log entry", e);
		} finally {
			if (cstmt != null) {
				try {
					cstmt.close();
				} catch (SQLException e1) {
					log4jLogger.warn("Unable to close callablestatement", e1);
				}
				cstmt = null;
			}					
		}
		// Returns false on any SQL error, which makes clearLogCache put the entry back into the
		// buffer.
		return retVal;
	}


	public boolean isAlive() {
		return myThread.isAlive();
	}

    /**
     * tells the logger the last time it wrote a log to the database
     * @param time  time written
     */
    private void setLastLogClearTime( long time ) {
        lastLogClear = time;
    }

    private long getLastLogClearTime() {
        return lastLogClear;
    }

}
