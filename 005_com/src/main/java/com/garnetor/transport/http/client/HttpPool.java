/*
 * Extends the base socket pool with HTTP proxy routing, threaded connects and chunkable stream
 * wrapping. get takes a consistent snapshot of the proxy settings, decides whether the target host
 * goes through the proxy, and passes that decision to the base pool as an HttpSocketData
 * extension; canReuseSocketAtProtocolLevel compares such extensions. newSocket connects to the
 * proxy or the target through a ConnectPool thread while the caller waits up to the timeout on a
 * shared SocketHolder. hello wraps the socket's streams, and clear shuts down the connect threads
 * along with the pool.
 */
package com.garnetor.transport.http.client;

import com.garnetor.transport.http.ChunkableInputStream;
import com.garnetor.transport.http.ChunkableOutputStream;
import com.garnetor.transport.util.SocketEx;
import com.garnetor.transport.util.socketpool.SocketPool;
import com.garnetor.util.ThreadPool;

import java.io.IOException;
import java.net.BindException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.Random;

public class HttpPool extends SocketPool {

    /**
     * Carries the proxy choice and chunking flag of one get call; newSocket reads it back from the
     * socket's ext field to pick the connect target.
     */
    protected static class HttpSocketData implements GetExtension {
        private boolean chunking;
        public final HttpPool pool;
        public final boolean useProxy;
        private final String proxyHost;
        private final int proxyPort;

        public HttpSocketData(HttpPool pool, boolean useProxy, boolean chunking,
                              String proxyHost, int proxyPort) {
            this.pool = pool;
            this.chunking = chunking;
            this.useProxy = useProxy;
            // This check makes a proxied entry always have a host, which
            // canReuseSocketAtProtocolLevel relies on when it calls equals.
            if (useProxy && proxyHost == null) {
                throw new NullPointerException("Illegal args combination");
            }
            this.proxyHost = proxyHost;
            this.proxyPort = proxyPort;
        }

        public boolean throughlyCheckAtSocketLevel() {
            return chunking;
        }

        /**
         * A socket fits only if its data is also HttpSocketData with the same proxy use and, when
         * proxied, the same proxy host and port; the target host is not compared here. A socket
         * opened through proxy p:8080 therefore fails a request that now wants p:3128.
         */
        public boolean canReuseSocketAtProtocolLevel(SocketEx candidateSocket) {
            if (!(candidateSocket.ext instanceof HttpSocketData)) {
                return false;
            }
            HttpSocketData httpSocketData = (HttpSocketData) candidateSocket.ext;

            return useProxy == httpSocketData.useProxy
                    && (!useProxy
                        || (proxyHost.equals(httpSocketData.proxyHost)
                            && proxyPort == httpSocketData.proxyPort));
        }

        public Object getSocketExtData() {
            return this;
        }
    }

    /**
     * Hands one connect attempt between a caller and a ConnectPool thread; results are published
     * under the holder's own monitor, and abandoned tells the worker the caller stopped waiting.
     */
    private static class SocketHolder {
        public Socket socket;
        public IOException exception;
        public boolean abandoned;
        public final String server;
        public final int port;

        public SocketHolder(String server, int port) {
            this.server = server;
            this.port = port;
        }
    }

    /**
     * Runs blocking Socket connects on separate threads so a caller can wait with a timeout. Retry
     * counts and intervals can be overridden by system properties when the class is first loaded,
     * and a non-numeric value makes parseInt fail that initialization.
     */
    private static class ConnectPool extends ThreadPool {
        private static int
                RETRY_COUNT = 3, RETRY_INTERVAL = 100,
                BIND_RETRY_COUNT = 100, BIND_RETRY_INTERVAL =  10;
        static { 
            String value = System.getProperty("wasp.transport.http.connectRetryCount");
            if(value != null) RETRY_COUNT = Integer.parseInt(value);

            value = System.getProperty("wasp.transport.http.connectRetryInterval");
            if(value != null) RETRY_INTERVAL = Integer.parseInt(value);

            value = System.getProperty("wasp.transport.http.connectBindRetryCount");
            if(value != null) BIND_RETRY_COUNT = Integer.parseInt(value);

            value = System.getProperty("wasp.transport.http.connectBindRetryInterval");
            if(value != null) BIND_RETRY_INTERVAL = Integer.parseInt(value);
        }

        public ConnectPool(int minThreads, int maxThreads, boolean doWarmUp) {
            super("HttpPool.ConnectPool", minThreads, maxThreads, doWarmUp);
        }

