package com.ixretia.w3clogging;

import com.garnetor.debug.Category;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.ixretia.wasp.Version;

/**
 * Represents a single log file.
 */
class LogFile {

  static final Category LOG =
      Category.getCategory(LogFile.class.getName());

  /**
   * This is also the threshold used by wasFlushedSince.
   */
  private static final int CHAR_BUFFER_SIZE = 8192;
  private static final int MAX_MISSED_RECORDS_BEFORE_LOG_ROTATION = 100;
  private static final String LOG_FILE_NAME_PREFIX = "ex";


  /**
   * write does not add this separator, so callers must include it in each line.
   */
  static final String NEW_LINE = System.getProperty("line.separator");


  // immutable
  private final long sizeLimit; // in bytes
  private File logFile;
  private Writer fileWriter;
  private long bytesWritten;

  // ---- error processing ------------------------------------------------------------
  private IOException pendingException = null;
  private Date pendingExceptionDate = null;
  private int missedRecords = 0;
  // ----------------------------------------------------------------------------------


  // throws IOException if a new log file cannot be created and opened
  LogFile(File logDirectory, LogField[] fields, long sizeLimit) throws IOException {
    this.sizeLimit = sizeLimit;

    // The same timestamp names the file and fills the #Date header.
    Date currentTime = new Date();
    logFile = createNewLogFile(logDirectory, currentTime);
    OutputStream fileOutputStream = new FileOutputStream(logFile);
    // In US-ASCII every character is one byte, and unmappable characters become '?', so character
    // counts equal file bytes.
    Writer wr = new OutputStreamWriter(fileOutputStream, "US-ASCII");
    fileWriter = new BufferedWriter(wr, CHAR_BUFFER_SIZE);
    bytesWritten = 0;

    try {
      writeLogFileHeader(currentTime, fields);
    } catch (IOException e) {
      fileOutputStream.close();
      throw e;
    }
  }


  private static File createNewLogFile(File logDirectory, Date currentTime) throws IOException {
    String fileNameBase = LOG_FILE_NAME_PREFIX +
        new SimpleDateFormat("yyyyMMdd_HHmmss").format(currentTime);

    int suffix = 0;
    File newLogFile = new File(logDirectory, fileNameBase + ".log");
    // createNewFile creates atomically and only if the name is absent, so concurrent creators
    // cannot share a file. A missing directory makes it throw, which aborts the constructor.
    while (!newLogFile.createNewFile()) {
      // file with such name already exists so pick up another one
      suffix++;

      // generated names: ex20070101_000000.log, ex20070101_000000_01.log, ex20070101_000000_02.log, ...

      newLogFile = new File(logDirectory, fileNameBase + (suffix < 10 ? "_0" : "_") +
          suffix + ".log");
    }
    return newLogFile;
  }

  private void writeLogFileHeader(Date currentTime, LogField[] fields) throws IOException {
    // write the standard header w/o end date
    StringBuffer logHeader = new StringBuffer();
    logHeader.append("#Software: ");
    logHeader.append(Version.getVersion());
    logHeader.append(NEW_LINE);
    logHeader.append("#Version: 1.0");
    logHeader.append(NEW_LINE);
    logHeader.append("#Date: ");
    appendDateTime(logHeader, currentTime);
    logHeader.append(NEW_LINE);
    logHeader.append("#Fields: ");

    // fields
    appendFields(fields, logHeader);

    logHeader.append(NEW_LINE);

    fileWriter.write(logHeader.toString());
    fileWriter.flush(); // really write to the file to know the length
    bytesWritten += logHeader.length(); // used US-ASCII so amount of bytes = amount of chars
  }

