/*
 * Stand-in for the Jetty 3 API (com.mortbay.HTTP.HttpResponse): only the members this project
 * calls, backed by an exchange of the JDK's com.sun.net.httpserver.
 */
package com.mortbay.HTTP;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The response to a request: status and header fields, then the body. The status line and
 * fields are sent with the first body byte, or when the body is closed; after that they can no
 * longer change. A Content-Length field set beforehand gives a body of that length, any other
 * body is sent chunked.
 */
public class HttpResponse {
    private final HttpExchange exchange;
    private int status = 200;
    private boolean committed = false;
    private boolean completed = false;
    private final OutputStream out = new BodyStream();

    HttpResponse(HttpExchange exchange) {
        this.exchange = exchange;
    }

    /** Sets the status code; ignored once the response is committed. */
    public void setStatus(int status) {
        if (!committed)
            this.status = status;
    }

    /** Sets a header field, replacing former values; a null value removes it. */
    public void setField(String name, String value) {
        if (committed)
            return;
        if (value == null)
            exchange.getResponseHeaders().remove(name);
        else
            exchange.getResponseHeaders().set(name, value);
    }

    /** Returns the stream the body is written to; closing it completes the response. */
    public OutputStream getOutputStream() {
        return out;
    }

    /** Tells whether the status line and fields have been sent. */
    public boolean isCommitted() {
        return committed;
    }

    /**
     * Sends status and fields; hasBody false means the response ends with them.
     */
    private void commit(boolean hasBody) throws IOException {
        if (committed)
            return;
        committed = true;

        long length = 0;
        String declared = exchange.getResponseHeaders().getFirst("Content-Length");
        if (declared != null) {
            exchange.getResponseHeaders().remove("Content-Length");
            try {
                length = Long.parseLong(declared.trim());
            } catch (NumberFormatException e) {
                length = 0;
            }
        }
        if (!hasBody || status == 204 || status == 304 || (status >= 100 && status < 200)
                || (declared != null && length == 0))
            length = -1;
        exchange.sendResponseHeaders(status, length);
    }

    /**
     * Ends the response: sends what was not sent yet and closes the exchange.
     */
    void complete() {
        try {
            out.close();
        } catch (IOException e) {
            // the client has gone; nothing more to send
        }
        exchange.close();
    }

    private class BodyStream extends OutputStream {
        private OutputStream body;

        private OutputStream body() throws IOException {
            if (body == null) {
                commit(true);
                body = exchange.getResponseBody();
            }
            return body;
        }

        public void write(int b) throws IOException {
            body().write(b);
        }

        public void write(byte[] b, int off, int len) throws IOException {
            if (len > 0)
                body().write(b, off, len);
        }

        public void flush() throws IOException {
            if (body != null)
                body.flush();
        }

        public void close() throws IOException {
            if (completed)
                return;
            completed = true;
            if (body == null) {
                commit(false);
                body = exchange.getResponseBody();
            }
            body.close();
        }
    }
}
