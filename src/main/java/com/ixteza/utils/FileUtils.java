package com.ixteza.utils;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Convenience methos for dealing with File, Path, Filename tasks that don't warrant creation of individual classes.
 */
public final class FileUtils {
    private static final char WINDOWS_SEPARATOR = '\\';
    private static final char UNIX_SEPARATOR = '/';

    // Uninstantiable
    private FileUtils() {
    }

    /**
     * Makes a file absolute, using a relative context directory. If<code>file</code> is absolute, returns
     * <code>file</code>, otherwise the combination of <code>context</code> and <code>file</code> is returned. If
     * <code>context</code> is <code>null</code> or empty, or if <code>file</code> is absolute, returns
     * <code>file</code>.
     * 
     * @param file
     *            the (relative) path to a file
     * @param context
     *            the context directory in which <code>file</code> may reside
     * @return an absolute path to <code>file</code>, or the original <code>file</code> passed as a parameter
     */
    public static String makeAbsolute(String file, String context) {
        // A null or empty context returns file unchanged, and its separators are not converted
        // either.
        if (context == null || context.equals("")) {
            return file;
        }
        if (!new File(file).isAbsolute()) {
            return processFileSeparators(new File(context + File.separator + file).getAbsolutePath());
        } else {
            return processFileSeparators(file);
        }
    }

    /**
     * Replaces any system-specific file separators that occur in the path, notably, for Windows, / -> \, for Unix \ ->
     * /.
     * 
     * @param path
     *            the path to process
     * @return the processed path, or the original parameter <code>path</code> if no file separators are found
     */
    public static String processFileSeparators(String path) {
        // This converts to the running platform's separator: / becomes \ on Windows, and \ becomes
        // / elsewhere.
        if (File.separatorChar == '\\') {
            return path.replace('/', '\\');
        } else {
            return path.replace('\\', '/');
        }
    }

    /**
     * Given two absolute paths, works out what the target path equivalent is from the point of view of the supplied
     * context. Where the target is not inside the context directory, "../" steps are added until a common parent
     * directory is reached.
     * The function throws an <code>IllegalArgumentException</code> if <code>contextDir</code> or
     * <code>targetFile</code> is not absolute.

     * @param contextDir the containing directory which forms the context
     * @param targetFile the file for which a relative path is required
     * @return a relative path spec for target the target file
     */
    public static String findRelativePath(String contextDir, String targetFile) {
        // if both uris are http strip the context. If they both are file return false and do the by context search.
        return findRelativePath(contextDir, targetFile, false);
    }

    /**
     * Same as <code>findRelativePath(String, String)</code> except this has the extra parameter ignore absolute which
     * strips the context without checking the paths are absolute. Should only be used when the supplied file
     * parameters have already been vetted, or the context is guaranteed to match the target.
     * 
     * @see #findRelativePath(String, String)
     * @param contextDir
     *            the containing directory which forms the context
     * @param targetFile
     *            the file for which a relative path is required
     * @param ignoreAbsolute
     *            if true, strip the context directly without the absolute path check
     * @return a relative path spec for target the target file
     */

    public static String findRelativePath(String contextDir, String targetFile, boolean ignoreAbsolute) {
        // case both files are http ignore getting the path to the dirs.. replace context with ""

        if ((contextDir.startsWith("http") && targetFile.startsWith("http")) || ignoreAbsolute) {
            // On this branch the paths are neither canonicalised nor checked for being absolute,
            // and their separators are kept as given.
            return findRelativePathStripContext(contextDir, targetFile);
        }

        File context = new File(contextDir);
        File target = new File(targetFile);

        if (!context.isAbsolute() || !target.isAbsolute()) {
            throw new IllegalArgumentException(
                    "Supplied parameters must be absolute, and should define a context directory and target file");
        }

        try {
            // Canonical paths resolve "." and ".." and symbolic links first, so the prefix
            // comparison sees the real locations.
            String contextStr = context.getCanonicalPath();
            String targetStr = target.getCanonicalPath();
            String foundPath = findRelativePathStripContext(contextStr, targetStr);
            // Existing implementation relies on / == path separator, not safe
            // otherwise
            return foundPath.replace('\\', '/');
        } catch (IOException ioe) {
            throw new RuntimeException("Error accessing file system " + ioe.getMessage());
        }

    }

    /**
     * Both strings must use the same separator style, because prefix matching is plain text. For
     * example, context /xplat/var and target /xplat/rootdir recurse once on /xplat and give
     * ../rootdir, while target /xplat/var/abc gives abc.
     */
    private static String findRelativePathStripContext(String contextStr, String targetStr) {
        // e.g. contextdir=/xplat/var targetdir=/xplat/rootdir should
        // find ../rootdir, and a targetdir of /xplat/var/abc gives abc

        String currentPath = "";
        // target lies inside the context directory, so
        // return plain relative filename and job done

        if (targetStr.equals(contextStr)) {
            return currentPath;
        }
        // The separator check stops /xplat/var from matching /xplat/variant as a child. The charAt
        // index is in range because equal strings have already returned.
        if (targetStr.indexOf(contextStr) == 0 && (isDirectorySeparator(targetStr.charAt(contextStr.length())))) {
            currentPath += targetStr.substring(contextStr.length() + 1);
        } else {
            // When the context cannot be shortened any further, there is no common parent and the
            // method throws. Two Windows drive roots such as C:\a and D:\x reach this case.
            String parentStr = stripPath(contextStr);
            if (parentStr.equals(contextStr)) {
                throw new IllegalArgumentException("No relative path exists from " + contextStr + " to " + targetStr);
            }
            currentPath += "../";
            currentPath += findRelativePathStripContext(parentStr, targetStr);

        }
        return currentPath;
    }

