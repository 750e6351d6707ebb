package com.ixteza.xcache;

import com.ixteza.xlog.XLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The cache is designed to be a map based collection of arbitrarily typed objects
 * that can be retrieved by name.
 */
public final class Cache {
	/**
	 * Private logger.
	 */
	private XLog xlog;

	/**
	 * Map implementation that is synchronized.  Required to prevent cache corruption in
	 * multi-threaded environment.
	 */
	private Map cache;

	/**
	 * Normal constructor.  Note that XLog must be passed in.
	 */
	public Cache (XLog xlog) {
		this.xlog = xlog;

		// Single get, put and remove calls are locked by the wrapper. Iterating any view of this
		// map needs an explicit synchronized(cache) block, as getList does.
		cache = Collections.synchronizedMap(new HashMap());

		// Notify.
		xlog.logCacheActivity( "XPlatform.Cache.CreatedCache" );
	} // end Constructor


	/**
	 * Method allows a new value to be added to the cache.
	 * @param name the key value to attach to the object to be cached.
	 * @param object the object to be cached.
	 */
	public void newValue(String name, Object object) {
		// Behaves the same as setValue, including replacing an existing value. Only the logged
		// message differs.
		cache.put(name, object);

		// Notify.
		String[][] key = new String[1][2];
		// The log takes label/value pairs, one row per pair.
		key[0][0] = "key";		key[0][1] = name;
		xlog.logCacheActivity( "XPlatform.Cache.CreatedNewCacheObject", key );
	} // end newValue


	/**
	 * Method to set a value within the cache (will overwrite an existing value if
	 * one exists else will cache a new value.)
	 * @param name the key value to attach to the object to be cached.
	 * @param object the object to be cached.
	 */
	public void setValue(String name, Object object) {
		cache.put(name, object);

		// Notify.
		String[][] key = new String[1][2];
		key[0][0] = "key";		key[0][1] = name;
		xlog.logCacheActivity( "XPlatform.Cache.UpdatedExistingCacheObject", key );
	} // end setValue


	/**
	 * Method for getting a cached object
	 * @param name the key value to retrieve the object from cache.
	 * @return Object the object or NULL if no object for the particular value exists.
	 */
	public Object getValue(String name) {
		return cache.get(name);
	} // end getValue


	/**
	 * Removes a cache item.
	 */
	public void removeValue( String name ) {
		// Removing a key that is not present still logs a removal.
		cache.remove( name );

		// Notify.
		String[][] key = new String[1][2];
		key[0][0] = "key";		key[0][1] = name;
		xlog.logCacheActivity( "XPlatform.Cache.RemovedExistingCacheObject", key );
	} // end removeValue


	/**
	 * Method that allows all items from the cache to be removed.
	 */
	public void clear() {
		cache.clear();

		// Notify.
		xlog.logCacheActivity( "XPlatform.Cache.ClearCache" );
	} // end clear


	/**
	 * Method used to check if the key exists within the cache.
	 * @param name the key value to check in the cache.
	 * @return boolean TRUE if an object exists with the key 'name', FALSE if no such value exists within the cache.
	 */
	public boolean checkContainsKey(String name) {
		return cache.containsKey(name);
	} // end checkContainsKey


	/**
	 * Method used to check if the object exists within the cache (the value)
	 * @param object the object to check (the value) within the cache.
	 * @return boolean TRUE if the object is stored in the cache, FALSE if no such value exists.
	 */
	public boolean checkContainsValue(Object object) {
		return cache.containsValue(object);
	} // end checkContainsValue


	/**
	 * Method for getting a count of the items within the cache.
	 * @return int the count of items, 0 if no items exist with the cache.
	 */
	public int getCount() {
		return cache.size();
	} // end getCount


	/**
	 * Mechanism to see if the cache contains any values.
	 * @return boolean TRUE if the cache is empty (has 0 items, FALSE otherwise).
	 */
	public boolean isEmpty() {
		return cache.isEmpty();
	} // end isEmpty


	/**
	 * Utility method that returns a copy of all keys in the cache.  If no values
	 * exist in the cache the returned set will have a size of 0.
	 * @return Set the set of keys (0+) one for each value;
	 */
	public Set getList() {
		// Copying the key set iterates it, so the lock on the synchronized map must be held to
		// keep other threads from changing it mid-copy.
		synchronized(cache) {
			Set keys = cache.keySet();

			Set toReturn = new HashSet();
			toReturn.addAll(keys);

			// The copy is detached, so callers can iterate it without holding the lock, and later
			// cache changes don't show in it.
			return(toReturn);
		} // end synchronized(...)
	} // end getList


	/**
	 * Utility method for allowing the cache to create a report format.  The keys of
	 * each value are out put.
	 */
	public String getReport() {
		StringBuffer sb = new StringBuffer();
		// The count and the key list are read separately without one lock, so total_values may
		// differ from the number of entry elements if another thread changes the cache in between.
		sb.append("<cache_contents total_values=\"").append(getCount()).append("\">");

		Iterator it = getList().iterator();
		while(it.hasNext()) {
			sb.append("<entry key=\"").append(it.next()).append("\"/>");
		} // end while(it.hasNext())

		sb.append("</cache_contents>");

		return(sb.toString());
	} // end getReport
	
} // end class: Cache
