package com.ixteza.xasset;

import com.ixteza.utils.xml.XDocument;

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

public interface AssetResourceManager {
	
	/**
	 * Retrieves a cached asset.
	 * @param assetName the name of the asset to retrieve
	 * @return Either a DOM (org.w3c.dom.Node) or the Stylesheet (for XSL)
	 */
	public Object getCachedAsset(String assetName);
	
	/**
	 * Type string the asset was registered with; "xsl" marks a compiled Templates value.
	 */
	public String getCachedAssetType(String assetName);
	
	/**
	 * Creates a new cached asset.
	 * @param assetName the name of the asset to retrieve
	 * @param fileName the filepath to the file to be loaded
	 * @param type the file type
	 */
	public void newCachedAsset(String assetName, String fileName, String type);
	
	/**
	 * Reloads the file and stores it under an existing name, using the same type rule as
	 * newCachedAsset.
	 */
	public void setCachedAsset(String assetName, String fileName, String type);
	
	/**
	 * Loads a dynamic asset.
	 * @param fileName the filepath to the file to be loaded
	 * @return the loaded Document
	 */
	public XDocument getDynamicAsset(String fileName);
	
	/**
	 * Compiled stylesheet for the file, which is the form used for "xsl" cached assets.
	 */
	public Templates getDynamicXSLTemplatesAsset(String fileName);
	
	/**
	 * Saves the document to fileName and returns whether the save succeeded.
	 */
	public boolean setDynamicAsset(String fileName, XDocument doc);
	
	/**
	 * Returns number of cached assets.
	 * @return number of cached assets
	 */
	public int getAssetCount();
	
	/**
	 * Creates a report of assests being managed.
	 * @return a String describing the currently managed assets.
	 */
	public String report();
	
	/**
	 * Connection for a database agent, named as DBConnectionManager keys it: project,
	 * pattern_instance_ref and node_ref joined by "-".
	 */
	public Connection getDBConnection(String connectionName);
	
	/**
	 * When forRestart is true, the pooling JDBC driver stays registered.
	 */
	public void shutdown(boolean forRestart);
	
}
