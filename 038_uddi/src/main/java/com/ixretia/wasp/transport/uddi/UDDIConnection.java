package com.ixretia.wasp.transport.uddi;

import java.io.IOException;

import org.garnetor.transport.InputMessage;
import org.garnetor.transport.OutputMessage;
import org.garnetor.transport.TransportMethod;
import org.garnetor.transport.URI;
import org.garnetor.transport.client.ClientConnection;

/**
 * A GET of the WSDL that the registry gives for a service or binding key: the input message is
 * that WSDL; there is nothing to send.
 */
public class UDDIConnection implements ClientConnection {
  private URI uri;
  private InputMessage input;

  /**
   * Asks the registry (the URI's path, else the default inquiry URL) at once.
   */
  public UDDIConnection(URI uri, String defaultUDDIInquiryUrl) throws IOException {
    this.uri = uri;
    this.input = new UDDIInputMessage(uri, defaultUDDIInquiryUrl);
  }

  public InputMessage getInputMessage() {
    return input;
  }

  public void setInputMessage(InputMessage message) {
    input = message;
  }

  public OutputMessage getOutputMessage() {
    return null;
  }

  public void setOutputMessage(OutputMessage message) {
  }

  public URI getURI() {
    return uri;
  }

  public TransportMethod getMethod() {
    return TransportMethod.GET;
  }

  public void setTimeout(int timeout) {
  }
}
