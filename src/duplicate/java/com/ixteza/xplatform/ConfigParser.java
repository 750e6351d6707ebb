package com.ixteza.xplatform;

import com.ixteza.beans.Blueprint;
import com.ixteza.beans.Instance;
import com.ixteza.beans.Node;
import com.ixteza.beans.Nodes;
import com.ixteza.beans.Pattern;
import com.ixteza.beans.Pattern_instance;
import com.ixteza.beans.Pattern_splice;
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

import org.exolab.castor.xml.CastorException;

/**
 * The ConfigParser loads and parses the Blueprint and Pattern configuration files
 * for a project.
 *
 */
public class ConfigParser {
  /**
   * Builds and registers an XAgent for each blueprint node, either for every project at startup
   * through staticCache or one node at a time on demand. DEFAULT_NODE_ID is the log node id for
   * messages that belong to no single project or node.
   */
  private static final String DEFAULT_NODE_ID = ConfigParser.class.getName();
  private XPlatformCallback xpc;
  private XLog log;
  private MorphycConfig morphycConfig;
  private XAgentRM xagentRM;
  /** contains the loaded blueprint files */
  private Map blueprintCache;
  /** contains the the last loaded pattern */
  private Pattern patternCache;
  /** contains the name of the last loaded pattern */
  private String patternCacheName;
  /** contains the file name of the last loaded pattern */
  private String patternCacheContext;
  private final boolean ensureBackwardsCompatability = true;
  
  
  /**
   * Constructs a new ConfigParser with the given configuration.
   *
   * @param xpc the xplatform callback interace
   * @param morphycConfig the morphyc configuration
   * @param xagentRM the xagent resource manager
   */
  public ConfigParser(XPlatformCallback xpc, MorphycConfig morphycConfig,
                      XAgentRM xagentRM) {
    this.xpc = xpc;
    this.log = xpc.getXLog();
    this.morphycConfig = morphycConfig;
    this.xagentRM = xagentRM;
    
    // cached blueprints are only read back outside dynamic xplatform mode
    blueprintCache = new HashMap();
  }
  
  /**
   * Loads the blueprint and pattern files for each configured project and
   * initialises their agents, then clears the caches.
   */
  public void staticCache() {
    // A missing or unparsable blueprint or pattern file throws an XPlatformException out of this
    // loop, so the whole pass stops and projects after the failing one are not loaded.
    log.debug(DEFAULT_NODE_ID, "xplatform.startup.staticcache.begin");
    
    // get all of the projects from morphyc
    Map projects = morphycConfig.getProjects();
    
    // load the blueprint xml for each project and create its instances
    Iterator it = projects.keySet().iterator();
    while (it.hasNext()) {
      // The key is the project name, and the text after its last '-' picks the blueprint instance.
      // The value is the blueprint file location, which also serves as the blueprint cache key.
      String projName = (String)it.next();
      String blFile = (String)projects.get(projName);
      // get the blueprint
      Blueprint bl = getBlueprint(blFile, projName);
      // get the node instances from this bluprint
      cacheBlueprintInstance(bl, projName, blFile);
    }
    
    // remove all the caches
    blueprintCache = null;
    // With patternCacheName null, the first loadOnDemandXAgent call cannot reuse the last pattern
    // read at startup and reads the file again.
    patternCache = null;
    patternCacheName = null;
    patternCacheContext = null;

    log.debug(DEFAULT_NODE_ID, "xplatform.startup.staticcache.end");
  }
  
