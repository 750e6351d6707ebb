package com.ixteza.enginepool;

import com.ixteza.engine.Engine;

/**
 * A free engine in a pool together with the time it was last used.
 */
class EngineWrapper {

    /** The wrapped engine */
    private final Engine engine;

    /** Time the engine was put back into the pool */
    private final long lastUsed;

    /**
     * Wraps an engine, marking it as used now.
     * @param engine the engine instance.
     */
    EngineWrapper(Engine engine) {
        this.engine = engine;
        // The timestamp is fixed at construction. A wrapper is therefore recreated on each return
        // to the pool, and cleanUpPool measures idle time from this moment.
        this.lastUsed = System.currentTimeMillis();
    }

    /**
     * @return the wrapped engine.
     */
    Engine getEngine() {
        return engine;
    }

    /**
     * @return the time in milliseconds the engine was last used.
     */
    long getLastUsed() {
        return lastUsed;
    }
}
