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
 * Base class XAgents defined for use with XPlatform.  Base class for all
 * XAgents needs to implement the four types of request/response mappings
 * described in this class.
 *
 */
public abstract class XAgent implements XAgentCallback {
    /**
     *  XAgent type for normal java-based agents
     */
    public static final String TYPE_XAGENT = "xagent";

    /**
     *  XAgent type for HTTP agents
     */
    public static final String TYPE_HTTP_SERVICE = "http_service";

    /**
     *  XAgent type for SOAP agents
     */
    public static final String TYPE_SOAP_SERVICE = "soap_service";

    /**
     *  XAgent type for xservice-based agents
     */
    public static final String TYPE_XSERVICE = "xservice";

    /**
     *  XAgent type for XAgents published from another project
     */
    public static final String TYPE_INTER_PROJECT_LINK = "inter_project_link";

    /**
     *  XAgent type for XAgent which are RDBMS Connection Pools for XPlatform
     */
    public static final String TYPE_RDBMS = "rdbms";

    /**
     * XAgent type for WSDLAccessService
     */
    public static final String TYPE_WSDL_ACCESS_SERVICE = "wsdl_access_service";

    /**
     *  flag passed into XLog.logAgentMessage to indicate message is incoming
     */
    public static final String INCOMING_LOG = "incoming";

    /**
     *  flag passed into XLog.logAgentMessage to indicate message is outgoing
     */
    public static final String OUTGOING_LOG = "outgoing";

    /**
     * reference to the XPlatform
     */
    private XPlatformCallback xplatformCB;

    /**
     * Name of this XAgent, as given to XPlatform for agent table lookups
     */
    private String xagentName;

    /**
     * Absolute location of this XAgent's associated files (if any).
     */
    private String xagentHome;

    /**
     * Pool settings for the engines running in this XAgent.
     */
    private PoolSettings poolSettings;

    /**
     * Constructor for the XAgent, which each instance of an xagent
     * should call in order to be properly initialized.
     *
     * @param xpc The XPlatformCallback (and XLog) for this agent
     *
     * @param xagentName The name of this XAgent
     *
     * @param xagentHome The absolute location of this
     * XAgents associated files (if any).
     *
     * @param poolSettings The pooling settings to which To be created engine pool must satisfy
     */
    protected XAgent(XPlatformCallback xpc, String xagentName, String xagentHome,
                     PoolSettings poolSettings) {
        // Unlike the five-argument constructor, this one never parses Other_resource entries, so
        // no stylesheets are cached for the agent.
        this.xplatformCB = xpc;
        this.xagentName = xagentName;
        this.xagentHome = xagentHome;
        this.poolSettings = poolSettings;
    }

    /*
     * used for deployment of the agent. initializes instances of this engine
     * in the xagentRM
     *
     * @param xpc The XPlatformCallback (and XLog) for this agent
     *
     * @param xagentName The name of this XAgent
     *
     * @param xagentHome The absolute location of this
     * XAgents associated files (if any).
     *
     * @param poolSettings The pooling settings to which To be created engine pool must satisfy
     *
     * @param n Node in nodemap describing this xagent
     */
    protected XAgent(XPlatformCallback xpc, String xagentName, String xagentHome,
                     PoolSettings poolSettings, Node n) {
        // These four fields must be assigned before parseOtherResources runs, because it reads
        // them back through getXAgentHome, getXAgentName and getXPlatformCallback. Those getters
        // are public and not final, so a subclass override runs here before the subclass's own
        // fields are initialized.
        this.xplatformCB = xpc;
        this.xagentName = xagentName;
        this.xagentHome = xagentHome;
        this.poolSettings = poolSettings;
        if (n != null) {
            // A null node skips resource parsing entirely, which leaves this constructor
            // equivalent to the four-argument one.
            parseOtherResources(n);
        }
    }

    /**
     * Parse through any Other_resource elements and take action as necessary (like cache what is needed)
     *
     * @param n The node that we're deploying
     */
    private void parseOtherResources(Node n) {
        // A node with no engine, or an engine without an Other_resources block, caches nothing.
        // Both null checks are needed before the count is read.
        if (n.getEngine() != null &&
            ((n.getEngine().getOther_resources()) != null)) {
            //yes, there are other resources for this node
            for (int i=0; i<n.getEngine().getOther_resources().getOther_resourceCount(); i++) {
                // The whole loop runs only during construction, so the assets are cached once when
                // the agent is deployed.
                Other_resource or = n.getEngine().getOther_resources().getOther_resource(i);
                String filename = or.getName();
                // The path handed to the asset manager is built from the resource name and this
                // agent's home, so the home must be set before this runs.
                String filePath = FileUtils.makeAbsolute(filename, this.getXAgentHome());
                // Prefixing with the agent name keeps assets apart when two agents with different
                // names list the same filename. For example, agent "orders" with resource
                // "style.xsl" gives the asset name "orders-style.xsl".
                String assetName = new StringBuffer().append(this.getXAgentName()).append("-")
                .append(filename).toString();
                // Only XSL resources are cached here. Every other type is iterated but has no
                // effect.
                if (or.getType() == Other_resourceTypeType.XSL) {
                    // then go ahead and cache this style sheet
                    getXPlatformCallback().getAssetRM().newCachedAsset(assetName, filePath,
                        or.getType().toString());
                }
            }
        }
    }

