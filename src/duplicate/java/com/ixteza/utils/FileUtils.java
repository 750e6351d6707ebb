package com.ixteza.utils;

import java.io.File;
import java.io.IOException;

/**
 * This class provides helper methods for file manipulation.
 *
 */

public final class FileUtils
{
	/**
	 * Used to determine whether the supplied path contains windows
	 * separators.
	 */
	private static final char WINDOWS_SEPARATOR = '\\';

	/**
	 * Used to determine whether the supplied path contains unix
	 * separators.
	 */
	private static final char UNIX_SEPARATOR = '/';

	/**
	 * Private constructor because this is a utility class.
	 */
	private FileUtils()
	{
	}

	/**
	 * Resolves a filepath that may be a relative path or an
	 * absolute filepath into an absolute path, given a relative context
     * directory.
     * @param file the filepath to normalise
     * @param context the current directory
	 * @return the absolute form of this file, or the supplied filepath if no
	 * context is given
	 */
    public static String makeAbsolute(final String file, final String context)
    {
        // Without a context the path is returned untouched, with no separator conversion.
        if (context == null || context.equals(""))
        {
            // Can't do anything without context
            return file;
        }

        // isAbsolute follows the current platform's rules, so "C:\x" counts as relative on Unix
        // and gets the context prepended.
        if (!(new File(file)).isAbsolute())
        {
            // The file must be absolute, if not add the
            // context directory to it.
            return processFileSeparators(
                (new File(context + File.separator + file)).
                    getAbsolutePath());
        }
        // Absolute input only has its separators converted. It is not canonicalised, so ".."
        // segments remain.
        return processFileSeparators(file);
    }

    /**
     * Converts the separators in a filepath to those of the current platform.
     *
     * @param path the filepath that might contain unix or windows separators
     * @return the filepath with correctly processed separators
     */
    public static String processFileSeparators(final String path)
    {
        // Example: on Windows "a/b/c" becomes "a\b\c"; elsewhere "a\b" becomes "a/b".
        if (File.separatorChar == WINDOWS_SEPARATOR)
        {
            return path.replace(UNIX_SEPARATOR, WINDOWS_SEPARATOR);
        }
        else
        {
            return path.replace(WINDOWS_SEPARATOR, UNIX_SEPARATOR);
        }
    }

    /**
     * Uses the "context" directory and the target file to find the relative path
     * between the two files.
     *
     * @param contextDirectory the directory used as a starting point
     * @param targetFilePath path of the target file
     * @return the relative path from the context directory to the target file
     */
    public static String findRelativePath(final String contextDirectory,
                                          final String targetFilePath)
    {
        String result;
        // Both paths are treated as URLs and compared purely as strings, without touching the file
        // system. Only the "http" prefix is tested.
        if (contextDirectory.startsWith("http")
            && targetFilePath.startsWith("http"))
        {
            result = findRelativePathStripContext(contextDirectory, targetFilePath);
        }
        else
        {
            // Try to create files from these supposedly absolute paths
            File context = new File(contextDirectory);
            File target = new File(targetFilePath);
            // try and compare them
            if (context.isAbsolute() && target.isAbsolute())
            {
                try
                {
                    // Canonical paths resolve "." and ".." and symbolic links, so equivalent
                    // spellings compare equal. Failures surface as RuntimeException.
                    String contextStr = context.getCanonicalPath();
                    String targetStr = target.getCanonicalPath();
                    String foundPath = findRelativePathStripContext(contextStr, targetStr);
                    // The result always uses forward slashes, whatever the platform.
                    return foundPath.replace('\\', '/');
                }
                catch (IOException ioe)
                {
                    throw new RuntimeException("Error accessing file system "
                        + ioe.getMessage());
                }
            }
            // Reached when either path is relative.
            throw new IllegalArgumentException(
                "Supplied parameters must be absolute, and should define"
                + " a context directory and target file");
        }
        return result;
    }

    /**
     * Move up one level in the directory structure, recursively searching
     * for a target.
     * @param contextStr context used for resolution
     * @param targetStr target being discovered
     * @return A relative path containing a sufficient number of "../" segments
     * to reach the target from the context
     */
    private static String findRelativePathStripContext(final String contextStr, final String targetStr)
    {
        String currentPath = "";
        // See if this one is correct
        boolean contextEndsWithSeparator = contextStr.endsWith("/") || contextStr.endsWith("\\");
        // Same location gives an empty relative path.
        if (targetStr.equals(contextStr))
        {
            // Context and target are the same location
            return currentPath;
        }
        // The prefix must end on a separator boundary, so "/a/bc" is not treated as inside "/a/b".
        // The charAt is in range because a prefix that is not equal is shorter.
        if (targetStr.startsWith(contextStr)
            && (contextEndsWithSeparator
                || targetStr.charAt(contextStr.length()) == '/'
                || targetStr.charAt(contextStr.length()) == '\\'))
        {
            // Example: context "/a/b" and target "/a/b/c/d.txt" give "c/d.txt".
            currentPath +=
                targetStr.substring(contextStr.length() + (contextEndsWithSeparator ? 0 : 1)); //strip slashes
        }
        else
        {
            // Keep moving up the hierarchy to get to the "correct" context
            String parentStr = FileUtils.stripPath(contextStr);
            // With no separator left, stripPath returns its input. The target is then returned
            // unchanged as an absolute path. Example: "/a/b" to "/a/x/y" gives "../x/y".
            if (parentStr.equals(contextStr))
            {
                // No common root, so no relative path exists
                return targetStr;
            }
            currentPath += "../";
            currentPath = currentPath + findRelativePathStripContext(parentStr, targetStr);
        }
        return currentPath;
    }