  /**
   * Returns the blueprint xml object for the given blueprint file location 
   * 
   * @param blFile the blueprint file location
   * @param projName the name of the project
   * @return the blueprint xml object
   * @throws XPlatformException if the blueprint file cannot be found
   */
  private Blueprint getBlueprint(String blFile, String projName) {
    // Blueprints are cached by file location, so projects that share one file share one parsed
    // object. DYNAMIC mode always rereads the file but still overwrites the cached entry.
    Blueprint bl;
    
    //if this is not dynamic mode and we have already loaded the blueprint then return the cached version
    if (morphycConfig.getXPlatformMode() != XPlatformMode.DYNAMIC &&
        blueprintCache.containsKey(blFile)) {
          bl = (Blueprint)blueprintCache.get(blFile);
      
    } else {
      // load the blueprint from the file
      try {
        bl = (Blueprint)CastorUtils.unmarshall(Blueprint.class, 
                               new FileReader(FileUtils.makeAbsolute("blueprint.xml", blFile)));

        // cache the blueprint
        blueprintCache.put(blFile, bl);
      } catch (FileNotFoundException fnfe) {
        // projName is only the log node id here. Both failures are logged as fatal and rethrown as
        // XPlatformException, which this method does not declare.
        log.fatal(projName, "xplatform.startup.missingBlueprint",
           new String[][]{{"File", FileUtils.makeAbsolute("blueprint.xml", blFile)}},
           fnfe);
        throw new XPlatformException("Error loading blueprint file: " + fnfe.getMessage());
      } catch (CastorException ce) {
        log.fatal(projName, "xplatform.startup.invalidBlueprint",
           new String[][]{{"File", FileUtils.makeAbsolute("blueprint.xml", blFile)}},
           ce);
        throw new XPlatformException("Error loading blueprint file: " + ce.getMessage());
      } 
    }
    
    return bl;
  }
  
  /**
   * Begin the caching of the patterns contained in a blueprint file
   * 
   * @param bl the blueprint xml object
   * @param projectName the name of the project
   * @param blContext the path and filename of the blueprint file
   * @throws XPlatformException if the pattern file specified in the blueprint is not found
   */
  private void cacheBlueprintInstance(Blueprint bl, String projectName, String blContext) {
    // get the name of selected instance
    String instanceName =  projectName.substring(projectName.lastIndexOf("-")+1);
    
    // lookup the selected instance referenced in the project name
    for (int i = 0; i < bl.getInstanceCount(); i++) {
      // For project IntroToXPlatform-web the instance looked up is web. A name with no '-' is used
      // whole, because lastIndexOf gives -1 and the substring starts at 0.
      Instance inst = bl.getInstance(i);
      if (inst.getId().equals(instanceName)) {
        cachePatterns(inst, projectName, blContext);
        // Only the first instance with a matching id is loaded. If none matches, the project is
        // skipped without any log entry.
        return;
      }
    }
  }
  
  
  /**
   * Creates the nodes for each pattern contained within the specified node instance
   * 
   * @param inst the instance (usually the project)
   * @param projectName the name of the project
   * @param blContext the path and filename of the blueprint file
   * @throws XPlatformException if a pattern file specified is not found
   */
  private void cachePatterns(Instance inst, String projectName, String blContext) {
    // get all of the pattern instances in this instance 
    for (int i = 0; i < inst.getPattern_instanceCount(); i++) {
      // Each pattern instance overwrites patternCache, so when the loop ends it holds the last
      // pattern loaded, ready for loadOnDemandXAgent to reuse.
      Pattern_instance pi = inst.getPattern_instance(i);
      
      // build the fully qualified pattern id and locate its file
      String patternID = pi.getPattern_instance_ref();
      // With project IntroToXPlatform-web and pattern currentDate@77 this gives
      // IntroToXPlatform-web-currentDate@77. Node ids add another '-' and the node id, which is
      // the format the id splitting elsewhere in this class relies on.
      String fullPatternID  = projectName + "-" + patternID;
      String patternFile = pi.getRuntime_filename();
      String patFileLoc = FileUtils.makeAbsolute(patternFile, blContext);

      // load the pattern from the file
      try {
        patternCache = (Pattern)CastorUtils.unmarshall(Pattern.class, 
                           new FileReader(patFileLoc));
        // Set only after the unmarshal succeeds, so the cached name never refers to a pattern that
        // failed to load.
        patternCacheName = fullPatternID;
        patternCacheContext = FileUtils.stripPath(patFileLoc);
      } catch (FileNotFoundException fnfe) {
        log.fatal(fullPatternID, "xplatform.startup.missingPattern",
           new String[][]{{"File", patFileLoc}},
           fnfe);
        throw new XPlatformException("Error loading pattern file: " + fnfe.getMessage());
      } catch (CastorException ce) {
        log.fatal(fullPatternID, "xplatform.startup.invalidPattern",
           new String[][]{{"File", patFileLoc}},
           ce);
        throw new XPlatformException("Error loading pattern file: " + ce.getMessage());
      } 
      
      // get the nodes from the pattern
      Nodes patternNodes = patternCache.getNodes();
      // A pattern without a nodes element creates no agents.
      if (patternNodes != null) {
        int nodeCount = patternNodes.getNodeCount();
        // create a new xagent object for each node in this pattern
        for (int nodeNum = 0; nodeNum < nodeCount; nodeNum++) {
          Node node = patternCache.getNodes().getNode(nodeNum);
          
          // create the fully qualified node id
          String nodeID = fullPatternID + "-" + node.getNode_id();
          
          // create and initialise the xagent object
          initXAgent(node, nodeID, patternCacheContext, blContext, 
                     morphycConfig.getXPlatformMode());
        }
      }
    }
  }

