/*
 * Runs a local HTTP proxy on one port with two threads. The ProxyThread binds a ServerSocket and
 * serves accepted connections one at a time through SocketThread, joining each client before the
 * next accept. A reader thread takes HttpProxyEvents from the CubbyHole queue and passes each one
 * to every registered listener. fireEvent feeds that queue and records type-0 calls in the
 * optional container. Both threads watch the shared volatile bStop flag. stopHTTPProxy sets the
 * flag, posts a null event to wake the reader, and connects to the proxy's own port to release a
 * blocked accept.
 */
package com.garnetor.wasp.tools.httpproxyimpl;

import com.garnetor.wasp.tools.httpproxy.HttpCall;
import com.garnetor.wasp.tools.httpproxy.HttpCallContainer;
import com.garnetor.wasp.tools.httpproxy.HttpProxy;
import com.garnetor.wasp.tools.httpproxy.HttpProxyEvent;
import com.garnetor.wasp.tools.httpproxy.HttpProxyListener;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.LinkedList;
import java.util.Vector;

import org.garnetor.util.RuntimeWrappedException;

public class HttpProxyImpl
        implements Runnable, HttpProxy {

    private Vector proxyListeners
            = new Vector(1);

    /**
     * Package-private and volatile because the caller, the reader thread and the ProxyThread all
     * read it without a shared lock.
     */
    volatile boolean bStop;
    private int localPort;
    private ServerSocket ss = null;
    private boolean isLogging;
    private final boolean saveGET = true;
    private CubbyHole sync;
    private Thread reader = null;
    private String proxyHost = null;
    private Thread proxyThread = null;
    /**
     * Holds the port actually bound, so hardShutdown connects there even if setProxyPort has since
     * changed localPort.
     */
    private int runningPort;
    private Thread clientConnectionThread = null;
    private SocketThread clientConnection = null;
    /**
     * binding and bindException form the start handshake: run clears binding and may set
     * bindException under this object's lock, and startHTTPProxy waits on it.
     */
    private boolean binding = false;
    private Exception bindException = null;
    HttpCallContainer container;

    public HttpProxyImpl(int proxyport) {
        // No call container, logging enabled
        container = null;
        isLogging = true;
        localPort = proxyport;
        sync = new CubbyHole();
    }

    public HttpProxyImpl(HttpCallContainer cont, int proxyport) {
        // Use Logging
        container = cont;
        isLogging = true;
        localPort = proxyport;
        sync = new CubbyHole();
    }

    public HttpProxyImpl(int proxyport, boolean isLogging) {
        // No call container
        container = null;
        this.isLogging = isLogging;
        localPort = proxyport;
        sync = new CubbyHole();
    }


    boolean getSaveGET() {
        return this.saveGET;
    }

    public HttpProxyImpl(HttpCallContainer cont, int proxyport, boolean isLogging) {
        // Use Logging given by boolean
        container = cont;
        this.isLogging = isLogging;
        localPort = proxyport;
        sync = new CubbyHole();
    }

    public void setProxyPort(int port) {
        localPort = port;
    }

    public int getProxyPort() {
        return localPort;
    }

    /**
     * Caches the first result; a name set through setProxyHost is returned as it is, and an
     * unresolvable local host falls back to "localhost".
     */
    public String getProxyHost() {
        try {
            if (proxyHost != null)
                return proxyHost;
            proxyHost = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException uhe) {
            proxyHost = "localhost";
        }
        return proxyHost;
    }

    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    public boolean isLogging() {
        return isLogging;
    }

    public void setLogging(boolean logging) {
        isLogging = logging;
    }

    public HttpCallContainer getContainer() {
        return container;
    }

    public void setContainer(HttpCallContainer container) {
        this.container = container;
    }

    /**
     * Synchronized with the client-start block in run, so a stop cannot slip between the bStop
     * check and starting the client thread. Every exception is swallowed, so a stop with nothing
     * listening still returns normally.
     */
    private synchronized void hardShutdown() {
        try {
            if (clientConnectionThread != null) {
                clientConnectionThread.interrupt();
                clientConnectionThread = null;
            }
            if (clientConnection != null) {
                clientConnection.closeAll();
                clientConnection = null;
            }
            // connect to the listening socket to unblock accept()
            Socket shutdownSocket = new Socket(java.net.InetAddress.getLocalHost(), runningPort);
            shutdownSocket.close();
        } catch (Exception e) {
        }
    }

    public void stopHTTPProxy() {
        bStop = true;
        // Wakes a reader blocked in CubbyHole.get so it rechecks bStop; the reader skips the null
        // event itself.
        sync.put(null);
        hardShutdown();
    }

    public void startHTTPProxy() {
        bStop = false;

        // Create a Thread that notify the listeners of all events in the event
        // queue asynchronously.
        reader = new Thread() {
            public void run() {
                while (!bStop) {
                    HttpProxyEvent e = sync.get();
                    if (e == null)
                        continue;

                    // The listeners are copied once per event, so a listener added meanwhile
                    // gets the next event.
                    Object[] ls = proxyListeners.toArray();

                    for (int i = 0; i < ls.length; i++) {
                        HttpProxyListener l = (HttpProxyListener) ls[i];
                        l.messageChanged(e);
                    }
                }
            }
        };
        reader.start();

        // Start the HTTP proxy thread and wait until it has bound the port, so a port that cannot
        // be bound fails this start instead of ending the thread unseen.
        Thread thread = new Thread(this, "ProxyThread");
        proxyThread = thread;
        synchronized (this) {
            binding = true;
            bindException = null;
            thread.start();
            // With a negative port, run returns without clearing binding, so the localPort check
            // keeps this loop from waiting forever. An interrupt is ignored and waiting resumes.
            while (binding && localPort >= 0) {
                try {
                    wait();
                } catch (InterruptedException e) {
                }
            }
        }
        // Read after the lock is released; run sets it before clearing binding, so a failed bind
        // is always visible here.
        if (bindException != null)
            throw new RuntimeWrappedException("HTTP proxy cannot listen on port " + localPort, bindException);
    }

    public void run() {
        // A negative port disables the proxy: nothing is bound and only the reader thread runs.
        if (localPort < 0)
            return;

        try {
            runningPort = localPort;
            ss = new ServerSocket(localPort);
            // accept gives up with an IOException after 600000 ms (10 minutes) without a
            // connection; the loop breaks on that only when bStop is set.
            ss.setSoTimeout(600000);
            InetAddress inaddr = null;
        } catch (Exception exception) {
            // startHTTPProxy throws it; the reader thread ends too.
            bindException = exception;
            // Ends the reader the same way stopHTTPProxy does: the flag, then a null event to wake
            // it.
            bStop = true;
            sync.put(null);
            return;
        } finally {
            // Runs on both success and failure, so startHTTPProxy is always released from its
            // wait.
            synchronized (this) {
                binding = false;
                notifyAll();
            }
        }

        while (!bStop) {
            Socket socket = null;
            try {
                socket = ss.accept();
            } catch (IOException ioex) {
                if (bStop)
                    break;
            }
            // After hardShutdown's connection, the socket accepted for it is closed here and the
            // loop ends.
            if (bStop) {
                try {
                    if (socket != null)
                        socket.close();
                } catch (Exception ex) {
                }
                break;
            }

            SocketThread client = new SocketThread(this);
            // Kept so hardShutdown can close the current client's sockets.
            clientConnection = client;

            if (!bStop) {
                if (client.set(socket)) {
                    Thread thread = new Thread(client, "Client Thread");
                    synchronized (this) {
                        // Rechecked under the lock because a stop may have arrived between accept
                        // and here; the client is then closed instead of started.
                        if (bStop)
                            client.closeAll();
                        else {
                            clientConnectionThread = thread;
                            thread.start();
                        }
                    }
                    try {
                        // Joining serves one client at a time: the next accept happens only after
                        // this client thread ends.
                        thread.join();
                    } catch (Exception e) {
                    }
                }

                else {
                    try {
                        socket.close();
                    } catch (Exception ex) {
                    }
                }
            } else
                try {
                    socket.close();
                }
                catch (Exception ex) {
                }
        }
        try {
            // Releases the port once the loop ends; close errors are ignored.
            ss.close();
        } catch (Exception ex) {
        }
    }

    /**
     * Type 0 also stores the call in the container, keyed by the call's own key. Every type is
     * then queued for the listeners, and the caller never waits for them.
     */
    public void fireEvent(HttpCall comm, int type) {
        if ((type == 0)
                && (container != null)) {
            container.addHttpCall(comm);
        }
        HttpProxyEvent ev = new HttpProxyEvent(comm, type);
        sync.put(ev);
    }

    /**
     * The same listener is registered only once, so adding it twice still gives it one copy of
     * each event.
     */
    public synchronized void addProxyListener(HttpProxyListener l) {
        if (proxyListeners.contains(l))
            return;
        proxyListeners.addElement(l);
    }

    public synchronized void removeProxyListener(HttpProxyListener l) {
        proxyListeners.removeElement(l);
    }

    /**
     * Unbounded FIFO queue between fireEvent and the reader thread. put never blocks, get blocks
     * until an entry exists, and null entries pass through like any other entry.
     */
    private static class CubbyHole {
        private LinkedList content
                = new LinkedList();
        private boolean available = false;

        private synchronized HttpProxyEvent get() {
            while (!available) {
                try {
                    wait();
                } catch (InterruptedException e) {
                }
            }

            // Safe because available is true only while the list holds at least one entry.
            HttpProxyEvent pe = (HttpProxyEvent) content.removeFirst();
            available = content.size() > 0;
            notifyAll();
            return pe;
        }

        private synchronized void put(HttpProxyEvent e) {
            content.addLast(e);
            available = true;
            notifyAll();
        }
    }
}
