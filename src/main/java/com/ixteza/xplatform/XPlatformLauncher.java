package com.ixteza.xplatform;

import com.ixteza.utils.RequestIdentification;
import com.ixteza.utils.xml.XDocument;
import com.ixteza.xcache.SessionCacheManager;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.w3c.dom.Document;

/**
 * This class serves as the entry point through which running is controlled.
 */
public class XPlatformLauncher
{
	private final static String LOG_ID = "XPlatform";
	
	/**
	 * reference to the xplatform instance being control by this launcher
	 */
	private XPlatform xplatform = null;
	/**
	 * reference to the session cache manager
	 */
	private SessionCacheManager sessionCache = null;

	/**
	 * Constructor for the XPlatformLauncher accepting the morphyc definition for 
	 * the xplatform properties.
	 * @param morphycFile		path and file for the morphyc definitions holding
	 * 							the properties of interest
	 */
	public XPlatformLauncher(String morphycFile)
	{
		// Only builds the platform. service and destroySession throw until startup() has run,
		// because the session cache is looked up there.
		xplatform = new XPlatform(morphycFile);				
	}

	/**
	 * This method starts the running of the xplatform component for processing requests
	 * in the system until the shutdown() method is issued.
	 */
	public void startup()
	{
		xplatform.startup();
		// Read only after xplatform.startup(). A non-null value here is what marks the launcher as
		// started.
		sessionCache = xplatform.getCacheManager().getSessionCacheManager();		
	}

	/**
	 * shuts down the xplatform component
	 */
	public void shutdown()
	{
		xplatform.shutdown();
	}


	/**
	 * the xplatform component is already running so the request as xml will be
	 * processed through it
	 * @param service 	the name of the service to be processed
	 * @param request 	the request being sent into xplatform
	 * @param response 	the response from xplatform
	 * @param action 	the name of the action to be performed with these parameters
	 * @param sessionId 	the session identifier for this request session
	 * @return true if ok otherwise false.
	 */
	public boolean service(String service, Document request, Document response, String action,
			String sessionId)
	{
		// The result goes into a separate document so the caller's response is left untouched when
		// the call throws.
		XDocument serviceResponse = new XDocument();
		boolean success;
		try
		{
			//checkSessionCache makes sure the underlying cache knows about this
			//sessionId and creates a new one if necessary
			checkSessionCache(sessionId);
			// Both a launcher that was never started and a failure in the platform surface as
			// XPlatformException, which is logged below and turned into false.
			success = xplatform.service(service, new XDocument(request),
				serviceResponse, action, new RequestIdentification(sessionId));
		}
		catch(XPlatformException xpe)
		{
			//push the exception into the xlog to record that this failed
			xplatform.getXLog().fatal(LOG_ID, "XPlatform.FatalError", xpe);
			return false;			
		}
		
		//Clear out any previous document 
		if(response.getDocumentElement() != null)
		{
			// A DOM Document takes only one element child, so the old root has to be removed
			// before the new one is appended.
			response.removeChild(response.getDocumentElement());
		}
		
		//relay back the results of XPlatform
		if(serviceResponse.getRootNode() != null)
		{
			// The root belongs to another document, so importNode makes a deep copy first;
			// appending it directly would raise a DOM WRONG_DOCUMENT_ERR.
			response.appendChild(response.importNode(
					serviceResponse.getRootNode(), true));
		}

		// The response is replaced even when success is false. If no root came back, the caller's
		// document is left with no root element.
		return success;
	}

	/**
	 * request stream being relayed through the XPlatform process and the
	 * response written to the outbound stream
	 * @param service 	the name of the service to be processed
	 * @param request The inbound stream to direct 
	 * @param response The outbound stream to receive the response and write to
	 * @param action	the action to direct the processing
	 * @param sessionId the session id associated with this inquiry
	 */
	public boolean service(String service, InputStream request, OutputStream response, String action,
			String sessionId)
	{
		try {
			//checkSessionCache makes sure the underlying cache knows about this
			//sessionId and creates a new one if necessary
			checkSessionCache(sessionId);
			
			// This method does not close the caller's streams.
			return xplatform.service(service, request, response, action,
					new RequestIdentification(sessionId));
		}
		catch(XPlatformException xpe)
		{
			//push the exception into the xlog to record that this failed
			xplatform.getXLog().fatal(LOG_ID, "XPlatform.FatalError", xpe);
		}
		// Only reached after an XPlatformException.
		return false;
	}

