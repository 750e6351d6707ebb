package com.ixteza.xcache;

import com.ixteza.xlog.XLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A thread-safe cache for basic storage and retrieval of objects.
 */
public final class Cache {

    /**
     * xlog for logging messages.
     */
    private XLog xlog;

    // Backing data storage for cache
    private Map cache;

    /**
     * The standard constructor for a cache.
     *
     * @param xl The xlog instance for this session.
     */
    public Cache(XLog xl) {

        // Store the xlog instance for future use
        xlog = xl;

        // Set up the cache map, wrapped in a thread safe synchronized wrapper
        cache = Collections.synchronizedMap(new HashMap());

        // Log message indicating the fact that we now have a fully initialised cache object
        xlog.logCacheActivity("XPlatform.Cache.CreatedCache");
    }

    /**
     * This method is used to store a new value in the cache. (Overwrites any previous value).
     *
     * @param key The key associated with this value (String).
     * @param value The object to be stored (Objects).
     */
    public void newValue(String key, Object value) {

        // This is the method used for creating new cache entries for a given key.
        // The put method of the synchronized hashmap suffices rather neatly.
        cache.put(key, value);

        // Payload to decypher logging message with proper replacement tokens
        String[][] payload = new String[1][2];

        // One replacement token, the key, goes into the log message; e.g. {{"key", "user42"}}.
        payload[0][0] = "key";
        payload[0][1] = key;

        // Consequent debugging logging message
        xlog.logCacheActivity("XPlatform.Cache.CreatedNewCacheObject", payload);
    }

    /**
     * This method is used to set/replace the cache's value under the given key.
     *
     * @param key The key to associate with this value (String).
     * @param value The object to store (Object).
     */
    public void setValue(String key, Object value) {

        // This is the method used for updating new cache entries for a given key.
        // An unaltered put method fulfils this description.
        cache.put(key, value);

        // Payload to decypher logging message with proper replacement tokens
        String[][] payload = new String[1][2];

        // put overwrites in both methods, so newValue and setValue differ only in the message they
        // log.
        payload[0][0] = "key";
        payload[0][1] = key;

        // Consequent debugging log message
        xlog.logCacheActivity("XPlatform.Cache.UpdatedExistingCacheObject", payload);
    }

    /**
     * The method for retrieving the cache's current value (if any) for the given key.
     *
     * @param key Key to retrieve stored value for (String).
     * @return Cached information from the given key (Object).
     */
    public Object getValue(String key) {

        // This method simply returns the stored value to the calling object
        return cache.get(key);
    }

    /**
     * This method is for removing values from the cache.
     *
     * @param key The key for which the value is to be removed.
     */
    public void removeValue(String key) {

        // Remove a given key-value pair
        cache.remove(key);

        // Payload for logging message
        String[][] payload = new String[1][2];

        // Logged even when the key was absent and nothing was removed.
        payload[0][0] = "key";
        payload[0][1] = key;

        xlog.logCacheActivity("XPlatform.Cache.RemovedExistingCacheObject", payload);
    }

    /**
     * This method represents the removal of all stored data from this cache.
     */
    public void clear() {

        // Clear the cache, removing all key-value pairs
        cache.clear();

        // Log entry
        xlog.logCacheActivity("XPlatform.Cache.ClearCache");
    }


    /**
     * This method is used to see if the cache contains the given key.
     *
     * @param key The key whose presence is to be checked.
     * @return boolean TRUE/FALSE as value represents the key being within the cache or not.
     */
    public boolean checkContainsKey(String key) {

        // Return the boolean calculated result
        return cache.containsKey(key);
    }

    /**
     * This method is used to see if the cache contains the given value.
     *
     * @param value The proposed value to be found.
     * @return boolean TRUE/FALSE value indicating the presence of given value being in this cache.
     */
    public boolean checkContainsValue(Object value) {

        // Return boolean presence
        return cache.containsValue(value);
    }

    /**
     * This method returns the number of items within the cache.
     *
     * @return int Size of the cache at any one time.
     */
    public int getCount() {

        // Return the size of the underlying map
        return cache.size();
    }

    /**
    * A handy little method for checking to see if the cache is indeed empty.
    *
    * @return boolean TRUE/FALSE value on the emptiness of the cache.
    */
   public boolean isEmpty() {

       // Returns true if cache is empty, false otherwise
       return cache.isEmpty();
   }

    /**
     * This method returns a list of all valid keys in this cache.
     *
     * @return Set Containing all keys.
     */
    public Set getList() {

        // Return the set of keys
        return cache.keySet();
    }

    /**
     * This method returns a string representation of the cache's contents.
     *
     * @return String containing a readable representation of the cache's contents.
     */
    public String getReport() {

        StringBuffer lStringBuffer = new StringBuffer();

        // Iterating the key view of a synchronized map needs the map's own lock held. Holding it
        // also keeps the total and the listed keys consistent. Every other cache call waits
        // meanwhile.
        synchronized (cache) {

            // Open the root element
            lStringBuffer.append("<cache_contents total_values=\"").append(getCount()).append("\">");

            // Iterate through all entries
            Iterator i = getList().iterator();
            // Keys are written using their toString. E.g. two keys give <cache_contents
            // total_values="2"><entry key="a"/><entry key="b"/></cache_contents>.
            while (i.hasNext()) {

                // Write an empty entry element for each key
                lStringBuffer.append("<entry key=\"").append(i.next()).append("\"/>");
            }
        }

        // Close the root element
        lStringBuffer.append("</cache_contents>");

        // Return the string value
        return lStringBuffer.toString();
    }
}
