package moh.rfc1867;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.log4j.Logger;

/**
 * 
 * A class dedicated solely to managing RFC1867 related status object to implement meta-status
 * checking for status bars, etc.
 *
 */


public class StatusManager implements Runnable {

	private static Logger logger = Logger.getLogger( StatusManager.class.getName() );

	private Thread myThread = null;
	private Hashtable statusHash = null;	// status objects keyed by id
	private boolean dead = false; 
	private final static long SLEEP_DURATION = 900000; // update every 15 mins
	private final static long EXPIRE_DURATION = 1800000; // 30 minutes
	private static StatusManager myStatus = null; 
	private final SecureRandom random = new SecureRandom(); // source of status ids

	// prevent instantiation by hard-coding in private constructor
	private StatusManager(){
		statusHash = new Hashtable();
		myThread = new Thread(this, "RFC1867 Status Manager");
		myThread.setDaemon(true); // a slave, tell it to kill itself if in a spawned container when
		// everything else exits.
		myThread.start();
	}

	private void clearStatusManager(){
		int size = statusHash.size(); // NOT USED BUT ADDED FOR FINALITY
		// iterate through hash looking for timed out users and remove them

		String id = null;
		RFC1867Status status = null;

		Enumeration e = statusHash.keys();
		long expiryTime = System.currentTimeMillis() - EXPIRE_DURATION; 

		while ( e.hasMoreElements()){
			id = (String) e.nextElement();
			status = getRFC1867Status( id );
			// note that we use the expiry time here of 30 minutes.  This is to allow for a
			// sporadic status
			if ( status != null && status.getUpdateTime() < expiryTime ){
				removeRFC1867Status( id );
			}
		}
	}

	private synchronized String createRFC1867Status(){
		boolean done = false;
		String id = null;
		RFC1867Status status = null;
		while ( !done ){
			id = new BigInteger(130, random).toString(32); // random id, unpredictable to other clients
			// the loop below still guards against the unlikely event of a collision
			if ( !statusHash.containsKey(id)){
				done = true;
				status = new RFC1867Status();
				statusHash.put(id, status);
			}
		}
		return id;
	}
	
	public static String createStatus(){
		instantiate();
		return myStatus.createRFC1867Status();
	}
	
	private synchronized RFC1867Status getRFC1867Status( String id ){
		RFC1867Status status = null;
		if ( id != null && statusHash.containsKey( id )){
			status = (RFC1867Status) statusHash.get(id);
		}
		return status;
	}
	
	public static RFC1867Status getStatus( String id ){
		instantiate();
		return myStatus.getRFC1867Status(id);
	}

	/**
	 * Instantiate the singleton here, synchronized, sort of like a getInstance() equivalent,
	 * which lazy-instantiates.
	 * <br />
	 * Note that since the StatusManager starts a thread, creating it lazily avoids running that thread
	 * when the class is never used.
	 *  
	 */
	private static synchronized void instantiate(){
		if ( myStatus == null ){
			myStatus = new StatusManager();
		}
	}
	
	private synchronized void removeRFC1867Status( String id ){
		if ( id != null && statusHash.containsKey( id )){
			statusHash.remove( id );
		}
	}

	public static void removeStatus( String id ){
		instantiate();
		myStatus.removeRFC1867Status(id);
	}
	
	public void run(){
		logger.info("Status Manager Started");

		while ( !dead ){
			clearStatusManager();
			try {
				Thread.sleep(SLEEP_DURATION);
			} catch (InterruptedException ie){
				dead = true;
			}
		}
		logger.info("Status Manager Ended");
	}

}
