package com.garnetor.transport.http.server;

import com.garnetor.transport.ExtendedMessageInfo;
import com.mortbay.HTTP.HttpRequest;

import java.io.IOException;
import java.util.Set;

import org.garnetor.transport.RawInputMessage;

/**
 * Input message over the body of a request received by the embedded HTTP server. Headers and
 * content type come straight from the request. Creating it marks the request as handled, so the
 * server does not answer it with "not found".
 */
public class JettyRequest extends RawInputMessage implements ExtendedMessageInfo {
  protected HttpRequest request;
  private boolean closed = false;

  public JettyRequest(HttpRequest request) {
    super(request.getInputStream());
    this.request = request;
    request.setHandled(true);
  }

  /**
   * Returns the server's request.
   */
  public HttpRequest getHttpRequest() {
    return request;
  }

  /**
   * The status code is read from the "x-wasp-sc" request header; -1 when it is absent.
   */
  public int getStatusCode() throws IOException {
    return getIntHeader("x-wasp-sc");
  }

  public Set getHeaderNames() {
    return request.getFieldNames();
  }

  public String getStringHeader(String name) {
    return request.getField(name);
  }

  public String getContentType() {
    return request.getField("Content-Type");
  }

  /**
   * Returns the content type of a multipart body (with its boundary), or null for a plain body.
   */
  public String getMultipartType() {
    String type = getContentType();
    return type != null && type.toLowerCase().startsWith("multipart/") ? type : null;
  }

  /**
   * Closes the body stream at most once; repeated calls do nothing.
   */
  public void close() throws IOException {
    if (!closed) {
      closed = true;
      super.close();
    }
  }

  public String getProtocolVersion() {
    return request.getVersion();
  }
}
