/*
 * Supplies a servlet request's body and headers to the transport layer as an input message. The
 * body stream goes to the RawInputMessage superclass at construction. Header values, content type
 * and protocol are read from the servlet request on each call, apart from header names, which are
 * collected once.
 */
package com.garnetor.transport.servlet.server;

import com.garnetor.transport.ExtendedMessageInfo;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.garnetor.transport.RawInputMessage;

public class ServletRequest extends RawInputMessage implements ExtendedMessageInfo {
    protected HttpServletRequest request = null;
    private Set headerNames = null;
    private boolean closed = false;

    public ServletRequest(HttpServletRequest request) throws IOException {
        super(request.getInputStream());
        this.request = request;
    }

    public HttpServletRequest getServletRequest() {
        return request;
    }

    /**
     * Reads the status code from the x-wasp-sc request header through the inherited integer header
     * lookup.
     */
    public int getStatusCode() throws IOException {
        return getIntHeader("x-wasp-sc");
    }

    /**
     * Header names are copied into a set on first use, and the same set is returned afterwards.
     */
    public Set getHeaderNames() {
        if (headerNames == null) {
            Enumeration emName = request.getHeaderNames();
            headerNames = new HashSet(13);
            while (emName.hasMoreElements())
                headerNames.add(emName.nextElement());
        }
        return headerNames;
    }

    public String getStringHeader(String name) {
        return request.getHeader(name);
    }


    public String getContentType() {
        return request.getContentType();
    }

    /**
     * Closes the request stream only once; later calls do nothing.
     */
    public void close() throws IOException {
        if (!closed) {
            request.getInputStream().close();
            closed = true;
        }
    }
    
    public String getProtocolVersion() {
        return request.getProtocol();
    }
}
