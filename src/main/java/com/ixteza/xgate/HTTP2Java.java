package com.ixteza.xgate;

import com.ixteza.beans.Xgate;
import com.ixteza.utils.CastorUtils;
import com.ixteza.utils.FileUtils;
import com.ixteza.utils.RequestIdentification;
import com.ixteza.utils.StringUtils;
import com.ixteza.utils.concurrent.ThreadLocalUtils;
import com.ixteza.utils.xml.DOMSerializer;
import com.ixteza.utils.xml.DOMUtils;
import com.ixteza.utils.xml.XDocument;
import com.ixteza.xcache.CacheFullException;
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
import org.exolab.castor.core.exceptions.CastorException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Main bridge between the HTTP/HTTP Ajax/SOAP world and the Xagent Agent world.
 */
public class HTTP2Java extends HttpServlet {

	/**
	 * Matched case-insensitively anywhere in a startup failure message. Such failures are logged
	 * without a stack trace.
	 */
	private static final String INVALID_LIC_MSG = "license";
	private static final String MORPHYC_PARAMETER = "morphyc";
	private static final String XGATE_MODE_PARAMETER = "run_mode";
	private static final String MULTI_APP_MODE = "multi";
	private static final String DOC_DIR = "/doc/";
	private static final String MAPPING_FILE = DOC_DIR + "mapping.xml";
	private static final String CONFIG_FILE = DOC_DIR + "xgate.xml";
	private static final String MULTI_MODE_MORPHYC_FILE = DOC_DIR + "morphyc.xml";
	private static final String XPLATFORM_KEY = "xplatform";
	private static final String DEFAULT_ERROR_RESPONSE_KEY = "defaultErrorResponse";
	private static final String SESSION_DESTROY_HANDLER_KEY = "xgateSessionDestoryHandler";
	private static final String HTML_CONTENT_TYPE = "text/html";
	private static final String HTML_HEADER_CONTENT_TYPE = "text/html; charset=utf-8";
	private static final String XML_CONTENT_TYPE = "text/xml";
	private static final String XML_HEADER_CONTENT_TYPE = "text/xml; charset=utf-8";
	private static final String XGATE_ACTION_STRING = "xgate_action_";
	private static final String XPLATFORM_INFO_ACTION = "get_xplatform_info";
	private static final String REFRESH_LOG_ACTION = "refresh_xplatform_log_settings";
	private static final String RELOAD_APP_ACTION = "reload_xgate_application";
	/**
	 * This ends inside an open p element. The escaped message goes between it and ERROR_HTML_END.
	 */
	private static final String ERROR_HTML_START = getErrrorResponseString();
	private static final String ERROR_HTML_END = "</p></body></html>";

	/**
	 * A gated field is named xgf_<field>_xga_<action>[_xga_<action>...]. For example,
	 * xgf_qty_xga_save_xga_submit is sent only for the save and submit actions.
	 */
	private static final String XFORM_INSTANCE_NAME = "xform_instance";
	private static final String XGATE_FIELD_PREFIX = "xgf_";
	private static final String XGATE_ACTION_PATTERN = "_xga_";
	
	/**
	 * xmlDS serialises XML responses and SOAP faults. httpDS serialises HTML responses without an
	 * XML declaration.
	 */
	private DOMSerializer xmlDS = DOMUtils.getSerializer();
	private DOMSerializer httpDS = getSpecificHTMLSerializer();
	
	/**
	 * Get a DOMSerializer configured to output a HTML string from a given Document.
	 * This version does not output an XML declaration tag.
	 * 
	 * @return a DOMSerializer configured to output a HTML string from a given Document
	 */
	public static DOMSerializer getSpecificHTMLSerializer() {
		DOMSerializer ds = DOMUtils.getSpecificSerializer();
		// Only these three characters are replaced by entities in HTML output.
		Map httpEntities = new HashMap();
		httpEntities.put("&", "&amp;");
		httpEntities.put("<", "&lt;");
		httpEntities.put(">", "&gt;");
		ds.setEntities(httpEntities);

		ArrayList nonOptimized = new ArrayList();
		nonOptimized.add("p");
		nonOptimized.add("div");
		nonOptimized.add("span");
		nonOptimized.add("ul");
		nonOptimized.add("ol");
		nonOptimized.add("li");
		nonOptimized.add("script");
		nonOptimized.add("a");
		nonOptimized.add("iframe");
		nonOptimized.add("textarea");
		nonOptimized.add("h2");
		nonOptimized.add("select");
		nonOptimized.add("label");
		ds.setNonOptimized(nonOptimized);
		ds.setXmlDeclarationOutput(false);
		return ds;
	}

	/**
	 * Initialise the servlet, preparing it to handle requests.  
	 */
	public void init() {
		containerLog("Initialising...");
		String mode = getServletConfig().getInitParameter(XGATE_MODE_PARAMETER);
		// The type of this context attribute selects the mode everywhere else. A Map of name to
		// AppDetail means multi mode and is filled lazily on first request; a single AppDetail
		// means normal mode.
		if (mode != null && mode.equals(MULTI_APP_MODE)) {
			containerLog("Running in multiple application mode");
			Map appMap = new HashMap();
			getServletContext().setAttribute(XPLATFORM_KEY, appMap);
		} else {
			containerLog("Running in normal mode");
			initNormalModeApp();
		}
	}
	
	/**
	 * Initialise the web application as a normal mode application
	 */
	private void initNormalModeApp() {
		// retrieve the Morphyc file from the servlet config, or system properties
		String morphycFile = getServletConfig().getInitParameter(MORPHYC_PARAMETER);
		// The servlet init parameter takes precedence over the system property.
		if (morphycFile == null) {
			containerLog("Checking for morphyc system property");
			morphycFile = System.getProperty(MORPHYC_PARAMETER);
		}
		
		// Loads only when nothing is stored yet. The reload action clears the attribute before
		// calling this method again.
		if (getServletContext().getAttribute(XPLATFORM_KEY) == null) {
			AppDetail app = loadApplication(morphycFile, getServletContext().getRealPath("/"), getServletName());
			// Null only when no morphyc location was found. The attribute then stays unset and
			// every request gets "Cannot map request".
			if (app != null) {
				getServletContext().setAttribute(XPLATFORM_KEY, app);			
			}	
		}
	}
	
