/*
 * Stand-in for the Jetty 3 API (com.mortbay.HTTP.Handler.NotFoundHandler): only the members this
 * project calls.
 */
package com.mortbay.HTTP.Handler;

import com.mortbay.HTTP.HttpRequest;
import com.mortbay.HTTP.HttpResponse;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Last handler of a context: answers 404 Not Found to any request no handler before it took.
 */
public class NotFoundHandler extends NullHandler {

    public void handle(String pathInContext, HttpRequest request, HttpResponse response) {
        if (request.isHandled() || response.isCommitted())
            return;
        request.setHandled(true);
        try {
            byte[] body = ("Not found: " + request.getPath() + "\r\n").getBytes("ISO-8859-1");
            response.setStatus(404);
            response.setField("Content-Type", "text/plain");
            response.setField("Content-Length", String.valueOf(body.length));
            OutputStream out = response.getOutputStream();
            out.write(body);
            out.close();
        } catch (IOException e) {
            // the client has gone
        }
    }
}
