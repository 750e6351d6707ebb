package com.ixteza.xgate;

import com.ixteza.beans.Xgate;
import com.ixteza.utils.CastorUtils;
import com.ixteza.utils.FileUtils;
import com.ixteza.utils.RequestIdentification;
import com.ixteza.utils.StringUtils;
import com.ixteza.utils.xml.DOMSerializer;
import com.ixteza.utils.xml.DOMUtils;
import com.ixteza.utils.xml.XDocument;
import com.ixteza.xcache.SessionCacheManager;
import com.ixteza.xlog.XLog;
import com.ixteza.xplatform.XPlatform;
import com.ixteza.xplatform.XPlatformException;
import com.ixteza.xplatform.XPlatformMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.transform.Templates;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.lang.exception.NestableRuntimeException;
import org.exolab.castor.xml.CastorException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The HTTP2Java servlet bridges the gap between HTML and XML by providing a gateway between
 * webpages and Xagents in an XPlatform
 *
 */
public class HTTP2Java extends HttpServlet {

	/**
	 * Invalid license message
	 */
	private static final String INVALID_LIC_MSG = "License is Invalid";

	/**
	 * Servlet initialisation parameter name for the morphyc location
	 */
	private static final String MORPHYC_PARAMETER = "morphyc";

	/**
	 * Servlet initialisation parameter name for the timeout page
	 */
	private static final String TIMEOUT_PAGE_PARAMETER = "timeout_page";

	/**
	 * Servlet initialisation parameter name for the logout page
	 */
	private static final String LOGOUT_PAGE_PARAMETER = "logout_page";

	/**
	 * Servlet inititlaisation parameter to identify if running in multiple application mode
	 */
	private static final String XGATE_MODE_PARAMETER = "run_mode";

	/**
	 * Parameter value for the run mode parameter indicating that XGate is running in multi
	 * application mode
	 */
	private static final String MULTI_APP_MODE = "multi";

	/**
	 * Directory containing config files
	 */
	private static final String DOC_DIR = "/doc/";

	/**
	 * Constant for the location of the mapping xml file
	 */
	private static final String MAPPING_FILE = DOC_DIR + "mapping.xml";

	/**
	 * Constant for the location of the XGate config file
	 */
	private static final String CONFIG_FILE = DOC_DIR + "xgate.xml";

	/**
	 * The morphyc file used when running in multi application mode (the same for all
	 * applications)
	 */
	private static final String MULTI_MODE_MORPHYC_FILE = DOC_DIR + "morphyc.xml";

	/**
	 * The servlet context attribute key under which the cached XPlatform connection is stored
	 */
	private static final String XPLATFORM_KEY = "xplatform";

	/**
	 * The servlet context attribute key under which the default error response is stored
	 */
	private static final String DEFAULT_ERROR_RESPONSE_KEY = "defaultErrorResponse";

	/**
	 * Context attribute key for the logout page path.
	 */
	private static final String LOGOUT_KEY = "logoutPage";

	/**
	 * Session attribute key where the destroy handler is stored
	 */
	private static final String SESSION_DESTROY_HANDLER_KEY = "xgateSessionDestoryHandler";

	/**
	 * The mime type of HTML content
	 */
	private static final String HTML_CONTENT_TYPE = "text/html";

	/**
	 * The header mime type of HTML content
	 */
	private static final String HTML_HEADER_CONTENT_TYPE = "text/html; charset=utf-8";

	/**
	 * The mime type of XML content
	 */
	private static final String XML_CONTENT_TYPE = "text/xml";

	/**
	 * The header mime type of XML content
	 */
	private static final String XML_HEADER_CONTENT_TYPE = "text/xml; charset=utf-8";

	/**
	 * String used to identify an XGateAction parameter
	 */
	private static final String XGATE_ACTION_STRING = "xgate_action_";

	/**
	 * Destination action names that the servlet handles itself instead of passing to an Xagent.
	 */
	private static final String XPLATFORM_INFO_ACTION = "get_xplatform_info";

	/**
	 * Request action that invalidates the session.
	 */
	private static final String LOGOUT_ACTION = "xgate_logout";

	private static final String REFRESH_LOG_ACTION = "refresh_xplatform_log_settings";

	private static final String RELOAD_APP_ACTION = "reload_xgate_application";

	/**
	 * Preformatted string used for returning HTML error messages
	 */
	private static final String ERROR_HTML_START = getErrrorResponseString();

	/**
	 * Preformatted string used for returning HTML error messages
	 */
	private static final String ERROR_HTML_END = "</p></body></html>";

	/**
	 * The name of the HTML field used to contain the XForms data
	 */
	private static final String XFORM_INSTANCE_NAME = "xform_instance";

	/**
	 * String used to identify an XGateField parameter
	 */
	private static final String XGATE_FIELD_PREFIX = "xgf_";

	/**
	 * String used to split XGateField at XGateAction parameters
	 */
	private static final String XGATE_ACTION_PATTERN = "_xga_";

	/**
	 * Serializer for XML responses and SOAP faults.
	 */
	private DOMSerializer xmlDS = DOMUtils.getSerializer();

	/**
	 * Serializer for HTML responses, configured in the constructor.
	 */
	private DOMSerializer httpDS = DOMUtils.getSpecificSerializer();

	/**
	 * Cached class of the XGate configuration bean
	 */
	static Class xgateClass;

	/**
	 * Public default constructor
	 */
	public HTTP2Java() {
		super();

		//Special handling for special characters
		Map httpEntities = new HashMap();
		// Only &, < and > are mapped for HTML output. This map and the settings below apply only
		// to httpDS; xmlDS keeps the DOMUtils defaults.
		httpEntities.put("&", "&amp;");
		httpEntities.put("<", "&lt;");
		httpEntities.put(">", "&gt;");

		httpDS.setEntities(httpEntities);

		ArrayList nonOptimized = new ArrayList();
		nonOptimized.add("p");
		nonOptimized.add("div");
		nonOptimized.add("span");
		nonOptimized.add("li");
		nonOptimized.add("script");
		nonOptimized.add("a");
		nonOptimized.add("iframe");
		nonOptimized.add("textarea");
		nonOptimized.add("h2");
		nonOptimized.add("select");
		nonOptimized.add("label");

		httpDS.setNonOptimized(nonOptimized);
		// HTML output starts without an XML declaration.
		httpDS.setXmlDeclarationOutput(false);
	}

	/**
	 * Initialises the servlet and starts up the XPlatform connection
	 */
	public void init() {
		containerLog("Initialising...");

		String mode = getServletConfig().getInitParameter(XGATE_MODE_PARAMETER);
		// In multi mode the context attribute holds a map from application name to AppDetail,
		// filled lazily per request. In normal mode it holds a single AppDetail.
		// getAppDetailForRequest, the reload action and destroy tell the two apart with
		// instanceof.
		if (mode != null && mode.equals(MULTI_APP_MODE)) {
			containerLog("Running in multiple application mode");

			//Create the map that holds the details of each application
			Map appMap = new HashMap();
			//Cache the map
			getServletContext().setAttribute(XPLATFORM_KEY, appMap);
		} else {
			containerLog("Running in normal mode");
			initNormalModeApp();
		}
	}

