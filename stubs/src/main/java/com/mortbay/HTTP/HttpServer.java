/*
 * Stand-in for the Jetty 3 API (com.mortbay.HTTP.HttpServer): only the members this project
 * calls.
 */
package com.mortbay.HTTP;

import com.mortbay.Util.Code;

import java.io.IOException;
import java.util.ArrayList;

/**
 * An HTTP server: listeners accept the connections, contexts pick the handlers by path.
 */
public class HttpServer {
    private final ArrayList contexts = new ArrayList();
    private final ArrayList listeners = new ArrayList();
    private volatile boolean started = false;

    /** Creates a server without listeners or contexts. */
    public HttpServer() {
    }

    /**
     * Adds a context for the path (null or "/" for the root). Virtual hosts are not told apart,
     * so the host is not used.
     */
    public synchronized HandlerContext addContext(String host, String contextPath) {
        HandlerContext context = new HandlerContext(contextPath);
        contexts.add(context);
        return context;
    }

    /** Adds a listener; it starts and stops with the server. */
    public synchronized void addListener(SocketListener listener) {
        listeners.add(listener);
    }

    /**
     * Starts all listeners. If one fails, those started are stopped again and the failure is
     * thrown.
     */
    public synchronized void start() throws Exception {
        if (started)
            return;
        for (int i = 0; i < listeners.size(); i++) {
            try {
                ((SocketListener) listeners.get(i)).start(this);
            } catch (IOException e) {
                for (int j = 0; j < i; j++)
                    ((SocketListener) listeners.get(j)).stop();
                throw e;
            }
        }
        started = true;
    }

    /** Stops all listeners; requests in progress are given a moment to finish. */
    public synchronized void stop() throws InterruptedException {
        if (!started)
            return;
        started = false;
        for (int i = 0; i < listeners.size(); i++)
            ((SocketListener) listeners.get(i)).stop();
    }

    /** Tells whether the server is started. */
    public boolean isStarted() {
        return started;
    }

    /**
     * Passes the request to the context with the longest path it lies in, then completes the
     * response; a request that no handler takes gets 404.
     */
    void handle(HttpRequest request, HttpResponse response) {
        try {
            HandlerContext best = null;
            String path = request.getPath();
            synchronized (this) {
                for (int i = 0; i < contexts.size(); i++) {
                    HandlerContext context = (HandlerContext) contexts.get(i);
                    if (context.matches(path) && (best == null
                        || context.getContextPath().length() > best.getContextPath().length()))
                        best = context;
                }
            }
            if (best != null)
                best.handle(request, response);
            if (!request.isHandled() && !response.isCommitted())
                response.setStatus(404);
        } catch (RuntimeException e) {
            Code.warning(e);
            if (!response.isCommitted())
                response.setStatus(500);
        } finally {
            response.complete();
        }
    }
}
