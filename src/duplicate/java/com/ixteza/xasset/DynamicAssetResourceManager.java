/*
 * Reads and writes assets directly on the file system with no caching. Each call either parses the
 * named file into an XDocument, compiles an XSLT file into Templates, or writes a document's text
 * over a file. Failures are logged with the file path and reported to the caller as null or false
 * rather than thrown.
 */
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

public class DynamicAssetResourceManager {

	private XLog xlog;	// for logging
	private final String agentId = "com.ixteza.xasset.DynamicAssetResourceManager";  
	
	public DynamicAssetResourceManager(XLog xlog) {
		this.xlog = xlog; 	
	}

	public final XDocument getAsset(String assetName) {
		
		XDocument document = null;		
		
		try {
				
			// The file is parsed on every call; an XPlatformException from XDocument is logged
			// under the FileNotFound message key and yields null.
			document = new XDocument(new File(assetName));
				
		} catch (XPlatformException e) {
			String[][] dynamicArray = { {"File Location", assetName} };
			xlog.error(agentId, "XPlatform.DynamicAssetResource.FileNotFound", dynamicArray, e); 
			return null;
		}

		return document;
	}
	
	
	
	/**
	 * Compile the XSLT Templates 
	 * 
	 * @return javax.xml.transform.Templates xslTemplates, or null if compilation failed
	 */

	public final Templates getDynamicXSLTemplatesAsset(String fileName) {
		File file = new File(fileName);
		Templates xslt = null;
		
		try {
			
			// A new TransformerFactory and a fresh compilation are made on each call, so repeated
			// lookups of one stylesheet pay the full compile cost each time.
			TransformerFactory tf = TransformerFactory.newInstance();
			StreamSource xsltSource = new StreamSource(file);
			xslt = tf.newTemplates(xsltSource);
			
			        
		} catch(TransformerFactoryConfigurationError e) {
			
			// Both failures are logged as fatal and leave xslt null, which is what the caller
			// receives.
			String[][] dynamicMessage = { {"File", fileName } };
			
			xlog.fatal(agentId, "XPlatform.AssetResourceManager.TransformerFactoryConfigurationError", dynamicMessage, e);
			
		} catch(TransformerConfigurationException e) {
			
			String[][] dynamicMessage = { {"File", fileName } };
			
			xlog.fatal(agentId, "XPlatform.AssetResourceManager.TransformerConfigurationException", dynamicMessage, e);
		
		}
		
		return xslt;
	}

	public final boolean setAsset(String fileLocation, XDocument document) {
	
		// FileNotFoundException must be caught before IOException, its superclass, or that handler
		// would be unreachable and fail to compile.
		try {
			writeFile(fileLocation, document.toString());
		} catch (FileNotFoundException e) {
			String[][] dynamicArray = { {"File Location", fileLocation} };
			xlog.error(agentId, "XPlatform.DynamicAssetResource.FileNotFound", dynamicArray, e);
			return false; 
		} catch (IOException e) {
			xlog.fatal(agentId, "XPlatform.DynamicAssetResource.IOException", e);
			return false;
		}
		
		return true; 
	}
	

	private static String readFile(String fileName) throws IOException {
		
		File file = new File(fileName);
		StringWriter writer = new StringWriter();
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
		
		int input = 0;
		// Each byte read becomes one char, with no charset decoding.
		while ((input = in.read()) != -1) {
			writer.write(input);
		}
	
		in.close();	// close file
			
		return writer.toString();	// just return the string  
	}	 

	private static void writeFile(String fileLocation, String content) throws IOException  {
		FileOutputStream fos = new FileOutputStream(fileLocation);
		// String.getBytes uses the platform default charset, and the stream truncates any existing
		// file at fileLocation.
		fos.write(content.getBytes());
		fos.close();
	} 
	
	
}
