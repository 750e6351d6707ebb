package com.ixteza.xcache;

import com.ixteza.xlog.XLog;

import java.util.Set;

/**
 * Manages the per-session caches, keyed by session id.
 */
public final class SessionCacheManager {

    /**
     * xlog for logging messages.
     */
    private XLog xlog;

    // These objects are used as the actual backing for the cache
    private Cache sessionCache;

    /**
     * The standard constructor for the session cache manager.
     *
     * @param xlog XLog The xlog instance.
     */
    protected SessionCacheManager(XLog xlog) {

        // Store for later on
        this.xlog = xlog;

        // Stores sessions in the cache, providing easy retrieval via session id
        sessionCache = new Cache(xlog);

        // Log message indicating the creation of this object
        xlog.logSessionActivity("XPlatform.SessionCacheManager.CreatedSessionCacheManager");
    }

    /**
     * Method used to acquire the session cache for a given session.
     *
     * @param sessionID Session's ID being (String).
     * @return Cache instance relevant to session ID.
     */
    public Cache getSessionCache(String sessionID) {

        // Return a cache instance from the session cache manager's cache.
        return (Cache) sessionCache.getValue(sessionID);
    }

    /**
     * This method creates a new cache for a given session id.
     *
     * @param sessionID Session ID for this cache (String).
     */
    public void newSessionCache(String sessionID) {

        // Add a new cache, for use for a specific session
        sessionCache.newValue(sessionID, new Cache(xlog));

        // Payload for decyphering logging message
        String[][] lPayload = new String[1][2];
        // Each payload row is a name/value pair, here the single row {"session", sessionID}.
        lPayload[0][0] = "session";
        lPayload[0][1] = sessionID;

        // Debug level logging message indicating creation of this cache object
        xlog.logSessionActivity("XPlatform.SessionCacheManager.CreatedNewSessionCacheObject", lPayload);
    }

    /**
     * This method removes a cache for a given session.
     *
     * @param sessionID SessionID associated with the cache to be removed.
     */
    public void removeSessionCache(String sessionID) {

        // Remove a given session-cache pair
        sessionCache.removeValue(sessionID);

        // Same one-row shape as the creation payload, so both log messages carry the session id
        // under the "session" name.
        String[][] lPayload = new String[1][2];

        lPayload[0][0] = "session";
        lPayload[0][1] = sessionID;

        // Logged after removeValue returns, whether or not a cache was stored under this id.
        xlog.logSessionActivity("XPlatform.SessionCacheManager.RemovedExistingSessionCacheObject", lPayload);
    }

    /**
     * This method returns the number of active cached sessions.
     *
     * @return int Number of active sessions.
     */
    public int getCount() {

        // Return the size of the underlying map
        return sessionCache.getCount();
    }

    /**
     * This method returns a list of all the valid session ids that have an
     * associated cache instance.
     *
     * @return Set of all valid session ids.
     */
    public Set getSessionList() {

        // Return a set of all currently active session-ids
        return sessionCache.getList();
    }

   /**
    * A handy little method for checking to see if the cache is indeed empty.
    *
    * @return boolean TRUE/FALSE value on the emptiness of the cache.
    */
   public boolean isEmpty() {

       // Returns true if cache is empty, false otherwise
       return sessionCache.isEmpty();
   }

   /**
    * This method allows for easy clearing of the cache.
    */
   public void clear() {

       // Drops every session's cache in one call, so getCount and the cache report then see zero
       // sessions.
       sessionCache.clear();

       // Log the occurrence
       xlog.logSessionActivity("XPlatform.SessionCacheManager.ClearSessionCache");
   }

    /**
     * Lets a caller check for a session id before fetching its cache. The key is passed unchanged
     * to the backing cache, so it must match the id given to newSessionCache exactly.
     */
    public boolean checkContainsKey(String key) {

        return sessionCache.checkContainsKey(key);
    }
}
