package com.ixteza.xasset;

import com.ixteza.utils.xml.XDocument;

import java.sql.Connection;

import javax.xml.transform.Templates;

/**
 * Hides where an asset lives: named assets registered once, files read on each call, and database
 * connections looked up by name.
 */
public interface AssetResourceManager {

	public Object getCachedAsset(String assetName);
	public String getCachedAssetType(String assetName);
	public void newCachedAsset(String assetName, String fileLocation, String assetType);
	public void setCachedAsset(String assetName, String fileLocation, String assetType);
	
	/**
	 * fileLocation is a file path; failures give null or false rather than an exception.
	 */
	public XDocument getDynamicAsset(String fileLocation);
	public Templates getDynamicXSLTemplatesAsset(String stylesheetName);
	public boolean setDynamicAsset(String fileLocation, XDocument document);
	
	/**
	 * Get the number of assets that are being stored. If the ResourceManager
	 * does not store any assets, return 0.
	 */
	public int getAssetCount();
	public String report();
	
	public Connection getDBConnection(String connectionName);
	public void shutdown();
}