	/**
	 * Load the application definition for a specific application
	 * 
	 * @param morphycFile the location of the morphyc file
	 * @param contextPath the base location of the web application
	 * @param appName the name of the application
	 * 
	 * @return the application definition for the specific application
	 */
	private AppDetail loadApplication(String morphycFile, String contextPath, String appName) {
		// Any startup failure still returns this object, with status 9 and the message, so each
		// request can report why the application is down.
		AppDetail appDetail = new AppDetail(appName);
		try {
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
				// Any failure, a missing xgate.xml included, leaves the config null. The plugin
				// manager and both processors then receive null.
				xgateConfig = (Xgate) CastorUtils.unmarshall(Xgate.class, new FileReader(configFileLoc));
			} catch (Exception ce) {
				containerLog("Error Loading XGate configuration, all options defaulted to false. " + ce.getMessage());
				xgateConfig = null;
			}

			PluginManager pm = new PluginManager(xgateConfig, xplatform.getXLog());
			appDetail.setInputProcessor(new InputProcessor(xgateConfig, pm, xplatform.getXLog(), "XGate: " + getServletName()));
			appDetail.setOutputProcessor(new OutputProcessor(xgateConfig, pm, xplatform.getXLog(), "XGate: " + getServletName(), appDetail.getInputProcessor()));
			// In DYNAMIC mode the mapping is not cached. getActionMapping reparses mapping.xml per
			// request, so edits apply without a restart.
			if (xplatform.getMorphycConfig().getXPlatformMode() != XPlatformMode.DYNAMIC) {
				appDetail.setActionMapping(loadActionMapping(xplatform.getXLog(), contextPath, appDetail.getInputProcessor()));	
				containerLog("Parsed mapping file");
			}
			appDetail.setStatus(1);
			containerLog("Started");
		} catch (Throwable e) {
			if (e.getMessage() != null && e.getMessage().toLowerCase().indexOf(INVALID_LIC_MSG) != -1) {
				containerLog("Error initialising application: " + e.getMessage());
			} else {
				containerLog("Error initialising application: " + e.getMessage(), e);
			}
			
			appDetail.setStatus(9);
			appDetail.setErrorMsg(e.getMessage());
		}
		return appDetail;
	}

	/**
	 * Initialise an application in multi-mode
	 * 
	 * @param contextPath the location of the context
	 * @param appName the specific application name to initialise
	 * 
	 * @return the application detail, or null if the application could not be loaded
	 */
	private synchronized AppDetail initMultiModeApplication(String contextPath, String appName) {
		Map appMap = (Map) getServletContext().getAttribute(XPLATFORM_KEY);
		if (appMap == null) {
			return null;
		}
		
		if (appMap.containsKey(appName)) {
			return (AppDetail) appMap.get(appName);
		}
		// Every application in multi mode uses <context>/doc/morphyc.xml. Without that file the
		// request cannot be mapped.
		File morphycFile = new File(contextPath + MULTI_MODE_MORPHYC_FILE);
		if (morphycFile.exists()) { 
			AppDetail newApp = loadApplication(morphycFile.getAbsolutePath(), contextPath, appName);
			if (newApp == null) {
				return null;
			}
			
			appMap.put(appName, newApp);
			getServletContext().setAttribute(XPLATFORM_KEY, appMap);
			return newApp;
		}
		return null;	
	}
	
	/**
	 * Load the known action mapping, detailing the mapping between an HTTP action name
	 * and the destination agent.
	 * 
	 * @param log the XPlatform log
	 * @param contextPath the base location of the web application
	 * @param ip the input processor for the application
	 * @return an unmodifiable map of action names to action details
	 * @throws CastorException
	 * @throws FileNotFoundException
	 */
	private Map loadActionMapping(XLog log, String contextPath, InputProcessor ip) throws CastorException, FileNotFoundException {
		String mappingFileLoc = contextPath + MAPPING_FILE;
		XDocument mappingDoc;
		try {
			mappingDoc = new XDocument(new File(mappingFileLoc));
		} catch (XPlatformException xe) {
			containerLog("Could not find mapping file, unable to start application.  Please ensure the mapping.xml file is present in the doc directory of this webapp", xe);
			if (log != null) {
				log.fatal("XGate: " + getServletName(), "XGate.Startup.MissingMappingFile", xe);
			}
			// This is caught by the Throwable handler in loadApplication, which marks the
			// application failed.
			throw new XPlatformException("Unable to load mapping file", xe);
		}
		Element mapping = (Element) mappingDoc.getRootNode();

		// When the attribute is absent this stores "", not null. returnErrorMessage then tries to
		// open the doc directory itself, FileInputStream throws FileNotFoundException, and the
		// plain message is sent instead.
		String defaultErrorResponse = mapping.getAttribute("error_response");
		getServletContext().setAttribute(DEFAULT_ERROR_RESPONSE_KEY, defaultErrorResponse);

		Templates defaultWrapper = null;
		Templates defaultSoapPreProcessor = null;
		String wrapperFile = mapping.getAttribute("wrapper");
		if (wrapperFile != null && !wrapperFile.equals("")) {
			defaultWrapper = getWrapperTemplates(contextPath, wrapperFile);
		}
		
		if (ip.getSoapPreProcessing()) {
			String sppFile = mapping.getAttribute("soap_preprocessor");
			if (sppFile != null && !sppFile.equals("")) {
				defaultSoapPreProcessor = getWrapperTemplates(contextPath, sppFile);
			}			
		}

		Map actionMapping = new HashMap();
		// Only direct element children of the root are actions. Text and comment nodes are
		// skipped.
		NodeList actions = mapping.getChildNodes();
		for (int i = 0; i < actions.getLength(); i++) {
			if (actions.item(i).getNodeType() == Node.ELEMENT_NODE) {
				Element actionElem = (Element) actions.item(i);
				String actionName = actionElem.getAttribute("name");
				String errorResponse = actionElem.getAttribute("error_response");
				if (errorResponse.equals("")) {
					errorResponse = defaultErrorResponse;
				}
				// Only the first destination at any depth is used. An action without one is left
				// out of the map, so it is unknown at request time.
				Element dest = (Element) actionElem.getElementsByTagName("destination").item(0);
				if (dest != null) {
					Templates wtpls;
					// There are three cases. With no wrapper attribute the mapping-wide default
					// applies. wrapper="" means no wrapper. Any other value compiles that file
					// from the doc directory.
					if (!dest.hasAttribute("wrapper")) {
						wtpls = defaultWrapper;
					} else if (dest.getAttribute("wrapper").equals("")) {
						wtpls = null;
					} else {
						wtpls = getWrapperTemplates(contextPath, dest.getAttribute("wrapper"));
					}
					
					Templates stpls;
					// getAttribute never returns null. A per-destination preprocessor is used only
					// when SOAP preprocessing is on; otherwise the default applies, which stays
					// null when preprocessing is off.
					if (ip.getSoapPreProcessing() && dest.getAttribute("soap_preprocessor") != null && !dest.getAttribute("soap_preprocessor").equals("")) {
						stpls = getWrapperTemplates(contextPath, dest.getAttribute("soap_preprocessor"));
					} else {
						stpls = defaultSoapPreProcessor;
					}
					// A duplicate action name replaces the earlier entry.
					actionMapping.put(actionName, new ActionDetails(actionName, dest, wtpls, errorResponse, stpls));
				}
			}
		}
		// Read-only, because one map is shared by all request threads.
		return Collections.unmodifiableMap(actionMapping);
	}

	/**
	 * Retrieve a precompiled XSL Template from a given XSL file name.
	 * 
	 * @param contextPath the base location of the web application
	 * @param xslName the XSL file name within the doc directory
	 * 
	 * @return the compiled templates, or null if they could not be loaded
	 */
	private Templates getWrapperTemplates(String contextPath, String xslName) {
		// The name is relative to the doc directory. A compile failure is only logged, and the
		// null it returns has the same effect as wrapper="".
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
		return xslt;
	}

	/**
	 * Handle a doGet request.
	 * 
	 * @param request
	 * @param response
	 * 
	 * @throws IOException
	 * @throws ServletException
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		// GET and POST follow the same path. For GET, the parameters come from the query string.
		doPost(request, response);
	}

	/**
	 * Handle a doPost request.
	 * 
	 * @param request
	 * @param response
	 * 
	 * @throws IOException
	 * @throws ServletException
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

		AppDetail appDetail = getAppDetailForRequest(request);
		if (appDetail == null) {
			containerLog("Cannot map request to a valid application.");
			returnErrorMessage(response, "Cannot map request to a valid application.", true);
			return;
		}
		if (appDetail.getStatus() == 9) {
			containerLog("Mapped application is invalid.");
			returnErrorMessage(response, appDetail.getErrorMsg(), true);
			return;
		}

		// This must run before buildRequestMessage. A character encoding set after parameters or
		// the body have been read has no effect.
		setEncoding(request, appDetail.getXplatform());

		// determine if this is an HTML or SOAP request
		RequestDetails rd = buildRequestMessage(request, response, appDetail.getXplatform());

		if (rd == null) {
			// null returned from buildRequestMessage signals error has occured and
			// message already returned to the caller
			return;
		}

		if (appDetail.getXplatform() == null) {
			containerLog("XPlatform has not been initialised.  Cannot process request.");
			returnErrorMessage(response, "XPlatform has not been initialised.  Cannot process request.", rd.getIsHTML());
		} else {
			/*
			 * Before we start doing any processing, check if session management is
			 * being used.
			 */
			if (!checkSessionManagement(request, appDetail)) {
				containerLog("Maximum concurrent session limit reached.  Cannot process request.");
				returnErrorMessage(response, "Maximum concurrent session limit reached.  Cannot process request.", rd.getIsHTML());
				return;
			}

			Map actionMapping = getActionMapping(appDetail);
			// Resolution order: the xgate_action_ parameter, then the last path segment without
			// ".do", then the SOAP action or action parameter. For example, /app/orders/submit.do
			// resolves to "submit".
			if (rd.getXgateAction() != null && !rd.getXgateAction().equals("") && actionMapping.containsKey(rd.getXgateAction())) {
				// xgate_action_xxxxx parameter specified, so extract the named action
				ActionDetails ad = (ActionDetails) actionMapping.get(rd.getXgateAction());
				filterActionFields(request, rd, ad.getName());
				processAction(request, response, ad, appDetail, rd.getIsHTML(), rd.getMessage());
			} else {
				// A SOAP action (or action parameter) was specified, so have a look to see if
				// we can find a matching mapping file entry
				String relativePath = request.getPathInfo();
				// getPathInfo is null for extension or exact-path servlet mappings such as *.do.
				if (relativePath == null) {
					// occurs when a servlet path mapping has been used
					relativePath = request.getServletPath();
				}
				if (relativePath != null && relativePath.indexOf("/") != -1) {
					relativePath = relativePath.substring(relativePath.lastIndexOf("/") + 1);
				}
				if (relativePath != null && relativePath.endsWith(".do")) {
					relativePath = relativePath.substring(0, relativePath.length() - 3);
				}
				if (actionMapping.containsKey(relativePath)) {
					// we know this relative path from the mapping file, so use it
					ActionDetails ad = (ActionDetails) actionMapping.get(relativePath);
					filterActionFields(request, rd, ad.getName());
					processAction(request, response, ad, appDetail, rd.getIsHTML(), rd.getMessage());
				} else if (actionMapping.containsKey(rd.getAction())) {
					// otherwise, if the action parameter (or soap action) is recognised, use it
					ActionDetails ad = (ActionDetails) actionMapping.get(rd.getAction());
					filterActionFields(request, rd, ad.getName());
					processAction(request, response, ad, appDetail, rd.getIsHTML(), rd.getMessage());
				} else {
					// if not, fail the request, as we don't know who to send it to
					appDetail.getXplatform().getXLog().error("XGate: " + getServletName(), 
							"XPlatform.XGate.HTTP2Java.UnknownAction",
							new String[][]{
							{"Requested URL", relativePath},
							{"Requested action", rd.getAction()},
							{"XGate action parameter", rd.getXgateAction()}
					});
					returnErrorMessage(response, "Unable to find mapping for URL " + relativePath + " or action " + rd.getAction() + " or xgate action parameter " + rd.getXgateAction(), rd.getIsHTML());
				}
			}
		}

		// Flush the log
		if (appDetail.getXplatform() != null && appDetail.getXplatform().getXLog() != null && appDetail.getXplatform().getXLog().isDebug("XGate: " + getServletName())) {
			appDetail.getXplatform().getXLog().flush();
		}
	}

	/**
	 * Retrieve the application detail for a given request
	 * 
	 * @param request the HTTP request
	 * @return the matching application detail object
	 */
	private AppDetail getAppDetailForRequest(HttpServletRequest request) {
		Object cachedApp = getServletContext().getAttribute(XPLATFORM_KEY);
		AppDetail appDetail;
		if (cachedApp == null) {
			return null;
		} else if (cachedApp instanceof AppDetail) {
			appDetail = (AppDetail) cachedApp;
		} else {
			Map cacheMap = (Map) cachedApp;
			String fullPath = "";
			
			if (request.getServletPath() != null) {
				fullPath += request.getServletPath();
			}
			if (request.getPathInfo() != null) {
				fullPath += request.getPathInfo();
			}				
			
			// Get the real path of the web application
			fullPath = getServletContext().getRealPath(fullPath);
			
			// Find the application based on the real path of the web application
			String contextPath = FileUtils.stripPath(fullPath);
			String appName = FileUtils.removeDirectory(contextPath);
			// Unlocked lookup. A miss goes through the synchronized initMultiModeApplication,
			// which checks the map again.
			if (cacheMap.containsKey(appName)) {
				appDetail = (AppDetail) cacheMap.get(appName);
			} else {
				AppDetail retrievedApp = initMultiModeApplication(contextPath, appName);
				if (retrievedApp == null) {
					return null;
				}
				appDetail = retrievedApp;
			}
		}
		return appDetail;
	}
	
	/**
	 * Check the session cache always remains in sync with the events on the HTTP
	 * session.
	 * 
	 * @param request the HTTP request
	 * @param appDetail the application detail
	 * @return false if the session cache is full, true otherwise
	 */
	private boolean checkSessionManagement(HttpServletRequest request, AppDetail appDetail) {
		// The key includes the application name, so applications sharing one HTTP session keep
		// separate handlers. getSession() creates a session if none exists.
		SessionDestroyHandler sdh = (SessionDestroyHandler) request.getSession().getAttribute(SESSION_DESTROY_HANDLER_KEY + appDetail.getName());
		SessionCacheManager scm = appDetail.getXplatform().getCacheManager().getSessionCacheManager();
		try {
			if (sdh == null) {
				sdh = new SessionDestroyHandler(appDetail.getXplatform());
				request.getSession().setAttribute(SESSION_DESTROY_HANDLER_KEY + appDetail.getName(), sdh);
				scm.newSessionCache(request.getSession().getId());
			} else {
				// The session cache for this id is missing although the handler exists. The cache
				// is recreated and the handler is pointed at the current XPlatform.
				if (!scm.checkContainsKey(request.getSession().getId())) {
					scm.newSessionCache(request.getSession().getId());
					// ensure the session destroy handler has a valid reference to
					// XPlatform
					sdh.setXPlatform(appDetail.getXplatform());
				}
			}
			return true;
		} catch (CacheFullException cfe) {
			// The handler may already be stored in the session at this point. The next request
			// then takes the else branch and tries to create the cache again.
			return false;
		}
	}

	/**
	 * Add the action gated fields (xgf_..._xga_...) whose action list contains the given action
	 * to the request message.
	 */
	private void filterActionFields(HttpServletRequest request, RequestDetails rd, String action) {
		Document inputDoc = rd.getMessage().getDocument();
		Element attributes = inputDoc.getDocumentElement();
		Iterator xgfXgaRefsIterator = rd.getXgfXgaRefs().iterator();
		
		// Loop through all the attributes that are gated by an action type
		while (xgfXgaRefsIterator.hasNext()) {
			String fullAttributeName = (String) xgfXgaRefsIterator.next();
			// The field name runs up to the first "_xga_", so a field name cannot itself contain
			// that pattern.
			int fieldNameStart = XGATE_FIELD_PREFIX.length();
			int fieldNameEnd = fullAttributeName.indexOf(XGATE_ACTION_PATTERN);
			String attributeName = fullAttributeName.substring(fieldNameStart, fieldNameEnd);
			
			List actions = new ArrayList();
			// Each "_xga_" separates action names. For example, "save_xga_submit" yields [save,
			// submit] and a single action yields a one-item list.
			String remainder = fullAttributeName.substring(fieldNameEnd + XGATE_ACTION_PATTERN.length());
			while (remainder.indexOf(XGATE_ACTION_PATTERN) != -1) {
				actions.add(remainder.substring(0, remainder.indexOf(XGATE_ACTION_PATTERN)));
				remainder = remainder.substring(remainder.indexOf(XGATE_ACTION_PATTERN) + XGATE_ACTION_PATTERN.length());
			}				
			actions.add(remainder);

			// check whether the action is in the list
			if (actions.contains(action)) {
				String [] values = request.getParameterValues(fullAttributeName);
				Element attribute;
				boolean haveExisting = false;
				// xform_instance always gets a fresh unprefixed element in the xgate namespace and
				// is never merged with an existing one.
				if (attributeName.equals(XFORM_INSTANCE_NAME)) {
					attribute = inputDoc.createElementNS("http://www.ixteza.com/xgate", XFORM_INSTANCE_NAME);
				} else {
					// check for existing attribute with the same name (mixed attributes/elements)
					Node existing = findExistingAttribute(attributes, attributeName);
					if (existing != null) {
						attribute = (Element) existing;
						haveExisting = true;
						
						// have existing, so wrap the string in a <value> tag
						String textContent = DOMUtils.getText(attribute);
						// Existing plain text is moved into an xg:value so the gated values can
						// sit beside it. For example, existing "a" plus gated "b" becomes two
						// xg:value children.
						if (!textContent.equals("")) {
							while (attribute.hasChildNodes()) {
								attribute.removeChild(attribute.getFirstChild());
							}
							Element value = inputDoc.createElementNS("http://www.ixteza.com/xgate", "xg:value");
							value.appendChild(inputDoc.createTextNode(textContent));
							attribute.appendChild(value);
						}
					} else {
						attribute = inputDoc.createElementNS("http://www.ixteza.com/xgate", "xg:attribute");
						attribute.setAttributeNS("http://www.ixteza.com/xgate", "xg:name", attributeName);
					}
				}

				// When merging into an existing element, value children are used even for a single
				// value, so the earlier xg:value is not mixed with bare text.
				if (values.length > 1 || haveExisting) {
					// for fields with multiple values, add value tags
					for (int i=0; i<values.length; i++) {
						Element value = inputDoc.createElementNS("http://www.ixteza.com/xgate", "xg:value");
						value.appendChild(inputDoc.createTextNode(values[i]));
						attribute.appendChild(value);
					}
				} else if (values.length == 1) {
					attribute.appendChild(inputDoc.createTextNode(values[0]));
				}
				// For an existing element, appendChild moves it to the end of the root rather than
				// duplicating it.
				attributes.appendChild(attribute);
			}
		}
	}

	/**
	 * Find the xg:attribute child of the xg:attributes root element with the given xg:name.
	 * 
	 * @param attributes the root element of the request message
	 * @param attributeName the xg:name to look for
	 * @return the matching element, or null if there is none
	 */
	private Element findExistingAttribute(Element attributes, String attributeName) {
		// Returns null unless the root is xg:attributes. Only the HTML request message has that
		// root.
		if (attributes == null || !"http://www.ixteza.com/xgate".equals(attributes.getNamespaceURI())
				|| !"attributes".equals(attributes.getLocalName())) {
			return null;
		}
		NodeList children = attributes.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE
					&& "http://www.ixteza.com/xgate".equals(child.getNamespaceURI())
					&& "attribute".equals(child.getLocalName())
					&& attributeName.equals(((Element) child).getAttributeNS("http://www.ixteza.com/xgate", "name"))) {
				return (Element) child;
			}
		}
		return null;
	}

	/**
	 * Set the encoding type for the HTTP request to UTF-8 if none has been set,
	 * invoking setCharacterEncoding through reflection.
	 */
	private void setEncoding(HttpServletRequest request, XPlatform xplatform) {
		String currentEncoding = request.getCharacterEncoding();
		if (currentEncoding == null) {
			try {
				Class requestClass = Class.forName("javax.servlet.http.HttpServletRequest");
				Class [] paramType = {Class.forName("java.lang.String")};
				Method encodingMethod = requestClass.getMethod("setCharacterEncoding", paramType);
				Object [] paramObj = {"UTF-8"};
				if (encodingMethod != null) {
					encodingMethod.invoke(request, paramObj);
				}
			} catch (ClassNotFoundException e) {
				if (xplatform != null) {
					xplatform.getXLog().error("XGate: " + getServletName(), "XPlatform.XGate.HTTP2Java.SetEncodingException", e);
				} else {
					containerLog("Error setting character encoding", e);
				}
			} catch (NoSuchMethodException e) {
				if (xplatform != null) {
					xplatform.getXLog().error("XGate: " + getServletName(), "XPlatform.XGate.HTTP2Java.SetEncodingException", e);
				} else {
					containerLog("Error setting character encoding", e);
				}
			} catch (IllegalAccessException e) {
				if (xplatform != null) {
					xplatform.getXLog().error("XGate: " + getServletName(), "XPlatform.XGate.HTTP2Java.SetEncodingException", e);
				} else {
					containerLog("Error setting character encoding", e);
				}
			} catch (InvocationTargetException e) {
				if (xplatform != null) {
					xplatform.getXLog().error("XGate: " + getServletName(), "XPlatform.XGate.HTTP2Java.SetEncodingException", e);
				} else {
					containerLog("Error setting character encoding", e);
				}
			}
		}
	}
	
	/**
	 * Get the action mapping from the application detail if it exists, otherwise
	 * retrieve it
	 * 
	 * @param ad the application detail for an application
	 * @return the action mapping
	 */
	private Map getActionMapping(AppDetail ad) {
		// Null here means DYNAMIC mode. The mapping is reloaded and wildcards recompiled on each
		// call, and the result is not stored.
		Map actionMap = ad.getActionMapping();
		if (actionMap == null) {
			try {
				actionMap = loadActionMapping(ad.getXplatform().getXLog(), ad.getContext(), ad.getInputProcessor());
			} catch (CastorException ce) {
				// Wrapped in an unchecked exception because doPost cannot declare these
				// exceptions.
				throw new NestableRuntimeException("Unable to load action mapping", ce);
			} catch (FileNotFoundException fnfe) {
				throw new NestableRuntimeException("Unable to find action mapping", fnfe);
			}
		}
		return actionMap;
	}
	
	/**
	 * Process a user action.  If an error occured processing this request, the
	 * error will be sent to the client before this function returns.
	 *
	 * @param request the HTTP request
	 * @param response the HTTP response
	 * @param ad the action detail
	 * @param appDetail the application detail
	 * @param isHTML true if this action is a HTML action, false otherwise
	 * @param message the body of the request message
	 * 
	 * @throws IOException
	 */
	private void processAction(HttpServletRequest request, HttpServletResponse response, ActionDetails ad, AppDetail appDetail, boolean isHTML, XDocument message) throws IOException {

		XPlatform xplatform = appDetail.getXplatform();
		XLog log = xplatform.getXLog();

		// Handle XPlatform Info action request
		if (ad.getDestination().getAction() != null && ad.getDestination().getAction().equals(XPLATFORM_INFO_ACTION)) {
			returnXPlatformInfo(response, appDetail, isHTML);
			return;
		}

		// Handle Refresh Log action request
		if (ad.getDestination().getAction() != null && ad.getDestination().getAction().equals(REFRESH_LOG_ACTION)) {
			xplatform.refreshLogSettings();
			String logMessage = "<html><body><h3>Log settings refreshed successfully</h3></body></html>";
			returnResponseDocument(response, new XDocument(logMessage), appDetail, isHTML);
			return;
		}

		// Handle application reload action request
		if (ad.getDestination().getAction() != null && ad.getDestination().getAction().equals(RELOAD_APP_ACTION)) {
			// The platform is shut down first. In normal mode the application is reloaded
			// synchronously. In multi mode only the map entry is removed and the next request
			// reloads it.
			appDetail.getXplatform().shutdown(true);
			Object cachedApp = getServletContext().getAttribute(XPLATFORM_KEY);
			
			synchronized (this) {
				if (cachedApp instanceof AppDetail) {
					getServletContext().setAttribute(XPLATFORM_KEY, null);
					initNormalModeApp();			
				} else {
					Map appMap = (Map) cachedApp;		
					appMap.remove(appDetail.getName());
					getServletContext().setAttribute(XPLATFORM_KEY, appMap);				
				}
			}

			String logMessage = "<html><body><h3>Application reloaded</h3></body></html>";
			// The old appDetail's output processor still writes this response.
			returnResponseDocument(response, new XDocument(logMessage), appDetail, isHTML);
			return;
		}
		
		// Perform any preprocessing on a SOAP document that may be required
		appDetail.getInputProcessor().preProcessSOAP(message, ad, isHTML);

		// add the action parameter into the message
		if (isHTML || appDetail.getInputProcessor().getSoapPreProcessing()) {
			addActionDetails(ad, message);
		}

		// log the incoming message
		RequestIdentification requestId = new RequestIdentification(request.getSession().getId());
		log.debug("XGate: " + getServletName(), "XPlatform.XGate.HTTP2Java.IncomingMessage", message, requestId);

		appDetail.getInputProcessor().processInput(message, ad, isHTML, request, response, requestId);

		// Route the message according to the destination type
		if (ad.getDestination().getType().equals("xagent")) {
			// Empty holder that service fills in place.
			XDocument platformResponse = new XDocument();

			// if we're using a xAgent type, route it through the platform

			try {
				xplatform.service(ad.getDestination().getName(), message, platformResponse, ad.getDestination().getAction(), requestId);
			} catch (Throwable xpe) {
				if (xpe instanceof Exception) {
					log.error("XGate: " + getServletName(), "XPlatform.XGate.HTTP2Java.ExecutionError", (Exception)xpe, requestId);				
				} else {
					log.error("XGate: " + getServletName(), "XPlatform.XGate.HTTP2Java.ExecutionError", xpe, requestId);				
				}
				returnErrorMessage(response, "An error occured while processing the request", ad.getErrorResponseFile(), isHTML);
				return;
			}

			if (platformResponse == null || platformResponse.getDocument() == null || platformResponse.getRootNode() == null) {
				log.error("XGate: " + getServletName(), "XPlatform.XGate.HTTP2Java.NullResponse", requestId);

				returnErrorMessage(response, "A null response was received from the platform", ad.getErrorResponseFile(), isHTML);
			} else {
				appDetail.getOutputProcessor().processOutput(platformResponse, ad, request, response, requestId);
				// Re-checked after output processing. If the processor leaves no root node,
				// nothing is written here.
				if (platformResponse.getDocument() != null && platformResponse.getRootNode() != null) {
					log.debug("XGate: " + getServletName(), "XPlatform.XGate.HTTP2Java.OutgoingMessage", platformResponse, requestId);

					returnResponseDocument(response, platformResponse, appDetail, isHTML);
				}
			}
		} else if (ad.getDestination().getType().equals("http")) {
			Java2HTTP sender = new Java2HTTP(log, "Proxy");
			String resp;

			// A forwardURL request parameter takes precedence over the configured
			// runtime_instance.
			String url = request.getParameter("forwardURL");
			if (url == null) {
				url = ad.getDestination().getRuntimeInstance();
			}

			if (isHTML) {
				// if the action is HTML, then we need to redirect the request
				StringBuffer reqString = new StringBuffer();
				Enumeration paramNames = request.getParameterNames();
				while (paramNames.hasMoreElements()) {
					String paramName = (String) paramNames.nextElement();

					// we don't want to forward 'forwardURL'
					if (!paramName.equals("forwardURL")) {
						String paramValue = request.getParameter(paramName);
						reqString.append(URLEncoder.encode(paramName)).append("=").append(URLEncoder.encode(paramValue)).append("&");
					}
				}
				resp = sender.sendNonXMLMessage(url, reqString.toString(), null);
			} else {
				Map headers = new HashMap();
				Enumeration headerNames = request.getHeaderNames();
				while (headerNames.hasMoreElements()) {
					String hn = (String) headerNames.nextElement();
					String hv = request.getHeader(hn);
					// host and any header starting with lowercase "accept" are not forwarded. The
					// comparison is case-sensitive.
					if (!hn.equals("host") && hn.indexOf("accept") != 0) {
						headers.put(hn, hv);
					}
				}
				// After the call the same map is read back as the reply headers, including the
				// HttpStatusCode entry.
				resp = sender.sendNonXMLMessage(url, message.toString(), null, headers);
				Iterator it = headers.keySet().iterator();
				while (it.hasNext()) {
					String hn = (String) it.next();

					if (hn.equals("HttpStatusCode")) {
						// Throws NumberFormatException if the value is not an integer.
						response.setStatus(Integer.parseInt((String) headers.get(hn)));
					} else if (!hn.equals("Transfer-Encoding") && !hn.equals("Content-Type") && !hn.equals("Content-Length") && !hn.equals("Connection") 
							&& !hn.equals("Server") && !hn.equals("WWW-Authenticate") && !hn.equals("Keep-Alive")) {
						response.setHeader(hn, (String) headers.get(hn));
					}
				}
				if (resp == null && !headers.containsKey("HttpStatusCode")) {
					// A missing body with no status from the remote side is reported as 400.
					response.setStatus(400);
				}
			}
			if (log.isDebug("XGate: " + getServletName()) && resp != null) {
				// have to escape the XML characters
				log.debug("XGate: " + getServletName(), "XPlatform.XGate.HTTP2Java.OutgoingMessage", StringUtils.escapeXMLCharacters(resp), requestId);
			}
			if (resp != null) {
				response.getWriter().write(resp);
			}
			sender.shutdown();
		} else {
			log.error("XGate: " + getServletName(), "XPlatform.XGate.HTTP2Java.UnknownDestinationType", new String[][]{{"Action", ad.getName()}, {"Type", "" + ad.getDestination().getType()}}, requestId);

			returnErrorMessage(response, "The type of destination for this action is not recognized. " + "Action: " + ad.getName() + ", Type: " + ad.getDestination().getType(), ad.getErrorResponseFile(), isHTML);
		}
	}

	/**
	 * Find a SOAP action in the header of a request.
	 * 
	 * @param request
	 * 
	 * @return the SOAP action, or null if none was found
	 */
	private String findSoapAction(HttpServletRequest request) {

		// try and find the action by it's various possible names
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
			// A generic "action" header is the last fallback.
			action = request.getHeader("action");
		}

		// An empty SOAPAction header gives "", which is non-null, so the request is still treated
		// as SOAP. For example, "\"urn:submit\"" becomes urn:submit.
		if (action != null) {
			// if the action starts and ends with an " then just get the substring without the "
			if (action.startsWith("\"") && action.endsWith("\"")) {
				action = action.substring(1, action.length() - 1);
			}
		}
		return action;
	}

	/**
	 * Build the XDocument that will be sent onward to another entity.
	 * 
	 * @param request the http request
	 * @param response the http response
	 * @param xplatform instance of XPlatform
	 * 
	 * @return the request details, or null if an error has already been returned to the caller
	 * 
	 * @throws IOException
	 */
	private RequestDetails buildRequestMessage(HttpServletRequest request, HttpServletResponse response, XPlatform xplatform) throws IOException {
		List xgfXgaRefs = new ArrayList();
		RequestDetails rd = new RequestDetails();		
		rd.setIsHTML(false);
		
		// find out if the request is for an HTML or XML (SOAP) action
		rd.setAction(findSoapAction(request));
		// Without any SOAP action header the request is treated as HTML, and the action parameter
		// may still be null.
		if (rd.getAction() == null) {
			// Cannot find soap action, see if "action" parameter exists
			rd.setIsHTML(true);
			rd.setAction(request.getParameter("action"));
		}

		if (rd.getIsHTML()) {
			// For HTML requests, the request parameters are defined as xg:attribute elements,
			// with either an xg:name attribute, or an xml_ name prefix
			rd.setMessage(new XDocument());
			rd.getMessage().addNamespace("xg", "http://www.ixteza.com/xgate");
			Document inputDoc = rd.getMessage().getDocument();
			Enumeration attributeNames = request.getParameterNames();
			
			// Add the xg:attributes element to the document
			Element attributes = inputDoc.createElementNS("http://www.ixteza.com/xgate", "xg:attributes");
			inputDoc.appendChild(attributes);
			boolean foundXGateAction = false;
			
			while (attributeNames.hasMoreElements()) {
				String attributeName = (String) attributeNames.nextElement();
				
				// The prefix check is case-insensitive. The rest of the name becomes the element
				// local name, and only the first value is used. For example, xml_order=<o/> gives
				// <xg:order><o/></xg:order>. A value that does not parse as XML is kept as text.
				if (attributeName.toLowerCase().startsWith("xml_")) {
					String dataName = attributeName.substring(4);
					String value = request.getParameter(attributeName);
					Element attribute = inputDoc.createElementNS("http://www.ixteza.com/xgate", "xg:" + dataName);
					try {
						XDocument paramXDoc = new XDocument(value);
						attribute.appendChild(inputDoc.importNode(paramXDoc.getRootNode(), true));
					} catch (Exception xpe) {
						attribute.appendChild(inputDoc.createTextNode(value));
					}
					attributes.appendChild(attribute);
				} else if (attributeName.equals("action")) {
					// the action parameter is not added as an attribute
				} else if (attributeName.startsWith(XGATE_ACTION_STRING) && !foundXGateAction) {
					// handle 'xgate_action_xxxxx' parameter
					rd.setXgateAction(attributeName.substring(XGATE_ACTION_STRING.length()));
					// The parameter value is ignored; the action is the part after the prefix. For
					// example, a button named xgate_action_save selects "save".
					foundXGateAction = true; // only extract first xgate_action param
				} else if (attributeName.startsWith(XGATE_FIELD_PREFIX) && attributeName.indexOf(XGATE_ACTION_PATTERN) != -1) {
					// add xgate field pattern to be filtered once action is known
					xgfXgaRefs.add(attributeName);
				} else {
					// OK, so it's not an xml_ or an action param, so put it in as an 
					// attribute.  But if it has multiple values, create a value element
					// for each value entry
					String [] values = request.getParameterValues(attributeName);
					Element attribute = inputDoc.createElementNS("http://www.ixteza.com/xgate", "xg:attribute");
					attribute.setAttributeNS("http://www.ixteza.com/xgate", "xg:name", attributeName);
					if (values.length == 1) {
						attribute.appendChild(inputDoc.createTextNode(values[0]));
					} else if (values.length > 1) {
						for (int i=0; i<values.length; i++) {
							Element value = inputDoc.createElementNS("http://www.ixteza.com/xgate", "xg:value");
							value.appendChild(inputDoc.createTextNode(values[i]));
							attribute.appendChild(value);
						}
					}
					attributes.appendChild(attribute);
				}
			}
		} else {
			// For SOAP requests the message body is just an entire XML document
			try {
				rd.setMessage(new XDocument(request.getInputStream()));
			} catch (IOException ioe) {
				if (xplatform != null && xplatform.getXLog() != null) {
					xplatform.getXLog().error("XGate: " + getServletName(), "XPlatform.XGate.HTTP2Java.InvalidXMLMessage", ioe);
				} else {
					containerLog("The submitted request did not contain a valid XML document", ioe);						
				}
				// getIsHTML() is always false on this path, so the caller receives a SOAP fault.
				returnErrorMessage(response, "The submitted request did not contain a valid XML document", rd.getIsHTML());
				return null;
			} catch (XPlatformException xpe) {
				if (xplatform != null && xplatform.getXLog() != null) {
					xplatform.getXLog().error("XGate: " + getServletName(), "XPlatform.XGate.HTTP2Java.InvalidXMLMessage", xpe);
				} else {
					containerLog("The submitted request did not contain a valid XML document", xpe);						
				}
				returnErrorMessage(response, "The submitted request did not contain a valid XML document", rd.getIsHTML());
				return null;
			}
		}
		// SOAP requests always get an empty list, so filterActionFields adds nothing to them.
		rd.setXgfXgaRefs(xgfXgaRefs);
		return rd;
	}

	/**
	 * Add the details of the action node to the given xml request message.
	 * 
	 * @param ad the action details for a request
	 * @param message the xml request
	 */
	private void addActionDetails(ActionDetails ad, XDocument message) {
		Document inputDoc = message.getDocument();

		// For SOAP messages this is the envelope root, so the params and the action attribute are
		// appended there.
		Node attributes = message.getRootNode();
		Destination dest = ad.getDestination();

		// add the parameters to the xml
		for (int i = 0; i < dest.getParamCount(); i++) {
			// Params without a name are skipped.
			if (dest.getParam(i).getName() != null && !"".equals(dest.getParam(i).getName())) {
				Element attribute;
				// Element content goes under xg:<param name>. Text or absent content goes under
				// xg:attribute with an xg:name.
				if (dest.getParam(i).getContent() != null && dest.getParam(i).getContent().getNodeType() == Node.ELEMENT_NODE) {
					attribute = inputDoc.createElementNS("http://www.ixteza.com/xgate", "xg:" + dest.getParam(i).getName());
				} else {
					attribute = inputDoc.createElementNS("http://www.ixteza.com/xgate", "xg:attribute");
					attribute.setAttributeNS("http://www.ixteza.com/xgate", "xg:name", dest.getParam(i).getName());
				}
				if (dest.getParam(i).getContent() != null) {
					attribute.appendChild(inputDoc.importNode(dest.getParam(i).getContent(), true));
				}
				attributes.appendChild(attribute);
			}
		}

		// add the action node to the XML
		Element attribute = inputDoc.createElementNS("http://www.ixteza.com/xgate", "xg:attribute");
		attribute.setAttributeNS("http://www.ixteza.com/xgate", "xg:name", "action");
		attribute.appendChild(inputDoc.createTextNode(ad.getName()));
		attributes.appendChild(attribute);
	}

	/**
	 * Return an XDocument to the caller. If isHTML is true, then transform it straight to an
	 * HTML string, otherwise output it as an XML document.
	 * 
	 * @param response
	 * @param doc the response message
	 * @param appDetail the application detail
	 * @param isHTML
	 * 
	 * @throws IOException
	 */
	private void returnResponseDocument(HttpServletResponse response, XDocument doc, AppDetail appDetail, boolean isHTML) throws IOException {
		// Written before serialisation so that any doctype precedes the root element.
		appDetail.getOutputProcessor().outputDoctypeDeclaration(response.getOutputStream(), doc);
		if (isHTML) {
			response.setContentType(HTML_CONTENT_TYPE);
			// Set explicitly so the header carries the utf-8 charset.
			response.setHeader("Content-Type", HTML_HEADER_CONTENT_TYPE);
			httpDS.serialize(doc.getDocument(), response.getOutputStream());
		} else {
			response.setContentType(XML_CONTENT_TYPE);
			response.setHeader("Content-Type", XML_HEADER_CONTENT_TYPE);
			xmlDS.serialize(doc.getDocument(), response.getOutputStream());
		}
		response.getOutputStream().flush();
	}

	/**
	 * Gather all relevant information about this XGate instance and return it in
	 * an XML response string.
	 * 
	 * @param response
	 * @param ad the application detail
	 * @param isHTML
	 * 
	 * @throws IOException
	 */
	private void returnXPlatformInfo(HttpServletResponse response, AppDetail ad, boolean isHTML) throws IOException {
		String report = "<report xmlns=\"http://www.ixteza.com/xfactory\">";

		report += getXGateReport(ad);
		report += ad.getXplatform().getReport();

		report += "</report>";
		response.setContentType(XML_CONTENT_TYPE);
		response.setHeader("Content-Type", XML_HEADER_CONTENT_TYPE);
		response.getWriter().print(report);
	}

	/**
	 * Prepare XGate specific information to be output in the info page.
	 * 
	 * @return String containing XGate specific information
	 */
	private String getXGateReport(AppDetail appDetail) {
		Map actionMapping = appDetail.getActionMapping();
		String report = "<xgate_info xmlns=\"http://www.ixteza.com/xgate\">";

		if (actionMapping == null) {
			// A null mapping means DYNAMIC mode.
			report += "Dynamic mode so actions not cached.";
		} else {
			Iterator it = actionMapping.keySet().iterator();

			while (it.hasNext()) {
				String actionName = (String) it.next();
				ActionDetails ad = (ActionDetails) actionMapping.get(actionName);

				report += "<action name=\"" + actionName + "\">";
				report += ad.toString();
				report += "</action>";
			}
		}

		report += "</xgate_info>";
		return report;
	}

	/**
	 * Handle the destruction of the servlet. Shuts down the XPlatform instance of
	 * every loaded application and cleans up ThreadLocal variables.
	 */
	public void destroy() {
		containerLog("Shutting Down");
		// The attribute type decides whether one platform or every loaded platform is shut down.
		Object cachedObj = getServletContext().getAttribute(XPLATFORM_KEY);
		if (cachedObj instanceof AppDetail) {
			AppDetail ad = (AppDetail) cachedObj;
			if (ad.getXplatform() != null) {
				ad.getXplatform().shutdown();
			}			
		} else if (cachedObj instanceof Map) {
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
		}
		getServletContext().removeAttribute(XPLATFORM_KEY);
		try {
			ThreadLocalUtils.cleanup();
		} catch (Exception e) {
			// Only logged, so that destroy always finishes.
			containerLog("Error cleaning up ThreadLocal variables on shutdown.", e);
		}
		containerLog("Shutdown complete");
	}

	/**
	 * Log a message to both the Application Server Log and the standard
	 * output. This is used before we know what type of XPlatform log will be used.
	 * 
	 * @param message
	 */
	private void containerLog(String message) {
		getServletContext().log("[" + getServletName() + "] " + message);
		System.out.println("[" + getServletName() + "] " + message);
	}

	/**
	 * Log a message to both the Application Server Log and the standard
	 * output, with a stacktrace. This is used before we know what type of XPlatform
	 * log will be used.
	 * 
	 * @param message
	 * @param t the cause to log
	 */
	private void containerLog(String message, Throwable t) {
		getServletContext().log("[" + getServletName() + "] " + message, t);
		System.out.println("[" + getServletName() + "] " + message);
		t.printStackTrace();
	}

	/**
	 * Return an error message to the caller.
	 * 
	 * @param response the HTTP response
	 * @param message the error message
	 * @param responseFile the file location of the error response file for this action
	 * @param isHTML whether the message is in HTML format
	 * 
	 * @throws IOException
	 */
	private void returnErrorMessage(HttpServletResponse response, String message, String responseFile, boolean isHTML) throws IOException {
		// Fallback chain: the action's error file, then the application default file, then the
		// inline message. A missing file moves to the next step.
		if (responseFile == null) {
			// no responseFile specified, so use the one supplied for the application
			returnErrorMessage(response, message, isHTML);
		} else {
			String fileLoc = getServletContext().getRealPath(DOC_DIR + responseFile);
			try {
				// A response file is always sent as HTML, even for SOAP requests.
				response.setContentType(HTML_CONTENT_TYPE);
				response.setHeader("Content-Type", HTML_HEADER_CONTENT_TYPE);
				FileInputStream fis = new FileInputStream(fileLoc);
				try {
					streamCopy(fis, response.getOutputStream());
				} finally {
					fis.close();
				}
			} catch (FileNotFoundException fnfe) {
				// could not find file specified, so use the one supplied for the application
				returnErrorMessage(response, message, isHTML);
			}
		}
	}

	/**
	 * Return an error message to the caller.
	 * 
	 * @param response the HTTP response
	 * @param message the error message
	 * @param isHTML whether the message is in HTML format
	 * 
	 * @throws IOException
	 */
	private void returnErrorMessage(HttpServletResponse response, String message, boolean isHTML) throws IOException {
		String responseFile = (String) getServletContext().getAttribute(DEFAULT_ERROR_RESPONSE_KEY);

		if (responseFile == null) {
			// no response file was specified, so return the error as text.
			returnMessageString(response, message, isHTML);
		} else {
			// use the response file specified for the application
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
				// could not find file specified, so return the error as text
				returnMessageString(response, message, isHTML);
			}
		}
	}

	/**
	 * Output a generic error response directly to the client in either HTML or XML format.
	 * 
	 * @param response
	 * @param message the error message
	 * @param isHTML
	 * 
	 * @throws IOException
	 */
	private void returnMessageString(HttpServletResponse response, String message, boolean isHTML) throws IOException {
		if (isHTML) {
			response.setContentType(HTML_CONTENT_TYPE);
			response.setHeader("Content-Type", HTML_HEADER_CONTENT_TYPE);
			PrintWriter pw = response.getWriter();
			// the message may contain request values, so escape it before writing it into the page
			String safeMessage = message == null ? null : StringUtils.escapeXMLCharacters(message);
			String responseMessage = ERROR_HTML_START + safeMessage + ERROR_HTML_END;
			pw.print(responseMessage);
			pw.flush();
		} else {
			response.setContentType(XML_CONTENT_TYPE);
			response.setHeader("Content-Type", XML_HEADER_CONTENT_TYPE);
			// Non-HTML errors are returned as a SOAP fault with faultcode xgate_error.
			xmlDS.serialize(createErrorDocument("xgate_error", message), response.getOutputStream());
		}
	}

	/**
	 * Create a SOAP Fault XML document with the specified status and description.
	 * 
	 * @param status
	 * @param reason
	 * 
	 * @return an XML document with an envelope failure
	 */
	private Document createErrorDocument(String status, String reason) {
		// add the XGate error
		Document errorDoc = new XDocument().getDocument();
		Element root = errorDoc.createElementNS("http://schemas.xmlsoap.org/soap/envelope/", "SOAP-ENV:Envelope");
		Element body = errorDoc.createElementNS("http://schemas.xmlsoap.org/soap/envelope/", "SOAP-ENV:Body");
		Element fault = errorDoc.createElementNS("http://schemas.xmlsoap.org/soap/envelope/", "SOAP-ENV:Fault");
		// faultcode, faultstring and faultactor are unqualified, as SOAP 1.1 expects for Fault
		// children.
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
	 * Copy the contents of an input stream to an output stream and flush the output.
	 * 
	 * @param is the InputStream to read from
	 * @param os the OutputStream to write to
	 * 
	 * @throws IOException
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
	 * The result ends inside an open p element, which ERROR_HTML_END closes after the message.
	 */
	private static String getErrrorResponseString()
	{
		StringBuffer buff = new StringBuffer();
		buff.append("<html>");
		buff.append("<head>");
		buff.append("<title>Application Problem</title>");
		buff.append("</head>");
		buff.append("<body style='font-family:arial, helvetica, verdana; font-size:10pt;color:gray'>");
		buff.append("");
		buff.append("<hr />");
		buff.append("");
		buff.append("<p style='font-size:14pt;color:gray;font-weight:bold'>The requested transaction could not be completed due to " +
				"an unexpected system problem. </p>");
		buff.append("");
		buff.append("<hr />");
		buff.append("");
		buff.append("<p>This could be due to an application or system error. It can also occur due to system availability problems. Your " +
				"System Administrator will be able to provide more detailed diagnosis of the actual problem.</p>");
		buff.append("");
		buff.append("<p>You can try the following:</p>");
		buff.append("");
		buff.append("<ul>");
		buff.append("<li>Exit from this browser screen and restart the application in another browser window.</li>");
		buff.append("<li>Retry your transaction.</li>");
		buff.append("</ul>");
		buff.append("");
		buff.append("<hr />");
		buff.append("");
		buff.append("<p style=\"color:red;\">Reason for error: ");
		return buff.toString();
	}
}
