/*
 * Extracts zip archives into a directory and builds zip archives from a directory tree. The String
 * overloads only wrap their paths in File objects and delegate. Creating goes from the file
 * overload, which opens the output stream, to the stream overload, which walks the tree by mutual
 * recursion between processZipAddition and addDirToZip. Any IOException is rethrown as
 * XPlatformException with the original as its cause.
 */
package com.ixteza.utils;

import com.ixteza.xplatform.XPlatformException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Utility class with static methods for creating and extracting zip files
 */
 
public final class ZipUtils
{

    /**
     * Prevent instantiation
     */
    private ZipUtils()
    {
    }
    
    
    public static void extractZip(String zipFileName,
                                  String outputDirectory)
                                     throws XPlatformException
    {
        extractZip(new File(zipFileName), new File(outputDirectory));
    }


    public static void extractZip(File zipFile, 
                                  File outputDirectory) 
                                    throws XPlatformException
    {
        // Checked before the output directory is touched, so a missing archive leaves the file
        // system unchanged.
        if (! zipFile.exists() )
        {
            throw new XPlatformException("Zip file doesn't exist");
        }

        if (! outputDirectory.exists() )
        {
            outputDirectory.mkdirs();
        }
        
        try
        {
            // The canonical form resolves ".." and links, so the prefix check below compares two
            // resolved paths.
            String outputPath = outputDirectory.getCanonicalPath();

            ZipFile zip = new ZipFile(zipFile);
            Enumeration zipEntries = zip.entries();
            while (zipEntries.hasMoreElements())
            {
                ZipEntry ze = (ZipEntry)zipEntries.nextElement();
                // For example, output directory /out and entry "../x" give /out/../x, whose
                // canonical path /x fails the check; appending the separator to the prefix also
                // keeps a sibling such as /outer from passing.
                File targetFile = new File(outputPath + File.separator + ze.getName());

                // Reject entries that would be written outside the output directory
                if (!targetFile.getCanonicalPath().startsWith(outputPath + File.separator))
                {
                    // Closed here because the throw skips the close at the end of the loop; the
                    // IOException is then wrapped by the catch below.
                    zip.close();
                    throw new IOException("Zip entry outside of output directory: " + ze.getName());
                }
    
                // Ensure the directory exists
                if (ze.isDirectory())
                {
                    // A directory entry carries no data, so it only creates the directory and
                    // skips the copy.
                    targetFile.mkdirs();
                    continue;
                }
                else if (targetFile.getParentFile() != null)
                {
                    // Parents are created so a file entry extracts even when no directory entry
                    // for its folder came before it.
                    targetFile.getParentFile().mkdirs();
                }
    
                // Extract the file from the zip file
                FileIO.copyFile(zip.getInputStream(ze), new FileOutputStream(targetFile));
            }
    
            zip.close();
        }
        catch (IOException ioe)
        {
            throw new XPlatformException("Error extracting Zip file: " +
                                         ioe.getMessage(),
                                         ioe);
        }
    } 

 
    public static void createZip(String sourceDirectory,
                                 String zipFileName)
                                    throws XPlatformException
    {
        createZip(new File(sourceDirectory), new File(zipFileName));
    }


    public static void createZip(File sourceDirectory,
                                 File zipFile)
                                    throws XPlatformException
    {
        try
        {
            // A failure to open the zip file is an IOException and is wrapped here; the stream
            // overload's own XPlatformException passes through unchanged.
            createZip(sourceDirectory, new FileOutputStream(zipFile));
        }
        catch (IOException ioe)
        {            
            throw new XPlatformException("Error creating Zip file: " +
                                         ioe.getMessage(),
                                         ioe);
        }
    }


    public static void createZip(File sourceDirectory,
                                 OutputStream os)
                                    throws XPlatformException
    {
        if (!sourceDirectory.exists())
        {
            throw new XPlatformException("Source directory doesn't exist");
        }

        try 
        {
            ZipOutputStream zos = new ZipOutputStream(os);
            // Entry names are relative to the source directory, so the archive holds its contents
            // without a top-level folder for the directory itself.
            processZipAddition(sourceDirectory, zos, sourceDirectory.getAbsolutePath());
            // Closing writes the zip's central directory and also closes the caller's stream.
            zos.close();
        }
        catch (IOException ioe)
        {
            throw new XPlatformException("Error creating Zip file: " +
                                         ioe.getMessage(),
                                         ioe);
        }
    }
    
    
    
    private static void processZipAddition(File f, ZipOutputStream zos, String basePath)
        throws IOException
    {
        if (f.isDirectory())
        {
            // Directories add no entry of their own, so an empty directory leaves nothing in the
            // archive.
            addDirToZip(f, zos, basePath);
        }
        else
        {
            ZipEntry newEntry = new ZipEntry(FileUtils.findRelativePath(basePath, f.getAbsolutePath()));
            zos.putNextEntry(newEntry);
            FileInputStream fis = new FileInputStream(f);
            byte[] buffer = new byte[1024];
            int b;
            while ((b = fis.read(buffer)) != -1)
            {
                // Only the b bytes read in each pass are written, so a short final chunk adds no
                // stale buffer bytes.
                zos.write(buffer, 0, b);
            }
            fis.close();            
        }
    }
    
    
    
    private static void addDirToZip(File dir, ZipOutputStream zos, String basePath)
        throws IOException
    {
        // listFiles gives no guaranteed order, so entry order in the archive may vary between
        // runs.
        File [] contents = dir.listFiles();
        for (int i=0; i<contents.length; i++)
        {
            File f = contents[i];
            processZipAddition(f, zos, basePath);
        }
    }
}