    /**
     * Checks whether the given char is one of the possible directory separator chars.
     * 
     * @param c
     *            the char to check
     * @return true iff the char is '/' or '\'.
     */
    public static boolean isDirectorySeparator(char c) {
        return c == UNIX_SEPARATOR || c == WINDOWS_SEPARATOR;
    }

    /**
     * Removes everything from the last file separator onwards. If there are no file separators in the string, the
     * string is returned as it is.
     * 
     * @param path
     *            the path string
     * @return the path up to but not including the last file separator
     */
    public static String stripPath(String path) {
        // The later of the last / and the last \ wins, so mixed-separator paths split at the true
        // final separator.
        int lastIndex = path.lastIndexOf("/");
        if (lastIndex < path.lastIndexOf("\\")) {
            lastIndex = path.lastIndexOf("\\");
        }
        if (lastIndex != -1) {
            return path.substring(0, lastIndex);
        }
        return path;
    }

    /**
     * Removes the directory path part from the supplied file path.
     * 
     * @param path
     *            the file name with a directory path.
     * @return the filename without directory path.
     */
    public static String removeDirectory(String path) {
        int lastIndex = path.lastIndexOf("/");
        if (lastIndex < path.lastIndexOf("\\")) {
            lastIndex = path.lastIndexOf("\\");
        }
        if (lastIndex != -1) {
            return path.substring(lastIndex + 1);
        }
        return path;
    }

    /**
     * Removes the extension from a filename.
     * 
     * @param file
     *            the filename from which to remove the extension.
     * @return the filename up to but not including the last . in the filename.
     */
    public static String removeExtension(String file) {
        // This uses the last dot anywhere in the string, without regard to directory parts.
        int lastIndex = file.lastIndexOf(".");
        if (lastIndex != -1) {
            return file.substring(0, lastIndex);
        }
        return file;
    }

    /**
     * Try to extract a sensible filename from the supplied URL. In the case of WSDL files accessed via a generator
     * style URL (contains a query string) will try to return a suitable filename given the type & name in the query
     * string. The non-WSDL files simply strip out the query string.
     * 
     * @param url
     *            the URL
     * @param defaultExtension
     *            the default extension to use if an extension is not found from the URL
     * @return a filename suitable for saving to a File
     */
    public static String getFileNameForURL(String url, String defaultExtension) {
        String ext = "";
        if (defaultExtension != null) {
            ext = defaultExtension;
        }

        String endURL = removeDirectory(url);
        boolean changeExtension = false;
        int queryStringPointer = endURL.indexOf("?");
        if (queryStringPointer != -1) {
            // If we have a URL with a query string strip it
            String queryString = endURL.substring(queryStringPointer);
            endURL = endURL.substring(0, queryStringPointer);

            // If it's a generator style URL, we want to extract the filename
            if (queryString.indexOf("wsdl") != -1) {
                ext = ".wsdl";
                changeExtension = true;
            } else if (queryString.indexOf("xsd") != -1) {
                int xsdPos = queryString.indexOf("xsd");
                // With an xsd=value parameter, the value becomes part of the extension. For
                // example, gen?xsd=types&x=1 gives gentypes.xsd, because gen has no dot of its
                // own.
                if (xsdPos + 3 < queryString.length() && queryString.charAt(xsdPos + 3) == '=') {
                    int nextParamPos = queryString.indexOf("&", xsdPos);
                    if (nextParamPos == -1) {
                        ext = queryString.substring(xsdPos + 4) + ".xsd";
                    } else {
                        ext = queryString.substring(xsdPos + 4, nextParamPos) + ".xsd";
                    }
                } else {
                    ext = ".xsd";
                }
                changeExtension = true;
            }
        }

        // If there's no extension then just append the extension from above
        // - otherwise replace extension if we've found a more accurate one
        if (endURL.indexOf(".") == -1) {
            endURL = endURL + ext;
        } else if (changeExtension) {
            endURL = endURL.substring(0, endURL.lastIndexOf(".")) + ext;
        }

        return endURL;
    }

    /**
     * Recursively lists all non-directory files under the supplied folder.
     * 
     * @param folder
     *            the folder whose files to list (recursively)
     * @return a list of File objects within the folder or its subfolders
     */
    public static List listFiles(File folder) {
        return listFiles(folder, null);
    }

    /**
     * Recursively lists all non-directory files under the supplied folder.
     * 
     * @param folder
     *            the folder whose files to list (recursively)
     * @param filter
     *            the FilenameFilter through which to manage matching files under <code>folder</code>
     * @return a list of File objects within the folder or its subfolders
     */
    public static List listFiles(File folder, FilenameFilter filter) {
        List lstFiles = new ArrayList();

        // A path that is not a directory, including one that does not exist, gives an empty list.
        if (folder.isDirectory()) {
            // Every subdirectory is walked without the filter, so matching files are found at any
            // depth whatever the directory names are. Files from subdirectories come before the
            // folder's own files.
            File[] dirs = folder.listFiles(new FileFilter() {
                public boolean accept(File f) {
                    return f.isDirectory();
                }

            });
            // listFiles returns null when the directory cannot be read, and that case is treated
            // as empty.
            if (dirs != null) {
                for (int i = 0; i < dirs.length; i++) {
                    lstFiles.addAll(listFiles(dirs[i], filter));
                }
            }
            File[] files = folder.listFiles(filter);
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    // directories are handled by the recursive pass above
                    File file = files[i];
                    if (!file.isDirectory()) {
                        lstFiles.add(file);
                    }
                }
            }
        }
        return lstFiles;
    }

}
