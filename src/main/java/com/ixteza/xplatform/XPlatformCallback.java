/*
 * Services that XPlatform exposes to the components it builds: logging, asset and cache managers,
 * and generic request dispatch.
 */
package com.ixteza.xplatform;

import com.ixteza.utils.RequestIdentification;
import com.ixteza.xasset.AssetResourceManager;
import com.ixteza.xcache.CacheManager;
import com.ixteza.xlog.XLog;

public interface XPlatformCallback {
	public XLog getXLog();
	
	public AssetResourceManager getAssetRM();
	
	public CacheManager getCacheManager();
	
	public boolean serviceRequest(String service, String action, Object[] params, RequestIdentification requestID);
}
