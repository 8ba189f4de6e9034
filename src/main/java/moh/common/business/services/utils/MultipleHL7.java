package moh.common.business.services.utils;

import moh.common.business.HL7Service;
import moh.common.business.ServiceException;

/**
 * A helper class to process multiple HL7 messages in a new thread.  Messages could be processed synchronously or asynchronously.
 *
 */

public class MultipleHL7 {

    private ThreadGroup tg = null;
    private HL7ProcessRunnable[] HL7Processes = null;
    private int threadCount = 0;
    private static int groupName = 0;
    private boolean async = false;
    private int delay = 100;

    /**
     * Constructor.
     *
     * @param services an array of HL7 services that implement HL7Service class
     *
     */

    public MultipleHL7(HL7Service[] services) {
        this(services, false, 100);
    }

    /**
     * Constructor with an array of HL7Service instance, asynchronous flag, and a time delay to start a thread.
     *
     * @param services an array of HL7 services that implement HL7Service class
     * @param async true for asynchronous processing, false for synchronous processing
     * @param delay the time delay to wait before starting a new thread
     * @see #setAsynchronous
     *
     */

    public MultipleHL7(HL7Service[] services, boolean async, int delay) {
        // Each instance gets its own group, so activeCount only counts the threads of this
        // instance.
        tg = new ThreadGroup("HL7 Thread Group: "+ getGroupNumber());

        if (services != null) {
            threadCount = services.length;
        } else {
            threadCount = 0;
        }

        // A null services array gives zero threads; process() then returns an empty array at once.
        HL7Processes = new HL7ProcessRunnable[threadCount];
        for (int i = 0; i < threadCount; i++) {
            // Null entries are allowed. That thread starts, does nothing and ends with no
            // exception.
            HL7Processes[i] = new HL7ProcessRunnable(services[i], tg);
        }

        this.async = async;
        this.delay = delay;
    }

    private static synchronized int getGroupNumber() {
        if (groupName == Integer.MAX_VALUE) {
            groupName = 0;
        } else {
            groupName++;
        }

        return groupName;
    }

    /**
     * Returns the thrown exceptions from the running HL7 messages.
     * If running asynchronously, it immediately returns an array of ServiceException's.  But the members of the array
     * have not been instantiated yet.  To check if process is finished, use the isFinished() method.
     *
     * @return an array of ServiceException's; if running asynchronously, the array is empty
     *
     */

    public ServiceException[] process() {
        // Each thread can only be started once. A second call to process() on the same instance
        // makes Thread.start throw IllegalThreadStateException.
        for(int i = 0; i < threadCount; i++) {
            HL7Processes[i].start();
            try {
                // Starts are staggered by delay milliseconds, so process() blocks for at least
                // threadCount × delay even in async mode. Five services at 100 ms take 500 ms
                // before it returns.
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }

        if(!async) { // running synchronous
            // Spins until no thread of this group is active; the loop yields but does not sleep.
            while (tg.activeCount() > 0 && !Thread.currentThread().isInterrupted()) {
                Thread.yield();
            }
            // now get the exceptions thrown and return
        }

        return getHL7Exceptions();
    }

    /**
     * Checks if the messages are processing asynchronously.
     *
     * @return true if processing asynchronously, false if processing synchronously
     *
     */

    public boolean isAsynchronous() {
        return async;
    }

    /**
     * Sets to process asynchronously if value is true.
     *
     * @param async asynchronously if true, synchronously if false
     *
     */

    public void setAsynchronous(boolean async) {
        this.async = async;
    }

    /**
     * Checks if the messages are finished processing.
     *
     * @return true if finished processing, false otherwise
     *
     */

    public boolean isFinished() {

        if(tg.activeCount() > 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns an array of the exceptions thrown in the process of HL7 messages.
     * If the messages are processed asynchronously and the message processing hasn't finished, the members of the array will be null.
     *
     * @return an array of the exceptions thrown, the size is equal to the size of HL7 services supplied
     *
     */

    public ServiceException[] getHL7Exceptions() {
        ServiceException[] hl7Exceptions = new ServiceException[threadCount];
        // Exceptions are only read once no thread is active. Until then every entry is null, so
        // null cannot tell "no error" from "not finished".
        if(isFinished()) {
            for(int i=0; i<threadCount; i++) {
                hl7Exceptions[i] = HL7Processes[i].getHL7Exception();
                Thread.yield();
            }
        }
        return hl7Exceptions;
    }
}
