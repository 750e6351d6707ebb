package com.ixteza.xasset;

/**
 * The object that contains the actual asset within the cache, where
 * the asset object is the actual asset, not a reference to the asset. 
 *
 */
public class Asset {
	
	private Object asset;	// the asset
	private String type;
	
	/**
	 * asset may be null when loading failed. The type is still kept, so getAssetType answers for
	 * such entries.
	 */
	public Asset(Object asset, String type) {
		this.type = type;
		this.asset = asset;
	}
	
	/**
	 * Gets the type of the asset
	 */
	protected final String getAssetType() {
		return this.type;
	}
	
	/**
	 * Gets the actual asset
	 */
	protected final Object getAsset() {
		return this.asset;
	}
}
