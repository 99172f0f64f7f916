package com.ixretia.w3clogging;

import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Settings of the access log: the directory of the log files, the fields written for each
 * request and the size at which a new log file is started.
 */
class LogConfig {

  private final File logDirectory;
  private final LogField[] fields;
  private final long sizeLimit;

  /**
   * @param logDirectory directory the log files are created in
   * @param fields       names of the fields separated by white space, e.g. "date time c-ip";
   *                     unknown names are rejected
   * @param sizeLimit    size in bytes at which a new log file is started
   * @exception IllegalArgumentException a field name is not supported
   */
  LogConfig(File logDirectory, String fields, long sizeLimit) {
    this.logDirectory = logDirectory;
    this.sizeLimit = sizeLimit;
    ArrayList list = new ArrayList();
    StringTokenizer st = new StringTokenizer(fields);
    while (st.hasMoreTokens()) {
      String name = st.nextToken();
      LogField field = LogField.valueOf(name);
      if (field == null) {
        throw new IllegalArgumentException("Unsupported log field '" + name + "', supported are " + LogField.getSupportedFields());
      }
      list.add(field);
    }
    this.fields = (LogField[]) list.toArray(new LogField[list.size()]);
  }

  /** Returns the fields written for each request, in order. */
  LogField[] getFields() {
    return fields;
  }

  /** Returns the directory the log files are created in. */
  File getLogDirectory() {
    return logDirectory;
  }

  /** Returns the size in bytes at which a new log file is started. */
  long getSizeLimit() {
    return sizeLimit;
  }
}
