package com.ixteza.xcache;

import com.ixteza.xlog.XLog;

import java.util.Iterator;

/**
 * Manages the overall caching system.
 */
public final class CacheManager {

    /**
     * xlog for logging messages.
     */
    private XLog xlog;

    /**
     * One cache shared by the whole application. It is created in the constructor and never
     * replaced here, so the getter always returns the same instance.
     */
    private Cache applicationCache;

    // The session cache manager
    private SessionCacheManager sessionCacheManager;

    /**
     * The standard constructor for a cache manager.
     *
     * @param xlog XLog logging interface instance.
     */
    public CacheManager(XLog xlog) {

        // Store for future use
        this.xlog = xlog;

        // Log message indicating the creation of the cache manager object
        xlog.logCacheActivity("XPlatform.CacheManager.CreatedCacheManager");

        // Initialise the application cache object
        applicationCache = new Cache(xlog);

        // Initialise the session cache manager
        sessionCacheManager = new SessionCacheManager(xlog);
    }

    /**
     * Retrieves the application cache instance.
     *
     * @return Cache instance for the application cache.
     */
    public Cache getApplicationCache() {

        // Return the instance...
        return applicationCache;
    }
    
    /**
     * Gets the session cache manager.
     *
     * @return SessionCacheManager instance managing the session caches.
     */
    public SessionCacheManager getSessionCacheManager() {

        // Return the instance...
        return sessionCacheManager;
    }

    /**
     * A diagnostic report showing the cache's current structure.
     *
     * @return String containing XML report of cache current structure.
     */
    public String report() {

        // The report request is logged before any session data is read.
        xlog.logCacheActivity("XPlatform.CacheManager.CreateReport");

        // Append session information to start with
        int lSessionCount = sessionCacheManager.getCount();

        // Stays empty when there are no sessions, giving an empty sessions_info element with
        // total_sessions="0".
        String lSessionInformation = "";

        // The count is read before the lock is taken, so total_sessions reflects that earlier
        // moment and may not match the number of session_info entries below.
        if (lSessionCount > 0) {

            // Iterate through sessions to generate a complete picture of the application state
            synchronized (sessionCacheManager) {

                // Session ids come back untyped and are cast to String in the loop, so any other
                // key type fails with a ClassCastException.
                Iterator lSessionIter = sessionCacheManager.getSessionList().iterator();

                // Loop through all current sessions
                while (lSessionIter.hasNext()) {

                    // Current session
                    String lCurrentSession = (String)lSessionIter.next();

                    // Retrieve the session specific cache
                    Cache lSessionCache = sessionCacheManager.getSessionCache(lCurrentSession);

                    // Append the session information with details of the session iteration
                    lSessionInformation += "<session_info session_id=\""
                    + lCurrentSession
                    + "\" >"
                    + lSessionCache.getReport()
                    + "</session_info>";
                }
            }
        }

        // Return diagnostic/state information for whole cache
        return "<cache_info>"
        + "<app_info>"
        + applicationCache.getReport()
        + "</app_info>"
        + "<sessions_info total_sessions=\""
        + lSessionCount
        + "\">"
        + lSessionInformation
        + "</sessions_info>"
        + "</cache_info>";
    }
}
