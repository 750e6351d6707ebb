package com.ixteza.utils;

import com.ixteza.utils.concurrent.StringLock;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Utility class to provide some common file IO tasks so you don't have to reinvent the wheel each time.
 *
 */
public final class FileIO {

    /**
     * Only static members; no instances.
     */
    private FileIO(){}
    
    /**
     * Copy a source file to a destination file.
     * @param source File to copy from
     * @param result File to copy to
     * @throws IOException If errors occur in reading the source file or writing to the destination file
     */
    public static void copyFile(File source, File result) throws IOException {
        // The copy is skipped when the target exists and has the same modification time. Only the
        // time is compared, not size or content.
        if(!result.exists() || source.lastModified()!=result.lastModified()) {
            BufferedInputStream is =
                    new BufferedInputStream(new FileInputStream(source));
            BufferedOutputStream os =
                    new BufferedOutputStream(new FileOutputStream(result));

            // This overload closes both streams.
            copyFile(is,os);

            // Stamping the target with the source time makes the next call skip an unchanged file.
            result.setLastModified(source.lastModified());
        }
    }


    /**
     * Copy a source file identified by its path to a destination file identified by its path.
     * @param source Path of file to copy from.
     * @param result Path of file to copy to.
     * @throws IOException If errors occur in reading the source file or writing to the destination file.
     */
    public static void copyFile(String source, String result) throws IOException {
        copyFile(new File(source), new File(result));
    }

    /**
     * Copy all bytes from an input stream to an output stream, then close both.
     * @param is Stream to read from
     * @param os Stream to write to
     * @throws IOException If errors occur reading or writing
     */
    public static void copyFile(InputStream is, OutputStream os) throws IOException {
        // Copies in 1024-byte chunks. Both streams are closed here, so callers must not reuse them
        // after the call.
        byte[] buffer = new byte[1024];

        int b;

        while((b = is.read(buffer))!= -1) {
            os.write(buffer,0,b);
        }

        is.close();
        os.close();
    }


    /**
     * Copy one directory to another.
     * @param source Folder to copy from
     * @param result Folder to copy to
     * @param deep True if all subdirectories are to be copied
     * @throws IOException If error occur reading folder or writing
     */
    public static void copyDirectory(File source,
                                     File result,
                                     boolean deep) throws IOException {
        copyDirectory(source, result, deep, false);
    }


    /**
     * Copy one directory to another.
     * @param source Folder to copy from
     * @param result Folder to copy to
     * @param deep True if all subdirectories are to be copied
     * @param ignoreHidden True if hidden sub-dirs are to be ignored
     * @throws IOException If error occur reading folder or writing
     */
    public static void copyDirectory(File source,
                                     File result,
                                     boolean deep,
                                     boolean ignoreHidden) throws IOException {
        copyDirectory(source, result, deep, ignoreHidden, null);
    }


    /**
     * Copy one directory to another.
     * @param source Folder to copy from
     * @param result Folder to copy to
     * @param deep True if all subdirectories are to be copied
     * @param ignoreHidden True if hidden sub-dirs are to be ignored
     * @param filter The filename filter to apply to the contents of the source directory
     * @throws IOException If error occur reading folder or writing
     */
    public static void copyDirectory(File source,
                                     File result,
                                     boolean deep,
                                     boolean ignoreHidden,
                                     FilenameFilter filter) throws IOException {

        // Ignore hidden dir if required
        if(ignoreHidden && source.isHidden()) {
            return;
        }

        // Check to see if the specified dir is a dir or a file.  If it's a
        // file, we need to trim the actual file off the path and just copy
        // the dirs
        if(source.isDirectory()) {
            // With deep false, only the destination directory is created and none of the source
            // contents are copied.
            createDir(result);

            if(deep) {
                // The filter is applied at every level, including to subdirectory names, so a
                // filter that rejects a directory name skips that whole subtree.
                String[] fileNames = source.list(filter);

                // first, get the canonical path of the from and to directories.
                // this match the names with the relative paths of other
                // directories
                String resultDirectoryPath = result.getCanonicalPath();
                String sourceDirectoryPath = source.getCanonicalPath();

                int n = fileNames.length;

                for(int i = 0; i < n; i++) {
                    File newResult = new File(resultDirectoryPath + File.separator + fileNames[i]);
                    File newSource = new File(sourceDirectoryPath + File.separator + fileNames[i]);



                    copyDirectory(newSource, newResult, deep, ignoreHidden, filter);
                }
            }
        } else {
            // We have a file
            String subpath = FileUtils.stripPath(result.getCanonicalPath());
            createDir(subpath);
            copyFile(source, result);
        }
    }


    /**
     * Copy one directory to another.
     * @param source Path of folder to copy from
     * @param result Path of folder or file to copy to
     * @param deep True if all subdirectories are to be copied
     * @throws IOException If error occur reading folder or writing
     */
    public static void copyDirectory(String source, String result, boolean deep) throws IOException {
        copyDirectory(new File(source), new File(result), deep);
    }


