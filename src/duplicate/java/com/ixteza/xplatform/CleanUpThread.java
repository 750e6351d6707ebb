package com.ixteza.xplatform;

import com.ixteza.enginepool.EnginePool;
import com.ixteza.xagent.StandardXAgent;
import com.ixteza.xagent.XAgent;

import java.util.Iterator;
import java.util.Map;

/**
 * This thread runs when the XPlatform is running and cleans up all XAgent engine
 * pools that exist.
  */
public class CleanUpThread extends Thread {

    ////////////////////////////////////////////////////////////////////////////////
    // Attributes
    ////////////////////////////////////////////////////////////////////////////////

    /** The log id for this class */
    private static final String LOG_ID = "XPlatform Cleanup";

    /** Select for getting the time to wait between cleanups */
    private String selectWaitTime = 
        "/xfact:morphyc/xfact:xplatform/xfact:platform_cleanup/@run_interval";

    /** Select for getting the engine idle time */
    private String selectEngineIdleTime = 
            "/xfact:morphyc/xfact:xplatform/xfact:platform_cleanup/" +
            "xfact:engine_cleardown/@min_idle_time";

    /** The time to wait between cleanup cycles */
    private int cleanupWaitTime = 60000;

    /** The age which an engine instance must be before cleardown */
    private int engineIdleTime = 600000;

    /** The XPlatform object which is to be cleaned up */
    private XPlatform xpf;

    /** Whether cleanup should run or not */
    private boolean cleanup = true;
  
    
    ////////////////////////////////////////////////////////////////////////////////
    // Methods
    ////////////////////////////////////////////////////////////////////////////////
    
    /**
     * Primary constructor. Requires a name and a XPlatform object to cleanup.
     *
     * @param name name for this thread
     * @param xplatform the XPlatform to cleanup
     */
    public CleanUpThread(String name, XPlatform xplatform) {
        // Both settings keep their defaults of 60000 and 600000 unless the config supplies them.
        // If only the second parse fails, the first value has already been replaced.
        super(name);
        xpf = xplatform;
        try {
            cleanupWaitTime = 
                    Integer.parseInt(xpf.getMorphycConfig().getDoc().selectString(selectWaitTime));
            engineIdleTime = 
                    Integer.parseInt(xpf.getMorphycConfig().getDoc().selectString(selectEngineIdleTime));
        } catch (XPlatformException xe) {
            // A config error or a non-numeric attribute disables the thread. run() then logs and
            // returns without doing any cleanup cycle.
            xpf.getXLog().error(LOG_ID, "XPlatform.CleanUp.StartupError", xe);
            cleanup = false;
        } catch (NumberFormatException nfe) {
            xpf.getXLog().error(LOG_ID, "XPlatform.CleanUp.StartupError", nfe);
            cleanup = false;
        }
    }
    
    
    /**
     * Interrupts the CleanUp Thread.
     */
    public void stopCleanUp() {
        // Clearing the flag ends the loop after the current cycle. interrupt() wakes a sleeping
        // thread so shutdown need not wait out the interval.
        cleanup = false;
        interrupt();
    }
    
    
    /**
     * Start the cleanup thread. Will run until interrupted or XPlatform is
     * shutdown.
     */
    public void run() {
        // The details array is only built when debug logging is enabled.
        if (xpf.getXLog().isDebug(LOG_ID)) {
            String[][] details = {
                {"cleanup interval", cleanupWaitTime + ""},
                {"engine idle time", engineIdleTime + ""}
            };
            xpf.getXLog().debug(LOG_ID, "XPlatform.CleanUp.StartingThread", details);
        }
        try {
            // The sleep comes before each cycle, so the first cleanup happens one full interval
            // after start. A negative interval makes sleep throw IllegalArgumentException, which
            // is not caught here.
            while(cleanup) {
                // Go to sleep for x amount of time
                sleep(cleanupWaitTime);
                xpf.getXLog().debug(LOG_ID, "XPlatform.CleanUp.StartingCleanUpCycle");
                cleanUpEngines();
            }
        } catch (InterruptedException ie) {
            xpf.getXLog().internal(LOG_ID, "XPlatform.CleanUp.Interrupted");
        }
        xpf.getXLog().debug(LOG_ID, "XPlatform.CleanUp.ShuttingDown");
    }

    
    private void cleanUpEngines() {
        // Only StandardXAgent values own an engine pool. Other agents in the map are skipped.
        Map m = xpf.getXAgentRM().getXAgents();
        Iterator it = m.keySet().iterator();
        while(it.hasNext()) {
            Object o = it.next();
            // A key is only used if the map still contains it when the iterator reaches it.
            if (m.containsKey(o)) {
                XAgent xa = (XAgent)m.get(o);
                if (xa instanceof StandardXAgent) {
                    // The guard avoids building the log call when internal logging is off for this
                    // agent.
                    if (xpf.getXLog().isInternal(xa.getXAgentName())) {
                        xpf.getXLog().internal(xa.getXAgentName(),
                                "XPlatform.CleanUp.CleaningEnginePool");
                    }
                    EnginePool pool = ((StandardXAgent)xa).getEnginePool();
                    pool.cleanUpPool(engineIdleTime);
                }
            }
        }
    }
    
    
}
