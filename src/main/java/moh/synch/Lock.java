/*
 * Provides named reader-writer locks: getInstance returns one Lock per name and creates it on the
 * first request. A lock stays inert until activate is called, and after deactivateAndRelease it is
 * inert again; while inert, acquire and release return false. Waiting requests are recorded in
 * waitQueue as Boolean markers that say whether they want exclusive access, and holders are
 * recorded as threads in activeThreadsQueue. Each successful acquire is paired with release on the
 * same thread, because release removes the current thread.
 */
package moh.synch;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class Lock {
	private static Logger logger = Logger.getLogger(Lock.class.getName());
	
	protected String name = null;
	/**
	 * Markers of equal kind are interchangeable, so remove drops the first marker of the same kind
	 * rather than the caller's own object.
	 */
	protected List waitQueue = Collections.synchronizedList(new LinkedList());
	protected List activeThreadsQueue = Collections.synchronizedList(new LinkedList());
	protected boolean isCurrentlyExclusive = true;
	protected boolean activated = false;

	/**
	 * Registry filled by getInstance, keyed by lock name.
	 */
	private static Map locks = Collections.synchronizedMap(new HashMap());

	private Lock() {} // private constructor

	public static synchronized Lock getInstance(String lockName) {
		Lock aLock = (Lock)locks.get(lockName);
		if (aLock == null) {
			aLock = new Lock();
			aLock.name = lockName;
			locks.put(lockName, aLock);
		}
		return aLock;
	}

	public synchronized void activate() {
		activated = true;
	}

	public synchronized boolean isActivated() {
		if (activated) {
			return true;
		}
		return false;
	}

	protected synchronized boolean isAcquired() {
		if (activeThreadsQueue.isEmpty()) {
			return false;
		} else {
			return true;
		}
	}

	public synchronized boolean acquireAccess() {
		return acquireAccess(false);
	}

	public synchronized boolean acquireExclusiveAccess() {
		return acquireAccess(true);
	}

	protected synchronized boolean acquireAccess(boolean requiresExclusive) {
		if (activated) {
			// add ourselves to waitQueue
			Boolean exclusiveIndicator = new Boolean(requiresExclusive);
			waitQueue.add(exclusiveIndicator);
			Thread currThread = Thread.currentThread();
			logger.debug("After adding "						
						+ currThread
						+ ", wait Q "
						+ waitQueue.toString());

			try {
				// A shared request joins current holders only if they are shared and no exclusive
				// request waits. Example: two readers hold the lock and a writer waits; a third
				// reader finds true in waitQueue and waits until the holders release.
				while (activated && isAcquired()) {
					if (requiresExclusive == isCurrentlyExclusive
					    		&& !requiresExclusive
					    		&& !waitQueue.contains(new Boolean(true))){
						// shared access can join the active readers
						break;
					} else {
						// wait until we can run
						logger.info(currThread.getName() + " waiting");
						// wait releases this object's monitor so that release can run. The
						// condition is tested again after waking, because notify wakes an
						// arbitrary waiter.
						wait();
						logger.info(currThread.getName() + " woken up");
					}
				}
			} catch (InterruptedException e) {
				// An interrupted waiter withdraws one marker of its kind and returns without
				// holding the lock.
				waitQueue.remove(exclusiveIndicator);
				return false;
			}

			if (activated) {  // make sure system hasn't been deactivated
				logger.debug(currThread.getName() + " no longer waiting");					
				
				// discard ourselves from waitQueue
				waitQueue.remove(exclusiveIndicator);
				logger.debug("After removing "						
								+ currThread
								+ ", wait Q "
								+ waitQueue.toString());

				// put ourselves into activeThreadsQueue
				activeThreadsQueue.add(currThread);
				isCurrentlyExclusive = requiresExclusive;					
				logger.debug(currThread.getName()
								+ " added to active queue");
				logger.debug("After adding "
						+ currThread
						+ ", active Q "
						+ activeThreadsQueue.toString());

				// notify other waiting readers
				if (!isCurrentlyExclusive
						&& !waitQueue.isEmpty()
						&& !((Boolean) waitQueue.get(0)).booleanValue()) {
					logger.debug("Before notify, wait Q: "
							+ waitQueue.get(0).toString());
					// Wakes one waiter; if that waiter is the shared request at the head, it joins
					// and repeats this step, bringing queued readers in one after another.
					notify();
				}
				return true;
			} else { // deactivated
				return false;
			}
		} else { // not activated
			return false;
		}
	}


	/**
	 * Returns true while the lock is active, even if the calling thread held nothing. A waiter is
	 * woken only when the last holder leaves.
	 */
	public synchronized boolean release() {
		if (activated) {
			Thread currThread = Thread.currentThread();
			// discard ourselves from activeThreadsQueue
			if (activeThreadsQueue.remove(currThread)) {
				logger.debug("After removing "						
					+ currThread.getName()
					+ ", active Q "
					+ activeThreadsQueue.toString());
			}
			
			// if no more active threads, notify a waiting thread
			if (activeThreadsQueue.isEmpty()) {
				notify();
			}
			return true;
		} else { 
			return false;
		} 
	}

	public synchronized boolean deactivateAndRelease() {
		if (activated) {
			Thread currThread = Thread.currentThread();
			// Only a thread that currently holds the lock can deactivate it.
			if (activeThreadsQueue.contains(currThread)) {
				// remove everything in the active queue
				activeThreadsQueue.clear();				
				activated = false;
				// notify everyone else
				Object obj = null;
				// One notify per removed marker; each woken waiter sees activated false and
				// returns false.
				while (!waitQueue.isEmpty()) {
					obj = waitQueue.remove(0);
					logger.debug("After removing "						
							+ obj.toString()
							+ ", waitQ "
							+ waitQueue.toString());
					notify();
				}
				return true;
			} else {
				return false;
			}
			
		} else { 
			return false;
		} 
	}
	
	public String getName() {
		return name;
	}


}