	private void initNormalModeApp() {
		// The init parameter wins. The morphyc system property is only a fallback, and with
		// neither set the application does not start.
		String morphycFile = getServletConfig().getInitParameter(MORPHYC_PARAMETER);
		if (morphycFile == null) {
			containerLog("Checking for morphyc system property");
			morphycFile = System.getProperty(MORPHYC_PARAMETER);
		}

		String logoutFile = getServletConfig().getInitParameter(LOGOUT_PAGE_PARAMETER);
		// An empty logout_page is treated as unset.
		if (logoutFile != null && !logoutFile.equals("")) {
			getServletContext().setAttribute(LOGOUT_KEY, logoutFile);
		}

		// Skipped when the context already holds an application under the key. The reload action
		// clears the key first for this reason.
		if (getServletContext().getAttribute(XPLATFORM_KEY) == null) {
			AppDetail app = loadApplication(
				morphycFile,
				getServletContext().getRealPath("/"),
				getServletName());
			if (app != null) {
				getServletContext().setAttribute(XPLATFORM_KEY, app);
			}
		}
	}

	/**
	 * Starts an application
	 * @param morphycFile The morphyc file that provides the applications configuration
	 * @param contextPath The context path for this application
	 * @param appName The name of this application
	 * @return The details of this application
	 */
	private AppDetail loadApplication(String morphycFile, String contextPath, String appName) {
		try {
			AppDetail appDetail = new AppDetail(appName);
			appDetail.setContext(contextPath);
			containerLog("Starting Application");

			if (morphycFile == null) {
				containerLog("Unable to find morphyc file location.  Application cannot start.");
				return null;
			}

			morphycFile = FileUtils.makeAbsolute(morphycFile, contextPath);
			containerLog("Using Morphyc File: " + morphycFile);

			XPlatform xplatform = new XPlatform(morphycFile);
			xplatform.startup();
			appDetail.setXplatform(xplatform);

			Xgate xgateConfig = null;
			try {
				String configFileLoc = contextPath + CONFIG_FILE;
				xgateConfig =
					(Xgate) CastorUtils.unmarshall(
						(xgateClass == null ? (xgateClass = classForName("com.ixteza.beans.Xgate")) : xgateClass),
						new FileReader(configFileLoc));
			} catch (Exception ce) {
				containerLog(
					"Error Loading XGate configuration, all options defaulted to false. " + ce.getMessage());
				xgateConfig = null;
			}

			// One PluginManager is shared by both processors. The input processor is created first
			// because the output processor takes it as an argument.
			PluginManager pm = new PluginManager(xgateConfig, xplatform.getXLog());

			appDetail.setInputProcessor(new InputProcessor(xgateConfig, pm, xplatform.getXLog()));
			appDetail.setOutputProcessor(
				new OutputProcessor(
					xgateConfig,
					pm,
					xplatform.getXLog(),
					appDetail.getInputProcessor()));

			// In DYNAMIC mode no mapping is stored. getActionMapping then re-parses mapping.xml on
			// every request, and getXGateReport reports that actions are not cached.
			if (xplatform.getMorphycConfig().getXPlatformMode() != XPlatformMode.DYNAMIC) {
				appDetail.setActionMapping(
					loadActionMapping(
						xplatform.getXLog(),
						contextPath,
						appDetail.getInputProcessor()));
				containerLog("Parsed mapping file");
			}

			containerLog("Started");

			return appDetail;
		} catch (Throwable e) {
			// A licence failure is logged without the stack trace; any other failure is logged
			// with it.
			if (e.getMessage() != null && e.getMessage().endsWith(INVALID_LIC_MSG)) {
				containerLog("Error initialising application: " + e.getMessage());
			} else {
				containerLog("Error initialising application: " + e.getMessage(), e);
			}
			return null;
		}
	}

	/**
	 * Initialises the application from the provided information
	 * @param contextPath The context path this application runs in
	 * @param appName The name of the application
	 */
	private synchronized AppDetail initMultiModeApplication(String contextPath, String appName) {
		Map appMap = (Map) getServletContext().getAttribute(XPLATFORM_KEY);
		if (appMap == null)
			return null;
		if (appMap.containsKey(appName))
			return (AppDetail) appMap.get(appName);

		File morphycFile = new File(contextPath + MULTI_MODE_MORPHYC_FILE);
		if (morphycFile.exists()) {
			AppDetail newApp = loadApplication(morphycFile.getAbsolutePath(), contextPath, appName);
			if (newApp == null)
				return null;
			appMap.put(appName, newApp);
			getServletContext().setAttribute(XPLATFORM_KEY, appMap);
			return newApp;
		}

		return null;
	}

	/**
	 * Parses the action mapping file 
	 */
	private Map loadActionMapping(XLog log, String contextPath, InputProcessor ip)
			throws CastorException, FileNotFoundException {
		//Generate a dom model of the mapping file
		String mappingFileLoc = contextPath + MAPPING_FILE;
		XDocument mappingDoc = null;
		try {
			mappingDoc = new XDocument(new File(mappingFileLoc));
		} catch (XPlatformException xe) {
			containerLog("Could not find mapping file, unable to start application.  Please ensure the mapping.xml file is present in the doc directory of this webapp", xe);
			if (log != null) {
				log.fatal(
					"XGate: " + getServletName(),
					"XGate.Startup.MissingMappingFile",
					xe);
			}
			// XPlatformException is not in this method's throws clause, so it is unchecked. At
			// startup loadApplication catches it; in dynamic mode it propagates out of
			// getActionMapping and doPost.
			throw new XPlatformException("Unable to load mapping file", xe);
		}
		Element mapping = (Element) mappingDoc.getRootNode();
		String defaultErrorResponse = mapping.getAttribute("error_response");
		// Every load of a mapping file overwrites this context-wide value. The three-argument
		// returnErrorMessage reads it for every error that has no action-specific file.
		getServletContext().setAttribute(DEFAULT_ERROR_RESPONSE_KEY, defaultErrorResponse);

		Templates defaultWrapper = null;
		Templates defaultSoapPreProcessor = null;
		String wrapperFile = mapping.getAttribute("wrapper");
		if (wrapperFile != null && !wrapperFile.equals("")) {
			defaultWrapper = getWrapperTemplates(contextPath,wrapperFile);
		}
		if(ip.getSoapPreProcessing()){
			String sppFile = mapping.getAttribute("soap_preprocessor");
			if(sppFile != null && !sppFile.equals("")){
				defaultSoapPreProcessor = getWrapperTemplates(contextPath,sppFile);
			}
		}

		//Create the actionmapping map
		Map actionMapping = new HashMap();

		//Populate the actionmappings from the mapping file
		NodeList actions = mapping.getChildNodes();
		for (int i = 0; i < actions.getLength(); i++) {
			if (actions.item(i).getNodeType() == Node.ELEMENT_NODE) {
				Element actionElem = (Element) actions.item(i);
				String actionName = actionElem.getAttribute("name");
				String errorResponse = actionElem.getAttribute("error_response");
				// An action without its own error_response inherits the value on the mapping root.
				if (errorResponse == null || errorResponse.equals(""))
					errorResponse = defaultErrorResponse;
				// Only the first destination element counts, and an action without one is left out
				// of the mapping. A later action with the same name replaces an earlier one.
				Element dest = (Element) actionElem.getElementsByTagName("destination").item(0);
				if (dest != null) {
					Templates wtpls;
					// There are three cases for the wrapper. No wrapper attribute takes the
					// mapping-level default, an empty one means no wrapper for this action, and
					// any other value names a stylesheet in the doc directory. getAttribute
					// returns "" for a missing attribute, which is why hasAttribute is needed to
					// tell the first two apart.
					if (!dest.hasAttribute("wrapper")) {
						wtpls = defaultWrapper;
					} else if (dest.getAttribute("wrapper").equals("")) {
						wtpls = null;
					} else {
						wtpls = getWrapperTemplates(contextPath,dest.getAttribute("wrapper"));
					}
					Templates stpls;
					// Unlike the wrapper, an empty soap_preprocessor attribute also falls back to
					// the default. Per-action preprocessors are compiled only when SOAP
					// preprocessing is on. When it is off, the default is used, and that default
					// was never loaded, so it is null.
					if (!ip.getSoapPreProcessing() || dest.getAttribute("soap_preprocessor") == null || dest.getAttribute("soap_preprocessor").equals("")) {
						stpls = defaultSoapPreProcessor;
					} else {
						stpls = getWrapperTemplates(contextPath,dest.getAttribute("soap_preprocessor"));
					}
					actionMapping.put(actionName, new ActionDetails(actionName, dest, wtpls,errorResponse,stpls));
				}
			}
		}
		// Read-only because the map is kept in AppDetail and read by concurrent requests.
		return Collections.unmodifiableMap(actionMapping);
	}

