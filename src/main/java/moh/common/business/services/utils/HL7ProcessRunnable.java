package moh.common.business.services.utils;

import moh.common.business.HL7Service;
import moh.common.business.ServiceException;

/**
 * Makes it possible to process messages in a new thread.
 * This class could be extended if members such as HL7Message have to be set for getting it to process.

 */

class HL7ProcessRunnable implements Runnable {

    private HL7Service runService = null;
    private ServiceException se = null;
    private Thread t = null;
    private static int threadNumber = 0;

    /**
     * Constructor.
     *
     * @param inService the service to process HL7 message(s).
     */

    public HL7ProcessRunnable(HL7Service inService, ThreadGroup tg) {
        runService = inService;
        se = null;
        // The thread is created here but not started; start() must be called. It joins the given
        // group, so the group's active count includes it until run() returns.
        t = new Thread(tg, this, "HL7Service Thread: " + getThreadNumber());
    }

    /**
     * Returns the exception thrown in running the HL7 service, or null if none.
     *
     * @return the exception thrown.
     */

    public ServiceException getHL7Exception() {
        return se;
    }

    /**
     * Counts up by one per call and goes back to 0 after Integer.MAX_VALUE, so the number stays
     * positive except right after the wrap.
     */
    private static synchronized int getThreadNumber() {
        if (threadNumber == Integer.MAX_VALUE) {
            threadNumber = 0;
        } else {
            threadNumber++;
        }
        return threadNumber;
    }

    /**
     * Runs the HL7 messages.
     * After the process() method of the HL7 service is run, the method returns.
     * Any exceptions will be captured in the instance variables.
     *
     * @see #getHL7Exception
     *
     */

    public void run() {
        try {
            if (runService != null) {
                runService.process();
            }
        } catch (ServiceException e) {
            // Only ServiceException is kept. The field stays null when process() completes
            // normally or when no service was given.
            se = e;
        }
    }

    public void start() {
        t.start();
    }
}
