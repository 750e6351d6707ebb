package com.ixteza.fileupload;

import com.ixteza.utils.FileIO;
import com.ixteza.utils.FileUtils;
import com.ixteza.utils.ZipUtils;
import com.ixteza.utils.xml.DOMUtils;
import com.ixteza.utils.xml.XDocument;
import com.ixteza.xplatform.XPlatformException;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * An upload servlet that handles multipart uploads and returns an HTML page.
 * Each uploaded XML file is returned inside a textarea element. An uploaded zip
 * file is extracted, and its extraction location returned in a hidden input.
 * If several zip files are uploaded, only the last one is extracted.
 *
 */
public class FileUploadServlet extends HttpServlet
{

    /**
     * Handles the actual uploading. Requests that are not multipart are
     * reported as such in the response page.
     * @param request the full servlet request
     * @param response the full servlet response
     * @throws IOException
     * @throws ServletException
     */
    public void doPost(HttpServletRequest request, HttpServletResponse response)
                                                throws ServletException,
                                                       IOException
    {
        // Configure response
        response.setContentType("text/html;charset=UTF-8");
        // The page head is written before the upload is parsed, so every outcome, error text
        // included, ends up inside the body.
        PrintWriter out = response.getWriter();

        // Send page start back through Response
        out.println("<html>");
        out.println("<head>");
        out.println("<script type=\"text/javascript\">");
        // loaded becomes true only once the whole page, results included, has finished loading.
        out.println("var loaded = false;");
        out.println("window.onload = function(){loaded = true;}");
        out.println("</script>");
        out.println("</head>");
        out.println("<body>");

        // Carry out the upload
        try
        {
            // A request that is not multipart gets a message in the page, not an error status.
            boolean isMultipart = ServletFileUpload.isMultipartContent(request);
            if (isMultipart)
            {
                // Create a factory for disk-based file items
                FileItemFactory factory = new DiskFileItemFactory();

                // Create a new file upload handler
                ServletFileUpload upload = new ServletFileUpload(factory);

                // Parse the request
                List items = upload.parseRequest(request);
                // Process the uploaded items

                String tempLocation = System.getProperty("java.io.tmpdir") + "/uploadtemp";

                // Zip parts all go to the same session-based path, so a later zip overwrites an
                // earlier one and only the last is extracted.
                File zipFile = null;
                String extractLocation = null;
                for (Iterator iter = items.iterator(); iter.hasNext();)
                {
                    FileItem item = (FileItem) iter.next();
                    if (item.isFormField())
                    {

                        // The location field can come before or after the zip part, because
                        // extraction waits until every item is read.
                        if (item.getFieldName().equals("zip_extraction_location"))
                        {
                            // A relative value is resolved against tempLocation. Whatever the
                            // result, it is accepted only if the check before extraction passes.
                            extractLocation = FileUtils.makeAbsolute(item.getString(), tempLocation);
                        }
                    }
                    else
                    {
                        // Empty file parts, such as an unselected file input, are reported instead
                        // of processed.
                        if (item.getSize() > 0)
                        {
                            // Only a case-sensitive ".zip" suffix selects extraction. "a.ZIP" is
                            // parsed as XML.
                            if (item.getName().endsWith(".zip"))
                            {
                                // Store the zip in a temporary file named after the session
                                zipFile =
                                    new File(tempLocation + "/" + request.getSession().getId() + "upload.zip");
                                // Creates the uploadtemp directory if it does not exist yet.
                                zipFile.getParentFile().mkdirs();
                                item.write(zipFile);
                            }
                            else
                            {
                                // Usually we are loading an xml file
                                XDocument fileDoc = new XDocument(item.getInputStream());
                                out.println("<textarea id='file'>");
                                String xmlString = DOMUtils.getSerializer().serialize(fileDoc.getDocument());
                                // & is escaped first so the entity added on the next line is not
                                // escaped twice. Neutralising the closing tag stops the content
                                // from ending the textarea early: "a&b</textarea>" becomes
                                // "a&amp;b&lt;/textarea>".
                                xmlString = xmlString.replaceAll("&", "&amp;");
                                xmlString = xmlString.replaceAll("</textarea", "&lt;/textarea");
                                // Write into a textarea
                                out.print(xmlString);

                                out.println("</textarea>");
                                
                            }
                        }
                        else
                        {
                            out.println("file part empty, name=" + escapeHtml(item.getFieldName()));
                        }
                    }
                }

                // Extract the zip, if there is one
                if (zipFile != null)
                {
                    // Without a supplied location, the zip extracts into a per-session directory
                    // under tempLocation.
                    if (extractLocation == null)
                    {
                        extractLocation =
                            tempLocation + "/" + request.getSession().getId() + "extract";
                    }
                    File locFile = new File(extractLocation);
                    // Canonical paths resolve ".." and symbolic links. A location outside
                    // tempLocation removes the zip and is reported through the generic catch.
                    if (!isInsideDirectory(new File(tempLocation), locFile))
                    {
                        zipFile.delete();
                        throw new IOException("Invalid zip extraction location: " + extractLocation);
                    }
                    if (locFile.exists())
                    {
                        // Old contents are removed so the extraction starts from an empty
                        // directory.
                        FileIO.recursiveDelete(locFile);
                    }
                    locFile.mkdirs();

                    ZipUtils.extractZip(zipFile, locFile);
                    // The temporary zip is removed once its contents are extracted.
                    zipFile.delete();
                    // Escape the location for use inside an HTML attribute value
                    String attrLocation = escapeHtml(extractLocation);
                    out
                        .print("<input type='hidden' name='extract_location' id='extract_location' value='"
                            + attrLocation + "'/>");
                }
            }
            else
            {
                out.println("Not multipart request!");
            }

        }
        catch (FileUploadException e)
        {
            out.println("Error reading from the request: " + e.getMessage());
        }
        catch (XPlatformException e)
        {
            out.println("Error parsing XML content: " + e.getMessage());
            if (e.getCause() != null)
            {
                out.println(e.getCause().getMessage());
            }
        }
        catch (Exception e)
        {
            // escapeHtml writes a null message as "null".
            out.println("Error processing upload: " + escapeHtml(e.getMessage()));
        }
        out.println("</body>");
        out.println("</html>");

        // Ensure that everything is flushed before control is released
        out.flush();

    }

    /**
     * Checks whether the target lies below the given base directory.
     * @param base the base directory
     * @param target the file or directory to check
     * @return true if the target is located beneath the base directory
     * @throws IOException if a canonical path cannot be determined
     */
    private static boolean isInsideDirectory(File base, File target) throws IOException
    {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // Appending the separator rejects the base directory itself, and also rejects siblings
        // such as "/tmp/uploadtemp2" when the base is "/tmp/uploadtemp".
        return targetPath.startsWith(basePath + File.separator);
    }

    /**
     * Escapes a value for writing into the HTML page.
     * @param s the value, written as "null" when null
     * @return the value with the HTML markup characters escaped
     */
    private static String escapeHtml(String s)
    {
        // & is replaced first so the entities produced by later replacements stay intact. The
        // single quote is escaped because values go into single-quoted attributes: "a'<b" becomes
        // "a&#39;&lt;b".
        return String.valueOf(s).replace("&", "&amp;").replace("'", "&#39;")
            .replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

}