	/**
	 * Reads an output template and compiles it
	 * @param contextPath The context path of the application
	 * @param xslName The file in the doc directory that contains the template
	 * @return The compiled template
	 */
	private Templates getWrapperTemplates(String contextPath, String xslName) {
		// With context "/srv/app" and "wrap.xsl" the file is "/srv/app/doc/wrap.xsl".
		String fullPath = contextPath + DOC_DIR + xslName;
		Templates xslt = null;
		try {
			TransformerFactory tf = TransformerFactory.newInstance();
			StreamSource xsltSource = new StreamSource(new File(fullPath));
			xslt = tf.newTemplates(xsltSource);
		} catch (TransformerFactoryConfigurationError e) {
			containerLog("Error loading XSL transform: " + fullPath, e);
		} catch (TransformerConfigurationException e) {
			containerLog("Error loading XSL transform: " + fullPath, e);
		}
		// Null when compilation fails; the error is only logged, and callers then run without that
		// stylesheet.
		return xslt;
	}

	/**
	 * Handles GET requests, forwards them to doPost
	 * @param request The incoming request
	 * @param response The outgoing response
	 * @exception IOException If an IO error occurs
	 * @exception ServletException If a servlet exception occurs
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
		throws IOException, ServletException {

		// GET is handled exactly like POST.
		doPost(request, response);
	}

	/**
	 * Handles POST requests
	 * @param request The incoming request
	 * @param response The outgoing response
	 * @exception IOException If an IO error occurs
	 * @exception ServletException If a servlet exception occurs
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
		throws IOException, ServletException {
		//Check for a valid application details object
		AppDetail appDetail = getAppDetailForRequest(request);
		if (appDetail == null) {
			containerLog("Cannot map request to a valid application.");
			returnErrorMessage(
				response,
				"Cannot map request to a valid application.",
				true);
			return;
		}
		// Runs before buildRequestMessage because a request's character encoding only affects
		// parameters and body read after it is set.
		setEncoding(request, appDetail.getXplatform());

		//Create the request document
		RequestDetails rd = buildRequestMessage(request, response, appDetail.getXplatform());
		// A null result means an error response has already been written.
		if (rd == null)
			return;
		if (appDetail.getXplatform() == null) {
			containerLog("XPlatform has not been initialised.  Cannot process request.");
			returnErrorMessage(
				response,
				"XPlatform has not been initialised.  Cannot process request.",
				rd.getIsHTML());
			return;
		}

		// Check that any session cache is tied to the session
		checkSessionManagement(request, appDetail);

		//check for session logout
		if (rd.getAction() != null && rd.getAction().equals(LOGOUT_ACTION)) {
			// Without a configured logout page, the request carries on after invalidation and
			// xgate_logout is looked up in the mapping like any other action. Later getSession
			// calls start a new session.
			request.getSession().invalidate();
			String logoutPage = (String) getServletContext().getAttribute(LOGOUT_KEY);
			if (logoutPage != null) {
				request.getRequestDispatcher(logoutPage).forward(request, response);
				return;
			}
		}

		//Check action mapping
		Map actionMapping = getActionMapping(appDetail);
		// Lookup order: an xgate_action_ parameter naming a mapped action wins, then the last
		// segment of the requested URL, then the action parameter or SOAP action header.
		if (rd.getXgateAction() != null
			&& !rd.getXgateAction().equals("")
			&& actionMapping.containsKey(rd.getXgateAction())) {
			//Process an action that was submitted with an XGateAction parameter
			ActionDetails ad = (ActionDetails) actionMapping.get(rd.getXgateAction());
			filterActionFields(request, rd, ad.getName());
			processAction(request, response, ad, appDetail, rd.getIsHTML(), rd.getMessage());
		} else {
			//Process based on the URL that was requested
			String relativePath = request.getPathInfo();
			if (relativePath == null)
				relativePath = request.getServletPath();
			if (relativePath != null && relativePath.indexOf("/") != -1)
				relativePath = relativePath.substring(relativePath.lastIndexOf("/") + 1);
			// The URL is reduced to its last path segment without ".do", so path info
			// "/orders/save.do" gives "save". Path info is preferred; the servlet path is used
			// only when there is none.
			if (relativePath != null && relativePath.endsWith(".do"))
				relativePath = relativePath.substring(0, relativePath.length() - 3);
			if (actionMapping.containsKey(relativePath)) {
				//Process based on requested URL
				ActionDetails ad = (ActionDetails) actionMapping.get(relativePath);
				filterActionFields(request, rd, ad.getName());
				processAction(request, response, ad, appDetail, rd.getIsHTML(), rd.getMessage());
			} else if (actionMapping.containsKey(rd.getAction())) {
				//Process the action that was submitted in an XPlatform compliant way
				ActionDetails ad = (ActionDetails) actionMapping.get(rd.getAction());
				filterActionFields(request, rd, ad.getName());
				processAction(request, response, ad, appDetail, rd.getIsHTML(), rd.getMessage());
			} else {
				//Unable to process the requested action
				appDetail.getXplatform().getXLog().error(
					"XGate: " + getServletName(),
					"XPlatform.XGate.HTTP2Java.UnknownAction",
					new String[][] {
						{ "Requested URL", relativePath },
						{ "Requested action", rd.getAction()},
						{ "XGate action parameter", rd.getXgateAction()}});
				returnErrorMessage(
					response,
					"Unable to find mapping for URL " + relativePath + " or action " + rd.getAction() + " or xgate action parameter " + rd.getXgateAction(),
					rd.getIsHTML());
			}
		}

		if (appDetail.getXplatform() != null
			&& appDetail.getXplatform().getXLog() != null
			&& appDetail.getXplatform().getXLog().isDebug("XGate: " + getServletName()))
			appDetail.getXplatform().getXLog().flush();
	}

	/**
	 * Retrieve the application details for this request
	 * @param request The current request
	 * @return The application details
	 */
	private AppDetail getAppDetailForRequest(HttpServletRequest request) {
		Object cachedApp = getServletContext().getAttribute(XPLATFORM_KEY);
		AppDetail appDetail;
		if (cachedApp == null)
			return null;
			
		// Retrieve app detail object in normal mode
		if (cachedApp instanceof AppDetail) {
			appDetail = (AppDetail)cachedApp;
		} else {
			// Multi mode so retrieve appropriate app detail object
			Map cacheMap = (Map)cachedApp;

			//Retrieve the application name and context path
			String fullPath = "";
			if (request.getServletPath() != null)
				fullPath += request.getServletPath(); 
			if (request.getPathInfo() != null)
				fullPath += request.getPathInfo();
			fullPath = getServletContext().getRealPath(fullPath);
			String contextPath = FileUtils.stripPath(fullPath);
			String appName = FileUtils.removeDirectory(contextPath);

			//Check for an existing instance for this application 
			if (cacheMap.containsKey(appName)) {
				appDetail = (AppDetail) cacheMap.get(appName);
			} else {
				//Initialise a new application
				AppDetail retrievedApp = initMultiModeApplication(contextPath, appName);
				// Null when the application has no morphyc.xml in its doc directory or failed to
				// start.
				if (retrievedApp == null)
					return null;
				appDetail = retrievedApp;
			}
		}
		return appDetail;
	}

