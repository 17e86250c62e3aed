/*
 * Singleton logger that attaches OS-specific handlers to the inherited _logger: a rotating file
 * handler on Linux and a Windows event-log handler on Windows. getInstance builds the instance
 * lazily. shutdown closes and removes every handler and drops the instance, so a later getInstance
 * starts fresh.
 */
package com.amazon.aws.util;

import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Handler;

public class LogWriter extends BasicLogWriter {
  private static final String LINUX_LOG_DIR = "/var/log/aws-dataprovider/";
  private static final String LINUX_LOG_NAME = "messages";

  public static final int DEFAULT_LOG_SIZE = 1024 * 1024 * 100; // Max log size limit in bytes.
  public static final int DEFAULT_LOG_FILE_NUMBER = 4;

  private static LogWriter _instance;

  public LogWriter() {
    if (SystemUtil.isLinux()) {
      try {
        // Rotates across 4 files of up to 100 MiB each and appends to existing files rather than
        // truncating them.
        FileHandler fileHandler = new FileHandler(LINUX_LOG_DIR + LINUX_LOG_NAME, DEFAULT_LOG_SIZE, DEFAULT_LOG_FILE_NUMBER, true);
        fileHandler.setLevel(GLOBAL_LEVEL);
        fileHandler.setFormatter(new ConsoleFormatter());
        _logger.addHandler(fileHandler);
      } catch (IOException | SecurityException e) {
        // Failure is reported through this same logger, which at that point holds only the
        // handlers the base class set up.
        severe("LW_LINUX_FILE", LINUX_LOG_DIR + LINUX_LOG_NAME, e);
      }
    }
    // Windows
    if (SystemUtil.isWindows()) {
      //Windows events
      WindowsEventHandler win = new WindowsEventHandler();
      win.setLevel(GLOBAL_LEVEL);
      win.setFormatter(new ConsoleFormatter());
      _logger.addHandler(win);
    }
  }

  protected void closeHandlers() {
    Handler handlers[] = _logger.getHandlers();
    for (Handler handler : handlers) {
      _logger.removeHandler(handler);
      handler.close();
    }
  }

  public static synchronized LogWriter getInstance() {
    if (_instance == null)
      _instance = new LogWriter();
    return _instance;
  }

  /**
   * Works only after getInstance; with no instance it throws NullPointerException.
   */
  public static void shutdown() {
    // disable all logging functions
    _instance.closeHandlers();
    _instance = null;
  }
}