  /**
   * Initialises and returns a new <code>XAgent</code> object for the given node.
   * If a configuration has been specified in morphyc for the node then the node
   * information will be overridden with with that configuration. 
   * <br/><br/>
   * Initialisations include XLog:
   * <code><br/>[NODEID]XPlatform Start Up: The agent instance has been initialised correctly. [/NODEID]</code>
   *
   * @param node the node object
   * @param nodeID the fully qualified node identifier
   * @param patternContext the pattern file name and path
   * @param blContext the blueprint file name and path
   * @param xpMode the xplatform mode
   */
  private XAgent initXAgent(Node node, String nodeID, String patternContext, 
                                String blContext, XPlatformMode xpMode) {
    
    // override node information with the configured values in morphyc
    if (morphycConfig.getAgentConfiguration(nodeID) != null) {
      // A morphyc agent configuration wins over both the pattern file and any blueprint splice,
      // and when it is present the splice check is skipped. The node is changed in place before
      // the type dispatch below, so these values decide which agent class is built.
      MorphycConfig.AgentConfiguration ac = morphycConfig.getAgentConfiguration(nodeID);
      node.setType(ac.getType());
      node.setProtocol(ac.getProtocol());
      node.setRuntime_instance(ac.getInstance());
      node.setRuntime_http_hdr(ac.getHttpHdr());
      
    // if this node is an xagent then check if it has been spliced
    } else if (node.getType().equals("xagent")) {
      // Splicing can change the type away from xagent, so it has to run before the type dispatch.
      // Only nodes still typed xagent are ever checked for splices.
      checkBlueprintSplices(node, nodeID, blContext);
    }
    
    // initialise the appropriate xagent depending on this nodes type
    if (node.getType().equals("xagent") || node.getType().equals("wsdl_access_service")) {
      // Only these two types resolve runtime_location against the pattern context and end it with
      // a separator. The service types below use runtime_instance unchanged as their location.
      String agentLoc = FileUtils.makeAbsolute(node.getRuntime_location(), 
                                               patternContext) + File.separator;
      XAgent xa = newStandardXAgent(xpc, nodeID, agentLoc, 
                             morphycConfig.getPoolSettings(nodeID), node, xpMode);
      // Each agent is registered under its fully qualified node id, which is the key
      // loadOnDemandXAgent checks first.
      xagentRM.newXAgent(nodeID, xa);
      log.info(nodeID, "xplatform.startup.stanadardagentinitialised");
      return xa;
    } else if (node.getType().equals("http_service")) {
      String agentLoc = node.getRuntime_instance();
      XAgent xa = newHTTPXAgent(xpc, nodeID, agentLoc, 
                             morphycConfig.getPoolSettings(nodeID), node, xpMode);
      xagentRM.newXAgent(nodeID, xa);
      log.info(nodeID, "xplatform.startup.httpagentinitialised");
      return xa;
    } else if (node.getType().equals("soap_service")) {
      String agentLoc = node.getRuntime_instance();
      XAgent xa = newSOAPXAgent(xpc, nodeID, agentLoc, 
                             morphycConfig.getPoolSettings(nodeID), node, xpMode);
      xagentRM.newXAgent(nodeID, xa);
      log.info(nodeID, "xplatform.startup.soapagentinitialised");
      return xa;
    } else if (node.getType().equals("inter_project_link")) {
      String agentLoc = node.getRuntime_instance();
      XAgent xa = newInterProjectXAgent(xpc, nodeID, agentLoc, 
                             morphycConfig.getPoolSettings(nodeID), node, xpMode);
      xagentRM.newXAgent(nodeID, xa);
      log.info(nodeID, "XPlatform.Startup.InterProjectAgentInitialised");
      return xa;
    } else if (node.getType().equals("rdbms")) {
      // rdbms nodes are recognised but get no agent. Nothing is registered and the caller receives
      // null.
      log.info(nodeID, "xplatform.startup.NodeTypeNotCreatable",
         new String[][]{{"node type", node.getType()}});
      return null;
    } else {
      // An unknown type is logged as fatal but does not throw, so startup carries on with the next
      // node.
      log.fatal(nodeID, "xplatform.startup.invalidnodetype",
           new String[][]{{"Invalid node type", node.getType()}});
      return null;
    }
  }
  
