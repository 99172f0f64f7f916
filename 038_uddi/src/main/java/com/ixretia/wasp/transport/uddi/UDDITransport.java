/*
 * Client-only transport that serves GET requests for UDDI URIs by creating a UDDIConnection with
 * the default inquiry URL read in load. Server-side calls do nothing, and isStarted always returns
 * false.
 */
package com.ixretia.wasp.transport.uddi;

import com.garnetor.debug.Category;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.garnetor.config.Configurable;
import org.garnetor.transport.Transport;
import org.garnetor.transport.TransportMethod;
import org.garnetor.transport.TransportStartException;
import org.garnetor.transport.URI;
import org.garnetor.transport.client.ClientConnection;
import org.garnetor.transport.client.Endpoint;
import org.garnetor.transport.server.ConnectionHandler;

/**
 * UDDI WSDL Import/Include Transport
 */
public class UDDITransport  implements Transport {
  /**
   * Supported methods
   */
  protected static final Set METHODS = new HashSet(1);

  static {
    // GET is the only method advertised; getMethods returns this shared set itself.
    METHODS.add(TransportMethod.GET);
  }

  /**
   * Stays null until load runs, and newConnection passes it on unchanged.
   */
  private String defaultUDDIInquiryUrl;

  private static Category ctg = Category.getCategory(UDDITransport.class.getName());

  public ClientConnection newConnection(URI uri, TransportMethod method, Map properties) throws IOException {
    // The method and properties arguments are not used; each call builds a new connection.
    return new UDDIConnection(uri, defaultUDDIInquiryUrl);
  }

  public void load(Configurable config) {
    // narrow must yield a UDDITransportConfiguration, or the cast fails with ClassCastException.
    UDDITransportConfiguration conf = (UDDITransportConfiguration) config.narrow(UDDITransportConfiguration.class);

    defaultUDDIInquiryUrl = conf.getDefaultUDDIInquiryUrl();
    ctg.debug("defaultUDDIInquiryUrl="+defaultUDDIInquiryUrl);
  }

  public void destroy() {
  }

  public int getType() {
    return 2;
  }

  public Set getMethods() {
    return METHODS;
  }

  public void start(URI endpoint) throws TransportStartException {
    // client behavior
  }

  public void stop() {
  }

  public boolean isStarted() {
    return false;
  }

  public ConnectionHandler setHandler(ConnectionHandler handler) {
    return null;
  }

  public String getLocalPath(URI endpoint) {
    return null;
  }

  /**
   * No local endpoints exist, so an empty array is returned rather than null.
   */
  public Endpoint[] getAbsolutePath(String path)
          throws MalformedURLException {
    return new Endpoint[0];
  }
}
