package com.ixteza.xplatform;

import com.ixteza.Namespaces;
import com.ixteza.utils.RequestIdentification;
import com.ixteza.utils.StringUtils;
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
import java.util.Date;

/**
 * Class that initialises the XPlatform. Provides functionality for tasks like
 * instantiating and holding on to a reference to the XAgentRM and for creation
 * of the configuration parser that uses this to fill in the projects from the
 * configurations.
 */
public class XPlatform implements XPlatformCallback
{
   /** Builtin XPlatform Errors file name */
   public static final String ERRORS_FILENAME = "errors.xml";

   /** Builtin XPlatform Errors file Location */
   public static final String ERRORS_FILE_RESOURCE = "/com/ixteza/xplatform/" + ERRORS_FILENAME;

   /** Builtin Blueprint file name */
   public static final String BLUEPRINT_FILENAME = "blueprint.xml";

   /**
    * Re-read from disk by refreshLogSettings, since the parsed document is discarded after
    * startup.
    */
   private String             morphycFile;

   /** Helper class managing the interaction with morphycFile */
   private MorphycConfig      morphycConfig;

   /** Builtin XPlatform Log class */
   private XLog               log;

   /** Retains the Session Caches */
   private CacheManager       cacheManager;

   /** Builtin Asset Resource Manager class */
   private AssetResourceManager       assetRM;

   /** Builtin XAgent Resource Manager class */
   private XAgentRM           xagentRM;

   /** Utility class for parsing XPlatform Configurations */
   private ConfigParser       configParser;

   /** Flag indicating if the XPlatform service is running */
   private boolean            started;
   
   private Date			      startTime;
   
   /** Thread that does periodic cleanup of XPlatform stuff */
   private CleanUpThread      cpThread;
   
   private int concurrentSessionLimit = -1;

   public XPlatform(String morphycFile)
   {
      this.morphycFile = morphycFile;
   }

   /**
    * Initialise XPlatform, Create Session manager, Create Internal Agent
    * Manager, Use the CP to generate new XAgents for all the projects
    * configured in this instance
    * 
    */
   public void startup()
   {

      //Create the MorphycConfig Object
      morphycConfig = new MorphycConfig(morphycFile);
      

      //Initialise logging now we have a MorphycConfig structure.
      try {
         // Logging needs the morphyc document, so it is built before that document is discarded at
         // the end of startup.
         log = new XLog(morphycConfig.getDoc(), getErrorsDocument(morphycConfig.getFileContext()), morphycConfig.getFileContext());
      }
      catch (IOException e) {
         throw new XPlatformException("Error initialising logging: " + e.getMessage(), e);
      }
      
      //Check the license.
      checkLicense();

      //Instantiate the classes being held onto
      
      if(concurrentSessionLimit != -1) {
    	  // -1 means no limit was returned by the session check.
    	  log.info("License Manager", "XPlatform.Startup.SessionRestriction", new String[][]{{"Max Sessions", "" + concurrentSessionLimit}});
    	  cacheManager = new CacheManager(log, concurrentSessionLimit);
      }
      else {
    	  cacheManager = new CacheManager(log);
      }
      
      if(morphycConfig.getXPlatformMode() == XPlatformMode.DYNAMIC)
      {
    	  assetRM = new DynamicARM(log, morphycConfig);
      } else {
    	  assetRM = new AssetResourceManagerImpl(log, morphycConfig);
      }
      xagentRM = new XAgentRM();

      //Need to run the specification update
      //This currently uses XPlatforms's logging
      SpecUpdater.updateSpec(morphycConfig, log);
      
      // Runs after the specification update, so the parser reads already upgraded blueprints.
      configParser = new ConfigParser(this, morphycConfig, xagentRM);

      //Check if STATIC build
      if (morphycConfig.getXPlatformMode() == XPlatformMode.STATIC)
      {
         // STATIC loads every agent up front; findXAgent then only looks agents up and never
         // creates them.
         configParser.staticCache();
      }

      //Fire up the Cleanup Thread after the required initialisation
      if (morphycConfig.getCleanupEnabled())
      {
         // Started only after all other initialisation, so it never sees half-built components.
         cpThread = new CleanUpThread("XplatformCleanUp", this);
         cpThread.setPriority(Thread.MIN_PRIORITY);
         cpThread.start();
      }

      //Plain sailing from here
      //Discard the Morphyc DOMFactory XDocument as is no longer referenced.
      morphycConfig.discardDoc();
      
      // Set last, so it is true only when every startup step completed without throwing.
      started = true;
      startTime = new Date();
   }
   
