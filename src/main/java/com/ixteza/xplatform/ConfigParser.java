package com.ixteza.xplatform;

import com.ixteza.beans.Blueprint;
import com.ixteza.beans.Instance;
import com.ixteza.beans.Node;
import com.ixteza.beans.Nodes;
import com.ixteza.beans.Pattern;
import com.ixteza.beans.Pattern_instance;
import com.ixteza.beans.Pattern_splice;
import com.ixteza.beans.types.SinkRuntime_protocolType;
import com.ixteza.beans.types.SinkRuntime_typeType;
import com.ixteza.utils.CastorUtils;
import com.ixteza.utils.FileUtils;
import com.ixteza.xagent.HTTPXAgent;
import com.ixteza.xagent.InterProjectXAgent;
import com.ixteza.xagent.PoolSettings;
import com.ixteza.xagent.SOAPXAgent;
import com.ixteza.xagent.StandardXAgent;
import com.ixteza.xagent.XAgent;
import com.ixteza.xagentrm.XAgentRM;
import com.ixteza.xlog.XLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.exolab.castor.core.exceptions.CastorException;

/** 
 * The <B> ConfigParser </B> contains a series of methods used to load 
 * the blueprint and pattern files of the deployed projects and create the
 * XAgents required by the <B> XPlatform </B> class.
 * The node definitions contain information about the blueprint, pattern and
 * node of the agent, and the following methods are required to 
 * establish when to create the agent and what information to pass when
 * doing so.
 *
 */
public class ConfigParser {

    /** The log ID used for messages not tied to a particular node. */
    private static final String DEFAULT_NODE_ID = ConfigParser.class.getName();

    /** The XPlatformCallback object used to create the agents. */
    private XPlatformCallback xpc;
    /** The XLog object used to log all messages. */
    private XLog log;
    /** The MorphycConfig object which stores information of the projects
     * contained within the deployed web app. */
    private MorphycConfig morphycConfig;
    /** The XAgentRM used to store a list of all deployed agents. */
    private XAgentRM xagentRM;
    
    /** The Blueprint cache used to store all loaded Blueprint
     * objects and speed up the process of deploying agents.
     */
    private Map blueprintCache;
    /** The cached Pattern object. */
    private Pattern patternCache;
    /** The unique identifier of the cached pattern so it 
     * can be retrieved later with everything loaded appropriately.
     */
    private String patternCacheName;
    /** The runtime context of the cached pattern so it 
     * can be retrieved later with everything loaded appropriately.
     */
    private String patternCacheContext;

    /**
     * This is always true, so an "xagent" node without an agent configuration is always checked
     * for blueprint splices.
     */
    private final boolean ensureBackwardsCompatability = true;

    /**
     * Constructs the ConfigParser.
     * @param xpc The XPlatformCallback object used to create the agents.
     * @param morphycConfig The MorphycConfig object which stores 
     * information of the projects contained within the deployed web app.
     * @param xagentRM The XAgentRM used to store a list of all 
     * deployed agents.
     */
    public ConfigParser(XPlatformCallback xpc, MorphycConfig morphycConfig, 
        XAgentRM xagentRM) {
        this.xpc = xpc;
        this.log = xpc.getXLog();
        this.morphycConfig = morphycConfig;
        this.xagentRM = xagentRM;
        // The blueprint cache is keyed by blueprint file location.
        this.blueprintCache = new HashMap();
    }

    /** 
     * Loads the blueprint and pattern files of all projects in the morphyc
     * configuration, and uses that information to create all the
     * agents defined by the patterns. Afterwards the blueprint and pattern
     * caches are released.
     */
    public void staticCache() {
        log.debug(DEFAULT_NODE_ID, "xplatform.startup.staticcache.begin");
        
        // For each project
        Map projects = morphycConfig.getProjects();
        // Keys are project names and values are blueprint file locations. Iteration follows
        // HashMap order, so projects are deployed in no fixed order.
        Iterator it = projects.keySet().iterator();
        while (it.hasNext()) {
            // Identify the blueprint.xml file and project name
            String projName = (String) it.next();
            String blFile = (String) projects.get(projName);
            
            // load the blueprint
            Blueprint bl = getBlueprint(blFile, projName);
            
            // cache the blueprint and all its pattern and node information
            cacheBlueprintInstance(bl, projName, blFile);
        }
        // After static caching, the blueprint cache and all three pattern-cache fields are null.
        blueprintCache = null;
        patternCache = null;
        patternCacheContext = null;
        patternCacheName = null;
        log.debug(DEFAULT_NODE_ID, "xplatform.startup.staticcache.end");
    }

