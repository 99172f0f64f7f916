/*
 * Stand-in for the Jetty 3 API (com.mortbay.HTTP.HandlerContext): only the members this project
 * calls.
 */
package com.mortbay.HTTP;

import com.mortbay.HTTP.Handler.NullHandler;

import java.util.ArrayList;

/**
 * The handlers serving the requests whose path starts with a context path. They are asked in
 * the order added until one has taken care of the request.
 */
public class HandlerContext {
    private final String contextPath;
    private final ArrayList handlers = new ArrayList();

    HandlerContext(String contextPath) {
        if (contextPath == null || contextPath.equals("/"))
            contextPath = "";
        else if (contextPath.endsWith("/"))
            contextPath = contextPath.substring(0, contextPath.length() - 1);
        this.contextPath = contextPath;
    }

    /** Adds a handler after those already added. */
    public synchronized void addHandler(NullHandler handler) {
        handlers.add(handler);
    }

    /** Returns the context path, "" for the root context. */
    String getContextPath() {
        return contextPath;
    }

    /** Tells whether the path lies in this context. */
    boolean matches(String path) {
        return contextPath.length() == 0 || path.equals(contextPath)
            || path.startsWith(contextPath + "/");
    }

    /** Passes the request to the handlers in turn until one has taken care of it. */
    void handle(HttpRequest request, HttpResponse response) {
        String pathInContext = request.getPath().substring(contextPath.length());
        if (pathInContext.length() == 0)
            pathInContext = "/";
        Object[] list;
        synchronized (this) {
            list = handlers.toArray();
        }
        for (int i = 0; i < list.length; i++) {
            ((NullHandler) list[i]).handle(pathInContext, request, response);
            if (request.isHandled() || response.isCommitted())
                return;
        }
    }
}