	/**
	 * request stream being relayed through the XPlatform process and the
	 * response returned to the Document
	 * @param service	 the name of the service to be processed
	 * @param request The inbound stream to direct 
	 * @param response The outbound Document to receive the response
	 * @param action	the action to direct the processing
	 * @param sessionId the session id associated with this inquiry
	 */
	public boolean service(String service, InputStream request, Document response, String action,
			String sessionId)
	{
		XDocument serviceResponse = new XDocument();
		boolean success;
		try
		{
			//checkSessionCache makes sure the underlying cache knows about this
			//sessionId and creates a new one if necessary
			checkSessionCache(sessionId);
			success = xplatform.service(service, request,
					serviceResponse, action, new RequestIdentification(sessionId));
		}
		catch(XPlatformException xpe)
		{
			//push the exception into the xlog to record that this failed
			xplatform.getXLog().fatal(LOG_ID, "XPlatform.FatalError", xpe);
			return false;			
		}
		
		//Clear out any previous document 
		if(response.getDocumentElement() != null)
		{
			response.removeChild(response.getDocumentElement());
		}
		
		//relay back the results of XPlatform
		if(serviceResponse.getRootNode() != null)
		{
			response.appendChild(response.importNode(
					serviceResponse.getRootNode(), true));
		}

		return success;
	}

	/**
	 * service requested from a Document to an OutputStream
	 * @param service	 the name of the service to be processed
	 * @param request The Inbound Document to process 
	 * @param response The outbound stream to receive the response and write to
	 * @param action	the action to direct the processing
	 * @param sessionId the session id associated with this inquiry
	 */
	public boolean service(String service, Document request, OutputStream response, String action,
			String sessionId)
	{
		try {
			//checkSessionCache makes sure the underlying cache knows about this
			//sessionId and creates a new one if necessary
			checkSessionCache(sessionId);
			
			return xplatform.service(service, new XDocument(request), response,
							action, new RequestIdentification(sessionId));
		}
		catch(XPlatformException xpe)
		{
			//push the exception into the xlog to record that this failed
			xplatform.getXLog().fatal(LOG_ID, "XPlatform.FatalError", xpe);
		}
		return false;
	}

	/**
	 * handle the session cache for the environment
	 * @param sessionId		identification for the session being managed
	 */
	private void checkSessionCache(String sessionId)
	{
		// Null until startup() has run.
		if(sessionCache == null)
		{
			throw new XPlatformException("XPlatform not yet initialised!");
		}
		// A cache is created only when none exists, so the state held for a session carries over
		// between its requests.
		if(sessionCache.getSessionCache(sessionId) == null)
		{
			sessionCache.newSessionCache(sessionId);
		}		
	
	}
	
	/**
	 * This method removes the session cache for the session ID specified. Only
	 * removes a cache if one exists.
	 * @param sessionId  The session ID to remove
	 */
	public void destroySession(String sessionId)
	{
		if(sessionCache == null)
		{
			throw new XPlatformException("XPlatform not yet initialised!");
		}	
		// An unknown session id is a no-op.
		if(sessionCache.checkContainsKey(sessionId))
		{
			sessionCache.removeSessionCache(sessionId);
		}
	}
	
	/**
	 * get generated report from the XPlatform component
	 * @return the generated report
	 */
	public String getXPlatformInfo()
	{
		return xplatform.getReport();
	}
	
	/**
	 * runs the launcher via the command line.  Then it will start the
	 * action given with the inline parameters
	 * @param args	the argument array passed from the command line
	 * 		 first parameter points to a file with a morphyc definition 
	 * 			to load
	 * 		 second parameter points to a file with a request xml sent into the 
	 * 			service wrapper via an inputStream parameter passed to a destination
	 * 			outputStream
	 * 		 third parameter points to the file that will have the response
	 * 		 fourth parameter points to the request services being processed in
	 * 			XPlatform
	 * 		 fifth parameter (optional) points to the action that should be performed
	 * 			if no action is provided requestInboundService will be used
	 */
	public static void main(String[] args)
	{
		String morphycFile, requestFile, responseFile, serviceName, actionName;
		XPlatformLauncher xpl = null;
		// With fewer than four arguments the process exits with status 1. Arguments beyond the
		// fifth are ignored.
		if(args.length < 4)
		{
			System.err.println("Usage:  java XPlatformLauncher morphycFile " +
					"requestFile responseFile serviceName [actionName]");
			System.exit(1);
		}
		morphycFile  = args[0];
		requestFile  = args[1];
		responseFile = args[2];
		serviceName  = args[3];
		actionName   = "requestInboundService";

		if(args.length > 4)
		{
			actionName   = args[4];
		}
		
		// Every command-line run uses this one fixed session id.
		String sessionId = "session";
		
		try
		{
			xpl = new XPlatformLauncher(morphycFile);
			xpl.startup();
			//Read the request
			FileInputStream is = new FileInputStream(requestFile);
			//Output the response
			FileOutputStream os = new FileOutputStream(responseFile);
			if(!xpl.service(serviceName, 
					is, 
					os, 
					actionName, 
					sessionId))
			{
				// A false result is sent to the catch below, which reports it and shuts the
				// platform down.
				throw new Exception("XPlatform call failed. Please check logs for details.");
			}
			is.close();
			os.close();			
			xpl.shutdown();
		}
		catch (Throwable t)
		{
			System.err.println("An error occurrred during processing : " +
					t.getMessage());
			t.printStackTrace();
			// xpl is null when the constructor threw, so there is nothing to shut down.
			if(xpl != null) xpl.shutdown();
		}
	}
}
