package com.ixteza.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * Provides functionality for getting a list of all files within a directory.
 *
 */
public final class FileList
{
    /**
     * Constructor is private because this is a utility class.
     */
    private FileList()
    {
    }

    /**
     * Main entrypoint.
     * @param args run arguments
     */
    public static void main(final String[] args)
    {
        if (args.length < 1 || args.length > 2)
        {
            System.out.println("Usage: java FileList <directory> <s>");
            System.out.println("\n optional s switch includes subdirectories");
            System.exit(1);
        }
        System.out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        System.out.println("<list>");
        if (args.length == 1)
        {
            getList(args[0]);
        }
        else
        {
            getList(args[0], args[1]);
        }
        System.out.println("</list>");
    }

    /**
     * Writes an XML file list, including subdirectories.
     *
     * @param directory the directory to scan
     * @param out the output stream to write to; it is closed afterwards
     */
    public static void getFileList(final String directory,
                                   final FileOutputStream out)
    {
        PrintWriter pw = new PrintWriter(out);
        pw.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        pw.println("<list>");
        getFileListContent(directory, pw);
        pw.println("</list>");
        pw.close();
    }

    /**
     * Gets file list content.
     *
     * @param directory the directory to scan
     * @param out the output print writer
     */
    private static void getFileListContent(final String directory, final PrintWriter out)
    {
        out.println("<folder name=" + "\"" + StringUtils.escapeXMLCharacters(directory) + "\"" + ">");

        String[] fileList = new String[0];
        File file = new File(directory);
        fileList = file.list();
        if (fileList == null)
        {
            fileList = new String[0];
        }

        for (int i = 0; i < fileList.length; i++)
        {
            String filename = new String();
            filename = directory + File.separator + fileList[i];
            File checkIfFile = new File(filename);

            if (checkIfFile.isFile())
            {
                out.println("<file>" + StringUtils.escapeXMLCharacters(fileList[i]) + "</file>");
            }
        } // end of file listing

        out.println("</folder>");
        // subdirectory processing
        for (int i = 0; i < fileList.length; i++)
        {
            String filename = new String();
            filename = directory + File.separator + fileList[i];
            File checkIfFile = new File(filename);

            if (!checkIfFile.isFile())
            {
                getFileListContent(filename, out);
            }
        }
    }

    /**
     * Generate a list of the contents of a directory and its subdirectories.
     * @param directory the location of the directory
     * @param showSubdirectories the subdirectory switch
     */
    private static void getList(final String directory, final String showSubdirectories)
    {
        System.out.println("<folder name=" + "\"" + StringUtils.escapeXMLCharacters(directory) + "\"" + ">");

        String[] fileList = new String[0];
        File file = new File(directory);
        fileList = file.list();
        if (fileList == null)
        {
            fileList = new String[0];
        }

        for (int i = 0; i < fileList.length; i++)
        {
            String filename = new String();
            filename = directory + File.separator + fileList[i];
            File checkIfFile = new File(filename);

            if (checkIfFile.isFile())
            {
                System.out.println("<file>" + StringUtils.escapeXMLCharacters(fileList[i]) + "</file>");
            }
        } // end of file listing
        
        System.out.println("</folder>");
        // subdirectory processing
        for (int i = 0; i < fileList.length; i++)
        {
            String filename = new String();
            filename = directory + File.separator + fileList[i];
            File checkIfFile = new File(filename);

            if (!checkIfFile.isFile())
            {
                getList(filename, showSubdirectories);
            }
        }
    }

    /**
     * Generate a list of the contents of a directory.
     * @param directory the location of the directory
     */
    private static void getList(final String directory)
    {
        System.out.println("<folder name=" + "\"" + StringUtils.escapeXMLCharacters(directory) + "\"" + ">");

        String[] fileList = new String[0];
        File file = new File(directory);
        fileList = file.list();
        if (fileList == null)
        {
            fileList = new String[0];
        }

        for (int i = 0; i < fileList.length; i++)
        {
            String filename = new String();
            filename = directory + File.separator + fileList[i];
            File checkIfFile = new File(filename);

            if (checkIfFile.isFile())
            {
                System.out.println("<file>" + StringUtils.escapeXMLCharacters(fileList[i]) + "</file>");
            }
        } // end of file listing

        System.out.println("</folder>");

    }

}
