/*
 * Stand-in for the Jetty 3 API (com.mortbay.Util.InetAddrPort): only the members this project
 * calls.
 */
package com.mortbay.Util;

import java.net.InetAddress;

/**
 * An address and port to listen on; a null address means all local addresses.
 */
public class InetAddrPort {
    private final InetAddress address;
    private final int port;

    /** Creates the pair. */
    public InetAddrPort(InetAddress address, int port) {
        this.address = address;
        this.port = port;
    }

    /** Returns the address, or null for all local addresses. */
    public InetAddress getInetAddress() {
        return address;
    }

    /** Returns the port. */
    public int getPort() {
        return port;
    }

    /** Returns "address:port", with "0.0.0.0" for all addresses. */
    public String toString() {
        return (address == null ? "0.0.0.0" : address.getHostAddress()) + ":" + port;
    }
}
