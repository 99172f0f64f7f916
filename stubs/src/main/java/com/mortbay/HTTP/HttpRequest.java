/*
 * Stand-in for the Jetty 3 API (com.mortbay.HTTP.HttpRequest): only the members this project
 * calls, backed by an exchange of the JDK's com.sun.net.httpserver.
 */
package com.mortbay.HTTP;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * A request received by the server: request line, header fields and body stream.
 */
public class HttpRequest {
    private final HttpExchange exchange;
    private final SocketListener listener;
    private final Socket socket;
    private boolean handled = false;

    HttpRequest(HttpExchange exchange, SocketListener listener, Socket socket) {
        this.exchange = exchange;
        this.listener = listener;
        this.socket = socket;
    }

    /** Returns the method, such as "POST". */
    public String getMethod() {
        return exchange.getRequestMethod();
    }

    /** Returns the decoded path of the request URI, such as "/ctx/service". */
    public String getPath() {
        String path = exchange.getRequestURI().getPath();
        return path == null || path.length() == 0 ? "/" : path;
    }

    /** Returns the query of the request URI as sent (still encoded), or null. */
    public String getQuery() {
        return exchange.getRequestURI().getRawQuery();
    }

    /** Returns the protocol of the request line, such as "HTTP/1.1". */
    public String getVersion() {
        return exchange.getProtocol();
    }

    /** Returns the scheme the request came in with: "http", or "https" on a secure listener. */
    public String getScheme() {
        return listener.getDefaultScheme();
    }

    /** Returns the host the client addressed (from the Host field), else the local address. */
    public String getHost() {
        String host = getField("Host");
        if (host != null && host.length() > 0) {
            int colon = host.lastIndexOf(':');
            if (colon > host.lastIndexOf(']'))
                host = host.substring(0, colon);
            return host;
        }
        return exchange.getLocalAddress().getAddress().getHostAddress();
    }

    /** Returns the port the client addressed (from the Host field), else the listener's port. */
    public int getPort() {
        String host = getField("Host");
        if (host != null) {
            int colon = host.lastIndexOf(':');
            if (colon > host.lastIndexOf(']')) {
                try {
                    return Integer.parseInt(host.substring(colon + 1).trim());
                } catch (NumberFormatException e) {
                    // fall through to the listener's port
                }
            }
        }
        return listener.getPort();
    }

    /** Returns the address of the client. */
    public String getRemoteAddr() {
        if (socket != null) {
            InetAddress address = socket.getInetAddress();
            if (address != null)
                return address.getHostAddress();
        }
        InetSocketAddress remote = exchange.getRemoteAddress();
        return remote == null ? null : remote.getAddress().getHostAddress();
    }

    /** Returns the first value of the header field, or null. Names ignore case. */
    public String getField(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** Returns the names of the header fields, in lower case. */
    public Set getFieldNames() {
        Set names = new TreeSet();
        for (Iterator i = ((Map) exchange.getRequestHeaders()).entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry) i.next();
            if (!((List) entry.getValue()).isEmpty())
                names.add(((String) entry.getKey()).toLowerCase());
        }
        return names;
    }

    /**
     * Returns the stream of the request body. Skipping reads the bytes: the JDK's body stream
     * skips on the connection's stream underneath it, so the bytes it skips would still count as
     * unread body and closing it would wait for them.
     */
    public InputStream getInputStream() {
        return new java.io.FilterInputStream(exchange.getRequestBody()) {
            public long skip(long n) throws IOException {
                byte[] buffer = new byte[(int) Math.min(Math.max(n, 1), 2048)];
                long skipped = 0;
                for (int r; skipped < n && (r = read(buffer, 0, (int) Math.min(buffer.length, n - skipped))) > 0;)
                    skipped += r;
                return skipped;
            }
        };
    }

    /** Marks whether a handler has taken care of the request. */
    public void setHandled(boolean handled) {
        this.handled = handled;
    }

    /** Tells whether a handler has taken care of the request. */
    public boolean isHandled() {
        return handled;
    }
}
