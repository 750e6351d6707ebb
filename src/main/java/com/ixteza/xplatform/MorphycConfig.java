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

/**
 * This is a helper class managing the interactions with the morphyc.xml file. 
 * It verifies and holds all the information from that file for quick and easy
 * access
 */
public class MorphycConfig
{

   private Map                       projects;

   private PoolSettings              defaultPoolSettings;

   private Map                       poolSettingsMap;

   private XPlatformMode             mode;

   private final String              filename;

   private final String              fileContext;

   private XDocument                 doc;

   private boolean                   cleanupEnabled;

   private Map                       agentConfigurationMap;

   private String                    selectProjects = "/xfact:morphyc/xfact:blueprints/xfact:project";

   private String                    selectMode = "/xfact:morphyc/xfact:xplatform/@mode";

   private String                    selectPoolDefaults = "/xfact:morphyc/xfact:xplatform/xfact:pooling";

   private String                    selectPoolOverrides = "/xfact:morphyc/xfact:xplatform/xfact:pooling/xfact:override";

   private String                    selectCleanupEnabled = "/xfact:morphyc/xfact:xplatform/xfact:platform_cleanup/@enabled";

   private String                    selectAgentConfig = "/xfact:morphyc/xfact:xplatform/xfact:agent_configuration";

   /**
    * Constructor Assumes the Morphyc is correct (has already been validated)
    */
   public MorphycConfig(String filename)
   {
      this.filename = filename;
      // Used as the base directory against which relative project and agent configuration
      // locations are resolved.
      fileContext = FileUtils.stripPath(filename);

      try
      {
         FileInputStream fis = new FileInputStream(filename);
         doc = new XDocument(fis);
         doc.setNamespaces(Namespaces.ALL);
         fis.close();
      }
      catch(IOException e)
      {
         throw new XPlatformException("Error loading Morphyc File: "
                  + e.getMessage(), e);
      }
      // Parsing needs the loaded document, so it runs only after a successful load; any load
      // failure has already thrown.
      parseMorphyc();

   }

   /**
    * fill up all the maps and attributes from the document
    */
   private void parseMorphyc()
   {
      // Enum valueOf is exact and case-sensitive, so a mode string that matches no XPlatformMode
      // constant throws IllegalArgumentException and the config is never built.
      mode = XPlatformMode.valueOf(doc.selectString(selectMode));

      projects = new HashMap();
      NodeList projNL = doc.selectNodeList(selectProjects);
      for (int i = 0; i < projNL.getLength(); i++)
      {
         Element e = (Element) projNL.item(i);
         // Relative project locations are resolved against the morphyc file's directory, not the
         // working directory.
         String loc = FileUtils.makeAbsolute(e.getAttribute("location"), fileContext);
         // If two projects share a name, the later one replaces the earlier in the map.
         projects.put(e.getAttribute("name"), loc);
      }

      parsePoolingDetails();

      // Boolean.valueOf gives true only for "true" in any case; anything else, including a missing
      // value, turns cleanup off.
      cleanupEnabled = Boolean.valueOf(doc.selectString(selectCleanupEnabled));

      parseAgentConfiguration();
   }

   /**
    * Parses the XPlatform Pooling Details. Need the default pooling settings,
    * and the overridden pool settings for specific nodes.
    */
   private void parsePoolingDetails()
   {
      // The pooling element and its min and max attributes are required: a missing element fails
      // on the cast or dereference, and a missing attribute reads as an empty string, which
      // parseInt rejects.
      Element defaults = (Element) doc.selectSingleNode(selectPoolDefaults);
      boolean pooled = Boolean.valueOf(defaults.getAttribute("pooled"));
      int min = Integer.parseInt(defaults.getAttribute("min"));
      int max = Integer.parseInt(defaults.getAttribute("max"));

      defaultPoolSettings = new PoolSettings(pooled, min, max);

      poolSettingsMap = new HashMap();

      NodeList overrides = doc.selectNodeList(selectPoolOverrides);
      for (int i = 0; i < overrides.getLength(); i++)
      {
         Element e = (Element) overrides.item(i);

         pooled = Boolean.valueOf(e.getAttribute("pooled"));
         min = Integer.parseInt(e.getAttribute("min"));
         max = Integer.parseInt(e.getAttribute("max"));

         String nodeID = e.getAttribute("node_id");

         // Overrides are keyed by node_id; a repeated node_id keeps the last override.
         poolSettingsMap.put(nodeID, new PoolSettings(pooled, min, max));
      }
   }

