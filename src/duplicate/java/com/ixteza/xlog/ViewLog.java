/*
 * Renders a log file as transformed XML output. The raw log is read as one stream placed between a
 * fixed opening <logs> element and its closing tag. It may be split by IdLogSplitter into summary
 * and detail temp files, and is then passed through an XSL stylesheet by the JAXP Transformer into
 * the given output stream. The command-line entry and the public createLogs overloads narrow down
 * in steps: from log type and config file, to input path and stylesheet path, to the final stream
 * transform. A null stylesheet defaults to log.xsl beside the morphyc file, whose log_destination
 * setting names the log to read.
 */
package com.ixteza.xlog;

import com.ixteza.utils.FileIO;
import com.ixteza.utils.FileUtils;
import com.ixteza.utils.xml.XDocument;
import com.ixteza.xplatform.XPlatformException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.util.Vector;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Utility for rendering log files through an XSL stylesheet.
 * 
 */
public final class ViewLog {

    /**
     * Written before and after the log file's bytes by topAndTail, so that the file's entries sit
     * under a single root element.
     */
    private static String topString = "<logs xmlns=\"http://www.ixteza.com/xplatform\">";
    private static String tailString = "</logs>";

    private static InputStream adminLog;
    private static InputStream developerLog;
    private static InputStream platformLog;

    /**
     * No instances are made; every member is static.
     */
    private ViewLog() {
    }