    /**
     * Loads and retrieves the blueprint object represented by the 
     * blFile parameter. Unless running in dynamic mode, blueprint objects
     * that have already been loaded are returned from a cache.
     * @param blFile The location of the blueprint file to be 
     * retrieved by the method.
     * @param projName The human readable name of the project 
     * used for logging purposes.
     * @return The Blueprint object represented by the blFile parameter.
     */
    private Blueprint getBlueprint(String blFile, String projName) {
        
        // In DYNAMIC mode the file is re-read on every call. The fresh copy still replaces the
        // cached entry below. In other modes, projects sharing a blueprint file parse it only
        // once.
        if (morphycConfig.getXPlatformMode() != XPlatformMode.DYNAMIC && blueprintCache.containsKey(blFile)) {
            // Blueprint has already been loaded
            return (Blueprint) blueprintCache.get(blFile);
            
        } else {
            Blueprint bl;
            try {
                
                // Load the Blueprint
                bl = (Blueprint) CastorUtils.unmarshall
                    (Blueprint.class, new FileReader(FileUtils.makeAbsolute("blueprint.xml", blFile)));
                // cache the blueprint for future use
                blueprintCache.put(blFile, bl);
                return bl;

            } catch (FileNotFoundException fnfe) {
                // XPlatformException is unchecked here, since no throws clause is declared. It
                // propagates out of staticCache and stops deployment of any projects not yet
                // processed.
                log.fatal(projName, "xplatform.startup.missingBlueprint",new String[][]{{"File",FileUtils.makeAbsolute("blueprint.xml", blFile)}},fnfe);
                throw new XPlatformException("Error loading blueprint file: " + fnfe.getMessage());
            } catch (CastorException ce) {
                log.fatal(projName, "xplatform.startup.invalidBlueprint",new String[][]{{"File",FileUtils.makeAbsolute("blueprint.xml", blFile)}},ce);
                throw new XPlatformException("Error loading blueprint file: " + ce.getMessage());
            }
        }
    }

    /**
     * Finds the blueprint instance matching the project name and caches the
     * patterns associated with it.
     * @param bl The blueprint currently being cached.
     * @param projectName The name of the project associated with this blueprint.
     * @param blContext The runtime location of the blueprint file used for caching.
     */
    private void cacheBlueprintInstance(Blueprint bl, String projectName, String blContext) {
        
        // for each instance in the blueprint
        String instanceName = projectName.substring(projectName.lastIndexOf("-")+1);
        // The instance ID is the text after the last '-' of the project name. For example,
        // "shop-live" gives "live", and a name with no '-' is used whole (lastIndexOf returns -1,
        // so the substring starts at 0). Only the first instance with that ID is cached; if none
        // matches, the project deploys no agents and nothing is logged.
        for (int i=0; i<bl.getInstanceCount();i++) {
            Instance inst = bl.getInstance(i);
            
            if (!inst.getId().equals(instanceName)) {
                continue;
            }
                
            // cache the pattern/node information representing the project
            cachePatterns(inst,projectName, blContext);
                
            break;
        }
    }
    
