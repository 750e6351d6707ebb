/*
 * Wraps XPlatform for callers that work with plain DOM documents and streams, and provides a
 * command-line entry point. startup must run before any service call, because it starts the
 * platform and caches the session cache manager that checkSessionCache requires. Every service
 * overload creates a session cache for an unseen session ID, converts DOM documents to XDocument,
 * and turns an XPlatformException into a logged fatal error and a false result.
 */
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
 * Simplifies access to the XPlatform by providing simpler datatypes
 * that require no knowledge of XFactory to work with.
 * Provides a location where requests and responses can be processed.
 */
public class XPlatformLauncher {
	
	private static final String LOG_ID = "XPlatform";
	
	private XPlatform xplatform;
	private SessionCacheManager sessionCache;
	
	public XPlatformLauncher(String morphycFile) {
		super();
		this.xplatform = new XPlatform(morphycFile);
	}
	
	public void startup() {
		this.xplatform.startup();
		// Stays null until startup, which is how checkSessionCache detects a platform that has not
		// been started.
		this.sessionCache = this.xplatform.getCacheManager().getSessionCacheManager();
	}
	
	public void shutdown() {
		this.xplatform.shutdown();
	}
	
	/**
	 * Replaces the caller's response contents: the current root element, if any, is removed and
	 * the platform's response root is deep-copied in with importNode, because DOM does not allow
	 * appending nodes owned by another document.
	 */
	public boolean service(String service, Document request, Document response, 
			String action, String sessionID) {
		checkSessionCache(sessionID);
		XDocument serviceResponse = new XDocument();
		
		boolean success;
		try {
			success = this.xplatform.service(
				service, 
				new XDocument(request), 
				serviceResponse, 
				action, 
				new RequestIdentification(sessionID));
		} catch (XPlatformException xpe) {
			// Only XPlatformException is turned into false; other runtime exceptions reach the
			// caller.
			this.xplatform.getXLog().fatal(LOG_ID, "XPlatform.FatalError", xpe);
			return false;
		}
		
		//clear existing response doc if necessary
		if (response.getDocumentElement() != null) {
			response.removeChild(response.getDocumentElement());
		}
		//set output XDocument to response
		response.appendChild(
				response.importNode(serviceResponse.getRootNode(), true));
		return success;
	}
	
	
	public boolean service(String service, InputStream request, OutputStream response, 
			String action, String sessionID) {
		checkSessionCache(sessionID);
		try {
			return this.xplatform.service(service, request, response, 
				action, new RequestIdentification(sessionID));
		} catch (XPlatformException xpe) {
			this.xplatform.getXLog().fatal(LOG_ID, "XPlatform.FatalError", xpe);
			return false;
		}
	}
	
	public boolean service(String service, InputStream request, Document response, 
			String action, String sessionID) {
		checkSessionCache(sessionID);
		XDocument serviceResponse = new XDocument();
		
		boolean success;
		try {
			success = this.xplatform.service(
				service, 
				request, 
				serviceResponse, 
				action, 
				new RequestIdentification(sessionID));
		} catch (XPlatformException xpe) {
			this.xplatform.getXLog().fatal(LOG_ID, "XPlatform.FatalError", xpe);
			return false;
		}
		
		//clear existing response doc if necessary
		if (response.getDocumentElement() != null) {
			response.removeChild(response.getDocumentElement());
		}
		//set output XDocument to response
		response.appendChild(
				response.importNode(serviceResponse.getRootNode(), true));
		return success;
	}
	
	public boolean service(String service, Document request, OutputStream response, 
			String action, String sessionID) {
		checkSessionCache(sessionID);
		try {			
			return this.xplatform.service(service, new XDocument(request), response, 
				action, new RequestIdentification(sessionID));
		} catch (XPlatformException xpe) {
			this.xplatform.getXLog().fatal(LOG_ID, "XPlatform.FatalError", xpe);
			return false;
		}
	}
	
	/**
	 * Throws when startup has not run; otherwise makes sure a cache exists for this session before
	 * the request is serviced.
	 */
	private void checkSessionCache(String sessionID) {
		if (this.sessionCache == null) {
			throw new XPlatformException("XPlatform not yet initialised!");
		}
		if (this.sessionCache.getSessionCache(sessionID) == null) {
			this.sessionCache.newSessionCache(sessionID);
		}
	}
	
	public String getXPlatformInfo() {
		return this.xplatform.getReport();
	}

	/**
	 * Arguments are the configuration file, request file, response file, service name and an
	 * optional action that defaults to requestInboundService. Streams the request file through the
	 * platform into the response file under the fixed session ID "session".
	 */
	public static void main(String[] args) {
		if (args.length < 4) {
			System.err.println(
					"Usage:  java XPlatformLauncher " +
					"morphycFile " +
					"requestFile " +
					"responseFile " +
					"serviceName [actionName]");
			System.exit(1);
		}
		
		//get the morphyc filename
		String morphycFile = args[0];
		
		//get request xml filename
		String requestFile = args[1];
		
		//get response filename
		String responseFile = args[2];
		
		//get service name
		String serviceName = args[3];
		
		//get action name 
		String actionName = "requestInboundService";
		if (args.length > 4) {
			actionName = args[4];
		}
		
		String sessionID = "session";
		
		XPlatformLauncher xpl = null;		
		try {
			xpl = new XPlatformLauncher(morphycFile);
			xpl.startup();
			
			FileInputStream is = new FileInputStream(requestFile);
			FileOutputStream os = new FileOutputStream(responseFile);
			xpl.service(serviceName, is, os, actionName, sessionID);
			is.close();
			os.close();
			
			xpl.shutdown();						
		} catch (Throwable t) {
			//catch any throwable here and spit it out
			System.err.println("An error occurrred during processing : " + t.getMessage());
			t.printStackTrace();
			// Shuts down only if the launcher was constructed, since a failure before that leaves
			// xpl null.
			if (xpl != null) 
				xpl.shutdown();
		}
	}
}