        /**
         * Bind failures and other I/O failures use separate counters. With the defaults a bind
         * failure is tried up to 100 times in all, the nth retry sleeping a random 0 to 9 ms times
         * n, while other I/O errors get 3 attempts with random sleeps under 100 ms. An interrupted
         * sleep just retries, and both intervals must be positive because Random.nextInt rejects
         * zero or less.
         */
        protected void handle(Object job) {
            SocketHolder jobData = (SocketHolder) job;
            Socket socket = null;
            IOException exception = null;
            int ioeCount = 0, brCount = 0;
            Random randGenerator = null;
            while(true) {
                try {
                    socket = new Socket(jobData.server, jobData.port);
                    break;
                } catch(BindException be) {
                    randGenerator = ensureRandGenerator(randGenerator);
                    if(++brCount < BIND_RETRY_COUNT) {
                        try {
                            Thread.sleep(randGenerator.nextInt(BIND_RETRY_INTERVAL) * brCount);
                            continue;
                        } catch(InterruptedException ie) {
                            continue;
                        }
                    } else {
                        exception = be;
                    }
                } catch(IOException ioe) {
                    randGenerator = ensureRandGenerator(randGenerator);
                    if(++ioeCount < RETRY_COUNT) {
                        try {
                            Thread.sleep(randGenerator.nextInt(RETRY_INTERVAL));
                            continue;
                        } catch(InterruptedException ie) {
                            continue;
                        }
                    } else {
                        exception = ioe;
                    }
                }
                // Reached only when a retry budget is spent, with the last exception recorded.
                break;
            }
            // If the caller already gave up, the new socket is closed here because no one will
            // take it.
            synchronized(jobData) {
                if (jobData.abandoned) {
                    if (socket != null) {
                        try {
                            socket.close();
                        } catch (IOException e) {
                            // ignore
                        }
                    }
                    return;
                }
                jobData.socket = socket;
                jobData.exception = exception;
                jobData.notify();
            }
        }

        /**
         * Creates the Random only on the first failure, so a connect that succeeds at once
         * allocates none.
         */
        private Random ensureRandGenerator(Random random) {
            return (random == null) ? (random = new Random()) : random;
        }
    }

    /**
     * Chunk size for each ChunkableOutputStream created in hello; 16 KiB unless setChunkSize
     * changes it.
     */
    private int chunkSize = 16 * 1024;

    /**
     * Guards proxy host, port and non-proxy list together so get can copy a consistent set.
     */
    private final Object proxyConfigLock = new Object();

    /**
     * Volatile so get can skip the lock when no proxy is configured.
     */
    private volatile String proxyHost;

    private int proxyPort;

    private NonProxyHosts nonProxyHosts;

    /**
     * Between 0 and 50 connect threads; clear destroys it.
     */
    private ConnectPool connectPool = new ConnectPool(0, 50, true);

    public HttpPool(int initalSize) {
        super(initalSize);
    }

    public void setChunkSize(int chunkSize) {
        this.chunkSize = chunkSize;
    }

    /**
     * Splits an optional host:port form: "proxy:8080" sets host "proxy" and port 8080, while
     * "proxy:x" still stores host "proxy" but keeps the current port. setProxyPort takes the same
     * lock again, which Java's reentrant monitors allow.
     */
    public void setProxyHost(String proxyHost) {
        int colonPos = (proxyHost == null) ? -1 : proxyHost.indexOf(':');

        synchronized (proxyConfigLock) {
            if (colonPos != -1) {
                String portStr = proxyHost.substring(colonPos + 1);
                proxyHost = proxyHost.substring(0, colonPos);
                // ignore invalid values.
                try {
                    int portInt = Integer.valueOf(portStr).intValue();
                    setProxyPort(portInt);
                } catch (NumberFormatException e) {
                    // ignore
                }
            }
            this.proxyHost = proxyHost;
        }
    }

    public void setProxyPort(int proxyPort) {
        synchronized (proxyConfigLock) {
            this.proxyPort = proxyPort;
        }
    }

    public void setNonProxyHosts(String nonProxyHosts) {
        synchronized (proxyConfigLock) {
            // Cleared first so a null or empty value removes any earlier list instead of keeping
            // it.
            this.nonProxyHosts = null;

            if (nonProxyHosts == null || nonProxyHosts.length() == 0) {
                return;
            }
            this.nonProxyHosts = new NonProxyHosts(nonProxyHosts);
        }
    }

    /**
     * Shorthand for the full get with chunking off.
     */
    public SocketEx get(String userinfo, String host, int port, int timeout,
                        int keepaliveInterval, Map properties) throws UnknownHostException,
            IOException {

        return get(userinfo, host, port, timeout, keepaliveInterval,
                   properties, false);

    }

