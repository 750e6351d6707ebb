package com.ixteza.xasset;

import com.ixteza.utils.xml.XDocument;
import com.ixteza.xlog.XLog;
import com.ixteza.xplatform.MorphycConfig;

import java.sql.Connection;

import javax.xml.transform.Templates;

/**
 * <p>performs the following functions:
 * <ul>
 *  <li>Provides the XAgent with information about the System configuration.</li>
 *  <li>Handles caching of immutable assets.</li>
 *  <li>Handles dynamic loading of mutable assets.</li>
 * </ul>
 * </p>
 */
public class AssetResourceManagerImpl implements AssetResourceManager {
	private CachedAssetResourceManager cachedAssets;
	private DynamicAssetResourceManager dynamicAssets;
	private XLog xlog;
	
	/**
	 * Source id used for this manager's own log messages.
	 */
	private final String agentId = "com.ixteza.xasset.AssetResourceManager";
	private DBConnectionManager connMan;
	
	/**
	 * Constructs asset manager.
	 * @param xlog the XLog with which to perform logging
	 * @param mc the configuration used to set up database connections
	 */
	public AssetResourceManagerImpl(XLog xlog, MorphycConfig mc) {
		// mc may be null, in which case no database connections are set up and the report has no
		// database section.
		this.xlog = xlog;
		cachedAssets = new CachedAssetResourceManager(this.xlog);
		dynamicAssets = new DynamicAssetResourceManager(this.xlog);
		
		connMan = new DBConnectionManager(xlog, mc);
	}
	
	/**
	 * Retrieves a cached asset.
	 * @param assetName the name of the asset to retrieve
	 * @return Either a DOM (org.w3c.dom.Node) or the Stylesheet (for XSL)
	 */
	public final Object getCachedAsset(String assetName) {
		return cachedAssets.getAsset(assetName);
	}
	
	public final String getCachedAssetType(String assetName) {
		return cachedAssets.getAssetType(assetName);
	}
	
	/**
	 * Creates a new cached asset.
	 * @param assetName the name of the asset to retrieve
	 * @param fileName the filepath to the file to be loaded
	 * @param type the type of the file to be loaded
	 */
	public final void newCachedAsset(String assetName, String fileName, String type) {
		// The comparison with "xsl" is exact and case-sensitive, and a null type throws
		// NullPointerException. Stylesheets are stored compiled as Templates; every other type is
		// stored as an XDocument.
		if (type.equals("xsl")) {
			cachedAssets.createAsset(assetName, getDynamicXSLTemplatesAsset(fileName), type);
		} else {
			cachedAssets.createAsset(assetName, getDynamicAsset(fileName), type);
		}
	}
	
	/**
	 * Sets an existing cached asset.
	 * @param assetName the name of the asset to retrieve
	 * @param fileName the filepath to the file to be loaded
	 * @param type the type of the file to be loaded
	 */
	public final void setCachedAsset(String assetName, String fileName, String type) {
		// Same type rule as newCachedAsset; only the cache call differs.
		if (type.equals("xsl")) {
			cachedAssets.setAsset(assetName, getDynamicXSLTemplatesAsset(fileName), type);
		} else {
			cachedAssets.setAsset(assetName, getDynamicAsset(fileName), type);
		}
	}
	
	/**
	 * Retrieves a dynamic asset. 
	 * @param fileName the path to the file to be dynamically loaded
	 * @return the DOM (Document) for the loaded file
	 */
	public final XDocument getDynamicAsset(String fileName) {
		return dynamicAssets.getAsset(fileName);
	}
	
	public final Templates getDynamicXSLTemplatesAsset(String fileName) {
		return dynamicAssets.getDynamicXSLTemplatesAsset(fileName);
	}
	
	/**
	 * Sets a dynamic asset. 
	 * @param fileName the path to the file to be dynamically loaded
	 * @param doc the DOM (Document) to save
	 * @return true if the save was successful
	 */
	public final boolean setDynamicAsset(String fileName, XDocument doc) {
		return dynamicAssets.setAsset(fileName, doc);
	}
	
	/**
	 * Returns number of cached assets.
	 * @return number of cached assets
	 */
	public final int getAssetCount() {
		return cachedAssets.getCount();
	}
	
	/**
	 * Creates a report of assests being managed.
	 * @return a String describing the currently managed assets.
	 */
	public final String report() {
		xlog.debug(agentId,"XPlatform.AssetResourceManager.CreateReport");
		// The database section comes before assets_info and is empty when no configuration was
		// supplied.
		return connMan.getReport() + "<assets_info total_assets=\"" + getAssetCount() + "\">" + cachedAssets.getReport() + "</assets_info>";
	}

	public Connection getDBConnection(String connectionName) {
		return connMan.getConnection(connectionName);
	}
	
	/**
	 * Pools are closed before the references are dropped. After this call every method that uses
	 * these fields throws NullPointerException, so the manager must not be used again.
	 */
	public void shutdown(boolean forRestart) {
		connMan.shutdown(forRestart);
		connMan = null;
		cachedAssets = null;
		dynamicAssets = null;
	}
}
