package com.ixteza.utils.concurrent;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one lock object per string value, so that code can synchronize
 * on a name (a file name, say) rather than on a String instance.
 */
public class StringLock {

    /** The lock objects by name */
    private static final Map locks = new HashMap();

    /**
     * Returns the lock object for the given name.
     * @param name name to lock on.
     * @return the same object for every call with an equal name.
     */
    public static synchronized Object get(String name) {
        // The whole method is synchronized, so two threads asking for the same new name cannot
        // each create and return a different lock object.
        Object lock = locks.get(name);
        if (lock == null) {
            lock = new Object();
            locks.put(name, lock);
        }
        return lock;
    }
}
