/*
 * Bundles the URI, request and response of one exchange with the embedded HTTP server. The client
 * address and method are read from the server's request on each call, and the input and output
 * messages can be swapped through the setters.
 */
package com.garnetor.transport.http.server;

import org.garnetor.transport.InputMessage;
import org.garnetor.transport.OutputMessage;
import org.garnetor.transport.TransportMethod;
import org.garnetor.transport.URI;
import org.garnetor.transport.server.ServerConnection;

/**
 * Per-request ServerConnection of the embedded HTTP server over one request/response pair.
 */
public class JettyConnection implements ServerConnection {
  private URI uri;
  /**
   * Kept apart from request because setInputMessage may replace that field, while the client
   * address and method must still come from the original server request.
   */
  private JettyRequest jettyRequest;
  private InputMessage request;
  private OutputMessage response;

  public JettyConnection(JettyURI uri, JettyRequest request, JettyResponse response) {
    this.uri = uri;
    this.jettyRequest = request;
    this.request = request;
    this.response = response;
  }

  public URI getURI() {
    return uri;
  }

  public String getClientAddress() {
    return jettyRequest.getHttpRequest().getRemoteAddr();
  }

  public TransportMethod getMethod() {
    // The method name is not stored; it is converted from the server request's string on each
    // call.
    return TransportMethod.fromString(jettyRequest.getHttpRequest().getMethod());
  }

  public InputMessage getInputMessage() {
    return request;
  }

  public void setInputMessage(InputMessage message) {
    request = message;
  }

  public OutputMessage getOutputMessage() {
    return response;
  }

  public void setOutputMessage(OutputMessage message) {
    response = message;
  }
}
