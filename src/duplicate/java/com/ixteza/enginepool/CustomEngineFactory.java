/*
 * Builds a new custom engine on each request. It loads a named class reflectively, creates it
 * through its no-argument constructor and initializes it with a logicsheet document fetched from
 * the agent's platform asset manager. Each reflective failure is logged as fatal under the agent's
 * name and rethrown as XPlatformException, so callers see one exception type.
 */
package com.ixteza.enginepool;

import com.ixteza.engine.Engine;
import com.ixteza.utils.xml.XDocument;
import com.ixteza.xagent.XAgentCallback;
import com.ixteza.xplatform.XPlatformException;

/**
 * A CustomEngineFactory instance is mapped to a single custom engine
 * logicsheet in a single agent.
 */
public class CustomEngineFactory implements EngineFactory {
    
    private XAgentCallback agent;
    private String logicsheet;
    private String className;
    
    public CustomEngineFactory(XAgentCallback agent, String logicsheet, String className){
        this.agent = agent;
        this.logicsheet = logicsheet;
        this.className = className;
    }
    
    /**
     * Creates a new custom engine instance and returns it
     */
    public Engine getInstance() {
        try {         
            // Resolved on every call; a missing class leads to the notfound log key below, while
            // the other three failures share creationerror.
            Class cls = Class.forName(className);
            // The cast throws ClassCastException when the loaded class does not implement Engine.
            Engine engine = (Engine) cls.newInstance();
            // The logicsheet is also fetched on every call; exceptions thrown here or by init are
            // not caught by the handlers below.
            XDocument logicsheetDocument = agent.getXPlatformCallback().getAssetRM().getDynamicAsset(logicsheet);
            engine.init(logicsheetDocument, agent);
            return engine;
        }
        catch(ClassNotFoundException cnfe){
            this.agent.getXPlatformCallback().getXLog().fatal(this.agent.getXAgentName(), "xplatform.customengine.notfound", cnfe);
            throw new XPlatformException("Error creating custom engine "
                                         + this.agent.getXAgentName(), cnfe);
        }
        catch(InstantiationException ie) {
            this.agent.getXPlatformCallback().getXLog().fatal(this.agent.getXAgentName(), "xplatform.customengine.creationerror", ie);
            throw new XPlatformException("Error creating custom engine "
                                         + this.agent.getXAgentName(), ie);
        }
        catch(ClassCastException cce) {
            this.agent.getXPlatformCallback().getXLog().fatal(this.agent.getXAgentName(), "xplatform.customengine.creationerror", cce);
            throw new XPlatformException("Error creating custom engine "
                                         + agent.getXAgentName(), cce);
        }
        catch(IllegalAccessException iae) {
            this.agent.getXPlatformCallback().getXLog().fatal(this.agent.getXAgentName(), "xplatform.customengine.creationerror", iae);
            throw new XPlatformException("Error creating custom engine "
                                         + this.agent.getXAgentName(), iae);
        }
    }       
}
