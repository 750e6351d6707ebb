package com.ixteza.xagent;

import com.ixteza.beans.Node;
import com.ixteza.beans.Other_resource;
import com.ixteza.beans.types.Other_resourceTypeType;
import com.ixteza.utils.FileUtils;
import com.ixteza.utils.RequestIdentification;
import com.ixteza.utils.xml.XDocument;
import com.ixteza.xplatform.XPlatformCallback;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * <p>Abstract class encapsulating the interface of possible XAgents.</p>
 */
public abstract class XAgent implements XAgentCallback {
	
	/**
	 * Type names returned by getXAgentType(). TYPE_RDBMS is also matched against the sink
	 * runtime_type attribute and the agent configuration type when DBConnectionManager sets up
	 * database connections.
	 */
	public static final String TYPE_XAGENT				= "xagent";
	public static final String TYPE_HTTP_SERVICE		= "http_service";
	public static final String TYPE_SOAP_SERVICE		= "soap_service";
	public static final String TYPE_XSERVICE			= "xservice";
	public static final String TYPE_INTER_PROJECT_LINK 	= "inter_project_link";
	public static final String TYPE_RDBMS 				= "rdbms";
	public static final String TYPE_WSDL_ACCESS_SERVICE	= "wsdl_access_service";
	
	public static final String INCOMING_LOG = "incoming";
	public static final String OUTGOING_LOG = "outgoing";
	
	private XPlatformCallback xplatformCB;
	private String xagentName;
	private String xagentHome;
	private PoolSettings poolSettings;
	
	/**
	 * Creates new XAgent.
	 * 
	 * @param xpc XPlatformCallback
	 * @param xagentName the name of the xagent
	 * @param xagentHome the xagent's home folder
	 * @param poolSettings the thread pool settings
	 */
	protected XAgent(XPlatformCallback xpc, String xagentName, String xagentHome, PoolSettings poolSettings) {
		this.xplatformCB = xpc;
		this.xagentName = xagentName;
		this.xagentHome = xagentHome;
		this.poolSettings = poolSettings;
	}
	
	/**
	 * Creates new XAgent.
	 * 
	 * @param xpc XPlatformCallback
	 * @param xagentName the name of the xagent
	 * @param xagentHome the xagent's home folder
	 * @param poolSettings the thread pool settings
	 * @param node the morphyc node
	 */
	protected XAgent(XPlatformCallback xpc, String xagentName, String xagentHome, PoolSettings poolSettings, Node node) {
		// The fields are assigned before parsing because parseOtherResources reads the name and
		// home through the getters.
		this.xplatformCB = xpc;
		this.xagentName = xagentName;
		this.xagentHome = xagentHome;
		this.poolSettings = poolSettings;
		
		if (node != null) {
			parseOtherResources(node);
		}
	}
	
	/**
	 * Registers each XSL entry in the node's engine other_resources as a cached asset and skips
	 * every other type. Relative file names resolve against the agent home. The asset name is the
	 * agent name plus "-" plus the file name, so agent "orders" with "map.xsl" gives
	 * "orders-map.xsl", and agents sharing a file name get separate entries.
	 */
	private void parseOtherResources(Node node) {
		if (node.getEngine() != null && node.getEngine().getOther_resources() != null) {
			Other_resource or;
			String filename;
			String filePath;
			String assetName;
			for (int i = 0; i < node.getEngine().getOther_resources().getOther_resourceCount(); i++) {
				or = node.getEngine().getOther_resources().getOther_resource(i);
				
				filename = or.getName();
				filePath = FileUtils.makeAbsolute(filename, getXAgentHome());
				assetName = getXAgentName() + "-" + filename;
				
				if (or.getType() == Other_resourceTypeType.XSL) {
					// AssetResourceManagerImpl compiles the file to Templates only when this type
					// string equals "xsl"; any other string loads it as a document.
					this.getXPlatformCallback().getAssetRM().newCachedAsset(assetName, filePath, or.getType().toString());
				}
			}
		}
	}
	