   /**
    * parse the agent configuration file.
    */
   private void parseAgentConfiguration()
   {
      agentConfigurationMap = new HashMap();
      Element config = (Element) doc.selectSingleNode(selectAgentConfig);

      // The agent_configuration element is optional; without it the map stays empty and every
      // lookup returns null.
      if (config != null)
      {

         // A non-empty location redirects to an external file whose root element replaces the
         // inline element, so inline children are then ignored.
         if (config.hasAttribute("location") && !config.getAttribute("location").equals(""))
         {
            try
            {
               XDocument agentConfigFile = new XDocument(new FileInputStream(FileUtils.makeAbsolute(
                        config.getAttribute("location"), fileContext)));
               agentConfigFile.setNamespaces(Namespaces.ALL);

               config = (Element) agentConfigFile.getRootNode();
            }
            catch(IOException e)
            {
               throw new XPlatformException("Error loading agent configuration file: " + e.getMessage(),
                        e);
            }
         }

         // Only element children become entries; text and comment nodes are skipped, and a
         // repeated agent_id keeps the last entry.
         for (int i = 0; i < config.getChildNodes().getLength(); i++)
         {
            if (config.getChildNodes().item(i).getNodeType() == Node.ELEMENT_NODE)
            {
               Element e = (Element) config.getChildNodes().item(i);
               String agentId = e.getAttribute("agent_id");

               agentConfigurationMap.put(agentId, new AgentConfiguration(e));
            }
         }

      }
   }

   //Getters

   /**
    * 
    * @return the Morphyc DOMFactory XDocument
    */
   public XDocument getDoc()
   {
      return doc;
   }

   /**
    * Discard the Morphyc DOMFactory XDocument
    * 
    */
   public void discardDoc()
   {
      // After this, getDoc returns null; XPlatform calls it once startup no longer needs the
      // document.
      doc = null;
   }

   /**
    * 
    * @return the XPlatform mode
    */
   public XPlatformMode getXPlatformMode()
   {
      return mode;
   }

   /**
    * 
    * @return fileContext
    */
   public String getFileContext()
   {
      return fileContext;
   }

   /**
    * 
    * @return only the filename
    */
   public String getFileName()
   {
      return FileUtils.removeDirectory(filename);
   }

   /**
    * 
    * @return <code>true</code> if platform clean-up is enabled
    *         <code>false</code> otherwise
    */
   public boolean getCleanupEnabled()
   {
      return cleanupEnabled;
   }

   /**
    * @return the projects
    */
   public Map getProjects()
   {
      // Read-only view; callers cannot add or remove projects.
      return Collections.unmodifiableMap(projects);
   }

   /**
    * Get the Blueprint Location for the project requested
    * 
    * @param projectID
    *           is the XAgent ID for the project, with its parts separated
    *           by '-'
    * @return String blueprint filename for the given projectID
    */
   public String getProjectBlueprintFile(String projectID)
   {
      // We need to split off the first two parts of the ID
      int firstSep = projectID.indexOf("-");
      if (firstSep == -1)
      {
         //Its surely smaller than a real ID
         throw new IllegalArgumentException("ProjectID parameter must be at least a 2 part ID");
      }
      // Projects are keyed by the first two parts of the ID: "a-b-c" looks up "a-b", "a-b" looks
      // up itself, and "a" throws above.
      int secondSep = projectID.indexOf("-", firstSep + 1);
      if (secondSep == -1)
      {
         // Returns null when no project has that key.
         return (String) projects.get(projectID);
      }

      return (String) projects.get(projectID.substring(0, secondSep));
   }

