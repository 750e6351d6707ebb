package com.ixteza.xasset;

import com.ixteza.xcache.Cache;
import com.ixteza.xlog.XLog;

import java.util.Iterator;
import java.util.Set;

/**
 * Implementation of cached asset manager.
 */

public class CachedAssetResourceManager {
	private XLog xlog;
	/**
	 * Each entry is an Asset pairing the stored value with its type string; getAsset and
	 * getAssetType unwrap it.
	 */
	private Cache assetCache;
	
	/**
	 * Constructs asset manager.
	 * @param xlog the XLog with which to perform logging
	 */
	public CachedAssetResourceManager(XLog xlog) {
		this.xlog = xlog;
		this.assetCache = new Cache(this.xlog);
	}
	
	/**
	 * Returns number of cached assets.
	 * @return number of cached assets
	 */
	public final int getCount() {
		return assetCache.getCount();
	}
	
	/**
	 * Retrieves a cached asset.
	 * @param assetName the name of the asset to retrieve
	 * @return the asset
	 */
	public final Object getAsset(String assetName) {
		// Get the entry in the cache.
		Asset asset = (Asset) assetCache.getValue(assetName);
		// Null when the name is not cached.
		if (asset != null) return asset.getAsset();
		
		return null;
	}
	
	public final String getAssetType(String assetName) {
		// Get the entry in the cache.
		Asset asset = (Asset) assetCache.getValue(assetName);
		if (asset != null) return asset.getAssetType();
		
		return null;
	}
	
	/**
	 * Creates a new cached asset, adding it to the cache
	 * @param assetName the name of the asset to retrieve
	 * @param asset the asset to add
	 * @param type the asset type
	 */
	public final void createAsset(String assetName, Object asset, String type) {
		// The type is kept beside the value so getAssetType and the report can show it.
		assetCache.newValue(assetName, new Asset(asset, type));
	}
	
	public final void setAsset(String assetName, Object asset, String type) {
		assetCache.setValue(assetName, new Asset(asset, type));
	}
	
	/**
	 * Removes cached asset with key <code>assetName</code>
	 * @param assetName the name of the asset to remove
	 */
	public final void removeAsset(String assetName) {
		assetCache.removeValue(assetName);
	}
	
	/**
	 * Clears the cache of all assets
	 */
	public final void clearAssets() {
		assetCache.clear();
	}
	
	/**
	 * Tests whether the name is present without reading the entry.
	 */
	public boolean checkContainsKey(String key) {
		return assetCache.checkContainsKey(key);
	}
	
	/**
	 * Indicates if the cache is empty or not
	 * @return true if the asset cache is empty, false otherwise
	 */
	public boolean isEmpty() {
		return assetCache.isEmpty();
	}
	
	/**
	 * Returns a set of the names of the assets in the cache.
	 * @return set of asset names
	 */
	public Set getList() {
		return assetCache.getList();
	}
	
	/**
	 * Returns a string describing the current assests.
	 * @return string describing assets
	 */
	protected String getReport() {
		// Returns an empty string when nothing is cached; otherwise one element per name, for
		// example <asset_info name="orders-map.xsl" type="xsl"/>. The names are walked while
		// holding the assetCache monitor.
		String assetInformation = "";
		
		// If there are assets, get their info
		if (assetCache.getCount() > 0) {
			// Iterate across the asset set, get the info.
			// Lock on the assets.
			synchronized(assetCache) {
				// Get list of asset names, iterate through
				Iterator assetList = assetCache.getList().iterator();
				while (assetList.hasNext()) {
					String currentAssetName = (String) assetList.next();
					
					// Report information about the current asset
					// Asset info element
					assetInformation += "<asset_info name=\"" + currentAssetName + "\"" + " type=\"" +((Asset) assetCache.getValue(currentAssetName)).getAssetType()+"\"/>"; 
				}
			} // synchronized
		}
		
		return assetInformation;
	}
}
