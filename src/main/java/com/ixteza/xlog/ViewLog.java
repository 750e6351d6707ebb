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
 * Utility for processing the XPlaform logs to a useable XML format.
 */
public final class ViewLog {

	/**
	 * The wrapper lets a log file of bare sibling entries parse as one document with a single
	 * root. The default namespace also applies to unprefixed log elements, so the stylesheet must
	 * match them in this namespace.
	 */
	private static String topString = "<logs xmlns=\"http://www.ixteza.com/xplatform\">";
	private static String tailString = "</logs>";
	private static InputStream adminLog;
	private static InputStream developerLog;
	private static InputStream platformLog;

	/**
	 * Private constructor for this class prohibiting instantiation of this class.
	 */
	private ViewLog() {
	}

	/**
	 * Main method the class
	 *
	 * @param  args  The command line arguments
	 */
	public static void main(String[] args) {
		// Exactly three arguments are required: log type, morphyc file path and output path.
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

		try {
			createLogs(args[0], args[1], args[2]);
		}
		catch (Exception e) {
			System.out.println("The following error occurred while trying to render the logs: "+e.getMessage());
			e.printStackTrace();
		}
	}

    public static void createLogs(String logType, String morphycLocation, String outputLocation) {
        try {
            // The output file is created or truncated before the morphyc file is checked, so a run
            // that fails later can still leave an empty output file.
            createLogs(logType, morphycLocation, new FileOutputStream(outputLocation), null, false);
        }
        catch (FileNotFoundException fnfe) {
            throw new XPlatformException("Error creating output file", fnfe);
        }
    }

    public static void createLogs(String logType, String morphycLocation, OutputStream outputStream,
                                  String stylesheet, boolean split) {
        // Check to ensure that the morphyc file is accessible
        File morphycFile = new File(morphycLocation);
        // This is checked up front so a bad path yields a readable message rather than a parser
        // error.
        if (!morphycFile.exists() || !morphycFile.canRead()) {
            throw new XPlatformException("Unable to read morphyc file. Please check input parameters and try again.");
        }

        // If the xsl file was not set, default to log.xsl beside the morphyc file
        String logXSL = stylesheet;
        if (logXSL == null) {
            logXSL = morphycFile.getParent();
            // getParent is null when the path has no directory part. For example, "morphyc.xml"
            // gives "log.xsl" in the working directory, while "conf/morphyc.xml" gives
            // "conf/log.xsl".
            if (logXSL == null) {
                logXSL = "log.xsl";
            }
            else {
                logXSL = logXSL + File.separator + "log.xsl";
            }
        }

        XDocument morphyc = new XDocument(morphycFile);
        morphyc.addNamespace("xfact", "http://www.ixteza.com/xfactory");
        morphyc.addNamespace("xg", "http://www.ixteza.com/xgate");

        // The log type is spliced into the element name, so "platform" selects
        // xfact:platform_logging. Only main restricts it to the three known values.
        String inputFileName = morphyc.selectString("/xfact:morphyc/xfact:xplatform/xfact:" + logType + "_logging/xfact:log_destination");
        inputFileName = FileUtils.makeAbsolute(inputFileName, FileUtils.stripPath(morphycLocation));

        createLogs(inputFileName, outputStream, logXSL, split);
    }

    public static void createLogs(String inputFileName, OutputStream outputStream, String stylesheet, boolean split) {
        File transform = new File(stylesheet);
        File inputFile = new File(inputFileName);
        if (!inputFile.exists() || !inputFile.canRead()) {
            throw new XPlatformException("Unable to read input file. Please check input parameters and try again.");
        }

        // Set the top and tail parts so that it is allowable
        // if the user has not included a root element, then it will be included now
        InputStream topTailed = topAndTail(inputFile);

        if (split) {
            try {
                // Need to split the log into separate logs so that they can be viewed independently
                IdLogSplitter ls = new IdLogSplitter();

                // Determine details of target locations
                // Done in a temp directory that is cleaned up after processing
                String tempDir = System.getProperty("java.io.tmpdir") + "/logtemp";
                String tempName = inputFile.getName();
                // Only the last extension is removed, and no separator is added. For example,
                // "app.2.log" gives "app.2summary.log" and "app.2detail.log".
                if (tempName.lastIndexOf(".") != -1) {
                    tempName = tempName.substring(0, tempName.lastIndexOf("."));
                }
                String summaryFile = tempDir + "/" + tempName + "summary.log";
                String detailFile = tempDir + "/" + tempName + "detail.log";

                // Make sure that the target directory exists, and log files are split as reqquired
                FileIO.createDir(tempDir);
                ls.split(topTailed, summaryFile, detailFile);

                // Generate the output
                transform(new FileInputStream(summaryFile), transform, outputStream);
                FileIO.fileCleanup(new File(tempDir));
            }
            catch (IOException ioe) {
                throw new XPlatformException("Error creating temporary log files", ioe);
            }
        }
        else {
            // Run the normal viewing process
            transform(topTailed, transform, outputStream);
        }
    }

	/**
	 * Puts a generic topping and tailing around the input so that it is allowable
	 * if the user has not included a root element, then it will be included now
	 *
	 * @return  A SequenceInputStream with the result of the top and tailing operation
	 */
	private static InputStream topAndTail(File inputFile) {
		try {
			// The wrapper text is plain ASCII, so the platform default charset only changes its
			// bytes if that charset is not ASCII-compatible.
			ByteArrayInputStream top = new ByteArrayInputStream(topString.getBytes());
			ByteArrayInputStream tail = new ByteArrayInputStream(tailString.getBytes());
			FileInputStream file = new FileInputStream(inputFile);
			// The order matters: SequenceInputStream reads each stream to its end in turn, giving
			// root start tag, file contents, then root end tag. Opening the file here makes a
			// missing file fail before any transform starts.
			Vector streams = new Vector();
			streams.addElement(top);
			streams.addElement(file);
			streams.addElement(tail);
			return new SequenceInputStream(streams.elements());
		}
		catch (FileNotFoundException e) {
			throw new XPlatformException("An error occurred when reading input file: " + e.getMessage(), e);
        }
	}

	/**
	 * Transforms the information from the input stream with the associated stylesheet to the given output file
	 *
	 * @param  input  XML log document
	 * @param  stylesheet  file containing stylesheet information
	 * @param  output  OutputStream destination for the transformation
	 */
	public static void transform(InputStream input, File stylesheet, OutputStream output) {
		try {
			TransformerFactory factory = TransformerFactory.newInstance();
			// The stylesheet is compiled again on every call.
			Transformer transformer = factory.newTransformer(new StreamSource(stylesheet));
			transformer.transform(new StreamSource(input), new StreamResult(output));
		}
		catch(TransformerConfigurationException tce) {
            throw new XPlatformException("Error performing log transform", tce);
		}
		catch(TransformerException te) {
            throw new XPlatformException("Error performing log transform",te);
		}
	}
}
