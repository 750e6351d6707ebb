package com.ixteza.enginepool;

import com.ixteza.engine.Engine;

/**
 * A factory for creation of an engine.
 *
 * @see com.ixteza.enginepool.XEngineFactory
 * @see com.ixteza.enginepool.CustomEngineFactory
 */
public interface EngineFactory {
    
    /**
     * Generates a new engine.
     * 
     * @return The created engine.
     */
    Engine getInstance();
}
