/*
 * Stand-in for the Jetty 3 API (com.mortbay.HTTP.JsseListener): only the members this project
 * calls.
 */
package com.mortbay.HTTP;

import com.mortbay.Util.InetAddrPort;

import java.io.IOException;
import java.net.ServerSocket;

import javax.net.ssl.SSLServerSocketFactory;

/**
 * A listener for HTTPS: client connections are accepted on SSL server sockets made by the
 * factory createFactory returns.
 */
public class JsseListener extends SocketListener {

    /** Creates a listener for port 8080 on all local addresses. */
    public JsseListener() throws IOException {
        super();
    }

    /** Returns "https". */
    public String getDefaultScheme() {
        return "https";
    }

    /**
     * Returns the factory of the SSL server sockets; here the JVM's default one.
     */
    protected SSLServerSocketFactory createFactory() throws Exception {
        return (SSLServerSocketFactory) SSLServerSocketFactory.getDefault();
    }

    /**
     * Creates an SSL server socket on the address and port.
     */
    protected ServerSocket newServerSocket(InetAddrPort address, int acceptQueueSize)
            throws IOException {
        SSLServerSocketFactory factory;
        try {
            factory = createFactory();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            IOException io = new IOException("Cannot create the SSL server socket factory: " + e);
            io.initCause(e);
            throw io;
        }
        if (address.getInetAddress() == null)
            return factory.createServerSocket(address.getPort(), acceptQueueSize);
        return factory.createServerSocket(address.getPort(), acceptQueueSize,
                                          address.getInetAddress());
    }
}
