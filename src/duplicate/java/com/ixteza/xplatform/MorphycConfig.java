/*
 * Loads a configuration XML file once at construction and turns it into lookup tables: the run
 * mode, project name to absolute location, default and per-node pool settings, a cleanup flag and
 * per-agent settings. The constructor reads the file, sets namespace prefixes, and then parses
 * every section in one pass; the getters only read the tables built there. The raw document stays
 * available through getDoc until discardDoc drops it, after which getDoc returns null while the
 * parsed tables remain usable. Relative locations in the file are resolved against fileContext.
 */
package com.ixteza.xplatform;

import com.ixteza.Namespaces;
import com.ixteza.utils.FileUtils;
import com.ixteza.utils.xml.XDocument;
import com.ixteza.xagent.PoolSettings;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MorphycConfig {
	
	///////////////////////////////////////////////////////////////
	//Instance Members
	private Map projects;
	private PoolSettings defaultPoolSettings;
	private Map poolSettingsMap;
	private XPlatformMode mode;
	private final String filename;
	/**
	 * Derived from the file name by FileUtils.stripPath and used as the base for every relative
	 * location read from the file.
	 */
	private final String fileContext;
	private XDocument doc;	
	private boolean cleanupEnabled;
	private Map agentConfigurationMap;
	
	private String selectProjects = "/xfact:morphyc/xfact:blueprints/xfact:project";
	private String selectMode =  "/xfact:morphyc/xfact:xplatform/@mode";
	private String selectPoolDefaults = "/xfact:morphyc/xfact:xplatform/xfact:pooling";
	private String selectPoolOverrides = "/xfact:morphyc/xfact:xplatform/xfact:pooling/xfact:override";
	private String selectCleanupEnabled = "/xfact:morphyc/xfact:xplatform/xfact:platform_cleanup/@enabled";
	private String selectAgentConfig = "/xfact:morphyc/xfact:xplatform/xfact:agent_configuration";
	////////////////////////////////////////////////////////////////
	
	public MorphycConfig(String filename) {
		this.filename = filename;
		this.fileContext = FileUtils.stripPath(filename);
		
		//load the document
		try {
			FileInputStream fis = new FileInputStream(filename);
			doc = new XDocument(fis);
			// Must run before parsing, because every select query uses the xfact prefix.
			doc.setNamespaces(Namespaces.ALL);
			fis.close();
		} catch (IOException e) {
			// The IOException is wrapped in the unchecked XPlatformException, so construction
			// fails outright without a checked exception.
			throw new XPlatformException("Error loading Morphyc File: "
					+ e.getMessage(), e);
		}
		this.parseMorphyc();
	}
	
	private void parseMorphyc() {
		// A missing or unrecognised mode value makes XPlatformMode.valueOf throw
		// IllegalArgumentException, so construction fails.
		this.mode = XPlatformMode.valueOf(doc.selectString(selectMode));
		this.projects = new HashMap();
		NodeList projNL = doc.selectNodeList(selectProjects);
		for (int i = 0; i < projNL.getLength(); i++) {
			Element e = (Element)projNL.item(i);			
			// A missing location attribute yields an empty string from getAttribute, and that
			// empty string is what gets resolved.
			String loc = FileUtils.makeAbsolute(e.getAttribute("location"), fileContext);
			projects.put(e.getAttribute("name"), loc);
		}
		parsePoolingDetails();
		
		//get the cleanup enabled info
		this.cleanupEnabled = Boolean.valueOf(doc.selectString(selectCleanupEnabled)).booleanValue();
		
		//get the agent configuration details
		parseAgentConfiguration();
	}
	
	private void parsePoolingDetails() {
		//read the default pooling settings
		Element defaults = (Element) this.doc.selectSingleNode(this.selectPoolDefaults);
		// The pooling element is required, since its attributes are read unconditionally.
		// Boolean.valueOf gives true only for "true" in any case, so a missing pooled attribute
		// means false; min and max must be integers or Integer.parseInt throws
		// NumberFormatException.
		boolean pooled = Boolean.valueOf(defaults.getAttribute("pooled")).booleanValue();
		int min = Integer.parseInt(defaults.getAttribute("min"));
		int max = Integer.parseInt(defaults.getAttribute("max"));
		this.defaultPoolSettings = new PoolSettings(pooled, min, max);
		
		//get any overrides specific to particular nodes
		poolSettingsMap = new HashMap();
		// Each override is keyed by node_id; a repeated node_id keeps the last override, and nodes
		// without one fall back to the defaults in getPoolSettings.
		NodeList overrides = this.doc.selectNodeList(this.selectPoolOverrides);
		for (int i = 0; i < overrides.getLength(); i++) {
			Element e = (Element) overrides.item(i);
			pooled = Boolean.valueOf(e.getAttribute("pooled")).booleanValue();
			min = Integer.parseInt(e.getAttribute("min"));
			max = Integer.parseInt(e.getAttribute("max"));
			String nodeID = e.getAttribute("node_id");
			this.poolSettingsMap.put(nodeID, new PoolSettings(pooled, min, max));
		}
	}
		
	private void parseAgentConfiguration() {
		this.agentConfigurationMap = new HashMap();
		Element config = (Element) this.doc.selectSingleNode(this.selectAgentConfig);
		// With no agent_configuration element the map simply stays empty.
		if (config != null) {
			// A non-empty location attribute redirects to an external file: entries are then read
			// from that file's root element instead of the inline element, with the location
			// resolved against fileContext.
			if (config.hasAttribute("location") && (!config.getAttribute("location").equals(""))) {
				try {
					XDocument agentConfigFile = new XDocument(new FileInputStream(
							FileUtils.makeAbsolute(config.getAttribute("location"), this.fileContext)));
					agentConfigFile.setNamespaces(Namespaces.ALL);
					config = (Element)agentConfigFile.getRootNode();
				} catch (IOException e) {
					throw new XPlatformException("Error loading agent configuration file: "
							+ e.getMessage(), e);
				}
			}
			
			for (int i=0; i<config.getChildNodes().getLength(); i++) {
				// Only element children become entries, so text and comment nodes are skipped. An
				// entry without agent_id is stored under the empty string, and a repeated agent_id
				// replaces the earlier entry.
				if (config.getChildNodes().item(i).getNodeType() == Node.ELEMENT_NODE) {
					Element e = (Element) config.getChildNodes().item(i);
					String agentId = e.getAttribute("agent_id");
					this.agentConfigurationMap.put(agentId, new AgentConfiguration(e));
				}
			}
		}	
	}
	
	public XDocument getDoc() {
		return this.doc;
	}
	
	/**
	 * Releases the parsed document; later getDoc calls return null, while every parsed value stays
	 * available.
	 */
	public void discardDoc() {
		this.doc = null;
	}
	
	public XPlatformMode getXPlatformMode() {
		return this.mode;
	}
	
	public String getFileContext() {
		return this.fileContext;
	}
	
	public boolean getCleanupEnabled() {
		return this.cleanupEnabled;
	}
	
	public Map getProjects() {
		return Collections.unmodifiableMap(projects);
	}
	
	/**
	 * Looks up the project location using at most the first two dash-separated parts of the ID.
	 * Example: "a-b" has no second dash and is looked up whole, "a-b-c-d" has its second dash at
	 * index 3 and is looked up as "a-b", and "ab" throws IllegalArgumentException. An unknown
	 * project gives null.
	 */
	public String getProjectBlueprintFile(String projectID) {
		int firstSep = projectID.indexOf("-");
		if (firstSep == -1) {
			throw new IllegalArgumentException("ProjectID parameter must be at least a 2 part ID");
		}
		int secondSep = projectID.indexOf("-", firstSep + 1);
		if (secondSep == -1) {
			return (String) projects.get(projectID);
		} else {
			return (String) projects.get(projectID.substring(0,secondSep));
		}
	}
	
	/**
	 * Returns the per-node override if one was read for nodeID, otherwise the single shared
	 * default settings object.
	 */
	public PoolSettings getPoolSettings(String nodeID) {
		if (poolSettingsMap.containsKey(nodeID)) {
			return (PoolSettings) poolSettingsMap.get(nodeID);
		}
		return defaultPoolSettings;
	}
	
	public AgentConfiguration getAgentConfiguration(String agentId) {
		return (AgentConfiguration)this.agentConfigurationMap.get(agentId);
	}
	
	public Map getAgentConfigurations() {
			return Collections.unmodifiableMap(agentConfigurationMap);
	}
	
	/**
	 * Builds an XML fragment with the file name, mode, default pool settings through their
	 * toString, and one project element per entry in HashMap iteration order.
	 */
	public String getReport() {
		StringBuffer sb = new StringBuffer();
		sb.append("<morphyc_info xmlns=\"").append("http://www.ixteza.com/xfactory").append("\" ><filename>").append(filename)
		.append("</filename>").append("<xplatform_mode>").append(mode.toString())
		.append("</xplatform_mode>").append("<default_pooling>").append(defaultPoolSettings)
		.append("</default_pooling>").append("<projects>");
		Iterator it = projects.keySet().iterator();
		while (it.hasNext()) {
			Object key = it.next();
			sb.append("<project name=\"").append(key).append("\" location=\"")
			.append(projects.get(key)).append("\" />");
		}
		sb.append("</projects>").append("</morphyc_info>");
		
		return sb.toString();
	}
	//////////////////////////////////////////////////////////////////////////////////
	//Inner classes
	/////////////////////////////////////////////////////////////////////////////////
	public class AgentConfiguration {
		private String type;
		private String protocol;
		private String instance;
		private String httpHdr;
		private String uid;
		private String pwd;
		private String driver;
		private String isolationLevel;
		
		/**
		 * Copies eight attributes of one agent element; any absent attribute becomes the empty
		 * string, as DOM getAttribute returns.
		 */
		public AgentConfiguration(Element e) {
			this.type = e.getAttribute("type");
			this.protocol = e.getAttribute("protocol");
			this.instance = e.getAttribute("instance");
			this.httpHdr = e.getAttribute("http_hdr");
			this.uid = e.getAttribute("uid");
			this.pwd = e.getAttribute("pwd");
			this.driver = e.getAttribute("driver");
			this.isolationLevel = e.getAttribute("isolation_level");
		}
		
		public String getType() {
			return type;
		}

		public String getProtocol() {
			return protocol;
		}

		public String getInstance() {
			return instance;
		}

		public String getHttpHdr() {
			return httpHdr;
		}

		public String getUid() {
			return uid;
		}

		public String getPwd() {
			return pwd;
		}

		public String getDriver() {
			return driver;
		}

		public String getIsolationLevel() {
			return isolationLevel;
		}
	}
}
