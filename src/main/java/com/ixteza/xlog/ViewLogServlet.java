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
 *  Utility for displaying the different logs to a user
 */
public class ViewLogServlet extends HttpServlet {

    private static final String LOG_XSL = "log/log.xsl";
    private static final String ADMIN_LOG_XSL = "log/basic_log.xsl";
    private static final String HTML_CONTENT_TYPE = "text/html";
    private static final String MORPHYC_PARAMETER = "morphyc";


    /**
     * Processes the get request and forwards it to post.
     *
     * @param request Request which requires processing.
     * @param response Response in which the results will be put.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response) {
        doPost(request, response);
    }

    /**
     * Process the post request. This will proccess either a provided morphyc file, or
     * simply output the contents of a log file which has been passed in.
     *
     * @param request Request which requires processing.
     * @param response Response in which the results will be put.
     */
    public void doPost(HttpServletRequest request, HttpServletResponse response) {
        String morphycFile = request.getParameter("morphycFile");
        String logType = request.getParameter("logType");
        String logFile = request.getParameter("logFile");

        // We support two basic modes of operation depending on the requirement.
        // 1) morphycFile+logType - Used to identify the specific log file required
        //      within a specific enviornment.
        // 2) logFile     - Used when a specific log file is required.
        if ((morphycFile == null || logType == null) && logFile == null) {
            outputErrorMessage(response, "Missing parameter. Either logFile, or morphycFile and logType required");
            return;
        }

        try {
            if (!isInsidePlatformDirectory(logFile != null ? logFile : morphycFile)) {
                outputErrorMessage(response, "The file is outside the platform directory");
                return;
            }
            if (logFile != null) {
                // This is a viewing of the target log files.
                response.setContentType(HTML_CONTENT_TYPE);
                ViewLog.createLogs(logFile, response.getOutputStream(), getServletContext().getRealPath(LOG_XSL), true);
                return;
            }
            else if (logType.equals("administration") ||
                     logType.equals("platform") ||
                     logType.equals("development")) {

                response.setContentType(HTML_CONTENT_TYPE);
                if (logType.equals("administration")) {
                    ViewLog.createLogs(logType, morphycFile, response.getOutputStream(), getServletContext().getRealPath(ADMIN_LOG_XSL), false);
                }
                else {
                    ViewLog.createLogs(logType, morphycFile, response.getOutputStream(), getServletContext().getRealPath(LOG_XSL), true);
                }
            }
            else {
                outputErrorMessage(response, "Invalid log type: " + StringUtils.escapeXMLCharacters(logType));
            }
        } catch(Exception e) {
           outputErrorMessage(response, "Error Processing Log File", e);
        }
    }

    /**
     * Checks that the file lies inside the platform directory: the directory of the morphyc file
     * (init-param or system property morphyc, as for XGate, relative to this web application), or the
     * directory of this web application when there is none.
     *
     * @param fileName File which has been requested.
     * @return true if the file lies inside the platform directory.
     * @exception IOException If a canonical path cannot be determined.
     */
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

    /**
     * Output the provided error message to the supplied response.
     *
     * @param response Response in which the error message will be output.
     * @param message Human readable message providing detail of the error.
     */
    private void outputErrorMessage(HttpServletResponse response,
                                    String message) {
        outputErrorMessage(response, message, null);
    }

    /**
     * Output the provided error message to the supplied response.
     *
     * @param response Response in which the error message will be output.
     * @param message Human readable message providing detail of the error.
     * @param e Error which caused this error condition. May be null.
     */
    private void outputErrorMessage(HttpServletResponse response,
                                    String message,
                                    Exception e) {
        try {
            response.setContentType(HTML_CONTENT_TYPE);
            PrintWriter out = new PrintWriter(response.getOutputStream());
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
        }
        catch (IOException ioe) {
            throw new XPlatformException("Unable to output error information", ioe);
        }
    }

    /**
     * Process the supplied exception stack trace in to a string suitable for output to the
     * supplied response.
     *
     * @param e Exception whose stack trace is to be output.
     * @return String representing the stack trace suitable for inclusion in a HTML page.
     * @exception IOException If an error occurs creating the stack trace.
     */
    private String processStackTrace(Exception e) throws IOException {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        String stackTrace = sw.toString();
        return StringUtils.escapeXMLCharacters(stackTrace);
    }
}
