package com.ixteza.xcache;

import com.ixteza.xlog.XLog;

import java.util.Set;

/**
 * This class is intended to provide session cache management.
 */
public final class SessionCacheManager {
	/** Constant for no session limit. */
	public final static int NO_SESSION_LIMIT = -1;

	/** XLog */
	private XLog xlog;

	/** Holds one Cache per session id. */
	private Cache sessionCache;

	/** Holder for how many sessions should be kept in memory.  -1 for no limit. */
	private int maxSessionCount = -1;


	/** Constructor */
	protected SessionCacheManager(XLog xlog) {
		// -1 is NO_SESSION_LIMIT.
		this(xlog, -1);
	} // end Constructor - 1 argument


	/** Constructor */
	protected SessionCacheManager(XLog xlog, int maxSessionCount) {
		this.xlog = xlog;
		// Only -1 means unlimited. With 0 or any other negative value, getCount() >=
		// maxSessionCount is always true, so every new session is refused.
		this.maxSessionCount = maxSessionCount;
		// Keys are session ids and values are each session's own Cache, so getCount counts
		// sessions, not the entries within them.
		sessionCache = new Cache(xlog);
		
		// Notify.
		if(maxSessionCount == NO_SESSION_LIMIT)
		{
			xlog.logSessionActivity( "XPlatform.SessionCacheManager.CreatedSessionCacheManager" );
		} // end if(maxSessionCount...)
		else
		{
			xlog.logSessionActivity( "XPlatform.SessionCacheManager.CreatedSessionCacheManager", new String[][] { {"Max Sessions", "" + maxSessionCount } } );
		} // end else
	} // end Constructor - 2 arguments



	public Cache getSessionCache(String sessionId) {
		// Null for an unknown session id. A non-Cache value stored under the id directly would
		// throw ClassCastException here.
		return((Cache)sessionCache.getValue(sessionId));
	} // end getSessionCache



	public void newSessionCache(String sessionId)
	  throws CacheFullException
	{
		// Ensure that there is room to add the session id.
		if((maxSessionCount != NO_SESSION_LIMIT) && (getCount()>=maxSessionCount)) {
			// Notify.
			String[][] logDetails = new String[][] { {"Max Sessions", "" + maxSessionCount }, {"Requested ID", sessionId } };
			xlog.logSessionActivity( "XPlatform.SessionCacheManager.TooManySessions", logDetails );
			
			throw new CacheFullException("Too Many Sessions");
		} // end if(maxSessionCount...)

		// Create a fresh cache for the new session.
		String[][] session = new String[1][2];
		session[0][0] = "session";		session[0][1] = sessionId;
		// An id that already exists gets a fresh, empty Cache that replaces its old one, so its
		// data is dropped while the count stays the same.
		sessionCache.newValue(sessionId, new Cache(xlog));
		xlog.logSessionActivity( "XPlatform.SessionCacheManager.CreatedNewSessionCacheObject", session );
	} // end newSessionCache


	public void removeSessionCache(String sessionId) {
		sessionCache.removeValue(sessionId);

		// Notify.
		String[][] session = new String[1][2];
		session[0][0] = "session";		session[0][1] = sessionId;
		xlog.logSessionActivity( "XPlatform.SessionCacheManager.RemovedExistingSessionCacheObject", session );
	} // end removeSessionCache



	// Convenience methods type methods: pass through to the cache.

	/** Retrieves the count of the current session caches. */
	public int getCount() {
		return(sessionCache.getCount());
	} // end getCount

	/** Gets the list of session values. */
	public Set getSessionList() {
		return(sessionCache.getList());
	} // end getSessionList

	/** Checks to see if any sessions have been created (NOTE: does not mean there is data for any session, just that a session has been created. */
	public boolean isEmpty() {
		return(sessionCache.isEmpty());
	} // end isEmpty


	/** This method will remove all session data, effectively resetting all sessions to a new user session.  Note that
        this is equivalent to invalidating all sessions. */
	public void clear() {
		// Drops every session cache at once, so any ids still in use must be created again with
		// newSessionCache.
		sessionCache.clear();

		// Notify.
		xlog.logSessionActivity( "XPlatform.SessionCacheManager.ClearSessionCache" );
	} // end clear


	/** This provides a check for whether a particular session name exists. */
	public boolean checkContainsKey(String name) {
		return(sessionCache.checkContainsKey(name));
	} // end checkContainsKey

} // end class: SessionCacheManager
