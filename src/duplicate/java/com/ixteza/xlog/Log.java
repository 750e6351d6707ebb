package com.ixteza.xlog;

import com.ixteza.utils.FileUtils;

import java.io.IOException;
import java.io.Writer;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.spi.LoggingEvent;

/**
 *  The Log class is responsible for the actual generation of the output
 *  files.  One time setup and clean up operations are performed by
 *  this class.  Logs are generated through calls to the write method.
 */
public final class Log {
   //Default log file name
   private static String defaultFileName = "log.txt";
    
   /** The writer being used to write out the log entries */
   private Writer logWriter;
    
   /** Is this log actually being used */
   private boolean isActive = true;
    
   /** The Logger that we will be using to write out the logs */
   private Logger logger = Logger.getLogger("XLog");
    
   /** The layout to be used for the output */
   private PatternLayout layout;
    
   /** The appender to be used for the task */
   private RollingFileAppender rollingFileAppender;
    

   /**
    *  Log constructor.
    *  @param logFileName  the name of the log file to write to.
    */
   protected Log(String logFileName, int backupIndex, long fileSize) {
	   this(logFileName, backupIndex, fileSize, null);
   }
   
   /**
    *  Log constructor.  The log file name is made absolute
    *  against the given context directory.
    *  @param logFileName  the name of the log file to write to.
    *                      If null or blank - defaultFileName is used.
    */
   protected Log(String logFileName, int backupIndex, long fileSize, String contextDir) {
      String fileName;

      //If a log file name is passed in, use that parameter, otherwise
      //use the default file name
      if (null == logFileName || logFileName.equals("")) {
         fileName = FileUtils.makeAbsolute(defaultFileName, contextDir);
      } else {
         fileName = FileUtils.makeAbsolute(logFileName, contextDir);
      }

      //creates a new rolling file appender using the fileName
      //this is where the log file will be created
      try {         
    	  layout = new PatternLayout();
    	  rollingFileAppender = new RollingFileAppender(layout, fileName);
    	  rollingFileAppender.setEncoding("UTF-8");
    	  rollingFileAppender.setMaxBackupIndex(backupIndex);
    	  rollingFileAppender.setMaximumFileSize(fileSize);
    	  // Encoding must be set before activateOptions opens the file.
    	  rollingFileAppender.activateOptions();
    	  logger.addAppender(rollingFileAppender);
    	 
    	  //roll over any existing file
    	  //we want a fresh log everytime we start the process
    	  clear();
      }
      catch (IOException e) {
    	  // If the appender cannot be created the field stays null, and write and clear then do
    	  // nothing. The failure is only reported on standard output.
    	  System.out.println("[XLog] Problem creating log file: " + fileName);
      }
   }

   /**
    * Outputs the version of the Log class
    */
   public void version() {
       System.out.println("Log Version: 1.0");
   }

   /**
    *  Writes a log entry
    *
    *  @param logString the string associated with the log entry
    */
   protected void write(String logString) {
       long timeStamp = 123;
       Throwable throwable = null;
       LoggingEvent loggingEvent = new LoggingEvent(logger.getName(), logger, timeStamp, Level.DEBUG, logString, throwable);
       if (rollingFileAppender != null) {
           // Appends straight to this instance's appender rather than through the shared "XLog"
           // logger. Every Log adds its appender to that same logger, but the entry reaches only
           // this file.
           rollingFileAppender.append(loggingEvent);
       }
       loggingEvent = null;
   }

   /**
    *  Clears out any previous logging information
    */
   protected void clear() {
	   if (rollingFileAppender != null) {
		   rollingFileAppender.rollOver();
	   }
   }
    
   /**
    *  Finalizes the log file upon closing logging.
    */
   protected void finish() {
      if (rollingFileAppender != null) {
    	  rollingFileAppender.close();
    	  // Nulling the appender turns later write and clear calls into no-ops and makes a
    	  // repeated finish harmless.
    	  rollingFileAppender = null;
      }
      layout = null;
   }

}
