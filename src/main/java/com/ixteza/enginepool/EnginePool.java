package com.ixteza.enginepool;

import com.ixteza.engine.Engine;

/**
 * Pool of engines that can be used for an engine.  It is possible
 * that an engine pool will not actually pool the engines, but through
 * the common interface it does not matter.
 */
public interface EnginePool {
    /**
     * Finds an available engine and returns it.  This may cause another
     * engine to be created, or it may wait until one is available.
     * @return A fully initialized engine.
     */
    Engine getEngine();
    
    /**
     * Returns an engine to the pool.  This may destroy the engine
     * or return it to the pool based on the configured pool policies.
     * @param engine The engine to be released.
     */
    void releaseEngine(Engine engine);
    
    /**
     * Frees all engines in the pool.
     */
    void freeEngines();
    
    /**
     * Returns the status of the engine pool in an XML form.
     * @return XML string describing the state of the engine pool.
     */
    String getReport();
    
    /**
     * Cleanup old engines and threads which have exceeded the idle time threshold.
     *
     * @param idleTime The number of milliseconds since the engine has been idle.
     * @return success of this operation.
     */
    boolean cleanUpPool(long idleTime);
}
