package com.ixteza.enginepool;

import com.ixteza.engine.Engine;

/**
 * An implementation of EnginePool that does not manage any resources, but simply
 * interfaces between an engine factory and the engine consumers.
 */
public class DynamicEnginePool implements EnginePool {

    /**
     * Engines come straight from the factory, so each getEngine call builds and initializes a new
     * engine.
     */
    private EngineFactory factory;

    /**
     * Creates a new instance of DynamicEnginePool
     */
    public DynamicEnginePool(EngineFactory factory) {
        this.factory = factory;
    }

    /**
     * Dynamically creates an engine instance and returns it
     */
    public Engine getEngine() {
        return factory.getInstance();
    }

    /**
     * Releases (calls freeEngine to cleanup) the passed engine.
     * @param engine The engine to release.
     */
    public void releaseEngine(Engine engine) {
        engine.freeEngine();
    }

    /**
     * (Empty method) No engines are held by this pool.
     */
    public void freeEngines() {
    }

    /**
     *
     * @return Returns an XML snippet describing the state of the engine pool. Formatted:
     *  <DynamicPool>Engines created on demand</DynamicPool>
     */
    public String getReport() {
        return ("<DynamicPool>Engines created on demand</DynamicPool>");
    }

    /**
     * Cleanup old engines and threads which have exceeded the idle time threshold.
     * In our case, nothing is pooled, so we don't need to do anything.
     * 
     * @param idleTime The number of milliseconds since the engine has been idle.
     * @return success of this operation.
     */
    public boolean cleanUpPool(long idleTime) {
        // Nothing is held, so this always reports success.
        return(true);
    }
}
