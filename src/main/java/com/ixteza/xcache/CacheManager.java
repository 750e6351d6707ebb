package com.ixteza.xcache;

import com.ixteza.xlog.XLog;

import java.util.Iterator;

/**
 * The cache manager for storing cache items at the Application scope,
 * which is shared by all users, and at the Session scope, which is
 * kept per session.
 */
public final class CacheManager {
	/** XLog */
	private XLog xlog;

	/** Application scope cache */
	private Cache applicationCache;

	/** Session scope caches organized and managed via the session manager */
	private SessionCacheManager sessionCacheManager;

	/** Constructor */
	public CacheManager (XLog xlog) {
		// -1 equals SessionCacheManager.NO_SESSION_LIMIT, so sessions are unlimited.
		this(xlog, -1);
	} // end CacheManager - 1 argument



	/** Constructor */
	public CacheManager (XLog xlog, int maxSessionCount) {
		this.xlog = xlog;

		xlog.logCacheActivity( "XPlatform.CacheManager.CreatedCacheManager" );

		// Create the sub-caches.
		applicationCache = new Cache(xlog);
		sessionCacheManager = new SessionCacheManager(xlog, maxSessionCount);
	} // end CacheManager - 2 arguments


	public Cache getApplicationCache() {
		return(applicationCache);
	} // end getApplicationCache

	public SessionCacheManager getSessionCacheManager() {
		return(sessionCacheManager);
	} // end getSessionCacheManager



	public String report() {
		xlog.logCacheActivity( "XPlatform.CacheManager.CreateReport" );

		// Get the set of session values..
		int sessionCount = sessionCacheManager.getCount();
		String sessionInformation = "";
		// Iterate through each if there are any...
		if(sessionCount > 0) {
			// getSessionList returns a copy, so sessions added or removed during this loop do not
			// disturb the iteration.
			Iterator sessionList = sessionCacheManager.getSessionList().iterator();

			while(sessionList.hasNext()) {
				String currentSessionId = (String)sessionList.next();
				Cache currentSession = sessionCacheManager.getSessionCache(currentSessionId);

				// Do a null check since the session could have just been removed.
				if(currentSession != null) {
					// Each session's cache lists its own keys inside a session_info element.
					sessionInformation = sessionInformation + "<session_info session_id=\"" + currentSessionId + "\" >" + currentSession.getReport() + "</session_info>";
				} // end if((currentSession != null))
		    } // end while(sessionList.hasNext())
		} // end if(sessionCount > 0)

		return(
		     "<cache_info>"
		       + "<app_info>" + applicationCache.getReport() + "</app_info>"
		       + "<sessions_info total_sessions=\"" + sessionCount + "\">" + sessionInformation + "</sessions_info>"
		       + "</cache_info>");
	} // end report()

} // end class: CacheManager
