package com.ixteza.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Provides helper methods for IO operations.
 *
 */

public final class FileIO
{
    /**
     * Constructor, private because this is a utility class.
     */
    private FileIO()
    {
    }

    /**
     * Copies content from one file to another, if the destination does not
     * exist or has a different modification time.
     *
     * @param source the source file
     * @param result the destination file
     * @throws IOException
     */
    public static void copyFile(final File source, final File result)
                                                            throws IOException
    {
        // The copy is skipped when the destination exists and has the same modification time as
        // the source; size and content are not compared.
        if (!result.exists()
            || source.lastModified() != result.lastModified())
        {
            BufferedInputStream is =
                new BufferedInputStream(new FileInputStream(source));
            BufferedOutputStream os =
                new BufferedOutputStream(new FileOutputStream(result));
            // This overload closes both streams once the end of the input is reached.
            copyFile(is, os);
            // Stamping the source's time onto the result is what lets a later call with the same
            // pair skip the copy.
            result.setLastModified(source.lastModified());
        }
    }

    /**
     * Copies content from one file to another.
     *
     * @param source the source file
     * @param result the destination file
     * @throws IOException
     */
    public static void copyFile(final String source, final String result)
                                                            throws IOException
    {
        copyFile(new File(source), new File(result));
    }

    /**
     * Copy content from one input stream to an output stream, closing
     * both streams afterwards.
     *
     * @param is the input stream to read from
     * @param os the output stream to write to
     * @throws IOException
     */
    public static void copyFile(final InputStream is,
                                final OutputStream os)
                                                            throws IOException
    {
        // Reads in chunks of up to 1024 bytes.
        byte[] buffer = new byte[1024];
        int b;

        // read until the end of the stream is reached
        while ((b = is.read(buffer)) != -1)
        {
            // b is the count actually read, so a short final read writes only those bytes; a
            // 2500-byte input is written as 1024, 1024 and 452.
            os.write(buffer, 0, b);
        }
        // Both streams are closed here, so callers must not use them afterwards.
        is.close();
        os.close();
    }

    /**
     * Copy one directory.
     *
     * @param source the source directory to copy
     * @param result the result to generate
     * @param deep whether we should copy files within subdirectories
     * @throws IOException
     */
    public static void copyDirectory(final File source,
                                     final File result,
                                     final boolean deep)
            throws IOException
    {
        copyDirectory(source, result, deep, false);
    }

    /**
     * Copy one directory.
     *
     * @param source the source directory to copy
     * @param result the result to generate
     * @param deep whether we should copy files within subdirectories
     * @param ignoreHidden whether to ignore hidden files
     * @throws IOException
     */
    public static void copyDirectory(final File source,
                                     final File result,
                                     final boolean deep,
                                     final boolean ignoreHidden)
            throws IOException
    {
        // A hidden source is skipped entirely; when it is a directory, nothing beneath it is
        // copied either.
        if (ignoreHidden && source.isHidden())
        {
            return;
        }

        if (source.isDirectory())
        {
            // create the output if needed
            createDir(result);
            // When deep is false only the result directory itself is created, and no entries are
            // copied, not even top-level files.
            if (deep)
            {
                String[] fileNames = source.list();
                // Children are addressed through canonical paths joined with the platform
                // separator.
                String resultDirectoryPath = result.getCanonicalPath();
                String sourceDirectoryPath = source.getCanonicalPath();
                for (int i = 0, n = fileNames.length; i < n; i++)
                {
                    File newResult =
                        new File(resultDirectoryPath + File.separator + fileNames[i]);
                    File newSource =
                        new File(sourceDirectoryPath + File.separator
                            + fileNames[i]);
                    // Each entry recurses with the same flags, so files and subdirectories go
                    // through the same hidden check.
                    copyDirectory(newSource, newResult,
                                  deep, ignoreHidden);
                }
            }
        }
        else
        {
            // The directory that stripPath derives from the result's canonical path is created
            // before the file is written.
            String subpath = FileUtils.stripPath(result.getCanonicalPath());
            createDir(subpath);
            copyFile(source, result);
        }
    }

    /**
     * Copy a directory.
     *
     * @param source the source directory to copy
     * @param result the result to generate
     * @param deep whether we should copy files within subdirectories
     * @throws IOException
     */
    public static void copyDirectory(final String source,
                                     final String result,
                                     final boolean deep)
            throws IOException
    {
        copyDirectory(new File(source), new File(result), deep);
    }

    /**
     * Copy a directory.
     *
     * @param source the source directory to copy
     * @param result the result to generate
     * @param deep whether we should copy files within subdirectories
     * @param ignoreHidden whether we should ignore files that are "hidden"
     * @throws IOException
     */
    public static void copyDirectory(final String source,
                                     final String result,
                                     final boolean deep,
                                     final boolean ignoreHidden)
            throws IOException
    {
        copyDirectory(new File(source), new File(result), deep, ignoreHidden);
    }

    /**
     * Create a directory and any necessary parent directories.
     *
     * @param filePath the filepath to create the directory if necessary
     * @throws IOException
     */
    public static void createDir(final String filePath)
                                            throws IOException
    {
        File directory = new File(filePath);
        if (!directory.exists())
        {
            // Recursion on the stripped path runs before mkdir and stops at the first path that
            // already exists.
            String subpath = FileUtils.stripPath(filePath);
            createDir(subpath);
            directory.mkdir();
        }
    }

    /**
     * Create a directory and any necessary parent directories.
     *
     * @param file the file to create the directory if necessary
     * @throws IOException
     */
    public static void createDir(final File file)
                                                    throws IOException
    {
        // The canonical path resolves relative and ".." segments before the directories are
        // created.
        createDir(file.getCanonicalPath());
    }

    /**
     * Recursively deletes files and directories.
     * @param testFile file or directory to delete
     */
    public static void recursiveDelete(final File testFile)
    {
        // Contents are removed first because File.delete does not remove a non-empty directory.
        if (testFile.isDirectory())
        {
            File[] files = testFile.listFiles();
            for (int i = 0; i < files.length; i++)
            {
                recursiveDelete(files[i]);
            }
        }
        testFile.delete();
    }

    /**
     * Reads the input file as a String, no matter what the contents.
     * @param filePath the file path
     * @return The String representation of the contents of the file
     * @throws IOException
     */
    public static String readFileAsString(final String filePath)
                                                        throws IOException {
        File file = new File(filePath);
        // This Commons IO overload decodes with the platform default charset.
        return org.apache.commons.io.FileUtils.readFileToString(file);
     }
    
    /**
     * Writes the supplied String to a file, no matter what the contents.
     * @param filePath the file path
     * @param content the String content to write to the file
     * @throws IOException
     */
    public static void writeStringToFile(final String filePath, final String content)
    													throws IOException
    {
    	File file = new File(filePath);
    	// This Commons IO overload encodes with the platform default charset and replaces any
    	// existing content.
    	org.apache.commons.io.FileUtils.writeStringToFile(file, content);
    }

}
