/*
 * Stand-in for the Jetty 3 API (com.mortbay.HTTP.SocketListener): only the members this project
 * calls. The HTTP protocol itself is handed to the JDK's com.sun.net.httpserver.
 */
package com.mortbay.HTTP;

import com.mortbay.Util.Code;
import com.mortbay.Util.InetAddrPort;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Listens on a port and hands each request to its server.
 * <p>
 * The listener accepts the client connections itself (newServerSocket, acceptSocket), so that a
 * subclass can listen with other sockets, such as SSL ones. Each accepted connection is relayed
 * to a JDK HTTP server bound to an ephemeral loopback port, which parses the requests and writes
 * the responses; its handler runs customizeRequest with the client's socket and then the
 * server's contexts. Request handlers run on a pool of at most maxThreads threads.
 */
public class SocketListener {
    /** The socket accepting client connections while the listener runs. */
    protected ServerSocket _listen;

    /** Accept timeout last set on _listen, in milliseconds (0: none). */
    protected int _soTimeOut = 0;

    /** Read timeout set on accepted connections, in milliseconds (0: none). */
    protected int _maxReadTimeMs = 0;

    private InetAddress host;
    private int port = 8080;
    private int minThreads = 2;
    private int maxThreads = 256;
    private int maxIdleTimeMs = 10000;

    private volatile boolean running = false;
    private HttpServer server;
    private com.sun.net.httpserver.HttpServer relayServer;
    private ThreadPoolExecutor requestPool;
    private ExecutorService relayPool;
    private Thread acceptThread;

    /** Local port of a relay connection (Integer) to the client socket it carries. */
    private final Map relays = new HashMap();

    /** Creates a listener for port 8080 on all local addresses. */
    public SocketListener() throws IOException {
    }

    /** Returns the scheme of the URIs served by this listener: "http". */
    public String getDefaultScheme() {
        return "http";
    }

    /** Sets the host (name or address) to listen on; null listens on all local addresses. */
    public void setHost(String host) throws UnknownHostException {
        this.host = host == null ? null : InetAddress.getByName(host);
    }

    /** Sets the port to listen on. */
    public void setPort(int port) {
        this.port = port;
    }

    /** Returns the port listened on. */
    int getPort() {
        return _listen != null ? _listen.getLocalPort() : port;
    }

    /** Sets how many request threads are kept ready. */
    public synchronized void setMinThreads(int minThreads) {
        this.minThreads = minThreads;
        if (requestPool != null) {
            for (int i = requestPool.getPoolSize(); i < Math.min(minThreads, maxThreads); i++)
                requestPool.prestartCoreThread();
        }
    }

    /** Sets how many requests are handled at once at most; further ones wait. */
    public synchronized void setMaxThreads(int maxThreads) {
        if (maxThreads < 1)
            maxThreads = 1;
        this.maxThreads = maxThreads;
        if (requestPool != null) {
            if (maxThreads > requestPool.getMaximumPoolSize()) {
                requestPool.setMaximumPoolSize(maxThreads);
                requestPool.setCorePoolSize(maxThreads);
            } else {
                requestPool.setCorePoolSize(maxThreads);
                requestPool.setMaximumPoolSize(maxThreads);
            }
        }
    }

    /** Sets how long an idle request thread is kept, in milliseconds. */
    public synchronized void setMaxIdleTimeMs(int maxIdleTimeMs) {
        this.maxIdleTimeMs = maxIdleTimeMs;
        if (requestPool != null && maxIdleTimeMs > 0)
            requestPool.setKeepAliveTime(maxIdleTimeMs, TimeUnit.MILLISECONDS);
    }

    /** Sets how long a read from a client may block, in milliseconds; 0 for no limit. */
    public void setMaxReadTimeMs(int maxReadTimeMs) {
        _maxReadTimeMs = maxReadTimeMs < 0 ? 0 : maxReadTimeMs;
    }

    /**
     * Creates the socket that accepts client connections on the address and port.
     */
    protected ServerSocket newServerSocket(InetAddrPort address, int acceptQueueSize)
            throws IOException {
        if (address.getInetAddress() == null)
            return new ServerSocket(address.getPort(), acceptQueueSize);
        return new ServerSocket(address.getPort(), acceptQueueSize, address.getInetAddress());
    }