   /**
    * Loads the builtin errors document from the classpath.
    * @param morphycDir
    * @return the errors document
    * @throws IOException
    */
   private XDocument getErrorsDocument(String morphycDir)throws IOException
   {
	   XDocument errorsDoc = null;
	   
	   InputStream errorsStream = 
		   getClass().getResourceAsStream(ERRORS_FILE_RESOURCE);
	   // The errors file comes from the classpath; the morphyc directory plays no part here.
	   errorsDoc = new XDocument(errorsStream);
	   
	   return errorsDoc;
   }

   /**
    * Shut down XPlatform.
    * 
    */
   public void shutdown()
   {
      shutdown(false);
   }

   /**
    * Shut down XPlatform.
    * 
    */
   public void shutdown(boolean forRestart)
   {
      // Every step is null-checked because this also runs from a failed license check, before most
      // components exist.
      if (cpThread != null)
      {
         cpThread.stopCleanUp();
      }

      if (xagentRM != null)
      {
         xagentRM.freeXAgents();
         xagentRM = null;
      }

      morphycConfig = null;

      if (assetRM != null)
      {
         assetRM.shutdown(forRestart);
         assetRM = null;
      }

      cacheManager = null;

      if (log != null)
      {
         // The log is finished last so the steps above can still write to it.
         log.finish();
         log = null;
      }

      started = false;
   }

   /**
    * Reloads only logging settings from the morphyc file on disk; needs a started platform, as it
    * uses log and morphycConfig.
    */
   public void refreshLogSettings()
   {
      XDocument doc;
      
      try
      {
         FileInputStream fis = new FileInputStream(morphycFile);
         doc = new XDocument(fis);
         doc.setNamespaces(Namespaces.ALL);
         fis.close();
      }
      catch(IOException e)
      {
         throw new XPlatformException("Error loading Morphyc File: "
                  + e.getMessage(), e);
      }
      
      log.refresh(doc, morphycConfig.getFileContext());
   }
   
   /**
    * Checks for a valid license file
    */
   
   private void checkLicense() {
	   // On failure the platform is shut down before the exception is rethrown, so startup never
	   // continues.
	   try {
		xWing.xWing(morphycConfig, log);
	}
	catch(XPlatformException xpe) {
		shutdown();
		throw xpe;
	}
	//At this point we know we have a valid license
	//now we need to check session limit.
	try {
		concurrentSessionLimit = xWing.checkSession(morphycConfig, log);
	}
	catch(XPlatformException xpe) {
		log.fatal("License Manager", "XPlatform.Startup.ErrorCheckingSessionLimit", xpe);
		shutdown();
		throw xpe;
	}
   }
   
   /**
    * Get the correct XAgent given a nodeID
    * 
    * @param nodeID
    *           is the full name of the XAgent
    * @return XAgent to service the request
    */
   private XAgent findXAgent(String nodeID)
   {
      // STATIC only looks up agents, ON_DEMAND creates and registers missing ones on first use,
      // and DYNAMIC builds one for every request.
      if (morphycConfig.getXPlatformMode() == XPlatformMode.STATIC)
      {
         return xagentRM.getXAgent(nodeID);
      }
      else if (morphycConfig.getXPlatformMode() == XPlatformMode.ON_DEMAND)
      {
         //Check if in the Agent Manager
         XAgent match = xagentRM.getXAgent(nodeID);
         if (match != null) return match;

         //Need to generate the XAgent
         return configParser.loadOnDemandXAgent(nodeID, morphycConfig.getXPlatformMode());
      }
      else //Dynamic - use the information from the NodeID
      {
         //Need to generate the XAgent on the fly
         return configParser.loadDynamicXAgent(nodeID, morphycConfig.getXPlatformMode());
      }
   }

