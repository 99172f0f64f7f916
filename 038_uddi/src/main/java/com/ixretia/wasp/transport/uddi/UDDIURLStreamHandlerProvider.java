package com.ixretia.wasp.transport.uddi;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.spi.URLStreamHandlerProvider;

import org.garnetor.transport.InputMessage;
import org.garnetor.transport.TransportMethod;
import org.garnetor.transport.client.Endpoint;

/**
 * Makes uddi: URLs readable through java.net.URL, as the WSDL reader reads documents: the
 * content is fetched through the runtime's uddi transport (a GET of the registry's WSDL).
 */
public class UDDIURLStreamHandlerProvider extends URLStreamHandlerProvider {

  public URLStreamHandler createURLStreamHandler(String protocol) {
    if (!"uddi".equals(protocol)) {
      return null;
    }
    return new URLStreamHandler() {
      protected URLConnection openConnection(URL url) {
        return new URLConnection(url) {
          private InputMessage input;

          public void connect() throws IOException {
            if (input == null) {
              input = new Endpoint(getURL().toExternalForm()).newConnection(TransportMethod.GET).getInputMessage();
              connected = true;
            }
          }

          /** The content is a WSDL document. */
          public String getContentType() {
            return "text/xml";
          }

          public InputStream getInputStream() throws IOException {
            connect();
            return input;
          }
        };
      }
    };
  }
}
