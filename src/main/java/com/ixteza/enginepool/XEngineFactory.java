/*
 * Creates a fresh XEngine on each call and initializes it with the agent and with the logicsheet
 * document fetched by name from the platform asset manager, so the engine is ready before it is
 * returned.
 */
package com.ixteza.enginepool;

import com.ixteza.engine.Engine;
import com.ixteza.utils.xml.XDocument;
import com.ixteza.xagent.XAgentCallback;
import com.ixteza.xengine.XEngine;

/**
 * A concrete EngineFactory for creating XEngine instances
 */
public class XEngineFactory implements EngineFactory {
    
    private XAgentCallback agent;
    private String logicsheet;
    
    public XEngineFactory(XAgentCallback agent, String logicsheet){
        this.agent = agent;
        this.logicsheet = logicsheet;
    }
    
    /**
     * Creates a new XEngine instance and returns it
     */
    public Engine getInstance() {
        XEngine engine = new XEngine();
        XDocument logicsheetDocument = agent.getXPlatformCallback().getAssetRM().getDynamicAsset(logicsheet);
        engine.init(logicsheetDocument, agent);
        return engine;
    }       
}