   //Getters

   /**
    * 
    * @return xagentRM
    */
   protected XAgentRM getXAgentRM()
   {
      return xagentRM;
   }

   /**
    * 
    * @return XLog
    */
   public XLog getXLog()
   {
      return log;
   }

   /**
    * 
    * @return assetRM
    */
   public AssetResourceManager getAssetRM()
   {
      return assetRM;
   }

   /**
    * 
    * @return cacheManager
    */
   public CacheManager getCacheManager()
   {
      return cacheManager;
   }

   /**
    * 
    * @return MorphycConfig
    */
   public MorphycConfig getMorphycConfig()
   {
      return morphycConfig;
   }

   /**
    * Destroy the cache for the current sessionID
    * 
    * @param sessionID
    */
   public void destroySession(String sessionID)
   {
      // Does nothing once the cache manager is gone, for example after shutdown.
      if(getCacheManager() != null && getCacheManager().getSessionCacheManager() != null)
      {
         getCacheManager().getSessionCacheManager().removeSessionCache(sessionID);
      }
   }

   public boolean serviceRequest(String service, String action, Object[] params,
            RequestIdentification requestID)
   {
      // params needs at least two elements; the pair of runtime types picks the overload, and any
      // other pair is logged and returns false.
      if(params[0] instanceof XDocument && params[1] instanceof XDocument)
         return service(service, (XDocument) params[0], (XDocument) params[1], action, requestID);
      else if(params[0] instanceof XDocument
               && params[1] instanceof OutputStream)
         return service(service, (XDocument) params[0],
                  (OutputStream) params[1], action, requestID);
      else if(params[0] instanceof InputStream
               && params[1] instanceof OutputStream)
         return service(service, (InputStream) params[0],
                  (OutputStream) params[1], action, requestID);
      else if(params[0] instanceof InputStream
               && params[1] instanceof XDocument)
         return service(service, (InputStream) params[0],
                  (XDocument) params[1], action, requestID);
      else
      {
         log.fatal(service, "xplatform.servicerequest.unknownparametertypes");
         return false;
      }
   }

   public boolean service(String service, XDocument request,
            XDocument response, String action, RequestIdentification requestID)
   {
      // A missing agent is logged as fatal and reported as false rather than thrown.
      XAgent xa = findXAgent(service);
      if(xa == null)
      {
         log.fatal(service, "xplatform.servicerequest.xagentmissing", requestID);
         return false;
      }
      return xa.service(requestID, request, response, action);
   }

   public boolean service(String service, InputStream request,
            OutputStream response, String action, RequestIdentification requestID)
   {
      XAgent xa = findXAgent(service);
      if(xa == null)
      {
         log.fatal(service, "xplatform.servicerequest.xagentmissing", requestID);
         return false;
      }
      return xa.service(requestID, request, response, action);
   }

   public boolean service(String service, InputStream request,
            XDocument response, String action, RequestIdentification requestID)
   {
      XAgent xa = findXAgent(service);
      if(xa == null)
      {
         log.fatal(service, "xplatform.servicerequest.xagentmissing", requestID);
         return false;
      }
      return xa.service(requestID, request, response, action);
   }

   public boolean service(String service, XDocument request,
            OutputStream response, String action, RequestIdentification requestID)
   {
      XAgent xa = findXAgent(service);
      if(xa == null)
      {
         log.fatal(service, "xplatform.servicerequest.xagentmissing", requestID);
         return false;
      }
      return xa.service(requestID, request, response, action);
   }
   
   public String getReport()
   {
	   // Needs a started platform, as every component it reports on is cleared by shutdown.
	   StringBuffer sb = new StringBuffer();
	   
	   sb.append("<xplatform_info xmlns=\"").append("http://www.ixteza.com/xfactory").append("\" ")
	   	.append("start_time=\"")
   		.append(StringUtils.getSchemaFormatDateString(startTime))
   		.append("\">")
	   	.append(morphycConfig.getReport())
	   	.append(xagentRM.getReport())
	   	.append(assetRM.report())
	   	.append(cacheManager.report())
	   	.append("</xplatform_info>");
	   
	   return sb.toString();
   }

}
