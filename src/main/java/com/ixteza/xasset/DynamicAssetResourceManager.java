package com.ixteza.xasset;

import com.ixteza.utils.xml.XDocument;
import com.ixteza.xlog.XLog;
import com.ixteza.xplatform.XPlatformException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;

import javax.xml.transform.Templates;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.stream.StreamSource;

/**
 * A Dynamic Asset Resource Manager retrieves Assets, which includes<br>
 * the XSL Document and XML Document, directly from the File System without<br>
 * caching these assets.<br>
 */

public class DynamicAssetResourceManager {

	/**
	 * Must be non-null: every failure path in this class logs through it.
	 */
	private XLog 			xlog;

	// Name of the agent used for logging
	private final String	agentId	= "com.ixteza.xasset.DynamicAssetResourceManager";

	/**
	 * Constructor for the Dynamic Asset Resource Manager
	 */
	public DynamicAssetResourceManager( XLog logger ) {
		xlog = logger;
	}


	/**
	 * Method retrieves an asset from the File System.
	 * @param assetName is a string used in asset retrieval.
	 * @return XDocument retrieved asset.
	 */
	public final XDocument getAsset(String assetName) {

		// Stays null whenever the file cannot be read or parsed, so callers must handle a null
		// document.
		XDocument returnDoc = null;

		try
		{
			// Nothing is cached. Every call reads and parses the file again, so edits on disk show
			// up on the next call. A relative name resolves against the JVM working directory.
			returnDoc = new XDocument( new File ( assetName ) );
		}
		catch (XPlatformException e)
		{
			// One row of name/value pairs that is substituted into the logged message.
			String[][] subs = new String[1][2];
			subs[0][0] = "File Location"; subs[0][1] = assetName;
			xlog.warning(agentId, "XPlatform.DynamicAssetResource.FileNotFound", subs, e );
			returnDoc = null;
		}

		return returnDoc;

	}


	/**
	 * Method retrieves an XSL Template asset from the File System.
	 * @param assetName is a string used in asset retrieval.
	 * @return Templates XSL Template retrieved.
	 */
	public final Templates getDynamicXSLTemplatesAsset(String assetName) {

		Templates xslt = null;
		File xsltPath = new File (assetName);

		try
		{
			TransformerFactory tf = TransformerFactory.newInstance();
			StreamSource xsltSource = new StreamSource(xsltPath);
			// The stylesheet is compiled again on every call. A Templates object can be reused
			// across threads, so callers may keep the result.
			xslt = tf.newTemplates(xsltSource);
			if (xslt == null) throw new TransformerConfigurationException("No stylesheet compiled from " + assetName); // Xalan reports to System.err and gives null
		}
		catch (TransformerFactoryConfigurationError e)
		{
			String[][] subs = new String[1][2];
			subs[0][0] = "File"; subs[0][1] = assetName;
			xlog.fatal(agentId, "XPlatform.AssetResourceManager.TransformerFactoryConfigurationError", subs, e );
		}
		catch (TransformerConfigurationException e)
		{
			String[][] subs = new String[1][2];
			subs[0][0] = "File"; subs[0][1] = assetName;
			xlog.fatal(agentId, "XPlatform.AssetResourceManager.TransformerConfigurationException", subs, e );
		}

		// Null after any logged configuration failure.
		return xslt;
	}


	/**
	 * Method stores an asset onto the File System.
	 * @param fileLocation is the path the asset is written to.
	 * @param doc is a XDocument which needs to be saved.
	 * @return boolean Success or Failure in storing the asset.
	 */
	public final boolean setAsset( String fileLocation , XDocument doc ) {

		try {
			writeFile( fileLocation, doc.toString() );

		} catch ( FileNotFoundException e ) {

			// FileNotFoundException extends IOException, so it has to be caught first. It covers a
			// path that cannot be opened for writing, such as a missing directory.
			String[][] subs = new String[1][2];
			subs[0][0] = "File Location"; subs[0][1] = fileLocation;
			xlog.error( agentId, "XPlatform.DynamicAssetResource.FileNotStored", subs, e );
			return false;

		} catch ( IOException e ) {

			xlog.fatal( agentId, "XPlatform.DynamicAssetResource.IOException", e );
			return false;

		}

		return true;

	}


	/**
	 * Method retrieves a file from the File System.
	 */
	private static String readFile (String abs_file_name) throws IOException
	{
		File file = new File(abs_file_name);

		   StringWriter returnExpression = new StringWriter();
		   BufferedInputStream input = new BufferedInputStream(new FileInputStream(file));
		   int result = 0;

		   do
		   {
				// Each byte becomes one char with the same value (0-255). No charset decoding is
				// applied.
				result = input.read();

				if (result != -1) returnExpression.write(result);
		   }
		   while ( result != -1 );

		   input.close();

		   return returnExpression.toString();

	}


	/**
	 * Method writes a file to the File System.
	 */
	private static void writeFile ( String abs_file_name, String file_string ) throws IOException {

		// Creates the file, or truncates an existing one, before writing.
		FileOutputStream os = new FileOutputStream(abs_file_name);
		os.write(file_string.getBytes())  ;
		os.close();

	}

}
