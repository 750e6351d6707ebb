package com.ixteza.xcache;

import com.ixteza.xplatform.XPlatformException;

/**
 * XPlatform exception denoting that the maximum cache size has been exceeded and
 * more entries cannot be added to the cache.
 */
public class CacheFullException extends XPlatformException {

    /**
     * Thrown by SessionCacheManager.newSessionCache once the session limit is reached.
     */
    public CacheFullException() {
        super();
    }

    public CacheFullException(String msg) {
        super(msg);
    }

    public CacheFullException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public CacheFullException(Throwable cause) {
        super(cause);
    }
}