   /**
    * Get the Pool Settings
    * 
    * @param nodeID
    *           is the pool ID
    */
   public PoolSettings getPoolSettings(String nodeID)
   {
      // Nodes without an override share the single default PoolSettings instance.
      if (poolSettingsMap.containsKey(nodeID))
         return (PoolSettings) poolSettingsMap.get(nodeID);
      return defaultPoolSettings;
   }

   /**
    * 
    * @param agentId
    * @return AgentConfiguration
    */
   public AgentConfiguration getAgentConfiguration(String agentId)
   {
      // Returns null for an unknown agentId.
      return (AgentConfiguration) agentConfigurationMap.get(agentId);
   }

   public Map getAgentConfigurations()
   {
      return Collections.unmodifiableMap(agentConfigurationMap);
   }

   /**
    * 
    * @return String of the config values loaded from the Morphyc file
    */
   public String getReport()
   {
      StringBuffer sb = new StringBuffer();
      sb.append("<morphyc_info xmlns=\"").append("http://www.ixteza.com/xfactory").append("\" >").append(
               "<filename>").append(filename).append("</filename>").append("<xplatform_mode>").append(
               mode.toString()).append("</xplatform_mode>").append("<default_pooling>").append(
               defaultPoolSettings).append("</default_pooling>").append("<projects>");
      // Projects are listed in HashMap order, which is unspecified.
      Iterator it = projects.keySet().iterator();
      while (it.hasNext())
      {
         Object key = it.next();
         sb.append("<project name=\"").append(key).append("\" location=\"").append(projects.get(key)).append(
                  "\" />");
      }
      sb.append("</projects>").append("</morphyc_info>");
      return sb.toString();
   }

   /** 
    * Contains the configuration settings for a particular agent.
    */
   public class AgentConfiguration
   {
      private String type;

      private String protocol;

      private String instance;

      private String httpHdr;

      private String uid;

      private String pwd;

      private String driver;

      private String isolationLevel;

      /**
       * Constructor
       * @param e element that contains the agent configuration
       */
      public AgentConfiguration(Element e)
      {
         // DOM getAttribute returns an empty string for a missing attribute, so no field here is
         // ever null.
         type = e.getAttribute("type");
         protocol = e.getAttribute("protocol");
         instance = e.getAttribute("instance");
         httpHdr = e.getAttribute("http_hdr");
         uid = e.getAttribute("uid");
         pwd = e.getAttribute("pwd");
         driver = e.getAttribute("driver");
         isolationLevel = e.getAttribute("isolation_level");
      }

      //Getters
      public String getType()
      {
         return type;
      }

      public String getProtocol()
      {
         return protocol;
      }

      public String getInstance()
      {
         return instance;
      }

      public String getHttpHdr()
      {
         return httpHdr;
      }

      public String getUid()
      {
         return uid;
      }

      public String getPwd()
      {
         return pwd;
      }

      public String getDriver()
      {
         return driver;
      }

      public String getIsolationLevel()
      {
         return isolationLevel;
      }

      /** 
       * @return String that represents the agent configuration record 
       */
      @Override
      public String toString()
      {
         StringBuffer sb = new StringBuffer();
         sb.append("<agent_config ").append("type=\"").append(type).append("\" ").append("protocol=\"").append(
                  protocol).append("\" ").append("instance=\"").append(instance).append("\" ").append(
                  "httpHdr=\"").append(httpHdr).append("\" ").append("uid=\"").append(uid).append(
                  "\" ").append("pwd=\"").append(pwd).append("\" ").append("driver=\"").append(
                  driver).append("\" ").append("isolationLevel=\"").append(isolationLevel).append(
                  "\" ").append("/>");
         return sb.toString();
      }
   }
}
