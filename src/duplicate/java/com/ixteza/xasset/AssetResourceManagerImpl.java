package com.ixteza.xasset;

import com.ixteza.utils.xml.XDocument;
import com.ixteza.xlog.XLog;
import com.ixteza.xplatform.MorphycConfig;

import java.sql.Connection;

import javax.xml.transform.Templates;

/**
 * 
 *         A ResourceManager is a object that is responsible for using and maintaining in 
 *         memory resources. The point of a ResourceManager is to abstract the location of
 *         a resource away from the Agent.
 *         <p/>
 *         This implementation keeps loaded assets in a cache, and also provides
 *         uncached access to files and pooled database connections.
 *
 */
public class AssetResourceManagerImpl implements AssetResourceManager {
	
	private CachedAssetResourceManager cachedAssets;
	private DynamicAssetResourceManager dynamicAssets;
	
	private XLog xlog;
	private final String agentId = "com.ixteza.xasset.AssetResourceManager";	// identifies this component in log messages
	private DBConnectionManager connMan;

	public AssetResourceManagerImpl(XLog xlog, MorphycConfig mc) {
		this.xlog = xlog;
		cachedAssets = new CachedAssetResourceManager(this.xlog);
		dynamicAssets = new DynamicAssetResourceManager(this.xlog);
		// mc may be null, in which case no pools are created and report() has no database section.
		connMan = new DBConnectionManager(xlog, mc);
	}
	
	public final Object getCachedAsset(String assetName) {
		return this.cachedAssets.getAsset(assetName);
	}

	public final String getCachedAssetType(String assetName) {
		return this.cachedAssets.getAssetType(assetName);
	}
	
	public final void newCachedAsset(String assetName, String fileLocation, String type) {
		// Only the type "xsl" is compiled into Templates; any other type is parsed as an
		// XDocument. A null type throws NullPointerException here.
		if (type.equals("xsl")) {
			// A failed load returns null and is still stored, so getCachedAsset gives null while
			// getCachedAssetType gives the type.
			this.cachedAssets.createAsset(assetName, getDynamicXSLTemplatesAsset(fileLocation), type);
		} else {
			this.cachedAssets.createAsset(assetName, getDynamicAsset(fileLocation), type);
		}
	}
	
	public final void setCachedAsset(String assetName, String fileLocation, String type) {
		if (type.equals("xsl")) {
			this.cachedAssets.setAsset(assetName, getDynamicXSLTemplatesAsset(fileLocation), type);
		} else {
			this.cachedAssets.setAsset(assetName, getDynamicAsset(fileLocation), type);
		} 
	}
	
	public final XDocument getDynamicAsset(String fileLocation) { 
		return this.dynamicAssets.getAsset(fileLocation);
	}
	
	public final Templates getDynamicXSLTemplatesAsset(String fileLocation) {
		return this.dynamicAssets.getDynamicXSLTemplatesAsset(fileLocation);
	}

	public final boolean setDynamicAsset(String fileLocation, XDocument document) {
		return this.dynamicAssets.setAsset(fileLocation, document); 
	}

	
	public final int getAssetCount() {
		return this.cachedAssets.getCount();
	}
	
	
	/**
	 * Database XML comes first, then assets_info, e.g. total_assets="3" with one asset_info
	 * element per cached name.
	 */
	public final String report() {
		xlog.debug(agentId, "XPlatform.AssetResourceManager.CreateReport");
		return connMan.getReport()
			+ "<assets_info total_assets=\"" + this.getAssetCount() + "\">"
			+ this.cachedAssets.getReport()
			+ "</assets_info>";
	}
	
	/**
	 * @see com.ixteza.xasset.AssetResourceManager#getDBConnection(String)
	 */
	public Connection getDBConnection(String connectionName) {
	
		return connMan.getConnection(connectionName);
	}
	
	
	/**
	 * Every method uses one of the fields cleared here, so any call after shutdown throws
	 * NullPointerException.
	 */
	public void shutdown() {
		
		// close down database connections 
		connMan.shutdown();
		connMan = null;
		
		this.cachedAssets = null;
		this.dynamicAssets = null;
	}
	
}