    /**
     * Accepts the next client connection and sets its read timeout. Returns null when accepting
     * failed or timed out, and when the listener is closed.
     */
    protected Socket acceptSocket(ServerSocket serverSocket, int maxReadTimeMs) {
        try {
            Socket socket = serverSocket.accept();
            if (maxReadTimeMs > 0)
                socket.setSoTimeout(maxReadTimeMs);
            return socket;
        } catch (SocketException e) {
            Code.ignore(e);
        } catch (InterruptedIOException e) {
            Code.ignore(e);
        } catch (IOException e) {
            Code.warning(e);
        }
        return null;
    }

    /**
     * Lets a subclass look at the client connection of a request before it is handled. Does
     * nothing here.
     */
    protected void customizeRequest(Socket socket, HttpRequest request) {
    }

    /**
     * Starts listening and relaying requests to the server.
     */
    synchronized void start(HttpServer server) throws IOException {
        if (running)
            return;
        this.server = server;

        _listen = newServerSocket(new InetAddrPort(host, port), 50);
        try {
            relayServer = com.sun.net.httpserver.HttpServer.create(
                new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 50);
        } catch (IOException e) {
            _listen.close();
            throw e;
        }

        int idle = maxIdleTimeMs > 0 ? maxIdleTimeMs : 10000;
        requestPool = new ThreadPoolExecutor(maxThreads, maxThreads, idle, TimeUnit.MILLISECONDS,
                                             new LinkedBlockingQueue());
        requestPool.allowCoreThreadTimeOut(true);
        for (int i = 0; i < Math.min(minThreads, maxThreads); i++)
            requestPool.prestartCoreThread();
        relayPool = Executors.newCachedThreadPool();

        relayServer.setExecutor(requestPool);
        relayServer.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                dispatch(exchange);
            }
        });
        relayServer.start();

        running = true;
        acceptThread = new Thread("HTTP listener " + new InetAddrPort(host, getPort())) {
            public void run() {
                acceptLoop();
            }
        };
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    /**
     * Stops accepting, closes all client connections and lets the request threads end.
     */
    void stop() {
        synchronized (this) {
            if (!running)
                return;
            running = false;
        }
        try {
            _listen.close();
        } catch (IOException e) {
            Code.ignore(e);
        }
        relayServer.stop(1);

        Object[] open;
        synchronized (relays) {
            open = new ArrayList(relays.values()).toArray();
            relays.clear();
        }
        for (int i = 0; i < open.length; i++)
            closeQuietly((Socket) open[i]);

        relayPool.shutdownNow();
        requestPool.shutdown();
        try {
            acceptThread.join(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void acceptLoop() {
        while (running) {
            Socket socket = acceptSocket(_listen, _maxReadTimeMs);
            if (socket == null) {
                if (_listen.isClosed())
                    break;
                continue;
            }
            if (!running) {
                closeQuietly(socket);
                break;
            }
            try {
                relay(socket);
            } catch (IOException e) {
                Code.warning(e);
                closeQuietly(socket);
            }
        }
    }

    /**
     * Connects the client socket to the JDK server with two copying threads.
     */
    private void relay(final Socket client) throws IOException {
        final Socket inner = new Socket();
        inner.setTcpNoDelay(true);
        inner.connect(relayServer.getAddress());
        final Integer key = new Integer(inner.getLocalPort());
        synchronized (relays) {
            relays.put(key, client);
        }

        relayPool.execute(new Runnable() {
            public void run() {
                // client to server: the end of the request stream is passed on
                try {
                    copy(client.getInputStream(), inner.getOutputStream());
                    inner.shutdownOutput();
                } catch (IOException e) {
                    Code.ignore(e);
                    closeQuietly(inner);
                }
            }
        });
        relayPool.execute(new Runnable() {
            public void run() {
                // server to client: when the server closes the connection, the client's goes too
                try {
                    copy(inner.getInputStream(), client.getOutputStream());
                } catch (IOException e) {
                    Code.ignore(e);
                } finally {
                    synchronized (relays) {
                        relays.remove(key);
                    }
                    closeQuietly(client);
                    closeQuietly(inner);
                }
            }
        });
    }

    /**
     * Handles one request relayed to the JDK server.
     */
    private void dispatch(HttpExchange exchange) {
        Socket client;
        synchronized (relays) {
            client = (Socket) relays.get(new Integer(exchange.getRemoteAddress().getPort()));
        }
        HttpRequest request = new HttpRequest(exchange, this, client);
        HttpResponse response = new HttpResponse(exchange);
        try {
            if (client != null)
                customizeRequest(client, request);
        } catch (RuntimeException e) {
            Code.warning(e);
            response.setStatus(500);
            response.complete();
            return;
        }
        server.handle(request, response);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            out.flush();
        }
    }

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            Code.ignore(e);
        }
    }
}
