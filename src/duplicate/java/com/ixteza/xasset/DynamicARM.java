package com.ixteza.xasset;

import com.ixteza.utils.xml.XDocument;
import com.ixteza.xlog.XLog;
import com.ixteza.xplatform.MorphycConfig;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.Templates;

/**
 * Alternative ARM that acts as a pass-thru for DynamicAssets and does
 * no caching. Cached assets are only remembered by file location and
 * reloaded on every request.
 * 
 */
public class DynamicARM implements AssetResourceManager {

	private XLog log;

	private DynamicAssetResourceManager darm;

	// mapping between the asset name and the AssetInfo
	private Map cachedAssets;
	private DBConnectionManager connMan;
	
	public DynamicARM(XLog log, MorphycConfig mc) {
		this.log = log;
		darm = new DynamicAssetResourceManager(log);
		// Holds only name-to-file mappings; nothing is read from disk until getCachedAsset.
		cachedAssets = new HashMap();
		connMan = new DBConnectionManager(log, mc);
	}
	
	/* (non-Javadoc)
	 * @see com.ixteza.xasset.AssetResourceManager#getCachedAsset(java.lang.String)
	 */
	public Object getCachedAsset(String assetName) {
		// Every call reloads or recompiles the file, so changes on disk show on the next call and
		// a bad file gives null each time.
		if(cachedAssets.containsKey(assetName)) {
			AssetInfo ai = (AssetInfo)cachedAssets.get(assetName);
			
			// As in AssetResourceManagerImpl, only "xsl" yields Templates; other types are parsed
			// as an XDocument. A null type throws NullPointerException.
			if(ai.getType().equals("xsl")) {
				// get templates
				return darm.getDynamicXSLTemplatesAsset(ai.getFileName());
			} else {
				return darm.getAsset(ai.getFileName());
			}
		}
		
		// if we get here, assetName wasn't cached
		return null;
	}

	/* (non-Javadoc)
	 * @see com.ixteza.xasset.AssetResourceManager#getCachedAssetType(java.lang.String)
	 */
	public String getCachedAssetType(String assetName) {
		if(cachedAssets.containsKey(assetName)) {
			return ((AssetInfo)cachedAssets.get(assetName)).getType();
		}

		// if we get here, assetName wasn't cached
		return null;
	}

	/* (non-Javadoc)
	 * @see com.ixteza.xasset.AssetResourceManager#newCachedAsset(java.lang.String, java.lang.String, java.lang.String)
	 */
	public void newCachedAsset(
		String assetName,
		String fileLocation,
		String assetType) {
			
		// Registering does not read the file, so a bad location only shows up as null when the
		// asset is fetched. An existing name is replaced, as in setCachedAsset.
		cachedAssets.put(assetName, new AssetInfo(fileLocation, assetName, assetType));
	}

	public void setCachedAsset(String assetName, String fileLocation, String type) {
		// should replace any other assets of the same name
		cachedAssets.put(assetName, new AssetInfo(fileLocation, assetName, type));
	}
	
	
	/* (non-Javadoc)
	 * @see com.ixteza.xasset.AssetResourceManager#getDynamicAsset(java.lang.String)
	 */
	public XDocument getDynamicAsset(String fileLocation) {
		return darm.getAsset(fileLocation);
	}

	/* (non-Javadoc)
	 * @see com.ixteza.xasset.AssetResourceManager#getDynamicXSLTemplatesAsset(java.lang.String)
	 */
	public Templates getDynamicXSLTemplatesAsset(String stylesheetName) {
		return darm.getDynamicXSLTemplatesAsset(stylesheetName);
	}

	/* (non-Javadoc)
	 * @see com.ixteza.xasset.AssetResourceManager#setDynamicAsset(java.lang.String, com.ixteza.utils.xml.XDocument)
	 */
	public boolean setDynamicAsset(String fileLocation, XDocument document) {
		return darm.setAsset(fileLocation, document);
	}

	
	/**
	 * No assets are held in memory, so this is always 0.
	 * 
	 */
	public int getAssetCount() {
		return 0;
	} 
	
	public String report() {
		return 	// get the DB report
			connMan.getReport()
			+ "<assets_info total_assets=\"" 
			+ getAssetCount() 
			+ "\">" + "Dynamic Asset Resource Manager - No Caching." + "</assets_info>";		
	}
	
	
	/**
	 * Records the file to load a named asset from and how to load it.
	 */
	private class AssetInfo {
		
		private String fileName;
		private String name;
		private String type;
		
		public AssetInfo(String fileName, String name, String type) {
			this.fileName = fileName;
			this.name = name;
			this.type = type;
		}
		
		public String getFileName() {
			return fileName;
		}
		
		public String getName() {
			return name;
		}
		
		public String getType() {
			return type;
		}
		
	}
	
	public Connection getDBConnection(String connectionName) {
		
		return connMan.getConnection(connectionName);
	}

	/**
	 * Every method except getAssetCount uses a field cleared here, so those calls throw
	 * NullPointerException after shutdown.
	 */
	public void shutdown() {
		
		// shutdown connections
		connMan.shutdown();
		connMan = null;
		cachedAssets = null;
		darm = null; 
		
	}

}
