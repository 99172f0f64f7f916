package com.ixretia.w3clogging;

import java.io.IOException;

import org.garnetor.transport.OutputMessage;
import org.garnetor.transport.OutputMessageWrapper;

/**
 * Wraps a response, counts the bytes of its headers and body and remembers its status code.
 * Closing it completes the log entry of the request, which is then written to the log.
 */
class LogOutputMessageWrapper extends OutputMessageWrapper {

  /** Bytes of ": " and the line end of each header line. */
  private static final int HEADER_LINE_COST = 4;

  private final LogEntry entry;
  private long byteCounter;
  private long headerCounter;
  private int statusCode = 200;
  private boolean closed;

  /**
   * @param message the response
   * @param entry   the log entry of the request, written when this wrapper is closed
   */
  LogOutputMessageWrapper(OutputMessage message, LogEntry entry) {
    super(message);
    this.entry = entry;
  }

  public void setStatusCode(int sc) {
    statusCode = sc;
    super.setStatusCode(sc);
  }

  public void setStringHeader(String name, String value) {
    if (value != null) {
      headerCounter += name.length() + value.length() + HEADER_LINE_COST;
    }
    super.setStringHeader(name, value);
  }

  public void setContentType(String type) {
    setStringHeader("Content-Type", type);
  }

  public void setIntHeader(String name, int value) {
    setStringHeader(name, String.valueOf(value));
  }

  public void write(int b) throws IOException {
    super.write(b);
    byteCounter++;
  }

  public void write(byte[] b) throws IOException {
    write(b, 0, b.length);
  }

  public void write(byte[] b, int off, int len) throws IOException {
    super.write(b, off, len);
    byteCounter += len;
  }

  public void close() throws IOException {
    try {
      super.close();
    } finally {
      if (!closed) {
        closed = true;
        entry.triggerWrite(this);
      }
    }
  }

  /** Returns the status code of the response (200 unless set). */
  int getStatusCode() {
    return statusCode;
  }

  /** Returns the number of body bytes written so far. */
  long getByteCounter() {
    return byteCounter;
  }

  /** Returns the number of bytes of the header lines set so far. */
  long getHeaderCounter() {
    return headerCounter;
  }
}
