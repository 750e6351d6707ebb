package com.ixteza.xgate;

import com.ixteza.beans.Xgate;
import com.ixteza.utils.CastorUtils;
import com.ixteza.utils.FileUtils;
import com.ixteza.xlog.XLog;
import com.ixteza.xplatform.BehindLicence;
import com.ixteza.xplatform.XPlatform;
import com.ixteza.xplatform.XPlatformMode;

import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Test helper: the application detail that HTTP2Java.loadApplication builds after
 * xplatform.startup(), on a platform started behind the licence check
 * (BehindLicence.start), put where HTTP2Java looks for it. The XGate configuration is read
 * from the webapp's doc/xgate.xml and the action mapping from doc/mapping.xml by the servlet's
 * own private loadActionMapping. The servlet must be initialised (its webapp started); it
 * shuts the platform down in its destroy(). For tests only.
 */
public final class XGateBehindLicence {

	/** The servlet context attribute of HTTP2Java (XPLATFORM_KEY). */
	private static final String XPLATFORM_KEY = "xplatform";

	private XGateBehindLicence() {
	}

	/**
	 * Normal mode: builds the application of the servlet's webapp (getRealPath("/"), named after the
	 * servlet) and puts it in the servlet context, as initNormalModeApp does.
	 */
	public static AppDetail install(HTTP2Java servlet, String morphycFile) throws Exception {
		// The real path of "/" is the webapp directory. The application takes the servlet's name,
		// as in normal mode.
		AppDetail app = build(servlet, morphycFile, servlet.getServletContext().getRealPath("/"), servlet.getServletName());
		servlet.getServletContext().setAttribute(XPLATFORM_KEY, app);
		return app;
	}

	/**
	 * run_mode=multi: builds the application whose webapp directory is contextPath and registers it
	 * under appName in the servlet context's application map, as initMultiModeApplication does.
	 */
	public static AppDetail install(HTTP2Java servlet, String morphycFile, String contextPath, String appName) throws Exception {
		AppDetail app = build(servlet, morphycFile, contextPath, appName);
		((Map) servlet.getServletContext().getAttribute(XPLATFORM_KEY)).put(appName, app);
		return app;
	}

	/** The steps of loadApplication, with BehindLicence.start in place of startup(). */
	private static AppDetail build(HTTP2Java servlet, String morphycFile, String contextPath, String appName) throws Exception {
		AppDetail app = new AppDetail(appName);
		app.setContext(contextPath);
		// The morphyc file is resolved against the webapp directory.
		XPlatform xplatform = BehindLicence.start(FileUtils.makeAbsolute(morphycFile, contextPath));
		app.setXplatform(xplatform);
		Xgate xgateConfig = null;
		try {
			// A missing or unreadable xgate.xml leaves the configuration null instead of failing.
			xgateConfig = (Xgate) CastorUtils.unmarshall(Xgate.class, new FileReader(contextPath + "/doc/xgate.xml"));
		} catch (Exception ce) {
			xgateConfig = null; // as loadApplication: all options off
		}
		PluginManager pm = new PluginManager(xgateConfig, xplatform.getXLog());
		String logSource = "XGate: " + servlet.getServletName();
		app.setInputProcessor(new InputProcessor(xgateConfig, pm, xplatform.getXLog(), logSource));
		// The output processor is given the input processor, so it is built second.
		app.setOutputProcessor(new OutputProcessor(xgateConfig, pm, xplatform.getXLog(), logSource, app.getInputProcessor()));
		// The action mapping is loaded only when the platform is not in DYNAMIC mode.
		if (xplatform.getMorphycConfig().getXPlatformMode() != XPlatformMode.DYNAMIC) {
			// Called by reflection because the method is private. The parameter types must match
			// its signature exactly.
			Method load = HTTP2Java.class.getDeclaredMethod("loadActionMapping", XLog.class, String.class, InputProcessor.class);
			load.setAccessible(true);
			app.setActionMapping((Map) load.invoke(servlet, xplatform.getXLog(), contextPath, app.getInputProcessor()));
		}
		app.setStatus(1);
		return app;
	}
}