    public SocketEx get(String userinfo, String host, int port, int timeout,
                        int keepaliveInterval, Map properties, boolean chunking)
            throws UnknownHostException, IOException {

        boolean willUseProxy = false;
        String currentProxyHost = null;
        int currentProxyPort = 0;

        // The unlocked read only avoids locking when no proxy is set; the copy is taken under the
        // lock, and the host is tested again because it may have become null in between.
        if (proxyHost != null) {
            NonProxyHosts currentNonProxyHosts;
            synchronized (proxyConfigLock) {
                currentProxyHost = proxyHost;
                currentProxyPort = proxyPort;
                currentNonProxyHosts = nonProxyHosts;
            }
            // With no non-proxy list every host goes through the proxy; otherwise a listed host
            // connects directly.
            willUseProxy = currentProxyHost != null && ((currentNonProxyHosts == null) ? true
                    : !currentNonProxyHosts.contains(host));
        }

        HttpSocketData httpData = new HttpSocketData(this,willUseProxy, chunking,
                                                     currentProxyHost, currentProxyPort);
        SocketEx socketEx = super.get(userinfo, host, port, timeout,
                                      keepaliveInterval, properties, httpData);
        return socketEx;
    }

    /**
     * Connects to the proxy instead of the target when the socket's data asks for it, turns
     * failures into exceptions, and applies a timeout of zero or more as SO_TIMEOUT; a negative
     * timeout leaves the socket's default.
     */
    protected Socket newSocket(SocketEx socketEx, String host, int port,
                               int timeout) throws IOException {

        if (socketEx.ext instanceof HttpSocketData) {
            HttpSocketData httpData = (HttpSocketData) socketEx.ext;
            if (httpData.useProxy) {
                host = httpData.proxyHost;
                port = httpData.proxyPort;
            }
        }
        // get the new one
        SocketHolder holder = getNewSocketViaSocketPool(host, port, timeout);
        reportErrorStates(holder, socketEx);
        if (timeout >= 0) {
            holder.socket.setSoTimeout(timeout);
        }
        return holder.socket;
    }

    private SocketHolder getNewSocketViaSocketPool(String server, int port, int timeout) {
        SocketHolder holder = new SocketHolder(server, port);
        try {
            // The holder is locked before the job is queued, so the worker's synchronized block
            // cannot notify until wait has released the monitor. A negative timeout waits without
            // limit, and wait(0) does too.
            synchronized(holder) {
                connectPool.job(holder);
                try {
                    if(timeout < 0) holder.wait(); else holder.wait(timeout);
                } finally {
                    // Set while still holding the monitor: if neither a socket nor an exception
                    // arrived, the worker will see abandoned and close any socket it makes later.
                    // An interrupt ends up here too and is treated like a timeout.
                    holder.abandoned = holder.socket == null && holder.exception == null;
                }
            }
        } catch(InterruptedException ie) {}
        return holder;
    }

    /**
     * A recorded exception is rethrown, except that a ConnectException is replaced by one naming
     * the SocketEx and, when both the http.proxyHost and http.proxyPort system properties are set,
     * their values; the pool's own proxy fields are not consulted. No socket and no exception
     * means the wait ran out.
     */
    private void reportErrorStates(SocketHolder holder, SocketEx socket) throws IOException {
        if(holder.exception != null) {
            if(holder.exception instanceof ConnectException) {
                String httpProxyHost = System.getProperty("http.proxyHost");
                String httpProxyPort = System.getProperty("http.proxyPort");
                String details = "";
                if (httpProxyPort != null && httpProxyHost != null) {
                    details = ". Note, that HTTP is set to use proxy at host " +
                            httpProxyHost + " port " + httpProxyPort + ".";
                }
                throw new ConnectException("Connection to " + socket + " refused" + details);
            } else {
                throw holder.exception;
            }
        } else if(holder.socket == null) {
            throw new NoRouteToHostException("Connection to " + socket + " timed out");
        }
    }

    /**
     * Wraps the socket's input and output in the chunkable stream types, the output using the
     * chunk size current at this call.
     */
    protected void hello(SocketEx socket, String userinfo, String host, int port)
            throws IOException {

        socket.input = new ChunkableInputStream(socket.input);
        socket.output = new ChunkableOutputStream(socket.output, chunkSize);
    }

    /**
     * Destroys the connect threads before the base pool clears its sockets.
     */
    public void clear() {
        connectPool.destroy();
        super.clear();
    }
}