	/**
	 * Checks that session based cache is attached to the correct session and that
	 * cache is created for the current session
	 * @param request The incoming request
	 * @param appDetail The current app detail
	 */
	private void checkSessionManagement(HttpServletRequest request, AppDetail appDetail) {
		// The key carries the application name, so in multi mode each application keeps its own
		// handler in a shared session. getSession creates the session if none exists.
		SessionDestroyHandler sdh =
			(SessionDestroyHandler) request.getSession().getAttribute(SESSION_DESTROY_HANDLER_KEY + appDetail.getName());
		SessionCacheManager scm = appDetail.getXplatform().getCacheManager().getSessionCacheManager();
		if (sdh == null) {
			//Set up a connection between the session and the cache
			sdh = new SessionDestroyHandler(appDetail.getXplatform());
			request.getSession().setAttribute(SESSION_DESTROY_HANDLER_KEY + appDetail.getName(), sdh);
			scm.newSessionCache(request.getSession().getId());
		} else if (!scm.checkContainsKey(request.getSession().getId())) {
			//A handler is in the session but the session is not connected to the cache
			scm.newSessionCache(request.getSession().getId());
			// Re-pointed at the current XPlatform, which owns the cache just created for this
			// session.
			sdh.setXPlatform(appDetail.getXplatform());
		}
	}

	/**
	 * Filters the fields so that only those required by this action are included
	 * This allows multiple actions to access the same form
	 * @param request The incoming request
	 * @param rd The request details
	 * @param action The action being called
	 */
	private void filterActionFields(HttpServletRequest request, RequestDetails rd, String action) {
		Document inputDoc = rd.getMessage().getDocument();
		Element attributes = inputDoc.getDocumentElement();
		Iterator xgfXgaRefsIterator = rd.getXgfXgaRefs().iterator();
		while (xgfXgaRefsIterator.hasNext()) {
			String fullAttributeName = (String) xgfXgaRefsIterator.next();
			int fieldNameStart = XGATE_FIELD_PREFIX.length();
			int fieldNameEnd = fullAttributeName.indexOf(XGATE_ACTION_PATTERN);
			// Splits a name that buildRequestMessage collected, which always starts with xgf_ and
			// contains _xga_ at least once. For "xgf_email_xga_save_xga_submit" the field is
			// "email" (characters 4 to 9) and the actions are "save" and "submit". The first _xga_
			// ends the field name, so a field name cannot itself contain _xga_.
			String attributeName = fullAttributeName.substring(fieldNameStart, fieldNameEnd);
			List actions = new ArrayList();
			String remainder =
				fullAttributeName.substring(fieldNameEnd + XGATE_ACTION_PATTERN.length());
			while (remainder.indexOf(XGATE_ACTION_PATTERN) != -1) {
				actions.add(remainder.substring(0, remainder.indexOf(XGATE_ACTION_PATTERN)));
				remainder =
					remainder.substring(remainder.indexOf(XGATE_ACTION_PATTERN) + XGATE_ACTION_PATTERN.length());
			}
			actions.add(remainder);
			// If the field is appropriate for the current action, then we add it to the request (if not already there)
			if (actions.contains(action)) {
				String[] values = request.getParameterValues(fullAttributeName);
				boolean haveExisting = false;
				Element attribute;
				// The xform_instance field always gets a new element and is never merged with an
				// earlier one.
				if (attributeName.equals(XFORM_INSTANCE_NAME)) {
					attribute =
						inputDoc.createElementNS("http://www.ixteza.com/xgate", XFORM_INSTANCE_NAME);
				} else {
					Node existing =
						rd.getMessage().selectSingleNode(
							"/xg:attributes/xg:attribute[@xg:name = '" + attributeName + "']");
					if (existing != null) {
						attribute = (Element) existing;
						haveExisting = true;
						String textContent = DOMUtils.getText(attribute);
						// An existing attribute holding plain text is rewritten as a single
						// xg:value child, so the values added below sit beside it as a list. With
						// existing "a" and submitted "b", the result is two xg:value elements, "a"
						// then "b".
						if (!textContent.equals("")) {
							while (attribute.hasChildNodes()) {
								attribute.removeChild(attribute.getFirstChild());
							}
							Element value =
								inputDoc.createElementNS("http://www.ixteza.com/xgate", "xg:value");
							value.appendChild(inputDoc.createTextNode(textContent));
							attribute.appendChild(value);
						}
					} else {
						attribute =
							inputDoc.createElementNS("http://www.ixteza.com/xgate", "xg:attribute");
						attribute.setAttributeNS("http://www.ixteza.com/xgate", "xg:name", attributeName);
					}
				}
				// Several values, or any merge into an existing attribute, are written as xg:value
				// children. A single new value is written as bare text, the same way
				// buildRequestMessage writes ordinary parameters.
				if (values.length > 1 || haveExisting) {
					for (int i = 0; i < values.length; i++) {
						Element value = inputDoc.createElementNS("http://www.ixteza.com/xgate", "xg:value");
						value.appendChild(inputDoc.createTextNode(values[i]));
						attribute.appendChild(value);
					}
				} else if (values.length == 1) {
					attribute.appendChild(inputDoc.createTextNode(values[0]));
				}
				// appendChild on an element that is already in the tree moves it. A merged
				// attribute therefore ends up last under xg:attributes and is not duplicated.
				attributes.appendChild(attribute);
			}
		} // end while
	}

	/**
	 * Uses reflection to attempt to set the character encoding to UTF-8
	 * @param request The incoming request
	 */
	private void setEncoding(HttpServletRequest request, XPlatform xplatform) {
		String currentEncoding = request.getCharacterEncoding();
		if (currentEncoding != null)
			return;
		try {
			Class requestClass = Class.forName("javax.servlet.http.HttpServletRequest");
			Class[] paramType = {
				Class.forName("java.lang.String")};
			Method encodingMethod = requestClass.getMethod("setCharacterEncoding", paramType);
			Object[] paramObj = { "UTF-8" };
			if (encodingMethod != null)
				encodingMethod.invoke(request, paramObj);
		} catch (ClassNotFoundException e) {
			if (xplatform != null) {
				xplatform.getXLog().error(
					"XGate: " + getServletName(),
					"XPlatform.XGate.HTTP2Java.SetEncodingException",
					e);
			} else {
				containerLog("Error setting character encoding", e);
			}
		} catch (NoSuchMethodException e) {
			if (xplatform != null) {
				xplatform.getXLog().error(
					"XGate: " + getServletName(),
					"XPlatform.XGate.HTTP2Java.SetEncodingException",
					e);
			} else {
				containerLog("Error setting character encoding", e);
			}
		} catch (IllegalAccessException e) {
			if (xplatform != null) {
				xplatform.getXLog().error(
					"XGate: " + getServletName(),
					"XPlatform.XGate.HTTP2Java.SetEncodingException",
					e);
			} else {
				containerLog("Error setting character encoding", e);
			}
		} catch (InvocationTargetException e) {
			if (xplatform != null) {
				xplatform.getXLog().error(
					"XGate: " + getServletName(),
					"XPlatform.XGate.HTTP2Java.SetEncodingException",
					e);
			} else {
				containerLog("Error setting character encoding", e);
			}
		}
	}

