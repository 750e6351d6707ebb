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
 * Static helper methods for Zip operations.
 */
public final class ZipUtils {
    private ZipUtils() {
    }

    /**
     * Extract a zip file into the target directory.
     * 
     * @param zipFileName
     *            name of the zip file to extract
     * @param outputDirectory
     *            target directory for extraction
     * @throws XPlatformException
     *             iff the zip file doesn't exist or it cannot be extracted to the target directory
     */
    public static void extractZip(String zipFileName, String outputDirectory) throws XPlatformException {
        extractZip(new File(zipFileName), new File(outputDirectory));
    }

    /**
     * Extract a zip file into the target directory.
     * 
     * @param zipFile
     *            zip file to extract
     * @param outputDirectory
     *            target directory for extraction
     * @throws XPlatformException
     *             iff the zip file doesn't exist or it cannot be extracted to the target directory
     */
    public static void extractZip(File zipFile, File outputDirectory) throws XPlatformException {
        // check the zip exists and create the output directory if needed
        if (!zipFile.exists()) {
            throw new XPlatformException("Zip file doesn't exist");
        }
        if (!outputDirectory.exists()) {
            // If creation fails, the later file writes throw IOException, which is wrapped below.
            outputDirectory.mkdirs();
        }

        try {
            // Canonical paths resolve ".." and links, so the containment check compares real
            // locations.
            String outputPath = outputDirectory.getCanonicalPath();
            // The trailing separator stops a sibling such as "/out2/x" passing as inside "/out".
            String outputPrefix = outputPath.endsWith(File.separator) ? outputPath : outputPath + File.separator;

            ZipFile zip = new ZipFile(zipFile);
            Enumeration zipEntries = zip.entries();

            ZipEntry ze;
            File targetFile;

            while (zipEntries.hasMoreElements()) {
                ze = (ZipEntry) zipEntries.nextElement();
                targetFile = new File(outputPath + File.separator + ze.getName());
                // reject entries that would resolve outside the output directory
                String targetPath = targetFile.getCanonicalPath();
                // An entry such as "../x" aborts the whole extraction. Files already written by
                // earlier entries are left in place. A name resolving to the root itself is
                // allowed.
                if (!targetPath.equals(outputPath) && !targetPath.startsWith(outputPrefix)) {
                    zip.close();
                    throw new XPlatformException("Zip entry is outside the target directory: " + ze.getName());
                }
                if (ze.isDirectory()) {
                    // ensure directory exists
                    targetFile.mkdirs();
                } else {
                    // ensure parent directory structure exists (necessary if
                    // the zip was created with directories omitted
                    // from entries)
                    if (targetFile.getParentFile() != null) {
                        targetFile.getParentFile().mkdirs();
                    }

                    FileIO.copyFile(zip.getInputStream(ze), new FileOutputStream(targetFile));
                }

            }
            zip.close();
        } catch (IOException ioe) {
            throw new XPlatformException("Error extracting Zip file: " + ioe.getMessage(), ioe);
        }
    }

    /**
     * Create a zip file such that the zip entries are all files within the given source folder.
     * 
     * @param sourceDirectory
     *            source folder for zip file creation
     * @param zipFileName
     *            desired name of the zip file (if zip exists, it will be overwritten)
     * @throws XPlatformException
     *             iff the source folder doesn't exist or it cannot be zipped to the target file
     */
    public static void createZip(String sourceDirectory, String zipFileName) throws XPlatformException {
        createZip(new File(sourceDirectory), new File(zipFileName));
    }

    /**
     * Create a zip file such that the zip entries are all files within the given source folder.
     * 
     * @param sourceDirectory
     *            source folder for zip file creation
     * @param zipFile
     *            desired name of the zip file (if zip exists, it will be overwritten)
     * @throws XPlatformException
     *             iff the source folder doesn't exist or it cannot be zipped to the target file
     */
    public static void createZip(File sourceDirectory, File zipFile) throws XPlatformException {

        try {
            // FileOutputStream truncates an existing file, so any previous zip contents are
            // replaced.
            createZip(sourceDirectory, new FileOutputStream(zipFile));
        } catch (IOException ioe) {
            throw new XPlatformException("Error creating Zip file: " + ioe.getMessage(), ioe);
        }

    }

    public static void createZip(File sourceDirectory, OutputStream os) throws XPlatformException {
        if (!sourceDirectory.exists()) {
            throw new XPlatformException("Source directory doesn't exist");
        }
        try {
            ZipOutputStream zos = new ZipOutputStream(os);
            // Entry names are relative to the source's absolute path, so the source folder itself
            // gets no entry. Only files become entries, so empty subdirectories are not stored.
            processZipAddition(sourceDirectory, zos, sourceDirectory.getAbsolutePath());
            // Closing writes the zip's central directory and also closes the given stream, so
            // callers cannot write to it afterwards.
            zos.close();
        } catch (IOException ioe) {
            throw new XPlatformException("Error creating Zip file: " + ioe.getMessage(), ioe);

        }

    }

    private static void processZipAddition(File f, ZipOutputStream zos, String basePath) throws IOException {
        if (f.isDirectory()) {
            addDirToZip(f, zos, basePath);
        } else {
            // use relative filename and not absolute so that when the contents
            // of the zip are extracted
            // they are extracted to the specified output folder.
            // i.e. with absolute filenames, if the zip contained the file
            // "C:\aaa\xyz.zip" and it
            // was extracted to output folder "C:\bbb" it would be extracted to
            // "C:\aaa\xyz.zip" but
            // with relative filenames, it would be "C:\bbb\xyz.zip"
            ZipEntry newEntry = new ZipEntry(FileUtils.findRelativePath(basePath, f.getAbsolutePath()));
            zos.putNextEntry(newEntry);

            FileInputStream fis = new FileInputStream(f);
            // Copies in 1 KB chunks, and b is the count actually read into the buffer.
            byte[] buffer = new byte[1024];
            int b;
            while ((b = fis.read(buffer)) != -1) {
                zos.write(buffer, 0, b);
            }
            fis.close();

        }

    }

    private static void addDirToZip(File dir, ZipOutputStream zos, String basePath) throws IOException {
        // listFiles gives no guaranteed order, so entry order in the zip may differ between runs.
        File[] contents = dir.listFiles();
        File f;
        for (int i = 0; i < contents.length; i++) {
            f = contents[i];
            processZipAddition(f, zos, basePath);
        }

    }

}