	/**
	 * <p>Main interface method. All XAgents must implement this method.<br>
	 * Return true if it succeeds or false if it fails.</p>
	 * 
	 * The request may contain parameter to assist in the logging of the inbound request.
	 * 
	 * @param reqIdent The RequestIdentification that contains relevant data wrt. this invocation of the service() method.
	 * @param inPayload The XDocument input data.
	 * @param outPayload The XDocument returned au data.
	 * @param useAuthString The authorization string
	 * @return true of sucessful, false otherwise
	 */
	public abstract boolean service(RequestIdentification reqIdent, XDocument inPayload, 
			XDocument outPayload, String useAuthString);
	
	/**
	 * <p>Main interface method. All XAgents must implement this method.</p>
	 * @param reqIdent The RequestIdentification that contains relevant data wrt. this invocation of the service() method.
	 * @param in The InputStream input data.
	 * @param out The OutputStream returned data.
	 * @param useAuthString The authorization string
	 * @return true of sucessful, false otherwise
	 */
	public abstract boolean service(RequestIdentification reqIdent, InputStream in, 
			OutputStream out, String useAuthString);
	
	/**
	 * <p>Main interface method. All XAgents must implement this method.<br>
	 * Return true if it succeeds or false if it fails.</p>
	 * 
	 * The request may contain parameter to assist in the logging of the inbound request.
	 * 
	 * @param reqIdent The RequestIdentification that contains relevant data wrt. this invocation of the service() method.
	 * @param in The InputStream input data.
	 * @param outPayload The XDocument returned au data.
	 * @param useAuthString The authorization string
	 * @return true of sucessful, false otherwise
	 */
	public abstract boolean service(RequestIdentification reqIdent, InputStream in, 
			XDocument outPayload, String useAuthString);
	
	/**
	 * <p>Main interface method. All XAgents must implement this method.<br>
	 * Return true if it succeeds or false if it fails.</p>.
	 * 
	 * The request may contain parameter to assist in the logging of the inbound request.
	 * 
	 * @param reqIdent The RequestIdentification that contains relevant data wrt. this invocation of the service() method.
	 * @param inPayload The XDocument input data.
	 * @param out The OutputStream returned data.
	 * @param useAuthString The authorization string
	 * @return true of sucessful, false otherwise
	 */
	public abstract boolean service(RequestIdentification reqIdent, XDocument inPayload, 
			OutputStream out, String useAuthString);
	
	/** 
	 * @return The type of the XAgent as a String
	 */
	public abstract String getXAgentType();
	
	/**
	 * Hook for subclasses to release what they hold; the base version does nothing.
	 */
	public void freeXAgent() { }
	
	/**
	 * @return the PoolSettings of this XAgent
	 */
	protected PoolSettings getPoolSettings() {
		return poolSettings;
	}
	
	/**
	 * @return The XPlatformCallback
	 */
	public XPlatformCallback getXPlatformCallback() {
		return xplatformCB;
	}
	
	/**
	 * @return the XAgent's home
	 */
	public String getXAgentHome() {
		return xagentHome;
	}
	
	/**
	 * @return the name of this XAgent.
	 */
	public String getXAgentName() {
		return xagentName;
	}
	
	/**
	 * @return a String describing the running state of the XAgent.
	 */
	public String getReport() {
		// The pool settings element is added only when poolSettings is set. Agent-specific details
		// go last, inside the xagent_info element.
		StringBuffer sb = new StringBuffer();
		sb.append("<xagent_info xmlns=\"").append("http://www.ixteza.com/xfactory")
		  .append("\" name=\"").append(getXAgentName()).append("\" ")
		  .append("type=\"").append(getXAgentType()).append("\" >")
		  .append("<location>").append(getXAgentHome()).append("</location>");
		if (poolSettings != null) {
			sb.append(poolSettings.toString());
		}
		sb.append(getAgentSpecificDetails()).append("</xagent_info>");
		return sb.toString();
	}
	
	/**
	 * Package-private, so only classes in com.ixteza.xagent can override it. The empty default
	 * adds nothing to the report.
	 */
	String getAgentSpecificDetails() {
		return "";
	}
}