    /**
     * Loads all patterns referenced by the given instance and creates
     * the XAgents for their nodes.
     * 
     * @param inst The Instance object used to retrieve the pattern and node
     * objects.
     * @param projectName The name of the project associated with this instance.
     * @param blContext The runtime location of the blueprint file used for caching.
     */
    private void cachePatterns(Instance inst, String projectName, String blContext) {
        // For each pattern referenced by the blueprint
        for (int i=0; i<inst.getPattern_instanceCount(); i++) {
            Pattern_instance pi = inst.getPattern_instance(i);

            String patternID = pi.getPattern_instance_ref();
            // For example, project "shop-live" with pattern "orders" gives "shop-live-orders".
            // Node IDs built from this are later split on their first three '-', so the project
            // name must hold exactly one '-' and the pattern ID none.
            String fullPatternID = projectName + "-" + patternID;
            
            // load the pattern file
            String patternFile = pi.getRuntime_filename();
            String patFileLoc = FileUtils.makeAbsolute(patternFile, blContext);
            // The cache fields are overwritten for each pattern. After the loop they hold the last
            // pattern loaded, which loadOnDemandXAgent can reuse.
            patternCache = parsePatternFile(patFileLoc, fullPatternID);
            patternCacheName = fullPatternID;
            // This is the context against which node runtime locations are resolved in initXAgent.
            patternCacheContext = FileUtils.stripPath(patFileLoc);

            // Iterate through all node definitions (if there are any)
            Nodes patternNodes = patternCache.getNodes();
            // A pattern with no nodes element deploys nothing.
            if (patternNodes != null) {
                int nodeCount = patternNodes.getNodeCount();
                for (int nodeNum=0; nodeNum<nodeCount; nodeNum++) {

                    // Retrieve the node object
                    Node node = patternCache.getNodes().getNode(nodeNum);

                    // Make the unique ID of the node
                    String nodeID = fullPatternID+"-"+node.getNode_id();

                    // Create the XAgent
                    initXAgent(node, nodeID, patternCacheContext, blContext, morphycConfig.getXPlatformMode());
                }
            }
        }
    }

    /**
     * Loads the pattern file represented by the patFileLoc parameter and returns
     * the unmarshalled Pattern object.
     * 
     * @param patFileLoc The runtime location of the pattern file that
     * is to be loaded.
     * @param fullPatternID The ID of the patternObject to be loaded.
     * @return The Pattern object represented by the patFileLoc parameter.
     */
    private Pattern parsePatternFile(String patFileLoc, String fullPatternID) {
        try {
            Pattern p = (Pattern) CastorUtils.unmarshall
                (Pattern.class,new FileReader(patFileLoc));
            return p;
            
        } catch (FileNotFoundException fnfe) {
            log.fatal(fullPatternID, "xplatform.startup.missingPattern",new String[][]{{"File",patFileLoc}},fnfe);
            throw new XPlatformException("Error locating pattern file: " + fnfe.getMessage());
        } catch (CastorException ce) {
            log.fatal(fullPatternID, "xplatform.startup.invalidPattern",new String[][]{{"File",patFileLoc}},ce);
            throw new XPlatformException("Error loading pattern file: " + ce.getMessage());
        } catch (NumberFormatException nfe) {
            // NumberFormatException is reported the same way as an invalid pattern.
            log.fatal(fullPatternID, "xplatform.startup.invalidPattern",new String[][]{{"File",patFileLoc}},nfe);
            throw new XPlatformException("Error loading pattern file: " + nfe.getMessage());
        }
    }
    
