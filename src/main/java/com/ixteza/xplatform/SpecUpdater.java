package com.ixteza.xplatform;

import com.ixteza.utils.FileUtils;
import com.ixteza.utils.xml.DOMUtils;
import com.ixteza.utils.xml.XDocument;
import com.ixteza.xlog.XLog;
import com.ixteza.xpath.XPath;
import com.ixteza.xpath.XPathFactory;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Utility class that provides the functionality needed to perform an upgrades to the XML specification.
 * Does in place updates of Blueprints and XSL files in the project.
 */
public final class SpecUpdater
{
	/**
	 * Records on the blueprint instance which specification version its files have been upgraded
	 * to.
	 */
	private static final String METADATA_VERSION_ATTR_NAME = "metadata_version";

	//Logging Constants
	private static final String LOG_ID = "Specification Upgrade";
	//

	private static XPathFactory xpf = XPathFactory.newInstance();
	private static XPath viewPatterns;
	static
	{
		xpf.addNamespace("xfact", "http://www.ixteza.com/xfactory");
		// Relative expression, evaluated against an instance element, that picks its layer L1
		// pattern instances.
		viewPatterns = xpf.newXPath("xfact:pattern_instance[@layer_ref = 'L1']", true);
	}
	
	/*
	 * This class only contains static methods so private constructor to prevent instantiation.
	 */
	private SpecUpdater(){}
	
	/**
	 * Performs the specification updates for all the projects in the current configuration.
	 * @param morphycConfig
	 * @param log
	 */
	static void updateSpec(MorphycConfig morphycConfig, XLog log)
	{
		Map projects = morphycConfig.getProjects();
		Iterator it = projects.keySet().iterator();

		while(it.hasNext())
		{
			String projectName = (String) it.next();
			String blLocation = (String) projects.get(projectName);
			updateProject(projectName, blLocation, log);
		}
	}

	/**
	 * Performs the specification update for the blueprint that defines this project
	 * @param projectName
	 * @param blLocation
	 * @param log
	 */
	private static void updateProject(String projectName, String blLocation, XLog log)
	{
		// Each project location is a directory holding its blueprint.xml.
		File blFile = new File(FileUtils.makeAbsolute("blueprint.xml", blLocation));
		XDocument blDoc = new XDocument(blFile);
		blDoc.addNamespace("xfact", "http://www.ixteza.com/xfactory");
		
		// The instance id is the part after the last '-': "a-b" gives "b", and a name without '-'
		// is used whole.
		String instanceName = projectName.substring(projectName.lastIndexOf("-") + 1);
		
		Element instanceTag =
			(Element)blDoc.selectSingleNode("/xfact:blueprint/xfact:instance[@id = '" + instanceName + "']");
		
		// A blueprint with no matching instance is left untouched.
		if(instanceTag != null)
		{
			// A missing or unparsable version counts as 0, so such instances get every upgrade
			// step.
			float version = 0f;
			
			String versionString = instanceTag.getAttribute(METADATA_VERSION_ATTR_NAME);
			
			if(versionString != null && versionString.length() > 0)
			{
				try
				{
					version = Float.parseFloat(versionString);
				}
				catch(NumberFormatException nfe)
				{
					log.error(
						LOG_ID, 
						"XPlatform.SpecUpdater.VersionParseError",
						new String[][]{{"Project Name", instanceName}, {"Blueprint Location",blLocation}},
						nfe);
				}
					
			}
			
			// Kept to tell whether any step ran, so the blueprint is rewritten only when something
			// changed.
			float baseVersion = version;
			
			// Upgrade steps run in ascending order, each raising version to its own number.
			if(version < 5.0f)
			{
				performV5Update(instanceName, instanceTag, blLocation, log);
				version = 5.0f;
			}
			
			if(baseVersion != version)
			{
				try
				{
					// The attribute is set before saving; if the save fails, the XSL changes stay
					// but the version does not, so the next run repeats them.
					instanceTag.setAttribute(METADATA_VERSION_ATTR_NAME, Float.toString(version));
					DOMUtils.getSerializer().serialize(blDoc.getRootNode(), blFile);
					
					log.info(LOG_ID, 
						"XPlatform.SpecUpdater.ProjectUpdated",
						new String[][]
				        {
						    {"Project Name", instanceName},
						    {"Blueprint Location", blLocation},
						    {"Original Spec Version", Float.toString(baseVersion)},
						    {"New Spec Version", Float.toString(version)}
						});
				}
				catch(IOException e)
				{
					log.error(
						LOG_ID, 
						"XPlatform.SpecUpdater.BlueprintSaveError",
						new String[][]{{"Project Name", instanceName}, {"Blueprint Location",blLocation}},
						e);
				}
			}
		}



	}

	/**
	 * The update needed for version 5 is the removal of an undesired attribute from some XSL files.
	 * @param projName
	 * @param instanceTag
	 * @param blLocation
	 * @param log
	 */
	private static void performV5Update(String projName, Element instanceTag, String blLocation, XLog log)
	{
		// Several pattern instances in one directory add its XSL files once each; reprocessing a
		// file leaves it unchanged.
		NodeList nodes = viewPatterns.selectNodeList(instanceTag);
		List xslFiles = new ArrayList();
		
		for(int i = 0; i < nodes.getLength(); i++)
		{
			Element pi = (Element)nodes.item(i);
			String patFilename = pi.getAttribute("runtime_filename");
			
			String patDir = FileUtils.stripPath(FileUtils.makeAbsolute(patFilename, blLocation));
			
			xslFiles.addAll(FileUtils.listFiles(
				new File(patDir),
				new FilenameFilter()
				{
					public boolean accept(File dir, String name)
					{
						// Matches the .xsl extension in any case.
						return name.toLowerCase().endsWith(".xsl");
					}
				}));
		}
		
		Iterator it = xslFiles.iterator();
		
		while(it.hasNext())
		{
			File f = (File)it.next();
			
			try
			{
				log.debug(LOG_ID, 
					"XPlatform.SpecUpdater.V5UpdateProcessingFile",
					new String[][] {{"XSL File", f.getAbsolutePath()}});
				
				String content = org.apache.commons.io.FileUtils.readFileToString(f, "UTF-8");
				
				//Remove namespace="" from all xsl:attribute elements.
				content = content.replaceAll("(<[\\w]+:attribute[^>]*)namespace=\"\"", "$1");
				
				// The rewrite turns <xsl:attribute name="x" namespace=""> into <xsl:attribute
				// name="x" >; a file that fails is logged and the rest still run.
				org.apache.commons.io.FileUtils.writeStringToFile(f, content, "UTF-8");
			}
			catch(IOException e)
			{
				log.error(LOG_ID, 
					"XPlatform.SpecUpdater.V5UpdateError", 
					new String[][] {
						{"Project Name", projName}, 
						{"Blueprint Location", blLocation},
						{"XSL File", f.getAbsolutePath()}},
					e);
			}
		}
		
		log.debug(LOG_ID,
			"XPlatform.SpecUpdater.V5UpdateComplete",
			new String[][]
	        {
				{"Project Name", projName},
				{"Blueprint Location", blLocation}
		    });
	}
}
