package com.ixteza.xasset;

import com.ixteza.utils.xml.XDocument;
import com.ixteza.xlog.XLog;
import com.ixteza.xplatform.MorphycConfig;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.Templates;

/**
 * A DynamicARM retrieves Assets from the file system each time they are
 * requested. Assets are not cached at all.
 */
public class DynamicARM implements AssetResourceManager {

	/**
	 * Every field is set to null by shutdown, so no method may be called after it.
	 */
	private XLog log;
	private DynamicAssetResourceManager darm;
	/**
	 * Maps an asset name to an AssetInfo (file name and type) only. The asset itself is never
	 * held, so each lookup reads the file again.
	 */
	private Map cachedAssets;
	private DBConnectionManager connMan;

	/**
	 * Construct the DynamicARM.
	 */
	public DynamicARM(XLog logger, MorphycConfig mc) {
		log = logger;
		darm = new DynamicAssetResourceManager( log );
		cachedAssets = new HashMap();
		connMan = new DBConnectionManager( log, mc );
	}

	/**
	 * Method loads the asset registered under the given name in the Cached Assets map.
	 */
	public Object getCachedAsset( String assetName ) {

		// An unregistered name gives null rather than an exception.
		if ( cachedAssets.containsKey( assetName ) ) {

			AssetInfo ai = (AssetInfo) cachedAssets.get( assetName );

			// The match is exact and case-sensitive: only "xsl" is loaded as XSL Templates, and
			// any other type is loaded as an XDocument. A null type throws here.
			if ( ai.getType().equals( "xsl" ) )
				return darm.getDynamicXSLTemplatesAsset( ai.getFileName() );
			else
				return darm.getAsset( ai.getFileName() );

		} else
			return null;

	}

	/**
	 * Method retrieves the category of the cached asset.
	 */
	public String getCachedAssetType( String assetName ) {

		if ( cachedAssets.containsKey( assetName ) )
			return ((AssetInfo) cachedAssets.get( assetName )).getType();
		else
			return null;

	}

	/**
	 * Method registers a new asset in the Cached Assets map.
	 */
	public void newCachedAsset( String assetName,
			String fileName, String type ) {

		// A name registered again replaces the earlier file and type, so this behaves the same as
		// setCachedAsset.
		cachedAssets.put( assetName, new AssetInfo( fileName,
			assetName, type ) );

	}

	/**
	 * Method over-rides a Cached Asset.
	 */
	public void setCachedAsset( String assetName,
			String fileName, String type ) {

		cachedAssets.put( assetName, new AssetInfo( fileName,
				assetName, type ) );

	}

	/**
	 * Method to retrieve a Dynamic Asset. Retrieves the Asset outright without caching it.
	 */
	public XDocument getDynamicAsset( String fileName ) {
		return darm.getAsset( fileName );
	}

	/**
	 * Method to retrieve a Dynamic XSL Template. Retrieves the Asset outright without caching it.
	 */
	public Templates getDynamicXSLTemplatesAsset( String fileName ) {
		return darm.getDynamicXSLTemplatesAsset( fileName );
	}

	/**
	 * Method to store an asset in a particular location.
	 */
	public boolean setDynamicAsset( String fileName, XDocument doc ) {
		return darm.setAsset( fileName, doc );
	}

	/**
	 * Method returns the count of the cached assets.
	 */
	public int getAssetCount() {
		// Always reports 0, whatever names are registered in cachedAssets, so the report's
		// total_assets attribute reads 0.
		return 0;
	}

	/**
	 * Report method compiles information releated to the Connection Manager
	 * and the Asset Information and returns it.
	 */
	public String report() {

		StringBuffer buff = new StringBuffer();

		// The connection manager's report comes first, followed by the assets element.
		buff.append(connMan.getReport());

		// Append Asset Report.
		buff.append("<assets_info total_assets=\"");
		buff.append(getAssetCount());
		buff.append("\">");
		buff.append("Dynamic Asset Resource Manager - No Caching.");
		buff.append("</assets_info>");

		return buff.toString();
	}

	/**
	 * Method retrieves the Database Connection.
	 */
	public Connection getDBConnection( String connectionName ) {
		return connMan.getConnection(connectionName);
	}


	/**
	 * This method destroys the DynamicARM.
	 * @param doCleanupOnly is a boolean which indicates if the server will be
	 *        restarting or shutting down.  True indicates that we are restarting.
	 */
	public void shutdown( boolean doCleanupOnly ) {

		// Close the DB Connections.
		connMan.shutdown( doCleanupOnly );
		connMan = null;

		//Set Cached Asset to null.
		cachedAssets = null;

		darm = null;

	}

	/**
	 * The name field is stored but is not read by DynamicARM; lookups go by the map key.
	 */
	private class AssetInfo {

		private String fileName;
		private String name;
		private String type;

		public AssetInfo (String fileName, String name, String type ) {
			this.fileName = fileName;
			this.name = name;
			this.type = type;
		}

		public String getFileName () {
			return this.fileName;
		}

		public String getName () {
			return this.name;
		}

		public String getType () {
			return this.type;
		}
	}
}