    /**
     * Implements command-line interface.
     * 
     * @param args - the log type, the morphyc file location and the output location
     */
    public static void main(String[] args) {
        // Arguments are checked in order, count first and then log type. Each failure prints usage
        // and returns without touching any file.
        if (args.length != 3) {
            System.out.println("Usage: java com.ixteza.xlog.ViewLog [log type] [morphyc file location] [output]");
            System.out.println("log type can be one of administration, platform, or development.");
            return;
        }
        
        if (!args[0].equals("administration") && !args[0].equals("platform") && !args[0].equals("development")) {
            System.out.println("incorrect log type value");
            System.out.println("log type can only be one of administration, platform, or development.");
            return;
        }
        
        // Any failure, including an XPlatformException from the checks in createLogs, is printed
        // with its stack trace rather than rethrown, so main ends normally.
        try {
            createLogs(args[0], args[1], args[2]);
        } catch (Exception ex) {
            System.out.println("The following error occurred while trying to render the logs: " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Creates log files.
     * 
     */
    public static void createLogs(String logType, String morphycLocation, String outputLocation) {
        try {
            // Passes a null stylesheet, so the default log.xsl beside the morphyc file is used,
            // and no splitting. The output file is created or truncated before the morphyc file is
            // even checked.
            createLogs(logType, morphycLocation, new FileOutputStream(outputLocation), null, false);
        } catch (FileNotFoundException fnfe) {
            throw new XPlatformException("Error creating output file", fnfe);
        }
    }

    /**
     * Creates log files.
     * 
     */
    public static void createLogs(String logType, String morphycLocation,
                                  OutputStream outputStream, String stylesheet , boolean split) {
    	File morphycFile = new File(morphycLocation);
    	
    	// Fails before parsing when the morphyc file is missing or unreadable, so XDocument never
    	// receives a bad path.
    	if (!morphycFile.exists() || !morphycFile.canRead()) {
    	    throw new XPlatformException("Unable to read morphyc file. " +
    	    	                         "Please check input parameters and try again.");
    	}
    	
    	String logXSL = stylesheet;
    	if (logXSL == null) {
    		// If user didn't provide a specific log stylesheet, expect it to be
    	    // called log.xsl in the same directory as the morphyc.xml file.
    	    logXSL = morphycFile.getParent();
    	    // getParent is null for a bare name, so "morphyc.xml" gives "log.xsl" in the working
    	    // directory, while "conf/morphyc.xml" gives "conf" plus the separator plus "log.xsl".
    	    if (logXSL == null) {
    	    	logXSL = "log.xsl";
    	    } else {
    	    	logXSL += File.separator + "log.xsl";
    	    }
        }	
    	
    	XDocument morphyc = new XDocument(morphycFile); 
    	// The query below depends on the xfact prefix being registered before selectString runs.
    	morphyc.addNamespace("xfact", "http://www.ixteza.com/xfactory");
        morphyc.addNamespace("xg", "http://www.ixteza.com/xgate");
    	
    	// Now get the log input file. Main log location
        // will be relative to morphyc so we have to convert it to an absolute path.
        String inputFileName = morphyc.selectString("/xfact:morphyc/xfact:xplatform/xfact:" + logType + 
                "_logging/xfact:log_destination");
        // The element name is built from logType, so "platform" selects
        // xfact:platform_logging/xfact:log_destination. FileUtils then resolves that value against
        // the morphyc location.
        inputFileName = FileUtils.makeAbsolute(inputFileName, FileUtils.stripPath(morphycLocation));
        
        createLogs(inputFileName, outputStream, logXSL, split);
    }
    
    public static void createLogs(String inputFileName, OutputStream outputStream,
                                  String stylesheet , boolean split) {
        // Only the input file is checked for readability; the stylesheet path is passed on
        // unchecked to transform.
        File transform = new File(stylesheet);  
        
        File inputFile = new File(inputFileName);
        
        if (!inputFile.exists() || !inputFile.canRead()) {
            throw new XPlatformException("Unable to read input file. " +
                                         "Please check input parameters and try again.");
        }
        
    	// Opens the input file here; either branch below consumes this stream exactly once.
    	InputStream topTailed = topAndTail(inputFile);
    	
    	try {
    		// split creates two temp log files, then the summary is transformed
    		// into the output.

        	if (split) {
        	    IdLogSplitter ls = new IdLogSplitter();
        	    
        	    String tempDir = System.getProperty("java.io.tmpdir") + 
                                 "/logtemp";
        	    
        	    String tempName = inputFile.getName();
    			// Strips the extension for the temp names, so "platform.log" gives
    			// "platformsummary.log" and "platformdetail.log". A name with no dot makes
    			// substring(0, -1) throw.
    			tempName = tempName.substring(0, tempName.lastIndexOf("."));
        		
        	    String summaryFile = tempDir + "/" + tempName + "summary.log";
        	    String detailFile = tempDir + "/" + tempName +  "detail.log";
        	    
        	    // The directory must exist before split writes its two files into it.
        	    FileIO.createDir(tempDir);
        		ls.split(topTailed, summaryFile, detailFile);
    			// Only the summary file is rendered into the output; the detail file stays in the
    			// temp directory.
    			transform(new FileInputStream(summaryFile), transform, outputStream);
        	} else {
        		transform(topTailed, transform, outputStream);
        	}
    	} catch (IOException fnfe) {
    		throw new XPlatformException("Error creating temporary log files", fnfe);
    	}
    }
    
    // Make an InputStream from input file. Append extra
	// elements to achieve valid XML.
	private static InputStream topAndTail(File inputFile) {
		try {
			// The three streams are read in the order they are added: opening tag, file content,
			// closing tag.
			ByteArrayInputStream top = new ByteArrayInputStream(topString.getBytes());
			ByteArrayInputStream tail = new ByteArrayInputStream(tailString.getBytes());
			FileInputStream file = new FileInputStream(inputFile);
			Vector streams = new Vector();
			streams.addElement(top);
			streams.addElement(file);
			streams.addElement(tail);

			// Return new InputStream.
			return(new SequenceInputStream(streams.elements()));
		} catch (FileNotFoundException e) {
			// The open failure is wrapped in XPlatformException, the same unchecked type the
			// callers throw.
			throw new XPlatformException("An error occurred when reading input file: " + e.getMessage(), e);
		}
	}

	/**
	 * Perform XSL transform.
	 * 
	 */
	public static void transform(InputStream input, File stylesheet, 
                                 OutputStream output) {

		try {
            // A new factory and a newly compiled stylesheet are made on every call; nothing is
            // cached across renders.
            TransformerFactory factory = TransformerFactory.newInstance();
            Transformer transformer = factory.newTransformer(new StreamSource(stylesheet));
            transformer.transform(new StreamSource(input), new StreamResult(output));
        } catch (TransformerConfigurationException tce) {
        	throw new XPlatformException("Error performing log transform", tce);
        } catch (TransformerException te) {
        	throw new XPlatformException("Error performing log transform", te);
        }
	}
}