	/**
	 * Returns the action mapping for the provided application.  If the application has been started in dynamic
	 * mode then the action mapping is re-parsed from the XML config files
	 * @param ad The current app details
	 * @return The action mapping
	 */
	private Map getActionMapping(AppDetail ad) {
		// Null only in DYNAMIC mode.
		Map actionMap = ad.getActionMapping();
		if (actionMap == null) {
			try {
				actionMap =
					loadActionMapping(
						ad.getXplatform().getXLog(),
						ad.getContext(),
						ad.getInputProcessor());
			} catch (CastorException ce) {
				throw new NestableRuntimeException("Unable to load action mapping", ce);
			} catch (FileNotFoundException fnfe) {
				throw new NestableRuntimeException("Unable to find action mapping", fnfe);
			}
		}
		return actionMap;
	}

	/**
	 * Calls the Xagent described by the details parameter
	 * @param request The incoming request
	 * @param response The outgoing response
	 * @param ad The details of the action
	 * @param appDetail The application details
	 * @param isHTML Boolean identifying the source of the request
	 * @param message An xml document whose root node contains the attributes from the request
	 * @exception IOException If an IO error occurs
	 */
	private void processAction(
		HttpServletRequest request,
		HttpServletResponse response,
		ActionDetails ad,
		AppDetail appDetail,
		boolean isHTML,
		XDocument message)
		throws IOException {

		XPlatform xplatform = appDetail.getXplatform();
		XLog log = xplatform.getXLog();

		//Check if xplatform info is required
		if (ad
			.getDestination()
			.getAction()
			!= null
			&& ad
				.getDestination()
				.getAction()
				.equals(XPLATFORM_INFO_ACTION)) {
			// Info, log refresh and reload are recognised by the destination's action name and
			// answered directly. They never reach the input pipeline or the Xagent.
			returnXPlatformInfo(response, appDetail, isHTML);
			return;
		}

		//Check if log settings refresh is required
		if (ad
			.getDestination()
			.getAction()
			!= null
			&& ad
				.getDestination()
				.getAction()
				.equals(REFRESH_LOG_ACTION)) {
			xplatform.refreshLogSettings();
			String logMessage = "<html><body><h3>Log settings refreshed successfully</h3></body></html>";
			returnResponseDocument(response, new XDocument(logMessage), appDetail, isHTML);
			return;
		}

		//Check if reloading the application is required
		if (ad
			.getDestination()
			.getAction()
			!= null
			&& ad
				.getDestination()
				.getAction()
				.equals(RELOAD_APP_ACTION)) {

			//Shutdown the xplatform
			appDetail.getXplatform().shutdown();

			//Reload the application
			Object cachedApp = getServletContext().getAttribute(XPLATFORM_KEY);

			// Uses the same lock as initMultiModeApplication, so removing an entry cannot
			// interleave with loading one. Normal mode reloads at once. Multi mode only drops the
			// entry, and the next request for the application loads it again.
			synchronized (this) {
				if (cachedApp instanceof AppDetail) {
					//Normal mode
					getServletContext().setAttribute(XPLATFORM_KEY, null);
					// The attribute is cleared first because initNormalModeApp only loads when the
					// key is empty.
					initNormalModeApp();
				} else {
					Map appMap = (Map) cachedApp;
					//Need to remove this app from the cache so it will reload
					appMap.remove(appDetail.getName());
					getServletContext().setAttribute(XPLATFORM_KEY, appMap);
				}
			}
			String logMessage = "<html><body><h3>Application reloaded</h3></body></html>";
			returnResponseDocument(response, new XDocument(logMessage), appDetail, isHTML);
			return;
		}

		// If the request is SOAP we need to see if we need to preprocess
		appDetail.getInputProcessor().preProcessSOAP(message,ad,isHTML);

		//Add the action details to the message
		if (isHTML || appDetail.getInputProcessor().getSoapPreProcessing())
			addActionDetails(ad, message);

		// Create an identifier for this request
		RequestIdentification requestId =
			new RequestIdentification(request.getSession().getId());

		//Log the message if necessary
		log.debug(
			"XGate: " + getServletName(),
			"XPlatform.XGate.HTTP2Java.IncomingMessage",
			message,requestId);

		//Process input through the pipeline
		appDetail.getInputProcessor().processInput(message, ad, isHTML,request,response,requestId);

		//Call the Xagent
		if (ad.getDestination().getType().equals("xagent")) {
            // Filled in by xplatform.service. A document still empty after the call is reported as
            // a null response below.
            XDocument platformResponse = new XDocument();
			try {
				xplatform.service(
					ad.getDestination().getName(),
					message,
					platformResponse,
					ad.getDestination().getAction(),
					requestId);
			} catch (Throwable xpe) {
				//Return an error and log an exception
				if (xpe instanceof Exception) {
					// Exceptions and other Throwables go to different XLog.error overloads. Either
					// way the client gets the action's error response.
					log.error(
						"XGate: " + getServletName(),
						"XPlatform.XGate.HTTP2Java.ExecutionError",
						(Exception) xpe,requestId);
				} else {
					log.error(
						"XGate: " + getServletName(),
						"XPlatform.XGate.HTTP2Java.ExecutionError",
						xpe,requestId);
				}
				returnErrorMessage(
					response,
					"An error occured while processing the request",
                    ad.getErrorResponseFile(),
					isHTML);
				return;
			}

			//Check for a null response
			if (platformResponse == null
				|| platformResponse.getDocument() == null
				|| platformResponse.getRootNode() == null) {
				log.error(
					"XGate: " + getServletName(),
					"XPlatform.XGate.HTTP2Java.NullResponse",requestId);
				returnErrorMessage(
					response,
					"A null response was received from the platform",
					ad.getErrorResponseFile(),
					isHTML);
				return;
			}

			//Process the output through the pipeline
			appDetail.getOutputProcessor().processOutput(
					platformResponse,
					ad,
					request,
					response,
					requestId);

			//Nothing more to output if the pipeline removed the response
			if (platformResponse.getDocument() == null
				|| platformResponse.getRootNode() == null) {
				return;
			}

			log.debug(
				"XGate: " + getServletName(),
				"XPlatform.XGate.HTTP2Java.OutgoingMessage",
				platformResponse,requestId);

			//Apply the output mapping and return the output
			returnResponseDocument(response, platformResponse, appDetail, isHTML);
			return;

		} else if (ad.getDestination().getType().equals("http")) {
			//Set the name of the service
			Java2HTTP sender = new Java2HTTP(log, "Proxy");
			// A forwardURL parameter overrides the destination's runtime instance and is left out
			// of the forwarded query string.
			String url = request.getParameter("forwardURL");
			if (url == null)
				url = ad.getDestination().getRuntimeInstance();

			//Send the request
			String resp;
			if (isHTML) {
				//Rebuild the query string from the request parameters
				StringBuffer reqString = new StringBuffer();
				for (Enumeration paramNames = request.getParameterNames();
					paramNames.hasMoreElements();
					) {
					String paramName = (String) paramNames.nextElement();
					if (paramName.equals("forwardURL"))
						continue;
					// Only the first value of a multi-valued parameter is forwarded. The string
					// keeps a trailing separator, so a=1 and b=2 give "a=1&b=2&".
					String paramValue = request.getParameter(paramName);
					reqString
						.append(URLEncoder.encode(paramName))
						.append("=")
						.append(URLEncoder.encode(paramValue))
						.append("&");
				}
				resp = sender.sendNonXMLMessage(url, reqString.toString(), null);
			} else {
				//Set the headers
				Map headers = new HashMap();
				for (Enumeration headerNames = request.getHeaderNames();
					headerNames.hasMoreElements();
					) {
					String hn = (String) headerNames.nextElement();
					String hv = request.getHeader(hn);
					// Host and any header whose name starts with lowercase "accept" are not
					// forwarded. The comparison is case-sensitive.
					if (!hn.equals("host") && hn.indexOf("accept") != 0)
						headers.put(hn, hv);
				}
				// The loop below reads this same map after the call and takes an HttpStatusCode
				// entry as the status to send. What the map holds after the send therefore decides
				// the response status and headers.
				resp = sender.sendNonXMLMessage(url, message.toString(), null, headers);

				//Set the response headers
				for (Iterator it = headers.keySet().iterator(); it.hasNext();) {
					String hn = (String) it.next();
					if (hn.equals("HttpStatusCode")) {
						response.setStatus(Integer.parseInt((String) headers.get(hn)));
					} else if (
						hn.equals("Transfer-Encoding")
							|| hn.equals("Content-Type")
							|| hn.equals("Content-Length")
							|| hn.equals("Connection")
							|| hn.equals("Server")
							|| hn.equals("WWW-Authenticate")
							|| hn.equals("Keep-Alive")) {
						// These headers are not copied to the response
					} else {
						response.setHeader(hn, (String) headers.get(hn));
					}
				}

				// Set default status code
				if (resp == null && !headers.containsKey("HttpStatusCode")) {
					// A send that returns no body and no status results in 400.
					response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
				}
			}

			//log request
			if (log.isDebug("XGate: " + getServletName()) && resp != null) {
				log.debug(
					"XGate: " + getServletName(),
					"XPlatform.XGate.HTTP2Java.OutgoingMessage",
					StringUtils.escapeXMLCharacters(resp),
					requestId);
			}

			//Write the response
			if (resp != null)
				response.getWriter().write(resp);
			return;
		} else {
			//Write a message saying that the destination type is not recognized
			log.error(
				"XGate: " + getServletName(),
				"XPlatform.XGate.HTTP2Java.UnknownDestinationType",
				new String[][] {
					{ "Action", ad.getName()},
					{ "Type", "" + ad.getDestination().getType()}},requestId);
			returnErrorMessage(
				response,
				"The type of destination for this action is not recognized. Action: "
					+ ad.getName()
					+ ", Type: "
					+ ad.getDestination().getType(),
				ad.getErrorResponseFile(),
				isHTML);
		}
	}

