/*
 * Wraps a Cache so that each stored value is an Asset pairing the loaded object with its type
 * string. Callers store and read by asset name, and the lookups unwrap the Asset to return the raw
 * object or its type. The XML report lists every name together with its type.
 */
package com.ixteza.xasset;

import com.ixteza.xcache.Cache;
import com.ixteza.xlog.XLog;

import java.util.Iterator;
import java.util.Set;

/**
 * Keeps assets in a Cache, each wrapped in an Asset together with its type.
 */
public class CachedAssetResourceManager {

	private XLog xlog;	// for logging
	
	/**
	 * Values are always Asset wrappers put there by createAsset or setAsset, and the casts in the
	 * getters and in getReport rely on that.
	 */
	private Cache assetCache;	// the cache storing all the assets.
				// The assets may be Templates objects or XDocuments.
	
	public CachedAssetResourceManager(XLog xlog) {
		this.xlog = xlog; 
		this.assetCache = new Cache(this.xlog);
	}

	public final int getCount() {
		return assetCache.getCount();
	}
	
	
	/**
	 * Returns null both when the name is absent and when an Asset holding null was stored;
	 * checkContainsKey tells these cases apart.
	 */
	public final Object getAsset(String assetName) {
		
		Asset asset = (Asset) assetCache.getValue(assetName);
		
		if (asset != null) {
			return asset.getAsset();
		} else {
			return null;
		}
	}
	
	public final String getAssetType(String assetName) {
		
		Asset dynamicAsset = (Asset) assetCache.getValue(assetName);
		
		if (dynamicAsset != null) {
			return dynamicAsset.getAssetType();
		} else {
			return null;
		}
	}
	
	public final void createAsset(String assetName, Object asset, String type) {
		
		assetCache.newValue(
			assetName,
			new Asset(asset, type)
		);
	
	}
	
	public final void setAsset(String assetName, Object asset, String type) {
		
		assetCache.setValue(
			assetName,
			new Asset(asset, type)
		);
	
	}
	
	public final void removeAsset(String assetName) {
		assetCache.removeValue(assetName);
	}
	
	public final void clearAssets() {
		assetCache.clear();
	}
	
	public boolean checkContainsKey(String key) {
		return this.assetCache.checkContainsKey(key);
	}

	public boolean isEmpty() {
		return this.assetCache.isEmpty();
	}

	public Set getList() {
		return this.assetCache.getList();
	}
	
	/**
	 * Builds one asset_info element per cached name, so name "main" of type "xsl" gives
	 * <asset_info name="main" type="xsl"/>; an empty cache yields the empty string.
	 */
	protected String getReport() {
		String assetInformation = "";
		if(this.assetCache.getCount() > 0) {
			// Holds the cache object's monitor while walking its key set and looking up each type.
			synchronized (assetCache) {
				Iterator assetList = this.assetCache.getList().iterator();
				while(assetList.hasNext()) {
					String currentAssetName = (String)assetList.next();
					assetInformation += "<asset_info name=\""+currentAssetName+"\" type=\""+ ((Asset)this.assetCache.getValue(currentAssetName)).getAssetType() + "\"/>";
				}
			}
		}
		
		return assetInformation;
	}
	
}