  /**
   * Constructs the new StandardXAgent object based on this node information.<br>
   * <br>
   * This method may be overridden to allow custom 
   * StandardXAgent instances to be created. For example:<br>
   * <code><br>
   * MyXAgent(XPlatformCallback xpc, String nodeID, ....)<br>
   *    setXPlatformCallback(xpc);<br>
   *    ...<br>
   * &nbsp;&nbsp;&nbsp;...<br>
   * &nbsp;&nbsp;&nbsp;...<br>
   * }<br>
   * <br>
   * protected XAgent newStandardXAgent(XPlatformCallback xpc, ...) {<br>
   * &nbsp;&nbsp;&nbsp;return new MyXAgent(xpc, nodeID, ...);
   * </code>
   *
   * 
   * @param xpc the xplatform callback intface
   * @param nodeID the fully qualified node identifier
   * @param agentLoc the xagent file path
   * @param ps the pool settings
   * @param node the node configuration object
   * @param mode the xplatform mode
   * @return a new instance of XAgent
   */
  protected XAgent newStandardXAgent(XPlatformCallback xpc, String nodeID, String agentLoc, 
                          PoolSettings ps, Node node, XPlatformMode mode) {
      return new StandardXAgent(xpc, nodeID, agentLoc, ps, node, mode);
  }
  
  /**
   * Constructs a new SOAPXAgent object based on this node information.<br>
   * <br>
   * This method may be overridden to allow custom 
   * SOAPXAgent instances to be created. For example:<br>
   * <code><br>
   * MySOAPXAgent(XPlatformCallback xpc, String nodeID, ....)<br>
   *    setXPlatformCallback(xpc);<br>
   *    ...<br>
   * &nbsp;&nbsp;&nbsp;...<br>
   * &nbsp;&nbsp;&nbsp;...<br>
   * }<br>
   * <br>
   * protected XAgent newSOAPXAgent(XPlatformCallback xpc, ...) {<br>
   * &nbsp;&nbsp;&nbsp;return new MySOAPXAgent(xpc, nodeID, ...);
   * </code>
   *
   * 
   * @param xpc the xplatform callback intface
   * @param nodeID the fully qualified node identifier
   * @param agentLoc the xagent file path
   * @param ps the pool settings
   * @param node the node configuration object
   * @param mode the xplatform mode
   * @return a new instance of XAgent
   */
  protected XAgent newSOAPXAgent(XPlatformCallback xpc, String nodeID, String agentLoc, 
                          PoolSettings ps, Node node, XPlatformMode mode) {
      return new SOAPXAgent(xpc, nodeID, agentLoc, ps, node, mode);
    }
  
  /**
   * Constructs the new HTTPXAgent object based on this node information.<br>
   * <br>
   * This method may be overridden to allow custom 
   * HTTPXAgent instances to be created. For example:<br>
   * <code><br>
   * MyHTTPXAgent(XPlatformCallback xpc, String nodeID, ....)<br>
   *    setXPlatformCallback(xpc);<br>
   *    ...<br>
   * &nbsp;&nbsp;&nbsp;...<br>
   * &nbsp;&nbsp;&nbsp;...<br>
   * }<br>
   * <br>
   * protected XAgent newHTTPXAgent(XPlatformCallback xpc, ...) {<br>
   * &nbsp;&nbsp;&nbsp;return new MyHTTPXAgent(xpc, nodeID, ...);
   * </code>
   *
   * 
   * @param xpc the xplatform callback intface
   * @param nodeID the fully qualified node identifier
   * @param agentLoc the xagent file path
   * @param ps the pool settings
   * @param node the node configuration object
   * @param mode the xplatform mode
   * @return a new instance of XAgent
   */
  protected XAgent newHTTPXAgent(XPlatformCallback xpc, String nodeID, String agentLoc, 
                          PoolSettings ps, Node node, XPlatformMode mode) {
      return new HTTPXAgent(xpc, nodeID, agentLoc, ps, node, mode);
    }
  