    /**
     * Creates the XAgent matching the type of the node, applying any agent
     * configuration or blueprint splice settings first, and registers it
     * with the XAgentRM.
     * @param node The Node object for which the agent is initialised.
     * @param nodeID The unique ID of the node referencing the xagent.
     * @param patternContext The runtime location of the pattern file.
     * @param blContext The runtime location of the blueprint file.
     * @param mode The XPlatform mode.
     * @return The initialised XAgent, or null if none could be created.
     */
    private XAgent initXAgent(Node node, String nodeID,String patternContext, String blContext, 
        XPlatformMode mode) {
        
        // A morphyc agent configuration overrides the node's type, protocol, instance and header.
        // It must run before the type dispatch below, and it takes precedence over blueprint
        // splices, which are checked only when no configuration exists.
        if (morphycConfig.getAgentConfiguration(nodeID) != null) {
            
            MorphycConfig.AgentConfiguration ac = 
                morphycConfig.getAgentConfiguration(nodeID);
            node.setType(ac.getType());
            node.setProtocol(ac.getProtocol());
            node.setRuntime_instance(ac.getInstance());
            node.setRuntime_http_hdr(ac.getHttpHdr());

        } else if (ensureBackwardsCompatability && node.getType().equals("xagent")) {
            checkBlueprintSplices(node, nodeID, blContext);
        }
        
        // Both "xagent" and "wsdl_access_service" nodes become standard agents. Agent locations
        // always end with a file separator.
        if (node.getType().equals("xagent") || node.getType().equals("wsdl_access_service")) {
            String agentLoc = 
                FileUtils.makeAbsolute(node.getRuntime_location(), patternContext)+File.separator;
            XAgent xa = newStandardXAgent(xpc, nodeID, agentLoc, 
                morphycConfig.getPoolSettings(nodeID), node, mode);
            xagentRM.newXAgent(nodeID, xa);
            log.debug(nodeID, "xplatform.startup.stanadardagentinitialised");
            return xa;
            
        } else if (node.getType().equals("http_service")) {
            // A null location means the JNDI lookup failed. The agent is then neither created nor
            // registered.
            String agentLoc = getAgentRemoteServiceURL(node, nodeID);
            if (agentLoc != null) {
                String fileLoc = 
                    FileUtils.makeAbsolute(node.getRuntime_location(), patternContext)+File.separator;
                XAgent xa = newHTTPXAgent(xpc, nodeID, fileLoc, agentLoc, 
                    morphycConfig.getPoolSettings(nodeID), node, mode);
                xagentRM.newXAgent(nodeID, xa);
                log.debug(nodeID, "xplatform.startup.httpagentinitialised");
                return xa;
            }
            return null;
            
        } else if (node.getType().equals("soap_service")) {
            String agentLoc = getAgentRemoteServiceURL(node, nodeID);
            if (agentLoc != null) {
                String fileLoc = 
                    FileUtils.makeAbsolute(node.getRuntime_location(), patternContext)+File.separator;
                XAgent xa = newSOAPXAgent(xpc, nodeID, fileLoc, agentLoc, 
                    morphycConfig.getPoolSettings(nodeID), node, mode);
                xagentRM.newXAgent(nodeID, xa);
                log.debug(nodeID, "xplatform.startup.soapagentinitialised");
                return xa;
            }
            return null;
            
        } else if (node.getType().equals("inter_project_link")) {
           // Inter-project links use the runtime instance directly as the linked project's
           // location, with no JNDI lookup.
           String agentLoc = node.getRuntime_instance();
           XAgent xa = newInterProjectXAgent(xpc, nodeID, agentLoc, morphycConfig.getPoolSettings(nodeID), node, mode);
           xagentRM.newXAgent(nodeID, xa);
           log.debug(nodeID, "XPlatform.Startup.InterProjectAgentInitialised");
           return xa;

        } else if (node.getType().equals("rdbms")) {
            // "rdbms" nodes are recognised but never get an agent, so this is logged at internal
            // level rather than as fatal.
            log.internal(nodeID, "xplatform.startup.NodeTypeNotCreatable", new String[][] {{"node type", node.getType()}});
            return null;
        }
                
        // Unknown types are logged as fatal but not thrown, so the remaining nodes are still
        // deployed.
        log.fatal(nodeID, "xplatform.startup.invalidnodetype", new String[][] {{"Invalid node type", node.getType()}});
        return null;
    }

    /**
     * Returns the location of the remote service for the node, looking it up
     * via JNDI if the node uses the JNDI protocol.
     * @return The service location, or null if the JNDI lookup failed.
     */
    private String getAgentRemoteServiceURL(Node node, String nodeID) {
        // Only the JNDI protocol triggers a lookup. Any other or missing protocol uses the runtime
        // instance as the location directly, which may itself be null.
        if (node.getProtocol() != null && node.getProtocol().equals(SinkRuntime_protocolType.JNDI.toString())) {
            try {
                InitialContext ctx = new InitialContext();
                if (ctx != null) {
                    // The name is resolved under java:comp/env/. For example, instance
                    // "svc/orders" becomes "java:comp/env/svc/orders". The bound value must be a
                    // String.
                    String location = (String) ctx.lookup("java:comp/env/" + node.getRuntime_instance());
                    if (location != null) {
                        return location;
                    }
                    log.fatal(nodeID, "XPlatform.Startup.RemoteServiceAgent.JNDINotFound", new String[][] {{"JNDI Name", node.getRuntime_instance()}});
                } else {
                    log.fatal(nodeID, "XPlatform.Startup.RemoteServiceAgent.NoJNDIContext");
                }
            } catch (NamingException ne) {
                log.fatal(nodeID, "XPlatform.Startup.RemoteServiceAgent.JNDIError", ne);
            }
            // Every JNDI failure path ends here with null.
            return null;
        } else {
            return node.getRuntime_instance();
        }
    }
    
    
    /**
     * Initialise a standard xagent via the default constructor. Protected to 
     * allow subclasses to supply their own xagents.
     * @param xpc The XPlatformCallback that will pass on appropriate 
     * callbacks to xplatform.
     * @param nodeID The unique ID of the node referencing the xagent.
     * @param agentLoc The location of the xagent.
     * @param ps The pool settings for the agent.
     * @param node The Node object for which the agent is initialised.
     * @param mode The XPlatform mode.
     * @return The initialised XAgent.
     */
    protected XAgent newStandardXAgent(XPlatformCallback xpc, String nodeID, String agentLoc, 
        PoolSettings ps, Node node, XPlatformMode mode) {
        return new StandardXAgent(xpc, nodeID, agentLoc, ps, node, mode);
    }
    
