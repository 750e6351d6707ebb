package com.ixteza.xplatform;

import com.ixteza.utils.xml.XDocument;
import com.ixteza.xagentrm.XAgentRM;
import com.ixteza.xasset.AssetResourceManagerImpl;
import com.ixteza.xasset.DynamicARM;
import com.ixteza.xcache.CacheManager;
import com.ixteza.xlog.XLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;

/**
 * Test helper: starts a real XPlatform from behind the licence check. It performs the
 * steps of XPlatform.startup() other than checkLicense(), on the platform's own classes,
 * setting XPlatform's private fields as startup() does. Nothing here passes the check
 * for a user: it exists in the tests only.
 */
public final class BehindLicence {

	private BehindLicence() {
	}

	/** Starts a platform as startup() does after the licence check (no session limit). */
	public static XPlatform start(String morphycFile) throws Exception {
		return start(morphycFile, -1);
	}

	/** Starts a platform as startup() does after a licence check that gave this session limit. */
	public static XPlatform start(String morphycFile, int sessionLimit) throws Exception {
		XPlatform xp = new XPlatform(morphycFile);
		MorphycConfig mc = new MorphycConfig(morphycFile);
		Method errors = XPlatform.class.getDeclaredMethod("getErrorsDocument", String.class);
		errors.setAccessible(true);
		XLog log = new XLog(mc.getDoc(), (XDocument) errors.invoke(xp, mc.getFileContext()), mc.getFileContext());
		set(xp, "morphycConfig", mc);
		set(xp, "log", log);
		set(xp, "concurrentSessionLimit", Integer.valueOf(sessionLimit));
		set(xp, "cacheManager", sessionLimit != -1 ? new CacheManager(log, sessionLimit) : new CacheManager(log));
		set(xp, "assetRM", mc.getXPlatformMode() == XPlatformMode.DYNAMIC
				? (Object) new DynamicARM(log, mc) : new AssetResourceManagerImpl(log, mc));
		XAgentRM xagentRM = new XAgentRM();
		set(xp, "xagentRM", xagentRM);
		SpecUpdater.updateSpec(mc, log);
		ConfigParser configParser = new ConfigParser(xp, mc, xagentRM);
		set(xp, "configParser", configParser);
		if (mc.getXPlatformMode() == XPlatformMode.STATIC) {
			configParser.staticCache();
		}
		if (mc.getCleanupEnabled()) {
			CleanUpThread cpThread = new CleanUpThread("XplatformCleanUp", xp);
			cpThread.setPriority(Thread.MIN_PRIORITY);
			set(xp, "cpThread", cpThread);
			cpThread.start();
		}
		mc.discardDoc();
		set(xp, "started", Boolean.TRUE);
		set(xp, "startTime", new Date());
		return xp;
	}

	/** A launcher whose platform was started behind the licence, as XPlatformLauncher.startup() does. */
	public static XPlatformLauncher launcher(String morphycFile) throws Exception {
		XPlatformLauncher xpl = new XPlatformLauncher(morphycFile);
		XPlatform xp = start(morphycFile);
		set(xpl, "xplatform", xp);
		set(xpl, "sessionCache", xp.getCacheManager().getSessionCacheManager());
		return xpl;
	}

	/** Sets a private field. */
	public static void set(Object target, String name, Object value) throws Exception {
		Field f = target.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(target, value);
	}
}