  /**
   * Constructs the new InterProjectXAgent object based on this node information.<br>
   * <br>
   * This method may be overridden to allow custom 
   * InterProjectXAgent instances to be created. For example:<br>
   * <code><br>
   * MyInterProjectXAgent(XPlatformCallback xpc, String nodeID, ....)<br>
   *    setXPlatformCallback(xpc);<br>
   *    ...<br>
   * &nbsp;&nbsp;&nbsp;...<br>
   * &nbsp;&nbsp;&nbsp;...<br>
   * }<br>
   * <br>
   * protected XAgent newInterProjectXAgent(XPlatformCallback xpc, ...) {<br>
   * &nbsp;&nbsp;&nbsp;return new MyInterProjectXAgent(xpc, nodeID, ...);
   * </code>
   *
   * 
   * @param xpc the xplatform callback intface
   * @param nodeID the fully qualified node identifier
   * @param agentLoc the xagent file path
   * @param ps the pool settings
   * @param node the node configuration object
   * @param mode the xplatform mode
   * @return a new instance of XAgent
   */
  protected XAgent newInterProjectXAgent(XPlatformCallback xpc, String nodeID, String agentLoc, 
                          PoolSettings ps, Node node, XPlatformMode mode) {
      return new InterProjectXAgent(xpc, nodeID, agentLoc, ps, node, mode);
    }
  