    /**
     * Initialise a soapxagent via the default constructor. Protected to 
     * allow subclasses to supply their own xagents.
     * @param xpc The XPlatformCallback that will pass on appropriate 
     * callbacks to xplatform.
     * @param nodeID The unique ID of the node referencing the xagent.
     * @param fileLoc The location of the xagent files.
     * @param agentLoc The location of the remote service.
     * @param ps The pool settings for the agent.
     * @param node The Node object for which the agent is initialised.
     * @param mode The XPlatform mode.
     * @return The initialised XAgent.
     */
    protected XAgent newSOAPXAgent(XPlatformCallback xpc, String nodeID, String fileLoc, 
        String agentLoc, PoolSettings ps, Node node, XPlatformMode mode) {
        return new SOAPXAgent(xpc, nodeID, fileLoc, agentLoc, ps, node, mode);
    }

    /**
     * Initialise a HTTPXAgent  via the default constructor. Protected to 
     * allow subclasses to supply their own xagents.
     * @param xpc The XPlatformCallback that will pass on appropriate 
     * callbacks to xplatform.
     * @param nodeID The unique ID of the node referencing the xagent.
     * @param fileLoc The location of the xagent files.
     * @param agentLoc The location of the remote service.
     * @param ps The pool settings for the agent.
     * @param node The Node object for which the agent is initialised.
     * @param mode The XPlatform mode.
     * @return The initialised XAgent.
     */
    protected XAgent newHTTPXAgent(XPlatformCallback xpc, String nodeID, String fileLoc, 
        String agentLoc, PoolSettings ps, Node node, XPlatformMode mode) {
        return new HTTPXAgent(xpc, nodeID, fileLoc, agentLoc, ps, node, mode);
    }

    /**
     * Initialise a InterProjectXAgent  via the default constructor. Protected to 
     * allow subclasses to supply their own xagents.
     * @param xpc The XPlatformCallback that will pass on appropriate 
     * callbacks to xplatform.
     * @param nodeID The unique ID of the node referencing the xagent.
     * @param agentLoc The location of the linked project.
     * @param ps The pool settings for the agent.
     * @param node The Node object for which the agent is initialised.
     * @param mode The XPlatform mode.
     * @return The initialised XAgent.
     */
    protected XAgent newInterProjectXAgent(XPlatformCallback xpc, String nodeID, String agentLoc, PoolSettings ps, Node node, XPlatformMode mode) {
        return new InterProjectXAgent(xpc, nodeID, agentLoc, ps, node, mode);
    }

