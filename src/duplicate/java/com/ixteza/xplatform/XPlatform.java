/*
 * Bootstraps and runs the platform: startup builds the configuration, logging, licence checks,
 * cache manager, asset resource manager, agent registry and config parser in that order, and
 * shutdown tears them down again. Requests arrive through the service overloads or serviceRequest,
 * each of which finds an agent for the service name through findXAgent and hands the request to
 * it. How an agent is found depends on the configured mode: pre-built in static mode, looked up
 * and otherwise requested from the parser in on-demand mode, and requested from the parser on
 * every call in dynamic mode. The instance also serves as the XPlatformCallback handed to
 * ConfigParser.
 */
package com.ixteza.xplatform;

import com.ixteza.Namespaces;
import com.ixteza.utils.FileUtils;
import com.ixteza.utils.RequestIdentification;
import com.ixteza.utils.xWing;
import com.ixteza.utils.xml.XDocument;
import com.ixteza.xagent.XAgent;
import com.ixteza.xagentrm.XAgentRM;
import com.ixteza.xasset.AssetResourceManager;
import com.ixteza.xasset.AssetResourceManagerImpl;
import com.ixteza.xasset.DynamicARM;
import com.ixteza.xcache.CacheManager;
import com.ixteza.xlog.XLog;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;

/**
 * This class bootstraps the XPlatform.  After initialising in the constructor, the main
 * application must call XPlatform.startup to start the XPlatform API.
 */
public class XPlatform implements XPlatformCallback {
	
	/////////////////////////////////////////////////////////////////
	// Static members
	/////////////////////////////////////////////////////////////////
	public static final String ERRORS_FILENAME = "errors.xml";
	public static final String ERRORS_FILE_RESOURCE = "/com/ixteza/xplatform/errors.xml";
	public static final String BLUEPRINT_FILENAME = "blueprint.xml";
	/**
	 * Error number from the licence check that is treated as a warning rather than a failure.
	 */
	private static final String LICENSE_SOON_EXPIRES = "11111002";

	////////////////////////////////////////////////////////////////
	// Instance Members
	////////////////////////////////////////////////////////////////
	private String morphycFile;
	private MorphycConfig morphycConfig;
	private XLog log;
	private CacheManager cacheManager;
	private AssetResourceManager assetRM;
	private XAgentRM xagentRM;
	private ConfigParser configParser;

	/**
	 * Set only at the end of a successful startup and cleared by shutdown.
	 */
	private boolean started;

	private CleanUpThread cpThread;

	//////////////////////////////////////////////////////////////////////////
	// Constructor
	public XPlatform(String morphycFile) {
		this.morphycFile = morphycFile;
	}


	//////////////////////////////////////////////////////////////////////

	public void startup() {
		// Everything below reads from this object, and its document must stay loaded until the
		// final discardDoc.
		this.morphycConfig = new MorphycConfig(this.morphycFile);
		
		//initialise logging
		try {
			// Logging is created before the licence check so that the check can report fatal
			// errors. The error catalogue is read from the classpath resource, not from the
			// configuration directory.
			this.log = new XLog(morphycConfig.getDoc(), getErrorsDocument(morphycConfig.getFileContext()), morphycConfig.getFileContext());
		} catch (IOException e) {
			throw new XPlatformException("Error initialising logging: " 
					+ e.getMessage(), e);
		}
		
		this.checkLicense();
		
		//init cache manager
		this.cacheManager = new CacheManager(this.log);
		
		//init asset RM
		if (morphycConfig.getXPlatformMode() == XPlatformMode.DYNAMIC) {
			// Dynamic mode gets DynamicARM; static and on-demand modes share
			// AssetResourceManagerImpl.
			this.assetRM = new DynamicARM(this.log, this.morphycConfig);
		} else {
			this.assetRM = new AssetResourceManagerImpl(this.log, this.morphycConfig);
		}
		
		//init xagent RM
		this.xagentRM = new XAgentRM();
		
		//parse the config
		this.configParser = new ConfigParser(this, this.morphycConfig, this.xagentRM);
	
		// Only static mode builds its agents up front; the other modes obtain them in findXAgent
		// when a request names them.
		if (this.morphycConfig.getXPlatformMode() == XPlatformMode.STATIC) {
			//create static pool and client agents
			this.configParser.staticCache();
		}		
		//start cleanup thread if necessary
		if (this.morphycConfig.getCleanupEnabled()) {
			// The thread receives this instance and runs at minimum priority; shutdown stops it
			// through stopCleanUp.
			this.cpThread = new CleanUpThread("XplatformCleanUp", this);
			this.cpThread.setPriority(Thread.MIN_PRIORITY);
			this.cpThread.start();
		}
		
		// Dropped last, after every component built above has had access to the document; from
		// here on getDoc returns null.
		this.morphycConfig.discardDoc();
		started = true;
	}

