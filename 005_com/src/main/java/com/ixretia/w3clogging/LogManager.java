package com.ixretia.w3clogging;

import com.garnetor.debug.Category;

import java.io.IOException;

/**
 * Writes the entries of the access log to the current log file, and starts a new file when
 * asked to. Nothing is written until {@link #start(LogConfig)} has been called.
 */
class LogManager {

  private static final Category LOG =
      Category.getCategory(LogManager.class.getName());

  private static LogConfig config;
  private static LogFile logFile;

  private LogManager() {
  }

  /**
   * Starts logging with the given settings into a new log file; a log already started is
   * closed first.
   *
   * @exception IOException the log file cannot be created
   */
  static synchronized void start(LogConfig logConfig) throws IOException {
    stop();
    logConfig.getLogDirectory().mkdirs();
    logFile = new LogFile(logConfig.getLogDirectory(), logConfig.getFields(), logConfig.getSizeLimit());
    config = logConfig;
  }

  /**
   * Closes the current log file; later entries are dropped until start is called again.
   */
  static synchronized void stop() {
    if (logFile != null) {
      logFile.close();
      logFile = null;
    }
    config = null;
  }

  /**
   * Writes one entry as a line of the current log file.
   */
  static synchronized void log(LogEntry entry) {
    if (logFile == null) {
      return;
    }
    logFile.write(entry.toString(config).append(LogFile.NEW_LINE).toString());
  }

  /**
   * Closes the current log file and continues in a new one. If the new file cannot be created,
   * logging stops.
   */
  static synchronized void forceLogRotation() {
    if (logFile == null) {
      return;
    }
    LogFile old = logFile;
    try {
      logFile = new LogFile(config.getLogDirectory(), config.getFields(), config.getSizeLimit());
    } catch (IOException e) {
      LOG.error("Cannot create a new access log file in " + config.getLogDirectory() + ", access logging stops", e);
      logFile = null;
      config = null;
    }
    old.close();
  }
}