    /**
     * Identify whether the node is an automatic node but actually hooked up
     * to some other service via a blueprint pattern splice.  If this is the case,
     * the node is updated with the runtime type, protocol, instance and http
     * header of the splice sink.
     * 
     * @param node The node to update.
     * @param nodeID The unique ID of the node requiring checking
     * @param blContext The runtime location of the blueprint file.
     */
    private void checkBlueprintSplices(Node node, String nodeID, String blContext) {
        // For example, "shop-live-orders-n1" gives instance "live", pattern "orders" and short
        // node "n1". The node ID must contain at least three '-', or substring throws. Any further
        // '-' stays in the short node ID.
        int firstSplit = nodeID.indexOf("-");
        int secondSplit = nodeID.indexOf("-", firstSplit + 1);
        int thirdSplit = nodeID.indexOf("-", secondSplit + 1);
        String instanceID = nodeID.substring(firstSplit+1,secondSplit);
        String patternID = nodeID.substring(secondSplit+1, thirdSplit);
        String shortNodeID = nodeID.substring(thirdSplit+1);
        
        // The project name passed ("shop-live" in the example above) is used only for logging.
        Blueprint blueprint = getBlueprint(blContext, nodeID.substring(0,secondSplit));
        
        for (int i=0; i<blueprint.getInstanceCount();i++){
            // Iterate through all instances
            Instance inst = blueprint.getInstance(i);
            
            // If the instance IDs match
            if (inst.getId().equals(instanceID)){
                // Iterate through all pattern_instances
                for (int j=0; j<inst.getPattern_instanceCount(); j++){
                    
                    Pattern_instance pi = inst.getPattern_instance(j);
                    
                    // Iterate through all pattern_splices
                    for (int k=0; k<pi.getPattern_spliceCount(); k++){
                        Pattern_splice ps = pi.getPattern_splice(k);
                        // Check to see if the sink of a pattern_splice refers back to the original node
                        // Check also to make sure this sink has an adapted type
                        if (ps.getSink().getPattern_instance_ref().equals(patternID) &&
                            ps.getSink().getNode_ref().equals(shortNodeID) &&
                            ps.getSink().getRuntime_type() != null &&
                            ps.getSink().getRuntime_type() != SinkRuntime_typeType.XAGENT){
                            
                            // The sink's runtime type becomes the node type that initXAgent
                            // dispatches on.
                            node.setType(ps.getSink().getRuntime_type().toString());
                            // The protocol is replaced only when the sink sets one, but the
                            // instance and header are always replaced, even with null.
                            if (ps.getSink().getRuntime_protocol() != null) {
                                node.setProtocol(ps.getSink().getRuntime_protocol().toString());
                            }
                            node.setRuntime_instance(ps.getSink().getRuntime_instance());
                            node.setRuntime_http_hdr(ps.getSink().getRuntime_http_hdr());

                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads the XAgent for the given node on demand, returning the existing
     * agent if it has already been loaded.
     * @param nodeID the identifier of the node that will be loaded.
     * @param mode The XPlatform mode.
     * @return the loaded agent, null if the node could not be found.
     */
    public synchronized XAgent loadOnDemandXAgent(String nodeID, XPlatformMode mode) {

        // Synchronized so that concurrent requests do not both build and register an agent for the
        // same node, and so the shared pattern-cache fields are updated under one lock.
        if (xagentRM.containsXAgent(nodeID)) {
            return xagentRM.getXAgent(nodeID);
        } else {
            // 1. Pull out the instance_ID, pattern_instance_ID and the node_id from the nodeID
            String blContext = morphycConfig.getProjectBlueprintFile(nodeID);
            int firstSplit = nodeID.indexOf("-");
            int secondSplit = nodeID.indexOf("-", firstSplit + 1);
            int thirdSplit = nodeID.indexOf("-", secondSplit + 1);
            String instanceID = nodeID.substring(firstSplit + 1, secondSplit);
            String patternID = nodeID.substring(secondSplit + 1, thirdSplit);
            String shortNodeID = nodeID.substring(thirdSplit + 1);
            // This is the ID up to the third '-', for example "shop-live-orders", which is the
            // same form used as patternCacheName.
            String fullPatternID = nodeID.substring(0, thirdSplit);
            Blueprint bl = getBlueprint(blContext, fullPatternID);
            
            // use the cached pattern if it is the one required
            if (patternCacheName!= null && patternCacheName.equals(fullPatternID)) {
                return initNodeFromPattern(patternCache, shortNodeID, nodeID, patternCacheContext, blContext, mode);
            }
            // 2. Start iterating through the Blueprint file until a matching ID is found
            for (int i = 0; i<bl.getInstanceCount();i++) {
                if (bl.getInstance(i).getId().equals(instanceID)) {
                    // 3. Retrieve the appropriate Pattern location
                    Instance inst = bl.getInstance(i);
                    for (int j = 0; j < inst.getPattern_instanceCount();j++) {
                        // 3.1 Check that the pattern_instance contains the pattern ID
                        if (inst.getPattern_instance(j).getPattern_instance_ref().equals(patternID)) {
                            // 4. Open the appropriate file
                            String patFile = inst.getPattern_instance(j).getRuntime_filename();
                            String patFileLoc = FileUtils.makeAbsolute(patFile, blContext);
                            // The newly parsed pattern replaces whatever was cached before.
                            patternCache = parsePatternFile(patFileLoc, fullPatternID);
                            patternCacheName = fullPatternID;
                            patternCacheContext = FileUtils.stripPath(patFileLoc);

                            // 5. Match the node id and retrieve the information
                            return initNodeFromPattern(patternCache, shortNodeID, nodeID, patternCacheContext, blContext, mode);
                        }
                    }
                }
            }
        }

        // Null is returned when the instance or pattern reference is not in the blueprint.
        // initNodeFromPattern also returns null when the node is absent.
        return null;
    }
    
    /**
     * Use the blueprint and pattern files to generate an XAgent object from a ID,
     * without using the pattern cache.
     * @param nodeID the identifier of the node that will be loaded.
     * @param mode The XPlatform mode.
     * @return the loaded agent, null if the node could not be found.
     */
    public XAgent loadDynamicXAgent(String nodeID, XPlatformMode mode) {
        
        // 1. Pull out the instance_ID, pattern_instance_ID and the node_id from the nodeID
        String blContext = morphycConfig.getProjectBlueprintFile(nodeID);
        int firstSplit = nodeID.indexOf("-");
        int secondSplit = nodeID.indexOf("-", firstSplit + 1);
        int thirdSplit = nodeID.indexOf("-", secondSplit + 1);
        String instanceID = nodeID.substring(firstSplit + 1, secondSplit);
        String patternID = nodeID.substring(secondSplit + 1, thirdSplit);
        String shortNodeID = nodeID.substring(thirdSplit + 1);
        String fullPatternID = nodeID.substring(0, thirdSplit);
        // Only the pattern cache is bypassed here. The blueprint still comes from the blueprint
        // cache unless the mode is DYNAMIC.
        Blueprint bl = getBlueprint(blContext, fullPatternID);
        
        // 2. Start iterating through the Blueprint file until a matching ID is found
        // 2.1 Get the instanceID
        for (int i = 0; i<bl.getInstanceCount();i++) {
            if (bl.getInstance(i).getId().equals(instanceID)) {
                // 3. Retrieve the appropriate Pattern location
                Instance inst = bl.getInstance(i);
                for (int j = 0; j < inst.getPattern_instanceCount();j++) {
                    // 3.1 Check that the pattern_instance contains the pattern ID
                    if (inst.getPattern_instance(j).getPattern_instance_ref().equals(patternID)) {
                        // 4. Open the appropriate file
                        String patFile = inst.getPattern_instance(j).getRuntime_filename();
                        String patFileLoc = FileUtils.makeAbsolute(patFile, blContext);
                        
                        String pcn = fullPatternID;
                        String pcc = FileUtils.stripPath(patFileLoc);

                        // 5. Match the node id and retrieve the information
                        return initNodeFromPattern(parsePatternFile(patFileLoc, fullPatternID), shortNodeID, nodeID, pcc, blContext, mode);
                    }
                }
            }
        }
        
        return null;
    }
    
    /**
     * Initialises the XAgent for the node of the given pattern whose ID
     * matches shortNodeID.
     * @return the initialised agent, null if no matching node was found.
     */
    private XAgent initNodeFromPattern(Pattern pattern, String shortNodeID, 
        String fullNodeID, String patContext, String blContext, XPlatformMode mode) {
        // The first node with a matching ID is used.
        for (int i = 0; i<pattern.getNodes().getNodeCount();i++) {
            if (pattern.getNodes().getNode(i).getNode_id().equals(shortNodeID)) {
                // initXAgent also registers the created agent with the XAgentRM.
                return initXAgent(pattern.getNodes().getNode(i), fullNodeID, 
                    patContext, blContext, mode);
            }
        }
        
        return null;
    }
    
}