	private XDocument getErrorsDocument(String morphycDir) throws IOException {
		InputStream errorsStream = this.getClass().getResourceAsStream(ERRORS_FILE_RESOURCE);
		XDocument errorsDoc;
		errorsDoc = new XDocument(errorsStream);
		return errorsDoc;
	}

	/**
	 * Each step checks for null, so shutdown can also be called from a startup that failed part
	 * way, as checkLicense does. The cache manager is only dereferenced, not stopped.
	 */
	public void shutdown() {
		//remove cleanup thread
		if (this.cpThread != null) {
			this.cpThread.stopCleanUp();
		}
		
		//kill client agents
		if (this.xagentRM != null) {
			this.xagentRM.freeXAgents();
			this.xagentRM = null;
		}
		this.morphycConfig = null;
		//shutdown asset RM
		if (this.assetRM != null) {
			this.assetRM.shutdown();
			this.assetRM = null;
		}
		//kill all caches
		cacheManager = null;
		//shutdown log
		if (this.log != null) {
			this.log.finish();
			this.log = null;
		}

		this.started = false;
	}

	/**
	 * Requires a completed startup, since it uses log and morphycConfig. The parsed document was
	 * released at the end of startup, so the file is read again from disk and only the log
	 * settings are refreshed from it.
	 */
	public void refreshLogSettings() {
		XDocument doc;
		try {
			FileInputStream fis = new FileInputStream(morphycFile);
			doc = new XDocument(fis);
			doc.setNamespaces(Namespaces.ALL);
			fis.close();
		} catch (IOException e) {
			throw new XPlatformException("Error loading Morphyc File: "
					+ e.getMessage(), e);
		}
		log.refresh(doc, morphycConfig.getFileContext());
	}
	