  /**
   * This method checks to see if the given node has been spliced.
   *
   * If it has then the nodes environment infomation is overridden with the information
   * taken from the matching splice sink in the blueprint.
   *
   * @param node the node configuration object
   * @param nodeID the fully qualified node identifier
   * @param blContext the filename and path of the nodes blueprint file
   */
  private void checkBlueprintSplices(Node node, String nodeID, String blContext) {
    // split the node id around the '-'s ...
    int firstSplit = nodeID.indexOf("-");
    // Node ids follow PROJECT-INSTANCE-PATTERN-NODE. For IntroToXPlatform-web-currentDate@77-sln
    // the splits fall at 16, 20 and 35, giving instance web, pattern currentDate@77 and node sln.
    // The project and pattern parts must hold no '-', though the node part may. With fewer than
    // three '-' a split is -1 and substring throws.
    int secondSplit = nodeID.indexOf("-", firstSplit+1);
    int thirdSplit = nodeID.indexOf("-", secondSplit+1);
    
    String instanceID = nodeID.substring(firstSplit+1, secondSplit);
    String patternID = nodeID.substring(secondSplit+1, thirdSplit);
    String shortNodeID = nodeID.substring(thirdSplit+1);
    
    // The first two fields form the project name, here IntroToXPlatform-web, which is used only as
    // the log node id.
    Blueprint blueprint = getBlueprint(blContext, nodeID.substring(0, secondSplit));

    for (int i=0; i<blueprint.getInstanceCount(); i++) {
      Instance inst = blueprint.getInstance(i);
      if (inst.getId().equals(instanceID)) {
        for (int j=0; j<inst.getPattern_instanceCount(); j++) {
          Pattern_instance pi = inst.getPattern_instance(j);
          for (int k=0; k<pi.getPattern_spliceCount(); k++) {
            Pattern_splice ps = pi.getPattern_splice(k);
            // A sink matches on pattern and node. A missing runtime type, or XAGENT, leaves the
            // node unchanged. The first match across all pattern instances of the instance wins.
            if (ps.getSink().getPattern_instance_ref().equals(patternID) &&
                ps.getSink().getNode_ref().equals(shortNodeID) &&
                ps.getSink().getRuntime_type() != null &&
                ps.getSink().getRuntime_type() != SinkRuntime_typeType.XAGENT) {
              node.setType(ps.getSink().getRuntime_type().toString());
              // Protocol keeps its pattern value when the sink names none, while runtime instance
              // and HTTP header are copied even when null.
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
     * Loads a xagent on demand for the node specfied.
     * 
     * @param nodeID the node identifier
     * @param xpMode the xplatform mode
     * @return a xagent for the specified node
     * @throws XPlatformException if the pattern file from the blueprint file cannot be found
     */
    public synchronized XAgent loadOnDemandXAgent(String nodeID, XPlatformMode xpMode) {
      // check to see if the agent has already been loaded
      // if it has then just return the cached version
      if (xagentRM.containsXAgent(nodeID)) {
        // synchronized serialises the check-then-create on xagentRM and the shared pattern cache
        // fields between callers of this method. An agent already registered for nodeID is
        // returned without reading any file.
        return xagentRM.getXAgent(nodeID);
      }
      
      // get the blueprint file location
      String blContext = morphycConfig.getProjectBlueprintFile(nodeID);
      
      
      // split the node id around the '-'s ...
      int firstSplit = nodeID.indexOf("-");
      // Same PROJECT-INSTANCE-PATTERN-NODE split as in checkBlueprintSplices. fullPatternID is
      // everything before the third '-', the same form stored in patternCacheName.
      int secondSplit = nodeID.indexOf("-", firstSplit+1);
      int thirdSplit = nodeID.indexOf("-", secondSplit+1);
      
      String instanceID = nodeID.substring(firstSplit+1, secondSplit);
      String patternID = nodeID.substring(secondSplit+1, thirdSplit);
      String shortNodeID = nodeID.substring(thirdSplit+1);
      String fullPatternID = nodeID.substring(0, thirdSplit);
      
      Blueprint bl = getBlueprint(blContext, fullPatternID);
      
      // check we havent already cached the required pattern
      // this may happen if the required node is in the same pattern as the previous
      // node
      if (patternCacheName != null && patternCacheName.equals(fullPatternID)) {
        // The pattern file is not read again only when the last pattern loaded, at startup or
        // here, has exactly this id.
        return initNodeFromPattern(patternCache, shortNodeID, nodeID, 
                            patternCacheContext, blContext, xpMode);
      }
        
      for (int i=0; i<bl.getInstanceCount(); i++) {
        if (bl.getInstance(i).getId().equals(instanceID)) {
          Instance inst = bl.getInstance(i);
          for (int j=0; j<inst.getPattern_instanceCount(); j++) {
            if (inst.getPattern_instance(j).getPattern_instance_ref().equals(patternID)) {
              // now the pattern instance is found in the blueprint file
              // we get the pattern filename and load the pattern
              String patFile = inst.getPattern_instance(j).getRuntime_filename();
              String patFileLoc = FileUtils.makeAbsolute(patFile, blContext);
              
              // load the pattern from the file
              try {
                patternCache = (Pattern)CastorUtils.unmarshall(Pattern.class, 
                                                   new FileReader(patFileLoc));

                // set the pattern cache context vars for potential subsequent requests
                // only once the pattern has loaded, so patternCacheName is never
                // valid when patternCache isnt
                patternCacheName = fullPatternID;
                patternCacheContext = FileUtils.stripPath(patFileLoc);

                // create the xagent using the patterns information
                return initNodeFromPattern(patternCache, shortNodeID, nodeID, 
                                           patternCacheContext, blContext, xpMode);

              } catch (FileNotFoundException fnfe) {
                log.fatal(fullPatternID, "xplatform.startup.missingPattern",
                   new String[][]{{"File", patFileLoc}},
                   fnfe);
                throw new XPlatformException("Error loading pattern file: " + fnfe.getMessage());
              } catch (CastorException ce) {
                log.fatal(fullPatternID, "xplatform.startup.invalidPattern",
                   new String[][]{{"File", patFileLoc}},
                   ce);
                throw new XPlatformException("Error loading pattern file: " + ce.getMessage());
              }  
            }
          }
        }
      }

      // Null when the instance or pattern is not in the blueprint. initNodeFromPattern can also
      // return null for an unknown node or a type that gets no agent.
      return null;
    }

    
    /**
     * Returns the appropriately loaded agent for the given node ID
     * @param nodeID the id of the node for whom to fetch the agent
     * @param opMode the xplatform mode
     * @return the appropriate agent 
     */
    public XAgent loadDynamicXAgent(String nodeID, XPlatformMode opMode) { 
      // NOTE: the nodeID is the fully qualified agent identifier for a project
      //       of the form [PROJECTNAME-INSTANCENAME-PATTERNID-NODEID] for example:
      //       IntroToXPlatform-web-currentDate@77-sln
      
      // get the blueprint file location
      String blContext = morphycConfig.getProjectBlueprintFile(nodeID);
      
      // split the node id around the '-'s ...
      int firstSplit = nodeID.indexOf("-");
      // Unlike loadOnDemandXAgent, this method neither checks xagentRM nor touches the pattern
      // cache fields. Every call reads the pattern again and passes a new agent to
      // xagentRM.newXAgent. The blueprint is read again whenever the configured mode is DYNAMIC.
      int secondSplit = nodeID.indexOf("-", firstSplit+1);
      int thirdSplit = nodeID.indexOf("-", secondSplit+1);
      
      String instanceID = nodeID.substring(firstSplit+1, secondSplit);
      String patternID = nodeID.substring(secondSplit+1, thirdSplit);
      String shortNodeID = nodeID.substring(thirdSplit+1);
      String fullPatternID = nodeID.substring(0, thirdSplit);
      
      Blueprint bl = getBlueprint(blContext, fullPatternID);
      
      for (int i=0; i<bl.getInstanceCount(); i++) {
        if (bl.getInstance(i).getId().equals(instanceID)) {
          Instance inst = bl.getInstance(i);
          for (int j=0; j<inst.getPattern_instanceCount(); j++) {
            if (inst.getPattern_instance(j).getPattern_instance_ref().equals(patternID)) {
              // now the pattern instance is found in the blueprint file
              // we get the pattern filename and load the pattern
              String patFile = inst.getPattern_instance(j).getRuntime_filename();
              String patFileLoc = FileUtils.makeAbsolute(patFile, blContext);

              // pattern name and context are kept local; nothing is cached in dynamic mode
              String pcn = fullPatternID;
              String pcc = FileUtils.stripPath(patFileLoc);
              
              // load the pattern from the file
              try {
                Pattern pattern = (Pattern)CastorUtils.unmarshall(Pattern.class, 
                                                   new FileReader(patFileLoc));
                
                return initNodeFromPattern(pattern, shortNodeID, nodeID, pcc, blContext, opMode);
                
                
              } catch (FileNotFoundException fnfe) {
                log.fatal(fullPatternID, "xplatform.startup.missingPattern",
                   new String[][]{{"File", patFileLoc}},
                   fnfe);
                throw new XPlatformException("Error loading pattern file: " + fnfe.getMessage());
              } catch (CastorException ce) {
                log.fatal(fullPatternID, "xplatform.startup.invalidPattern",
                   new String[][]{{"File", patFileLoc}},
                   ce);
                throw new XPlatformException("Error loading pattern file: " + ce.getMessage());
              }  
            }
          }
        }
      }

      // Null when the instance or pattern id is not found in the blueprint.
      return null;
    }
    
    /**
     * Creates a new XAgent object for the node with the given node id from the given pattern.
     * @param pattern the parent pattern
     * @param shortNodeID the node identifier (shortened)
     * @param fullNodeID the fully qualified node identifier
     * @param patContext the pattern context
     * @param blContext the blueprint context
     * @param xpMode the xplatform mode
     * @return the xagent for the given node
     */
    private XAgent initNodeFromPattern(Pattern pattern, String shortNodeID, String fullNodeID,
                      String patContext, String blContext, XPlatformMode xpMode) {
      // The first node whose id equals shortNodeID is used. The result is null when none matches.
      for (int i=0; i<pattern.getNodes().getNodeCount(); i++) {
        if (pattern.getNodes().getNode(i).getNode_id().equals(shortNodeID)) {
          return initXAgent(pattern.getNodes().getNode(i), fullNodeID,
                            patContext, blContext, xpMode);
        }
      }
      return null;
    }
}