	/**
	 * This method looks for a soapaction header in the request
	 * @param request
	 * @return the soap action
	 */
	private String findSoapAction(HttpServletRequest request) {
		// "action" is the last header tried, after the SOAPAction spellings.
		String action = request.getHeader("SOAPAction");
		if (action == null) {
			action = request.getHeader("SOAPaction");
		}
		if (action == null) {
			action = request.getHeader("soapAction");
		}
		if (action == null) {
			action = request.getHeader("SoapAction");
		}
		if (action == null) {
			action = request.getHeader("action");
		}
		// A quoted value such as "urn:getQuote", quotes included, is kept without the quotes.
		if (action != null && action.startsWith("\"") && action.endsWith("\"")) {
			//Strip quotation marks if necessary
			action = action.substring(1, action.length() - 1);
		}
		return action;
	}

	/**
	 * Creates an XML document from the attributes submitted to the servlet
	 * @param request The incoming request
	 * @param response The outgoing response
	 * @param xplatform The connection to the XPlatform
	 * @return The XML representation of the attributes
	 * @exception IOException If an IO error occurs
	 */
	private RequestDetails buildRequestMessage(
		HttpServletRequest request,
		HttpServletResponse response,
		XPlatform xplatform)
		throws IOException {
		List xgfXgaRefs = new ArrayList();
		RequestDetails rd = new RequestDetails();
		rd.setIsHTML(false);
		// The request counts as SOAP/XML exactly when a SOAP action header is found. Otherwise it
		// is treated as an HTML form and the action comes from the "action" parameter. This choice
		// also decides whether the body or the parameters become the message.
		rd.setAction(findSoapAction(request));
		if (rd.getAction() == null) {
			rd.setIsHTML(true);
			rd.setAction(request.getParameter("action"));
		}

		if (rd.getIsHTML()) {
			//Get the values of the attributes
			rd.setMessage(new XDocument());
			rd.getMessage().addNamespace("xg", "http://www.ixteza.com/xgate");
			Document inputDoc = rd.getMessage().getDocument();
			Enumeration attributeNames = request.getParameterNames();
			Element attributes = inputDoc.createElementNS("http://www.ixteza.com/xgate", "xg:attributes");
			inputDoc.appendChild(attributes);
			boolean foundXGateAction = false;
			while (attributeNames.hasMoreElements()) {
				String attributeName = (String) attributeNames.nextElement();
				// The prefix test ignores case, but the rest of the name keeps its case:
				// "XML_order" yields an xg:order element. The value is parsed as XML and imported
				// as a tree. If parsing fails, it is stored as text.
				if (attributeName.toLowerCase().startsWith("xml_")) {
					String dataName = attributeName.substring(4);
					String value = request.getParameter(attributeName);
					Element attribute =
						inputDoc.createElementNS(
							"http://www.ixteza.com/xgate",
							"xg:" + dataName);
					try {
						//Check if the value is a valid XML string
						XDocument paramXDoc = new XDocument(value);
						//If this succeeds then write the tree, otherwise append text
						attribute.appendChild(
							inputDoc.importNode(paramXDoc.getRootNode(), true));
					} catch (Exception xpe) {
						//The value is not a valid XML string
						attribute.appendChild(inputDoc.createTextNode(value));
					}
					attributes.appendChild(attribute);
				} else if (attributeName.equals("action")) {
					// The action parameter is not added as an attribute
				} else if (
					attributeName.startsWith(XGATE_ACTION_STRING) && !foundXGateAction) {
					foundXGateAction = true;
					rd.setXgateAction(
						attributeName.substring(XGATE_ACTION_STRING.length()));
				} else if (
					attributeName.startsWith(XGATE_FIELD_PREFIX)
						&& attributeName.indexOf(XGATE_ACTION_PATTERN) != -1) {
					//We found an XGateField with an XGateAction
					xgfXgaRefs.add(attributeName);
				} else {
					String[] values = request.getParameterValues(attributeName);
					Element attribute =
						inputDoc.createElementNS("http://www.ixteza.com/xgate", "xg:attribute");
					attribute.setAttributeNS("http://www.ixteza.com/xgate", "xg:name", attributeName);
					if (values.length == 1) {
						attribute.appendChild(inputDoc.createTextNode(values[0]));
					} else if (values.length > 1) {
						for (int i = 0; i < values.length; i++) {
							Element value =
								inputDoc.createElementNS("http://www.ixteza.com/xgate", "xg:value");
							value.appendChild(inputDoc.createTextNode(values[i]));
							attribute.appendChild(value);
						}
					}
					attributes.appendChild(attribute);
				}
			} //end while
		} else {
			try {
				rd.setMessage(new XDocument(request.getInputStream()));
			} catch (IOException ioe) {
				if (xplatform != null && xplatform.getXLog() != null) {
					xplatform.getXLog().error(
						"XGate: " + getServletName(),
						"XPlatform.XGate.HTTP2Java.InvalidXMLMessage",
						ioe);
				} else {
					containerLog(
						"The submitted request did not contain a valid XML document",
						ioe);
				}
				// isHTML is false here. Without a default error response file, the client
				// therefore gets a SOAP fault.
				returnErrorMessage(
					response,
					"The submitted request did not contain a valid XML document",
					rd.getIsHTML());
				return null;
			} catch (XPlatformException xpe) {
				if (xplatform != null && xplatform.getXLog() != null) {
					xplatform.getXLog().error(
						"XGate: " + getServletName(),
						"XPlatform.XGate.HTTP2Java.InvalidXMLMessage",
						xpe);
				} else {
					containerLog(
						"The submitted request did not contain a valid XML document",
						xpe);
				}
				returnErrorMessage(
					response,
					"The submitted request did not contain a valid XML document",
					rd.getIsHTML());
				return null;
			}
		}

		// Set for both kinds of request. For XML requests the list stays empty, so
		// filterActionFields adds nothing.
		rd.setXgfXgaRefs(xgfXgaRefs);
		return rd;
	}

