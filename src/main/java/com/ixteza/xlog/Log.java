/*
 * Writes plain strings to a size-limited rolling log file through a log4j RollingFileAppender,
 * which is also attached to the shared "XLog" logger. The constructor resolves the file path, sets
 * up the appender and rolls any existing file over. write then appends DEBUG events to the
 * appender until finish closes it.
 */
package com.ixteza.xlog;

import com.ixteza.utils.FileUtils;

import java.io.IOException;
import java.io.Writer;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.spi.LoggingEvent;

public final class Log {
  private static String defaultFileName = "log.txt";

  private Writer logWriter;
  private boolean isActive = true;
  private Logger logger = Logger.getLogger("XLog");
  private PatternLayout layout;
  private RollingFileAppender rollingFileAppender;

  protected Log (String logFileName, int backupIndex, long fileSize) {
    this(logFileName, backupIndex, fileSize, null);
  }

  protected Log (String logFileName, int backupIndex, long fileSize, String contextDir) {
    String fileName;

    // A null or empty name falls back to defaultFileName, and either name is made absolute against
    // contextDir.
    if (logFileName != null && ! logFileName.equals ("")) {
      fileName = FileUtils.makeAbsolute(logFileName, contextDir);
    }
    else {
      fileName = FileUtils.makeAbsolute(defaultFileName, contextDir);
    }

    try {
      layout = new PatternLayout();

      rollingFileAppender = new RollingFileAppender(layout, fileName);
      rollingFileAppender.setEncoding("UTF-8");
      rollingFileAppender.setMaxBackupIndex(backupIndex);
      rollingFileAppender.setMaximumFileSize(fileSize);
      // activateOptions is called after the setters so the file is opened with this encoding,
      // backup count and size limit.
      rollingFileAppender.activateOptions();

      logger.addAppender(rollingFileAppender);

      // Rolling over here makes each new Log start writing to a fresh file.
      clear();
    }
    catch (IOException e) {
      System.out.println("[XLog] Problem creating log file: " + fileName);
    }
  }

  public void version() {
    System.out.println("Log Version: 1.0");
  }

  protected void write(String logString)
  {
    long timeStamp = 123L;
    Throwable throwable = null; 

    LoggingEvent loggingEvent = new LoggingEvent(logger.getName(),
                                                 logger,
                                                 timeStamp,
                                                 Level.DEBUG,
                                                 logString,
                                                 throwable);

    if (rollingFileAppender != null) {
      // Appending straight to the appender skips the logger's level check, so the event is written
      // whatever level "XLog" has.
      rollingFileAppender.append(loggingEvent);
    }

    loggingEvent = null;
  }

  protected void clear()
  {
    if (rollingFileAppender != null) {
      rollingFileAppender.rollOver();
    }
  }

  protected void finish()
  {
    // After this the appender is null, so later write and clear calls do nothing.
    if (rollingFileAppender != null) {
      rollingFileAppender.close();
      rollingFileAppender = null;
    }
    layout = null;
  }

}
