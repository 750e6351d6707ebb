package com.ixteza.enginepool;

import com.ixteza.engine.Engine;
import com.ixteza.utils.xml.XDocument;
import com.ixteza.xagent.XAgentCallback;
import com.ixteza.xplatform.XPlatformException;

/**
 * <code>CustomEngineFactory</code> is used to create Custom Engines for the engine pool.
 * <br/>
 * The Factory requires an XAgentCallback, the logicsheet to use ( appid/name), and the fully
 * qualified class name of the Custom Engine class to instantiate.
 *
 */
public class CustomEngineFactory implements EngineFactory {

	private XAgentCallback agent;
	private String logicsheet;
	private String className;
	

	/**
	 * Custom engine factory constructor
	 * @param agent XAgentCallback to pass to the custom engines on return instance
	 * @param logicsheet Logicsheet to pass to the custom engines on return instance
	 * @param className The fully qualified class name of the engine implementation that should be instantiated
	 */
	public CustomEngineFactory(XAgentCallback agent, String logicsheet, String className) {
		this.agent = agent;
		this.logicsheet = logicsheet;
		this.className = className;
	}

	/* (non-Javadoc)
	 * @see com.ixteza.enginepool.EngineFactory#getInstance()
	 */
	public Engine getInstance() {
		try {
			// The class is resolved from its name on every call, so each call returns a new engine
			// instance and nothing is cached.
			Class engineClass = Class.forName(className);
			// The class needs an accessible no-argument constructor; a class that does not
			// implement Engine ends in the ClassCastException branch below.
			Engine engine = (Engine) engineClass.newInstance();
			// The logicsheet is fetched again for every engine, and the engine is returned only
			// after init has run with it.
			XDocument logicsheetDocument = agent.getXPlatformCallback().getAssetRM().getDynamicAsset(logicsheet);
			engine.init(logicsheetDocument, agent);
			return engine;
		} catch (ClassNotFoundException cnfe) {
			// Each failure is logged as fatal under the agent name and then rethrown wrapped, so
			// callers handle a single exception type; exceptions from the asset lookup or init are
			// not caught here.
			agent.getXPlatformCallback().getXLog().fatal(agent.getXAgentName(),
					"xplatform.customengine.notfound", cnfe);
			throw new XPlatformException("Error creating custom engine "+ agent.getXAgentName(), cnfe);
		} catch (InstantiationException ie) {
			agent.getXPlatformCallback().getXLog().fatal(agent.getXAgentName(),
					"xplatform.customengine.creationerror", ie);
			throw new XPlatformException("Error creating custom engine "+ agent.getXAgentName(), ie);
		} catch (ClassCastException cce) {
			agent.getXPlatformCallback().getXLog().fatal(agent.getXAgentName(),
					"xplatform.customengine.creationerror", cce);
			throw new XPlatformException("Error creating custom engine " + agent.getXAgentName(), cce);
		} catch (IllegalAccessException iae) {
			agent.getXPlatformCallback().getXLog().fatal(agent.getXAgentName(),
					"xplatform.customengine.creationerror", iae);
			throw new XPlatformException("Error creating custom engine " + agent.getXAgentName(), iae);
		}
	}

}