    /**
     * Copy one directory to another.
     * @param source Path of folder to copy from
     * @param result Path of folder or file to copy to
     * @param deep True if all subdirectories are to be copied
     * @param ignoreHidden True if hidden sub-dirs are to be ignored
     * @throws IOException If error occur reading folder or writing
     */
    public static void copyDirectory(String source, String result, boolean deep, boolean ignoreHidden)
            throws IOException {
        copyDirectory(new File(source), new File(result), deep, ignoreHidden, null);
    }


    /**
     * Copy one directory to another.
     * @param source Path of folder to copy from
     * @param result Path of folder or file to copy to
     * @param deep True if all subdirectories are to be copied
     * @param filter The filename filter to apply to the contents of the source directory
     * @param ignoreHidden True if hidden sub-dirs are to be ignored
     * @throws IOException If error occur reading folder or writing
     */
    public static void copyDirectory(String source,
                                     String result, boolean deep,
                                     boolean ignoreHidden,
                                     FilenameFilter filter)
            throws IOException {
        copyDirectory(new File(source), new File(result), deep, ignoreHidden, filter);
    }


    /**
     * Ensures the directory supplied exists. It crawls up the tree and
     * creates any dirs that dont already exist.
     * @param filePath Directory to create.
     * @throws IOException If directory cannot be created
     */
    public static void createDir(String filePath) throws IOException {
        File directory = new File(filePath);
        if (!directory.exists()) {
            String subpath = FileUtils.stripPath(filePath);
            // The recursive call runs first so the enclosing directories exist when mkdir, which
            // creates only one level, runs. The recursion stops at the first path that already
            // exists.
            createDir(subpath);
            directory.mkdir();
        }
    }

    /**
     * Ensures the directory supplied exists. It crawls up the tree and
     * creates any dirs that dont already exist.
     * @param file Directory to create.
     * @throws IOException If directory cannot be created
     */
    public static void createDir(File file) throws IOException {
        // The canonical path resolves relative and ".." parts before any directory is created.
        createDir(file.getCanonicalPath());
    }

    /**
     * RECURSIVELY Delete a file and all its subfiles.
     * @param testFile to delete
     */
    public static void recursiveDelete(File testFile){
        // Children are removed first because File.delete fails on a directory that is not empty.
        // The delete results are not checked.
        if(testFile.isDirectory()){
            // recurse
            File[] files = testFile.listFiles();
            for(int i=0;i<files.length;i++){
                recursiveDelete(files[i]);
            }
        }
        // delete the empty folder
        testFile.delete();
    }


    /**
     * Read a file into a string, assuming UTF-8 encoding.
     * @param filePath Path of file to read.
     * @return String representing the file contents.
     * @throws IOException If file cannot be read.
     */
    public static String readFileAsString(String filePath)throws IOException{
        File file = new File(filePath);
        return org.apache.commons.io.FileUtils.readFileToString(file, "UTF-8");
    }

    /**
     * Write a string to a file.
     * @param filePath Path of file to write.
     * @param content Content of file to write.
     * @throws IOException If file cannot be written.
     */
    public static void writeStringToFile(String filePath, String content)throws IOException{
        File file = new File(filePath);
        org.apache.commons.io.FileUtils.writeStringToFile(file, content, "UTF-8");
    }


    public static void fileCleanup(final File dir){
        // The default cutoff is 24 hours back: 1000 * 60 * 60 * 24 = 86,400,000 ms, which fits in
        // an int.
        fileCleanup(dir, (System.currentTimeMillis() - (1000 * 60 * 60 * 24)));
    }

    public static void fileCleanup(final File dir, final long timestamp){
        fileCleanup(dir, timestamp, null);
    }
    
    /**
     * Clean up the given directory. Generally used to remove old and unused files.
     * This method will spawn it's own thread so that the cleanup action is asynchronous.
     *
     * @param dir to be cleaned up.
     * @param timestamp clean to delete files older than this value.
     * @param filter optional filter to limit cleanup
     */
    public static void fileCleanup(final File dir, final long timestamp, final FilenameFilter filter){
        // Deletion runs on its own thread. This method returns before any file is removed, and
        // callers cannot wait for it or see errors.
        Thread t = new Thread(new Runnable(){
            public void run() {
                if(dir.exists()){
                    File[] children = dir.listFiles(filter);
                    for(int i=0;i<children.length;i++){
                        // Exceptions are caught per child, so one failure does not stop the
                        // remaining deletions.
                        try{
                            // Only the modification time of each top-level child is checked. An
                            // old directory is removed whole, even if it contains recent files.
                            if(children[i].lastModified() < timestamp){
                                recursiveDelete(children[i]);
                            }
                        }catch(Exception e){
                            //swallow any exceptions that may occur here.
                        }
                    }
                }
            }
        });
        // Minimum priority keeps the cleanup from competing with request threads for CPU.
        t.setPriority(Thread.MIN_PRIORITY);
        t.start();
    }

    /**
     * Gets a lock-able object for the specified path by normalizing its file separators.
     *
     * @param filename the file name to derive a lock object
     * @return a lock object
     */
    public static Object getFileLockObject(String filename){
        // Separators are normalized so that paths differing only in separator style map to the
        // same lock name.
        String name = FileUtils.processFileSeparators(filename);
        return StringLock.get(name);
    }

}