	/**
	 * Adds the action details to the message
	 * @param ad The action details
	 * @param message The message
	 */
	private void addActionDetails(ActionDetails ad, XDocument message) {
		Document inputDoc = message.getDocument();
		Node attributes = message.getRootNode();
		Destination dest = ad.getDestination();
		// Params without a name are skipped. A param whose content is an element becomes an
		// xg:<name> element holding a copy of that content. Any other param becomes an
		// xg:attribute with xg:name.
		for (int i = 0; i < dest.getParamCount(); i++) {
			if (dest.getParam(i).getName() != null
				&& !"".equals(dest.getParam(i).getName())) {
					
				Element attribute;
				if (dest.getParam(i).getContent() != null
					&& dest.getParam(i).getContent().getNodeType()
						== Node.ELEMENT_NODE) {
					attribute =
						inputDoc.createElementNS(
							"http://www.ixteza.com/xgate",
							"xg:" + dest.getParam(i).getName());
				} else {
					attribute =
						inputDoc.createElementNS("http://www.ixteza.com/xgate", "xg:attribute");
					attribute.setAttributeNS(
						"http://www.ixteza.com/xgate",
						"xg:name",
						dest.getParam(i).getName());
				}
				if (dest.getParam(i).getContent() != null)
					attribute.appendChild(
						inputDoc.importNode(dest.getParam(i).getContent(), true));
				attributes.appendChild(attribute);
			}
		}
		// The action attribute is always added last, after any destination params. The HTML path
		// never copies an "action" parameter into the message, so there this is its only source.
		Element attribute = inputDoc.createElementNS("http://www.ixteza.com/xgate", "xg:attribute");
		attribute.setAttributeNS("http://www.ixteza.com/xgate", "xg:name", "action");
		attribute.appendChild(inputDoc.createTextNode(ad.getName()));
		attributes.appendChild(attribute);
	}

	/**
	 * Returns a document by mapping the XML to the appropriate output format
	 * @param response The outgoing response
	 * @param doc The document to be output
	 * @param appDetail The application details
	 * @param isHTML Boolean identifying if the format is HTML or not
	 * @exception IOException If an IO error occurs
	 */
	private void returnResponseDocument(
		HttpServletResponse response,
		XDocument doc,
		AppDetail appDetail,
		boolean isHTML)
		throws IOException {

		// Write the P3P compact policy headers
		response.setHeader("P3P", "CP=\"NOI CURa ADMa DEVa TAIa OUR BUS IND UNI COM NAV INT\" policyref=\"/w3c/p3p.xml\"");
		
		//Prepend the doctype declaration if necessary
		appDetail.getOutputProcessor().outputDoctypeDeclaration(response.getOutputStream(), doc);
		
		if (isHTML) {
			response.setContentType(HTML_CONTENT_TYPE);
			// Replaces the header with the charset-qualified type.
			response.setHeader("Content-Type", HTML_HEADER_CONTENT_TYPE);
			httpDS.serialize(doc.getDocument(),response.getOutputStream());
		} else {
			response.setContentType(XML_CONTENT_TYPE);
			response.setHeader("Content-Type", XML_HEADER_CONTENT_TYPE);
			xmlDS.serialize(doc.getDocument(),response.getOutputStream());
		}
        response.getOutputStream().flush();
        
	}

	/**
	 * Returns the configuration report for XPlatform
	 * @param response The outgoing response
	 * @param ad The application details
	 * @param isHTML The status of the response
	 * @exception IOException If an IO error occurs
	 */
	private void returnXPlatformInfo(
		HttpServletResponse response,
		AppDetail ad,
		boolean isHTML)
		throws IOException {

		String report = "<report xmlns=\"http://www.ixteza.com/xfactory\">";
		report += getXGateReport(ad);
		report += ad.getXplatform().getReport();
		report += "</report>";

		response.setContentType(XML_CONTENT_TYPE);
		response.setHeader("Content-Type", XML_HEADER_CONTENT_TYPE);
		response.getWriter().print(report);
	}

	/**
	 * Returns the XGate configuration report.  This contains all the actions that have been parsed
	 * from the mapping.xml file
	 * @param ad The application details
	 * @return The configuration report
	 */
	private String getXGateReport(AppDetail ad) {
		Map actionMapping = ad.getActionMapping();
		String report = "<xgate_info xmlns=\"http://www.ixteza.com/xgate\">";
		// A null mapping means the application runs in DYNAMIC mode.
		if (actionMapping == null) {
			report += "Dynamic mode so actions not cached.";
		} else {
			Iterator it = actionMapping.keySet().iterator();
			while (it.hasNext()) {
				String actionName = (String) it.next();
				ActionDetails ad2 = (ActionDetails) actionMapping.get(actionName);
				report += "<action name=\"" + actionName + "\">";
				report += ad2.toString();
				report += "</action>";
			}
		}
		report += "</xgate_info>";
		return report;
	}

