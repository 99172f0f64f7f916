package com.ixretia.w3clogging;

import java.io.IOException;

import org.garnetor.transport.InputMessage;
import org.garnetor.transport.InputMessageWrapper;

/**
 * Wraps a request and counts the bytes of its body as they are read.
 */
class LogInputMessageWrapper extends InputMessageWrapper {

  private long byteCounter;

  LogInputMessageWrapper(InputMessage message) {
    super(message);
  }

  public int read() throws IOException {
    int b = super.read();
    if (b != -1) {
      byteCounter++;
    }
    return b;
  }

  public int read(byte[] b) throws IOException {
    return read(b, 0, b.length);
  }

  public int read(byte[] b, int off, int len) throws IOException {
    int n = super.read(b, off, len);
    if (n > 0) {
      byteCounter += n;
    }
    return n;
  }

  public long skip(long n) throws IOException {
    long skipped = super.skip(n);
    if (skipped > 0) {
      byteCounter += skipped;
    }
    return skipped;
  }

  /** Returns the number of body bytes read or skipped so far. */
  long getByteCounter() {
    return byteCounter;
  }
}
