/*
 * Stand-in for the Jetty 3 API (com.mortbay.HTTP.Handler.NullHandler): only the members this
 * project calls.
 */
package com.mortbay.HTTP.Handler;

import com.mortbay.HTTP.HttpRequest;
import com.mortbay.HTTP.HttpResponse;

/**
 * A request handler of a context that does nothing; subclasses override handle.
 */
public class NullHandler {

    /**
     * Handles the request, whose path is given relative to the context. A handler that takes
     * care of the request writes the response; otherwise the next handler of the context is
     * asked.
     */
    public void handle(String pathInContext, HttpRequest request, HttpResponse response) {
    }
}