	/**
	 * Shuts down the XPlatform engine
	 */
	public void destroy() {
		containerLog("Shutting Down");
		Object cachedObj = getServletContext().getAttribute(XPLATFORM_KEY);
		if (cachedObj instanceof AppDetail) {
			AppDetail ad = (AppDetail) cachedObj;
			if (ad.getXplatform() != null) {
				ad.getXplatform().shutdown();
			}
		} else if (cachedObj instanceof Map) {
			try {
				Map apps = (Map) cachedObj;
				Iterator it = apps.keySet().iterator();
				while (it.hasNext()) {
					String appName = (String) it.next();
					AppDetail ad = (AppDetail) apps.get(appName);
					if (ad != null && ad.getXplatform() != null) {
						containerLog("Shutting down " + appName);
						ad.getXplatform().shutdown();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Removed only after every platform has been shut down.
		getServletContext().removeAttribute(XPLATFORM_KEY);
		containerLog("Shutdown complete");
	}

	/**
	 * Logs a message to the server's log file, prefixing with the servlet name
	 * @param message The message to log
	 */
	private void containerLog(String message) {
		// Written to both the container log and standard output.
		getServletContext().log("[" + getServletName() + "] " + message);
		System.out.println("[" + getServletName() + "] " + message);
	}

	/**
	 * Logs a message and exception to the server's log file, prefixing with the servlet name
	 * @param message The message to log
	 * @param t The exception to log
	 */
	private void containerLog(String message, Throwable t) {
		getServletContext().log("[" + getServletName() + "] " + message, t);
		System.out.println("[" + getServletName() + "] " + message);
		t.printStackTrace();
	}

	/**
	 * Returns an error message to the response.  Expects a reference to an file in the DOC_DIR to return,
	 * if this cannot be found then the message is returned as text
	 * @param response The outgoing response
	 * @param message The error message
	 * @param responseFile The file that contains the error response text
	 * @param isHTML The status of the response
	 * @exception IOException If an IO error occurs
	 */
	private void returnErrorMessage(
		HttpServletResponse response,
		String message,
		String responseFile,
		boolean isHTML)
		throws IOException {
		// Error output falls back in stages: the action's file, then the context's default error
		// file, then a generated message. A file that cannot be found moves on to the next stage.
		// Error files are always sent as text/html, even to XML clients.
		if (responseFile == null) {
			returnErrorMessage(response, message, isHTML);
			return;
		}
		String fileLoc = getServletContext().getRealPath(DOC_DIR + responseFile);
		try {
			response.setContentType(HTML_CONTENT_TYPE);
			response.setHeader("Content-Type", HTML_HEADER_CONTENT_TYPE);
			FileInputStream fis = new FileInputStream(fileLoc);
			try {
				streamCopy(fis, response.getOutputStream());
			} finally {
				fis.close();
			}
		} catch (FileNotFoundException fnfe) {
			returnErrorMessage(response, message, isHTML);
		}
	}

	/**
	 * Returns the specified error message to the response in either HTML or XML format
	 * @param response The outgoing response
	 * @param message The error message
	 * @param isHTML The status of the response
	 * @exception IOException If an IO error occurs
	 */
	private void returnErrorMessage(
		HttpServletResponse response,
		String message,
		boolean isHTML)
		throws IOException {
		String responseFile =
			(String) getServletContext().getAttribute(DEFAULT_ERROR_RESPONSE_KEY);
		if (responseFile == null) {
			returnMessageString(response, message, isHTML);
			return;
		}
		String fileLoc = getServletContext().getRealPath(DOC_DIR + responseFile);
		try {
			response.setContentType(HTML_CONTENT_TYPE);
			response.setHeader("Content-Type", HTML_HEADER_CONTENT_TYPE);
			FileInputStream fis = new FileInputStream(fileLoc);
			try {
				streamCopy(fis, response.getOutputStream());
			} finally {
				fis.close();
			}
		} catch (FileNotFoundException fnfe) {
			returnMessageString(response, message, isHTML);
		}
	}

	/**
	 * Returns the specified message to the response in either HTML or XML format
	 * @param response The outgoing response
	 * @param message The error message
	 * @param isHTML The status of the response
	 * @exception IOException If an IO error occurs
	 */
	private void returnMessageString(
		HttpServletResponse response,
		String message,
		boolean isHTML)
		throws IOException {
		if (isHTML) {
			response.setContentType(HTML_CONTENT_TYPE);
			response.setHeader("Content-Type", HTML_HEADER_CONTENT_TYPE);
			PrintWriter pw = response.getWriter();
			// The message can carry request values such as the requested URL and action, so it is
			// escaped before going into the page.
			String responseMessage = ERROR_HTML_START + StringUtils.escapeXMLCharacters(message) + ERROR_HTML_END;
			pw.print(responseMessage);
			pw.flush();
		} else {
			response.setContentType(XML_CONTENT_TYPE);
			response.setHeader("Content-Type", XML_HEADER_CONTENT_TYPE);
			// XML clients get a SOAP fault with faultcode "xgate_error".
			xmlDS.serialize(createErrorDocument("xgate_error",message),response.getOutputStream());
		}
	}

	/**
	 * Creates an error message returned using the SOAP envelope namespace
	 * @param status The error status
	 * @param reason The error reason
	 * @return A document containing the error message
	 */
	private Document createErrorDocument(String status, String reason) {
		Document errorDoc = new XDocument().getDocument();
		// SOAP 1.1 envelope namespace. faultcode, faultstring and faultactor stay unqualified, as
		// SOAP 1.1 expects.
		Element root = errorDoc.createElementNS("http://schemas.xmlsoap.org/soap/envelope/", "SOAP-ENV:Envelope");
		Element body = errorDoc.createElementNS("http://schemas.xmlsoap.org/soap/envelope/", "SOAP-ENV:Body");
		Element fault = errorDoc.createElementNS("http://schemas.xmlsoap.org/soap/envelope/", "SOAP-ENV:Fault");
		Element statusElement = errorDoc.createElement("faultcode");
		statusElement.appendChild(errorDoc.createTextNode(status));
		fault.appendChild(statusElement);
		Element message = errorDoc.createElement("faultstring");
		message.appendChild(errorDoc.createTextNode(reason));
		fault.appendChild(message);
		Element actor = errorDoc.createElement("faultactor");
		actor.appendChild(errorDoc.createTextNode("XGate"));
		fault.appendChild(actor);

		body.appendChild(fault);
		root.appendChild(body);
		errorDoc.appendChild(root);
		return errorDoc;
	}

	/**
	 * Copies the input stream to the output stream
	 * @param is The incoming stream
	 * @param os The outgoing stream
	 * @exception IOException If an IO error occurs
	 */
	private void streamCopy(InputStream is, OutputStream os) throws IOException {
		byte[] buffer = new byte[256];
		int offset = 0;
		int numRead = 0;
		// read returns -1 at end of stream, which ends the loop.
		while ((numRead = is.read(buffer)) > 0) {
			offset += numRead;
			os.write(buffer, 0, numRead);
		}
		os.flush();
	}

	/**
	 * Ends inside an open paragraph. ERROR_HTML_END closes it along with body and html, and the
	 * escaped message goes between the two.
	 */
	private static String getErrrorResponseString() {
		return "<html><head><title>Application Problem</title></head><body style='font-family:arial, helvetica, verdana; font-size:10pt;color:gray'><hr /><p style='font-size:14pt;color:gray;font-weight:bold'>The requested transaction could not be completed due to an unexpected system problem. </p><hr /><p>This could be due to an application or system error. It can also occur due to system availability problems. Your System Administrator will be able to provide more detailed diagnosis of the actual problem.</p><p>You can try the following:</p><ul><li>Exit from this browser screen and restart the application in another browser window.</li><li>Retry your transaction.</li></ul><hr /><p>Reason for error: ";
	}
	
    /*
     * Used by Castor for working with Class objects
     */
    static Class classForName(String className)
    {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            // Turns the checked ClassNotFoundException into an unchecked error, keeping it as the
            // cause, so callers need no handler.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause((Throwable)cnfe);
        }
    }
	
}
