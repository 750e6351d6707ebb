package com.ixteza.xlog;

import com.ixteza.utils.FileUtils;
import com.ixteza.utils.StringUtils;
import com.ixteza.xplatform.XPlatformException;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet for viewing log files as HTML.
 *
 * The following request parameters are used:
 *
 * The morphycFile parameter is the location of the platform morphyc.xml file.
 * Required together with logType when logFile is not given.
 *
 * The logFile parameter is the path of a log file to render directly.
 *
 * The logType is one of platform, development, or administration.
 *
 * The file must lie inside the directory of the morphyc file (init-param or
 * system property morphyc), or of this web application when there is none.
 *
 * Example:
 *
 * /log?logType=platform&morphycFile=/path/to/morphyc.xml
 *
 */
public class ViewLogServlet extends HttpServlet {

    private static final String LOG_XSL = "log/log.xsl";
    private static final String ADMIN_LOG_XSL = "log/basic_log.xsl";
    private static final String HTML_CONTENT_TYPE = "text/html";
    private static final String MORPHYC_PARAMETER = "morphyc";
    
    public void doGet(HttpServletRequest req, HttpServletResponse res) {
        doPost(req, res);
    }
    
    public void doPost(HttpServletRequest req, HttpServletResponse res) {
        // These parameters would be passed in to this servlet as 
        // part of the URL:
        // Ex. /log?logType=platform&morphycFile=/tmp/morphyc.xml
        String morphycFile = req.getParameter("morphycFile");
        String logType = req.getParameter("logType");

        String inputFile = req.getParameter("logFile");
        
        if ((morphycFile == null || logType == null) && inputFile == null) {
            outputErrorMessage(res, "Missing parameter. Either logFile, or morphycFile and logType required");
        } else {
            try {
            
                if (!isInsidePlatformDirectory(inputFile != null ? inputFile : morphycFile)) {
                    outputErrorMessage(res, "The file is outside the platform directory");
                } else if (inputFile != null) {
                    // Log file was explicitly passed in
                    res.setContentType(HTML_CONTENT_TYPE);
                    ViewLog.createLogs(inputFile, res.getOutputStream(),
                                       getServletContext().getRealPath(LOG_XSL), true);
                } else if (logType.equals("administration") || logType.equals("platform") ||
                           logType.equals("development")) {
                    res.setContentType(HTML_CONTENT_TYPE);
                    
                    if (logType.equals("administration")) {
                        ViewLog.createLogs(logType, morphycFile, res.getOutputStream(),
                                           getServletContext().getRealPath(ADMIN_LOG_XSL), false);
                    } else {
                        // platform/development
                        ViewLog.createLogs(logType, morphycFile, res.getOutputStream(),
                                           getServletContext().getRealPath(LOG_XSL), true);
                    }
                
                } else {
                    outputErrorMessage(res, "Invalid log type: " + StringUtils.escapeXMLCharacters(logType));
                }
            } catch(Exception ex) {
                outputErrorMessage(res, "Error Processing Log File", ex);
            }
        }
    }

    private boolean isInsidePlatformDirectory(String fileName) throws IOException {
        String directory = getServletContext().getRealPath("/");
        String morphyc = getInitParameter(MORPHYC_PARAMETER);
        if (morphyc == null) {
            morphyc = System.getProperty(MORPHYC_PARAMETER);
        }
        if (morphyc != null) {
            directory = new File(FileUtils.makeAbsolute(morphyc, directory)).getParent();
        }
        return new File(fileName).getCanonicalPath().startsWith(new File(directory).getCanonicalPath() + File.separator);
    }
    
    private void outputErrorMessage(HttpServletResponse res, String message) {
        outputErrorMessage(res, message, null);
    }
    
    private void outputErrorMessage(HttpServletResponse res, String message, Exception e) {
        try {
            res.setContentType(HTML_CONTENT_TYPE);
            PrintWriter out = new PrintWriter(res.getOutputStream());
            out.write("<div><h2>Unable to View Log Information</h2>");
    
            out.write("<div>");
            out.write(message);
            out.write("</div>");
            
            if (e != null) {
                out.write("<div><h4>Error Details</h4><pre>");
                out.write(processStackTrace(e));
                out.write("</pre></div>");
            }
            out.write("</div>");
            
            out.flush();
            out.close();
        } catch (IOException ioe) {
            throw new XPlatformException("Unable to output error information", ioe);
        }
    }
    
    private String processStackTrace(Exception e)
        throws IOException {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        
        String stackTrace = sw.toString();
        
        return StringUtils.escapeXMLCharacters(stackTrace);
    }
}