  private void appendDateTime(StringBuffer sb, Date currentTime) {
    sb.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(currentTime));
  }

  private static void appendFields(LogField[] fields, StringBuffer buffer) {
    for (int pos = 0; pos < fields.length; pos++) {
      if (pos != 0) {
        buffer.append(' ');
      }
      buffer.append(fields[pos]);
    }
  }

  /**
   * Writes the given line to the log file. Tracks succesfully written bytes.
   * If sizeLimit is exceeded after writing the line to the log file, then
   * force log rotation is performed.
   *
   * If writing to the log file fails, then a pending error is recorded. The
   * pending error is written to the log file before the next log entry.
   * LogFile tracks the amount of successive failed log entries. If this amount
   * exceeds a threshold, then log rotation is forced.
   */
  void write(String line) {
    try {
      // A recorded error is written as a remark before the next line, and that also resets the
      // miss counter. If that write fails, this record counts as missed too.
      if (pendingException != null) { // recording log errors
        writePendingException();
      }

      fileWriter.write(line);

      // Counts characters handed to the buffered writer, which are not necessarily on disk yet.
      bytesWritten += line.length(); // used US-ASCII so amount of bytes = amount of chars

      // The check runs after writing, so a file can exceed sizeLimit by up to one line. Reaching
      // the limit exactly also triggers rotation.
      if (sizeLimitExceeded()) {
        LogManager.forceLogRotation();
      }

    } catch (IOException ioe) {
      missedRecords++;
      recordPendingIOError(ioe);
      // Rotation is forced at the 101st consecutive failure.
      if (missedRecords > MAX_MISSED_RECORDS_BEFORE_LOG_ROTATION) {
        LOG.warn(pendingExceptionToString());
        LogManager.forceLogRotation();
      }
    }
  }

  /**
   * Checks if the size of this log file is greater than allowed one
   *
   * @return true if the size has exceeded the limit
   */
  boolean sizeLimitExceeded() {
    return bytesWritten >= sizeLimit;
  }


  private void recordPendingIOError(IOException ioe) {
    // Only the first error and its time are kept until the remark is written.
    if (pendingException == null) {
      pendingException = ioe;
      pendingExceptionDate = new Date();
    }
  }

  private void writePendingException() throws IOException {
    String remarkMsg = pendingExceptionToString() + NEW_LINE;
    fileWriter.write(remarkMsg);
    fileWriter.flush(); // force save remarks to know bytesWritten
    bytesWritten += remarkMsg.length(); // used US-ASCII so amount of bytes = amount of chars

    // reset all variables
    pendingException = null;
    pendingExceptionDate = null;
    missedRecords = 0;
  }


  private String pendingExceptionToString() {
    StringBuffer sb = new StringBuffer();
    sb.append("#Remark: ");
    appendDateTime(sb, new Date());
    sb.append("There was an I/O error: ");
    // Newlines are replaced so the remark stays on one line.
    sb.append(String.valueOf(pendingException.getMessage()).replace('\n', ' '));
    sb.append(" at ");
    appendDateTime(sb, pendingExceptionDate);
    sb.append(". Logging was stopped ");
    sb.append(missedRecords);
    sb.append(" records were thrown away.");
    return sb.toString();
  }


  long getBytesWritten() {
    return bytesWritten;
  }

  /**
   * Returns if the logger was flushed (check to avoid extra flushing)
   *
   * @param previousPos position on last check
   * @return true if the file was written at least on buffer worth since last
   * check
   */
  boolean wasFlushedSince(long previousPos) {
    // For example, previousPos 1000 and bytesWritten 9192 give true, since a full buffer of 8192
    // chars has passed.
    return bytesWritten - previousPos >= CHAR_BUFFER_SIZE;
  }

  /**
   * Flushes the log file.
   */
  void flush() {
    try {
      fileWriter.flush();
    } catch (IOException ioe) {
      // A flush failure is remarked later but is not counted as a missed record.
      recordPendingIOError(ioe);
    }
  }

  /**
   * Closes the log file.
   */
  void close() {
    try {
      try {
        // Header dates use the default time zone, while the entry date and time fields are UTC.
        fileWriter.write("#End-Date: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
            new Date()));
        fileWriter.write(NEW_LINE);
      } finally { // try to always close descriptors and flush if possible
        // Closing in finally releases the file even if the trailer write fails. Closing also
        // flushes the buffer.
        fileWriter.close();
      }
    } catch (IOException ioe) {
      LOG.warn("Unable to close the log file " + logFile, ioe);
    }
  }
}