    /**
     * This method is used to send an xml request to the engine
     * represented by the XAgent, receiving an xml response back in a
     * provided XDocument object.  The assumption is that the content
     * type for the action specified is 'xml'.
     *
     * @param req RequestIdentification object describing the request
     * sent to the XPlatform, along with the information parsed out of
     * it.
     *
     * @param request The xml document/message for the engine
     * belonging to the XAgent to process.
     *
     * @param response The xml response returned by the engine
     * belonging to the XAgent
     *
     * @param action The name of the 'action' to be performed by the engine
     * belonging to the XAgent
     *
     * @return indicator of success & adherence to the action mapping;
     */
    public abstract boolean service(RequestIdentification req, XDocument request, XDocument response, String action);

    /**
     * This method is used to send an xml request to the engine
     * represented by the XAgent, receiving an xml response back as an
     * output stream.  The assumption is that the content type for the
     * action specified is 'xml'.
     *
     * @param req RequestIdentification object describing the request
     * sent to the XPlatform, along with the information parsed out of
     * it.
     *
     * @param request The xml document/message for the engine
     * belonging to the XAgent to process.
     *
     * @param response The xml response (serialized) returned by the
     * engine belonging to the XAgent
     *
     * @param action The name of the 'action' to be performed by the engine
     * belonging to the XAgent
     *
     * @return indicator of success & adherence to the action mapping;
     */
    public abstract boolean service(RequestIdentification req, InputStream request, OutputStream response, String action);

    /**
     * This method is used to send an non-xml (stream) request to the engine
     * represented by the XAgent, receiving an xml response back in a
     * passed in XDocument object.  The assumption is that the content type
     * for the action specified is 'xml'.
     *
     * @param req RequestIdentification object describing the request
     * sent to the XPlatform, along with the information parsed out of
     * it.
     *
     * @param request The non-xml document/message for the engine
     * belonging to the XAgent to process.
     *
     * @param response The xml response returned by the engine
     * belonging to the XAgent
     *
     * @param action The name of the 'action' to be performed by the engine
     * belonging to the XAgent
     *
     * @return indicator of success & adherence to the action mapping;
     */
    public abstract boolean service(RequestIdentification req, InputStream request, XDocument response, String action);

    /**
     * This method is used to send an xml request to the engine
     * represented by the XAgent, receiving an non-xml (stream) response back
     * into a provided OutputStream.  The assumption is that the content type
     * for the action specified is 'xml'.
     *
     * @param req RequestIdentification object describing the request
     * sent to the XPlatform, along with the information parsed out of
     * it.
     *
     * @param request The xml document/message for the engine
     * belonging to the XAgent to process.
     *
     * @param response The non-xml response (serialized) returned by the
     * engine belonging to the XAgent
     *
     * @param action The name of the 'action' to be performed by the engine
     * belonging to the XAgent
     *
     * @return indicator of success & adherence to the action mapping;
     */
    public abstract boolean service(RequestIdentification req, XDocument request, OutputStream response, String action);

    /**
     * Returns type of this XAgent - xagent, http_service, soap_service and such (static strings from this class).
     *
     * @return String representation of this XAgent's type.
     */
    abstract public String getXAgentType();

    /**
     * This method is called when the agent is being
     * removed from the system.  The XAgent needs to free any
     * resources legitimately held by this XAgent, but unrelated to
     * XPlatform itself.
     */
    public void freeXAgent() {
        // does nothing by default - see StandardXAgent for use
    }

    /**
     * Protected getter method for the Pool settings for this xagent.
     *
     * @return PoolSettings for the engines running in this xagent.
     */
    protected PoolSettings getPoolSettings() {
        // This is the same object that was handed to the constructor. It may be null, and
        // getReport allows for that.
        return this.poolSettings;
    }

    /**
     * public getter method for the XPlatformCallback of the parent XPlatform Instance.
     *
     * @return XPlatformCallback -  parent XPlatform Instance.
     */
    public XPlatformCallback getXPlatformCallback() {
        // This is whatever callback was passed to the constructor, possibly null. If a node lists
        // an XSL resource, parseOtherResources dereferences it during construction.
        return xplatformCB;
    }

    /**
     * Public getter method for the XAgent home directory.
     *
     * @return Path to the XAgentHome directory.
     */
    public String getXAgentHome() {
        return xagentHome;
    }

    /**
     * Getter method for the XAgent's name.
     *
     * @return String containing the XAgent's name.
     */
    public String getXAgentName() {
        return xagentName;
    }

    /**
     * Gets the string representing information about this XAgent.
     *
     * @return String representation describing this XAgent
     */
    public String getReport() {
        // The report is assembled by plain string concatenation. A null name, type or home shows
        // up as the text "null" in the output.
        StringBuffer sb = new StringBuffer();
        sb.append("<xagent_info xmlns=\"").append("http://www.vendor.example/xfactory").
            append("\" name=\"").append(this.getXAgentName()).append("\" ").
            append("type=\"").append(this.getXAgentType()).append("\" >").
            append("<location>").append(this.getXAgentHome()).append("</location>");
        // Pool settings are optional; when they are absent the report carries no pool section at
        // all. When present, their toString output is inserted as-is.
        if (this.poolSettings != null) {
            sb.append(poolSettings.toString());
        }
        // Whatever the subclass returns is inserted verbatim just before the closing tag. It must
        // therefore be well-formed XML content, or an empty string.
        sb.append(this.getAgentSpecificDetails()).append("</xagent_info>");
        return sb.toString();
    }

    /**
     * This is package-private, so only subclasses in com.ixteza.xagent can override it. A
     * same-named method in another package does not replace it, and getReport would still append
     * the empty default.
     */
    String getAgentSpecificDetails() {
       return "";
    }
}
