/*
 * Presents one servlet request and its response as a ServerConnection for the handler. The request
 * body and response stream are wrapped in ServletRequest and ServletResponse when the connection
 * is created. The request URI is turned into an Endpoint only on the first getURI call and reused
 * after that. The hostname, ports and mapping passed in by the servlet override what the request
 * reports, so the handler sees the same address the servlet registered.
 */
package com.garnetor.transport.servlet.server;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.garnetor.transport.InputMessage;
import org.garnetor.transport.OutputMessage;
import org.garnetor.transport.TransportMethod;
import org.garnetor.transport.URI;
import org.garnetor.transport.client.Endpoint;
import org.garnetor.transport.server.ServerConnection;

public class ServletConnection implements ServerConnection {
    protected HttpServletRequest servletRequest = null;
    protected InputMessage request = null;
    protected OutputMessage response = null;
    protected Endpoint endpoint = null;
    protected String servletHostname = null;
    protected Integer servletHTTPPort = null;
    protected Integer servletHTTPSPort = null;
    protected String waspServletMapping = null;

    /**
     * Builds a connection with no servlet mapping, so everything in the URI after the context path
     * becomes the location.
     */
    public ServletConnection(
        HttpServletRequest request,
        HttpServletResponse response,
        String servletHostname,
        Integer servletHTTPPort,
        Integer servletHTTPSPort)
        throws IOException {
        init(
            request,
            response,
            servletHostname,
            servletHTTPPort,
            servletHTTPSPort,
            null);
    }

    public ServletConnection(
        HttpServletRequest request,
        HttpServletResponse response,
        String servletHostname,
        Integer servletHTTPPort,
        Integer servletHTTPSPort,
        String waspServletMapping)
        throws IOException {
        init(
            request,
            response,
            servletHostname,
            servletHTTPPort,
            servletHTTPSPort,
            waspServletMapping);
    }

    /**
     * Wraps the request's input stream and the response's output stream right away; the other
     * fields are only kept for getURI.
     */
    private void init(
        HttpServletRequest request,
        HttpServletResponse response,
        String servletHostname,
        Integer servletHTTPPort,
        Integer servletHTTPSPort,
        String waspServletMapping)
        throws IOException {
        servletRequest = request;
        this.request = new ServletRequest(request);
        this.response = new ServletResponse(response);
        this.servletHostname = servletHostname;
        this.servletHTTPPort = servletHTTPPort;
        this.servletHTTPSPort = servletHTTPSPort;
        this.waspServletMapping = waspServletMapping;
    }

    public URI getURI() {
        if (endpoint == null) {
            String location = null;
            // The context path and the mapping are cut from the front of the request URI: context
            // "/app", mapping "/ws" and URI "/app/ws/svc" give idx 7 and location "/svc".
            // getRequestURI carries no query string, which is copied separately below.
            int idx = servletRequest.getContextPath().length();
            if (waspServletMapping != null)
                idx += waspServletMapping.length();
            if (idx > 0)
                location = servletRequest.getRequestURI().substring(idx);
            else
                location = servletRequest.getRequestURI();
            // The configured hostname, and the configured port for the request's scheme, replace
            // the values the request reports.
            String hostname = servletRequest.getServerName();
            if (servletHostname != null)
                hostname = servletHostname;
            int port = servletRequest.getServerPort();
            if ("http"
                .equalsIgnoreCase(servletRequest.getScheme())
                && servletHTTPPort != null)
                port = servletHTTPPort.intValue();
            else if ("https".equalsIgnoreCase(servletRequest.getScheme())
                && servletHTTPSPort != null)
                port = servletHTTPSPort.intValue();

            // getRemoteUser is null for a request that is not authenticated.
            if (waspServletMapping == null)
                endpoint =
                    new Endpoint(
                        servletRequest.getScheme(),
                        servletRequest.getRemoteUser(),
                        hostname,
                        port,
                        servletRequest.getContextPath(),
                        location);
            else
                endpoint =
                    new Endpoint(
                        servletRequest.getScheme(),
                        servletRequest.getRemoteUser(),
                        hostname,
                        port,
                        servletRequest.getContextPath() + waspServletMapping,
                        location);

            // The query string and every request parameter, with all of its values, are copied
            // onto the cached endpoint.
            if (servletRequest.getQueryString() != null)
                endpoint.setQuery(servletRequest.getQueryString());
            String name = null;
            String vals[] = null;
            Enumeration en = servletRequest.getParameterNames();
            if (en != null) {
                while (en.hasMoreElements()) {
                    name = (String) en.nextElement();
                    vals = servletRequest.getParameterValues(name);
                    if (vals != null)
                        endpoint.setParameters(name, vals);
                }
            }
        }
        return endpoint;
    }

    public String getClientAddress() {
        return servletRequest.getRemoteAddr();
    }

    /**
     * Maps the HTTP method name through TransportMethod.fromString.
     */
    public TransportMethod getMethod() {
        return TransportMethod.fromString(servletRequest.getMethod());
    }

    public InputMessage getInputMessage() {
        return request;
    }

    /**
     * Replaces the message that getInputMessage returns from now on.
     */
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
