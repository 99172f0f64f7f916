/*
 * Writes the transport's output message into a servlet response, passing status, headers and
 * content type straight to it. The last status set decides whether flush and close touch the
 * stream, so setStatusCode has to come before them.
 */
package com.garnetor.transport.servlet.server;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import org.garnetor.transport.RawOutputMessage;

public class ServletResponse extends RawOutputMessage {
    protected HttpServletResponse response;
    private boolean closed = false;
    private boolean hasBody = true;

    public ServletResponse(HttpServletResponse response) throws IOException {
        super(response.getOutputStream());
        this.response = response;
    }

    public HttpServletResponse getServletResponse() {
        return response;
    }

    // 304, 204 and 1xx responses carry no body
    public void setStatusCode(int sc) {
        // For example, 204 or 101 set hasBody to false and 200 sets it to true; a later status
        // replaces the earlier decision.
        hasBody = !(sc == HttpServletResponse.SC_NOT_MODIFIED || sc == HttpServletResponse.SC_NO_CONTENT || (sc >= 100 && sc < 200));
        response.setStatus(sc);
    }

    public void setStringHeader(String name, String value) {
        response.setHeader(name, value);
    }

    public void setContentType(String contentType) {
        response.setContentType(contentType);
    }

    public void flush() throws IOException {
        if (hasBody) 
            super.flush();
    }
    
    public void close() throws IOException {
        // With no body the stream is left open and closed stays false, so a later close after a
        // status with a body still closes it.
        if (!closed && hasBody) {
            response.getOutputStream().close();
            closed = true;
        }
    }
}
