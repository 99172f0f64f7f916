package com.garnetor.transport.http.server;

import com.mortbay.HTTP.HttpResponse;

import java.io.IOException;

import org.garnetor.transport.RawOutputMessage;

/**
 * Output message writing the response of the embedded HTTP server. Status and headers must be
 * set before the first body byte; closing the message completes the response.
 */
public class JettyResponse extends RawOutputMessage {
  protected HttpResponse response;
  private boolean closed = false;

  public JettyResponse(HttpResponse response) {
    super(response.getOutputStream());
    this.response = response;
  }

  public void setStatusCode(int sc) {
    response.setStatus(sc);
  }

  public void setStringHeader(String name, String value) {
    response.setField(name, value);
  }

  public void setContentType(String contentType) {
    response.setField("Content-Type", contentType);
  }

  /**
   * Closes at most once; repeated calls do nothing.
   */
  public void close() throws IOException {
    if (!closed) {
      closed = true;
      super.close();
    }
  }
}
