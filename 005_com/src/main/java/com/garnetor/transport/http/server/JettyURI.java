package com.garnetor.transport.http.server;

import com.mortbay.HTTP.HttpRequest;

import java.util.Set;

import org.garnetor.transport.URI;
import org.garnetor.transport.client.Endpoint;

/**
 * URI of a request received by the embedded HTTP server: scheme, host and port as the client
 * addressed them, the server's context path, and the rest of the request path as the path.
 */
public class JettyURI implements URI {
  private Endpoint uri;

  /**
   * Builds the URI of the request; contextPath is the server's context path (null or "" for
   * none). For context "/ctx" and request path "/ctx/svc", the path is "/svc".
   */
  public JettyURI(HttpRequest request, String contextPath) {
    String path = request.getPath();
    if (contextPath != null && contextPath.length() > 0 && path.startsWith(contextPath))
      path = path.substring(contextPath.length());
    if (path.length() == 0)
      path = "/";
    uri = new Endpoint(request.getScheme(), null, request.getHost(), request.getPort(),
                       contextPath, path, null, request.getQuery());
  }

  public String getScheme() {
    return uri.getScheme();
  }

  public String getUserinfo() {
    return uri.getUserinfo();
  }

  public String getHost() {
    return uri.getHost();
  }

  public int getPort() {
    return uri.getPort();
  }

  public String getContextPath() {
    return uri.getContextPath();
  }

  public String getLocation() {
    return uri.getLocation();
  }

  public String getPath() {
    return uri.getPath();
  }

  public String getQuery() {
    return uri.getQuery();
  }

  public Set getParameterNames() {
    return uri.getParameterNames();
  }

  public String getParameter(String name) {
    return uri.getParameter(name);
  }

  public String[] getParameters(String name) {
    return uri.getParameters(name);
  }

  public String getFragment() {
    return uri.getFragment();
  }

  public String toExternalForm() {
    return uri.toExternalForm();
  }

  public String toString() {
    return uri.toExternalForm();
  }
}
