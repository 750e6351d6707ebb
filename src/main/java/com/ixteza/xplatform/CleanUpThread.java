package com.ixteza.xplatform;

import com.ixteza.enginepool.EnginePool;
import com.ixteza.xagent.StandardXAgent;
import com.ixteza.xagent.XAgent;

import java.util.Iterator;
import java.util.Map;

/**
 * CleanUpThread is a thread that sleeps for a prespecified time then
 * performs cleanup activities on the agents' engine pools.
 * 
 */
public class CleanUpThread extends Thread {
    
    private static final String LOG_ID = "XPlatform Cleanup";

    private String selectWaitTime = "/xfact:morphyc/xfact:xplatform/xfact:platform_cleanup/@run_interval";
    private String selectEngineIdleTime = "/xfact:morphyc/xfact:xplatform/xfact:platform_cleanup/xfact:engine_cleardown/@min_idle_time";
    /**
     * Defaults are in milliseconds because cleanupWaitTime is passed to sleep: 60000 is one minute
     * and 600000 is ten minutes. They remain in effect only when the configuration values parse.
     */
    private int cleanupWaitTime = 60000;
    private int engineIdleTime = 600000;
    
    private XPlatform xpf = null;
    private boolean cleanup = true;
    

    // read the cleanup interval and engine idle time from the morphyc configuration
    public CleanUpThread(String name, XPlatform newXPf) {
        super(name);
        
        // the xplatform object is used as a central point of reference for 
        // the xplatform configuration
        xpf = newXPf;
        
        // get the values for the two properties of the morphyc file
        try {
            
            // If this parse fails, the idle-time lookup is skipped and the loop is disabled.
            cleanupWaitTime = Integer.parseInt(
                xpf.getMorphycConfig().getDoc().selectString(selectWaitTime));
            
            engineIdleTime = Integer.parseInt(
                xpf.getMorphycConfig().getDoc().selectString(selectEngineIdleTime));

        } catch (XPlatformException xe) {
            // log the error and disable the cleanup loop
            xpf.getXLog().error(LOG_ID,"XPlatform.CleanUp.StartupError",xe);
            // With cleanup false, run() logs its start and goes straight to the shutdown message
            // without cleaning any pool.
            cleanup = false;
        
        } catch (NumberFormatException nfe) {
            // log the error and disable the cleanup loop
            xpf.getXLog().error(LOG_ID,"XPlatform.CleanUp.StartupError",nfe);
            cleanup = false;
            
        }
    }
    
    // set the loop control variable to false then interrupt the thread, let the 
    // clean up take it from there and wait until it has logged its last entries
    public void stopCleanUp() {
        // The flag is cleared before interrupting. If the thread is inside cleanUpEngines rather
        // than sleeping, the interrupt alone would not stop it, but the loop test will.
        cleanup = false;
        this.interrupt();
        try {
            // This blocks the caller until run() has returned, including its final log entries.
            this.join();
        } catch (InterruptedException ie) {
            // The caller's interrupt status is restored so code higher up can still see the
            // interrupt.
            Thread.currentThread().interrupt();
        }
    }
    
    // cycle around cleaning up all engine pools
    public void run() {
        
        // tell the world we're running
        if (xpf.getXLog().isDebug(LOG_ID)) {
            // The details array is built only when debug logging is on.
            String[][] details = {
                {"cleanup interval",""+cleanupWaitTime},
                {"engine idle time",""+engineIdleTime}};
            xpf.getXLog().debug(LOG_ID,"XPlatform.CleanUp.StartingThread",details);
        }
        
        try {
        
            // sleep for the cleanup interval, then clean each engine pool in each XAgent
            while (cleanup) {

                // Sleeping first means the first cleanup runs one full interval after start, not
                // immediately.
                sleep(cleanupWaitTime);
                
                xpf.getXLog().debug(LOG_ID,"XPlatform.CleanUp.StartingCleanUpCycle");
                
                // clean up all xagent engine pool
                cleanUpEngines();
            }
            
        } catch (InterruptedException ie) {
            // thread interrupted and can be considered dead
            xpf.getXLog().internal(LOG_ID,"XPlatform.CleanUp.Interrupted");
        }
        
        // thread finished and can be considered dead
        xpf.getXLog().debug(LOG_ID,"XPlatform.CleanUp.ShuttingDown");
    }
    
    // cleanup the engine pools
    private void cleanUpEngines() {
        // get the different xAgents
        Map allAgents = xpf.getXAgentRM().getXAgents();
        Iterator it = allAgents.keySet().iterator();
        
        // while there are agents
        while(it.hasNext()) {
            Object agentName = it.next();
            if (allAgents.containsKey(agentName)) {
                // get the agent specified by the current name 
                XAgent agent = (XAgent) allAgents.get(agentName);
                
                // if the agent is a standard xagent
                if (agent instanceof StandardXAgent) {
                    
                    if (xpf.getXLog().isInternal(agent.getXAgentName())) {
                        xpf.getXLog().internal(agent.getXAgentName(),
                            "XPlatform.CleanUp.CleaningEnginePool");
                    }
                    
                    // call for a cleanup of this agents pool
                    EnginePool pool = ((StandardXAgent)agent).getEnginePool();
                    // Each pool is given the configured idle time as its threshold for clearing
                    // engines.
                    pool.cleanUpPool(engineIdleTime);
                }
            }
            
        }
    }
}
