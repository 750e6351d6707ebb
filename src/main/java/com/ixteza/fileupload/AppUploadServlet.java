/*
 * Takes a multipart POST with a "context" form field, an optional "clean" flag and a zip file
 * part, and unpacks each file entry of the zip under the servlet context's real path for that
 * context. The reply is always an XML upload_response with a debug section and a status of
 * complete, missing, badrequest or fail. If clean is "true" and the target folder exists, it is
 * deleted first. An entry whose canonical path falls outside the target folder stops the unpacking
 * with an exception, which is reported as fail.
 */
package com.ixteza.fileupload;

import com.ixteza.utils.FileIO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * Upload server that accepts a zip file containing apps and publishes them as directly as required.
 *
 */
public class AppUploadServlet extends HttpServlet {

    /*
    * Handle an uploaded application zip file and unpack it into the given context.
    */
    public void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, java.io.IOException {

        // The content type and charset are set before getWriter so that the writer encodes its
        // output as UTF-8.
        response.setContentType("text/xml;charset=UTF-8");
        PrintWriter out = response.getWriter();
        out.println("<upload_response>");
        // The debug element opened here is closed separately in each branch below, so every path
        // has to print </debug> before its status to keep the reply well formed.
        out.println("<debug>");
        try {
            if (ServletFileUpload.isMultipartContent(request)) {
                out.println("Received multipart request");
                // Create a factory for disk-based file items
                FileItemFactory factory = new DiskFileItemFactory();

                // Create a new file upload handler
                ServletFileUpload upload = new ServletFileUpload(factory);

                // Parse the request
                List items = upload.parseRequest(request);
                // If a field repeats, the later value overwrites the earlier one; with several zip
                // parts, the last non-empty one is used.
                String context = null;
                FileItem zipfile = null;
                boolean clean = false;

                Iterator iter = items.iterator();
                while (iter.hasNext()) {
                    FileItem item = (FileItem) iter.next();

                    if (item.isFormField()) {
                        // Just pick up the context Parameter, as we want the
                        // zip file.
                        if (item.getFieldName().equals("context")) {
                            context = item.getString();
                        } else if (item.getFieldName().equals("clean")) {
                            // Only the exact string "true" turns cleaning on; "TRUE" or any other
                            // value leaves it false.
                            clean = "true".equals(item.getString());
                        }
                    } else {
                        // A file part is used only if it is non-empty and its content type
                        // contains one of three zip types; because indexOf is used, a type like
                        // "application/zip; name=a" also matches.
                        if (item.getSize() > 0 && (item.getContentType().indexOf("application/zip")!=-1 || item.getContentType().indexOf("application/x-zip-compressed")!=-1 || item.getContentType().indexOf("multipart/x-zip")!=-1)) {
                            zipfile = item;
                        }
                    }
                }

                // Check that we have all the required stuff
                if (context != null && zipfile != null) {
                    // getRealPath returns null when the path cannot be mapped, and building a File
                    // from null then throws, which ends up in the fail branch.
                    String contextPath = this.getServletContext().getRealPath(context);
                    out.println("Context path is " + contextPath);

                    // Get clean the site out (if requested)
                    File contextFile = new File(contextPath);
                    if (contextFile.exists() && clean) {
                        out.println("Clean publish requested");
                        FileIO.recursiveDelete(contextFile);
                    }
                    // The trailing separator makes the prefix test reject a sibling folder: with
                    // context "/web/site", an entry resolving to "/web/site2/x" fails the check.
                    String contextCanonical = contextFile.getCanonicalPath() + File.separator;

                    // Now unzip the file
                    ZipInputStream zis = new ZipInputStream(zipfile
                            .getInputStream());
                    ZipEntry ze;

                    for (ze = zis.getNextEntry(); ze != null; ze = zis
                            .getNextEntry()) {
                        String entryName = ze.getName();
                        // Directory entries are skipped; folders come into being only as parents
                        // of file entries, so empty folders in the zip are not created.
                        if (!ze.isDirectory()) {
                            File outputFile = new File(contextPath
                                    + File.separator + entryName);
                            // Refuse entries that would be written outside the context
                            if (!outputFile.getCanonicalPath().startsWith(contextCanonical)) {
                                // Entries written before this one stay on disk, and the catch
                                // below reports fail.
                                throw new IOException("Invalid zip entry: " + entryName);
                            }
                            // Create parent dir if not there
                            FileIO.createDir(outputFile.getParent());
                            FileOutputStream fio = new FileOutputStream(
                                    outputFile);
                            int n = 0;
                            byte[] buffer = new byte[1024];
                            // read returns -1 at the end of the current entry, not the whole
                            // stream, so this copies exactly one entry before getNextEntry moves
                            // on.
                            while ((n = zis.read(buffer, 0, 1024)) > -1) {
                                fio.write(buffer, 0, n);
                            }
                            fio.close();
                        }
                    }
                    out.println("Upload Completed!");
                    out.println("</debug>");
                    out.println("<status>complete</status>");
                } else {
                    out.println("Details missing from request!");
                    out.println("</debug>");
                    out.println("<status>missing</status>");
                }

            } else {
                out.println("Not multipart request!");
                out.println("</debug>");
                out.println("<status>badrequest</status>");
            }
        } catch (Exception e) {
            out.println("Error upload application: " + e.getMessage());
            // The stack trace goes inside CDATA so that characters such as < in it do not break
            // the XML.
            out.println("<![CDATA[");
            e.printStackTrace(out);
            out.println("]]>");
            out.println("</debug>");
            out.println("<status>fail</status>");
        }
        // Printed on every path to close the root element opened above.
        out.println("</upload_response>");
        out.flush();

    }

}
