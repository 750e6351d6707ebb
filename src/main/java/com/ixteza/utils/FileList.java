package com.ixteza.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * <code>FileList</code> utility used to create a file list for a specific directory structure.
 * <br/><br/>
 * Can be used to generate a list of job files from a local directory instead of 
 * hardcoding a list within the job list.  Run from the directory where the .jml resides,
 * recursively process all sub-directories to root directory.  
 * <br/><br/>
 * <b>Usage</b> Java FileList <Directory> <s>
 * <br/><br/>
 * Sub-directory path must be relative to the root directory when publishing
 * <br/><br/>
 * Example:
 *   root dir structure is:
 *   APPS\testdir<br/>
 *   APPS\testdir\subtest1<br/>
 *   APPS\testdir\subtest1\subsubtest1<br/>
 *   APPS\testdir\subtest2<br/>
 *   APPS\testdir\subtest2\subsubtest1<br/>
 * Output is:
 *  <br/>
 *   folder name="testdir"<br/>
 *     <file>...<file><br/>
 *     <file>...<file><br/>
 *   </folder>
 *   folder name="testdir/subtest1"><br/>
 *     <file>...<file><br/>
 *     <file>...<file><br/>
 *   </folder>
 *   folder name="testdir/subtest1/subsubtest1"><br/>
 *     <file>...<file><br/>
 *     <file>...<file><br/>
 *   </folder>    
 */ 

public final class FileList {

  private FileList() {}
  

  /**
   * Builds a file list for all subdirectories from designated start directory
   */  
  public static void main(String[] args) {
    if (args.length < 1 ||  args.length > 2) {
      System.out.println("Usage: java FileList <directory> <s>");
      System.out.println("\n optional s switch includes subdirectories");   
      System.exit(1);
    }
    System.out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    System.out.println("<list>");
    if (args.length == 1) {
      getList(args[0]);
    }
    else {
      getList(args[0],args[1]);
    }
    System.out.println("</list>");
  }

  /**
   * @see main for more details
   * 
   * @param directory Name of parent
   * @param out Output Stream to write to
   */
   public static void getFileList(String directory, FileOutputStream out) {
    PrintWriter pw = new PrintWriter(out);
    pw.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    pw.println("<list>");
    getFileListContent(directory, pw);
    pw.println("</list>");
    pw.close();
   }

  /**
   * @see main for more details
   * 
   * @param directory Name of directory to create a listing for
   * @param out Writer to write to
   */
   private static void getFileListContent(String directory, PrintWriter out){
    out.println("<folder name=\"" + StringUtils.escapeXMLCharacters(directory) + "\">");
    String[] fileList = new String[0]; 
    File file = new File(directory);
    fileList = file.list();
    if (fileList == null) {
      fileList = new String[0];
    }
    for (int i = 0; i < fileList.length ; i++ ) {   
      String filename = new String();
      filename = directory + File.separator + fileList[i];
      File checkIfFile = new File(filename);
      if (checkIfFile.isFile()) {
      out.println("<file>" + StringUtils.escapeXMLCharacters(fileList[i]) + "</file>");
      } 
    }
    out.println("</folder>");
    for (int i = 0; i < fileList.length ; i++ ) {   
      String filename = new String();
      filename = directory + File.separator + fileList[i];
      File checkIfFile = new File(filename);
      if (!checkIfFile.isFile()) {
      // Contains Subdirectories
      getFileListContent(filename, out);
      } 
    }
  }

  /**
   * Recursively builds a file list for all subdirectories from designated start directory
   * @param directory Name of parent directory recursively
   * @param showSubdirectories Irrelevant param
   */
  private static void getList(String directory, String showSubdirectories) {
    System.out.println("<folder name=\"" + StringUtils.escapeXMLCharacters(directory) + "\">");
    String[] fileList = new String[0]; 
    File file = new File(directory);
    fileList = file.list();
    if (fileList == null) {
      fileList = new String[0];
    }
    for (int i = 0; i < fileList.length ; i++ ) {   
      String filename = new String();
      filename = directory + File.separator + fileList[i];
      File checkIfFile = new File(filename);
      if (checkIfFile.isFile()) {
      System.out.println("<file>" + StringUtils.escapeXMLCharacters(fileList[i]) + "</file>");
      } 
    }
    System.out.println("</folder>");
    for (int i = 0; i < fileList.length ; i++ ) {   
      String filename = new String();
      filename = directory + File.separator + fileList[i];
      File checkIfFile = new File(filename);
      if (!checkIfFile.isFile()) {
      // Contains Subdirectories
      getList(filename,showSubdirectories);
      } 
    }
  }

  /**
   * Builds a list of files from the provided directory in XML format
   * @param directory Name of parent directory to be listed
   */  
  private static void getList(String directory) {
    System.out.println("<folder name=\"" + StringUtils.escapeXMLCharacters(directory) + "\">");
    String[] fileList = new String[0]; 
    File file = new File(directory);
    fileList = file.list();
    if (fileList == null) {
      fileList = new String[0];
    }
    for (int i = 0; i < fileList.length ; i++ ) {   
      String filename = new String();
      filename = directory + File.separator + fileList[i];
      File checkIfFile = new File(filename);
      if (checkIfFile.isFile()) {
      System.out.println("<file>" + StringUtils.escapeXMLCharacters(fileList[i]) + "</file>");
      } 
    }
    System.out.println("</folder>");
  }
}
