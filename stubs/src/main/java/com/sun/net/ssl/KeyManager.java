/*
 * Stand-in for the JSSE 1.0 API com.sun.net.ssl, which the JDK no longer has: the calls the
 * https transport makes, handed on to javax.net.ssl.
 */
package com.sun.net.ssl;

/**
 * Marker of the key managers an {@link SSLContext} is set up with.
 */
public interface KeyManager
{
}