    /**
     * Strip the supplied path by one level. This strips everything from the
     * last path separator found in the filepath supplied, returning the supplied
     * filepath if there are no separators in the string.
     *
     * @param path the filepath to strip
     * @return the stripped path
     */
    public static String stripPath(final String path)
    {
        // Find the last separator
        int lastIndex = path.lastIndexOf("/");
        // Uses whichever separator occurs last, so mixed paths work. Example: "a/b\c" gives "a/b".
        if (lastIndex < path.lastIndexOf("\\"))
        {
            lastIndex = path.lastIndexOf("\\");
        }
        if (lastIndex != -1)
        {
            return path.substring(0, lastIndex);
        }
        return path;
    }

    /**
     * Removes the directory structure from the "path". This strips everything
     * up to the last path separator found in the filepath supplied, returning
     * the supplied filepath if there are no separators in the string.
     *
     * @param path the filepath to strip
     * @return the stripped path
     */
    public static String removeDirectory(final String path)
    {
        // Find the last separator
        int lastIndex = path.lastIndexOf("/");
        if (lastIndex < path.lastIndexOf("\\"))
        {
            lastIndex = path.lastIndexOf("\\");
        }
        if (lastIndex != -1)
        {
            // Example: "dir/name.txt" gives "name.txt".
            return path.substring(lastIndex + 1);
        }
        return path;
    }

    /**
     * Removes the extension from a file. This strips everything from the last
     * "." in the string, returning the supplied filepath if there are no "."
     * in the string.
     *
     * @param file the file whose extension we wish to strip
     * @return the stripped path
     */
    public static String removeExtension(final String file)
    {
        // Find the last extension
        int lastIndex = file.lastIndexOf(".");
        // The last dot anywhere counts, even inside a directory name. Example: "dir.v1/file" gives
        // "dir".
        if (lastIndex != -1)
        {
            return file.substring(0, lastIndex);
        }
        return file;
    }

    /**
     * Obtains a filename for the given url,
     * accepting defaultExtension as a backstop in case we don't find a
     * better one.
     *
     * @param url the url to generate the filename from.
     * @param defaultExtension the extension to use if we cannot determine another
     * @return the name for a file stored at this url.
     */
    public static String getFileNameForURL(final String url,
                                           final String defaultExtension)
    {
        // Progress is printed to standard out on every call.
        System.out.println("getting name for url : " + url
            + ", using default extension: " + defaultExtension);
        String ext = "";
        // first, set the default
        if (defaultExtension != null)
        {
            ext = defaultExtension;
        }

        // The url may contain everything, so use utility function to extract last part
        String endURL = removeDirectory(url);

        // We must work out the correct extension, remove query strings, etc...
        // We'll parse the query string details into the name if present.
        boolean changeExtension = false;
        // changeExtension will be set if we find a wsdl or xsd situation
        // where we can obtain a file name or identify an extension

        int queryStringPointer = endURL.indexOf("?");
        // Example: "service?wsdl" gives "service.wsdl".
        if (queryStringPointer != -1)
        {
            // We have something after the name to check
            System.out.println("Does have query string to remove");
            String queryString = endURL.substring(queryStringPointer);
            // strip the query string from the url
            endURL = endURL.substring(0, queryStringPointer);

            // "wsdl" anywhere in the query wins over "xsd", because it is checked first.
            if (queryString.indexOf("wsdl") != -1)
            {
                ext = ".wsdl";
                changeExtension = true;
            }
            else if (queryString.indexOf("xsd") != -1)
            {
                int xsdPos = queryString.indexOf("xsd");
                // The bounds check keeps charAt from running past the end. Example:
                // "schema?xsd=types" gives "schematypes.xsd", and a bare "?xsd" gives ".xsd".
                if (xsdPos + 3 < queryString.length() && queryString.charAt(xsdPos + 3) == '=')
                {
                    // The search starts at the xsd match, so an earlier "&" parameter does not cut
                    // the name short.
                    int nextParamPos = queryString.indexOf("&", xsdPos);
                    if (nextParamPos == -1)
                    {
                        ext =
                            queryString.substring(xsdPos + 4) + ".xsd";
                    }
                    else
                    {
                        ext =
                            queryString.substring(xsdPos + 4,
                                                  nextParamPos) + ".xsd";
                    }
                }
                else
                {
                    ext = ".xsd";
                }
                changeExtension = true;
            }
        }

        System.out.println("Determined correct extension: " + ext);
        // Append the extension if the name has none, or replace the existing
        // one if a new extension was determined from the query string
        if (endURL.indexOf(".") == -1)
        {
            // A name that has no dot takes the extension as is. A name that has one keeps it
            // unless the query string supplied a new one.
            endURL += ext;
        }
        else if (changeExtension)
        {
            // Example: "svc.asmx?wsdl" gives "svc.wsdl".
            endURL = endURL.substring(0, endURL.lastIndexOf(".")) + ext;
        }
        System.out.println("Found name: " + endURL);
        return endURL;
    }

}