	/**
	 * Reads each project's blueprint.xml from its location and runs the xWing check with an empty
	 * response document and the config base path plus a slash. A null error number passes;
	 * LICENSE_SOON_EXPIRES logs a warning and prints the value of the response root's first child;
	 * any other number logs fatal, shuts down and throws. A missing blueprint also shuts down and
	 * throws, and with no projects only the valid message is logged.
	 */
	private void checkLicense() {
		//roll through each project the morphyc file refers to and check the lics for those
		Map projects = morphycConfig.getProjects();
		Iterator it = projects.keySet().iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			String location = FileUtils.makeAbsolute(BLUEPRINT_FILENAME,
					(String)projects.get(key));
			XDocument blueprintDoc;
			try {
				blueprintDoc = new XDocument(new FileInputStream(location));
			} catch (IOException ioe) {
				log.fatal(key, 
						"xplatform.startup.missingBlueprint",
						new String[][] {{"File",location}}, ioe);
				this.shutdown();
				throw new XPlatformException("Error loading blueprint file: "
						+ ioe.getMessage());
			}
			XDocument response = new XDocument();			
			String errorNumber = xWing.xWing(location, 
					blueprintDoc.getDocument(), 
					response.getDocument(),
					morphycConfig.getFileContext() + "/");
			if ((errorNumber != null) && (errorNumber.equals(LICENSE_SOON_EXPIRES))) {
				log.warning("License Manager", "XPlatform.Startup.LicenseSoonExpires", response);
				if (response.getRootNode() != null) {
					System.out.println(response.getRootNode().getFirstChild().getNodeValue());
				}
			} else if (errorNumber != null){
				log.fatal("License Manager", "XPlatform.Startup.LicenseInvalid", response);
				this.shutdown();
				throw new XPlatformException("License is Invalid");
			}
		}
		log.info("License Manager", "XPlatform.Startup.LicenseValid");
	}
	
	/**
	 * Static mode only consults the registry, so an unknown service gives null. On-demand mode
	 * tries the registry first and then asks the parser. The remaining mode, dynamic, always asks
	 * the parser.
	 */
	private XAgent findXAgent(String nodeID) {
		if (morphycConfig.getXPlatformMode() == XPlatformMode.STATIC) {
			return xagentRM.getXAgent(nodeID);
		}
		if (morphycConfig.getXPlatformMode() == XPlatformMode.ON_DEMAND) {
			XAgent match = xagentRM.getXAgent(nodeID);
			if (match != null) {
				return match;
			}
			return configParser.loadOnDemandXAgent(nodeID,
					morphycConfig.getXPlatformMode());
		} else {
			return configParser.loadDynamicXAgent(nodeID, morphycConfig.getXPlatformMode());
		}
	}

	///////////////////////////////////////////////////////////////////////////
	// Accessors
	///////////////////////////////////////////////////////////////////////////
	
	protected XAgentRM getXAgentRM() {
		return xagentRM;
	}
	
	public XLog getXLog() {
		return log;
	}

	public AssetResourceManager getAssetRM() {
		return assetRM;
	}

	public CacheManager getCacheManager() {
		return cacheManager;
	}
	
	public MorphycConfig getMorphycConfig() {
		return this.morphycConfig;
	}

	///////////////////////////////////////////////////////////////////////////
	//Services methods
	///////////////////////////////////////////////////////////////////////////
	public void destroySession(String sessionID) {
		//clean up the session cache if necessary
		if ((getCacheManager() != null) && (getCacheManager().getSessionCacheManager() != null)) {
			// Does nothing when no cache manager or session cache manager exists, as before
			// startup or after shutdown.
			getCacheManager().getSessionCacheManager().removeSessionCache(sessionID);
		}
	}
	
	/**
	 * Dispatches on the runtime types of params[0] as request and params[1] as response to the
	 * matching service overload, so params needs at least two elements. Any other type pair is
	 * logged as fatal and returns false.
	 */
	public boolean serviceRequest(String service, String action, Object[] params, RequestIdentification requestID) {
		if (params[0] instanceof XDocument && params[1] instanceof XDocument) {
			return service(service, (XDocument)params[0], (XDocument)params[1], action, requestID);
		}
		else if (params[0] instanceof XDocument && params[1] instanceof OutputStream) {
			return service(service, (XDocument)params[0], (OutputStream)params[1], action, requestID);
		}
		else if (params[0] instanceof InputStream && params[1] instanceof OutputStream) {
			return service(service, (InputStream)params[0], (OutputStream)params[1], action, requestID);
		}
		else if (params[0] instanceof InputStream && params[1] instanceof XDocument) {
			return service(service, (InputStream)params[0], (XDocument)params[1], action, requestID);
		}
		else {
			this.log.fatal(service, "xplatform.servicerequest.unknownparametertypes");
			return false;
		}
	}
	
	public boolean service(String service, XDocument request, XDocument response, String action, RequestIdentification requestID) {
		// Each overload logs fatal and returns false when no agent is found, and otherwise returns
		// the agent's own result.
		XAgent xa = findXAgent(service);
		if (xa == null) {
			this.log.fatal(service, "xplatform.servicerequest.xagentmissing", requestID);
			return false;
		}
		return xa.service(requestID, request, response, action);
	}
	
	public boolean service(String service, InputStream request, OutputStream response, String action, RequestIdentification requestID) {
		XAgent xa = findXAgent(service);
		if (xa == null) {
			this.log.fatal(service, "xplatform.servicerequest.xagentmissing", requestID);
			return false;
		}
		return xa.service(requestID, request, response, action);
	}
	
	public boolean service(String service, InputStream request, XDocument response, String action, RequestIdentification requestID) {
		XAgent xa = findXAgent(service);
		if (xa == null) {
			this.log.fatal(service, "xplatform.servicerequest.xagentmissing", requestID);
			return false;
		}
		return xa.service(requestID, request, response, action);
	}
	
	public boolean service(String service, XDocument request, OutputStream response, String action, RequestIdentification requestID) {
		XAgent xa = findXAgent(service);
		if (xa == null) {
			this.log.fatal(service, "xplatform.servicerequest.xagentmissing", requestID);
			return false;
		}
		return xa.service(requestID, request, response, action);
	}
	
	///////////////////////////////////////////////////////////////////////////
	// Reporting
	///////////////////////////////////////////////////////////////////////////

	public String getReport() {
		// Combines the reports of the configuration, agent registry, asset manager and cache
		// manager inside one root element; all four must exist, so it needs a started platform.
		StringBuffer sb = new StringBuffer();
		sb.append("<xplatform_info xmlns=\"").append("http://www.ixteza.com/xfactory").append("\" >")
			.append(morphycConfig.getReport())
			.append(xagentRM.getReport())
			.append(assetRM.report())
			.append(cacheManager.report())
			.append("</xplatform_info>");
		
		return sb.toString();
	}
	

}
