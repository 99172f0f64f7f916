package com.garnetor.transport.https.impl;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * One JSSE flavour: makes SSL socket factories from the runtime's key and trust managers, and
 * reads the peer's alternative names.
 */
public interface JSSEHelperProvider
{
   public SSLServerSocketFactory createSSLServerSocketFactory(ServerX509KeyManagerBase serverKeyManager,
      X509TrustManagerBase trustManager) throws GeneralSecurityException, ClassNotFoundException;

   public SSLSocketFactory createSSLSocketFactory(ClientX509KeyManagerBase clientKeyManager,
      X509TrustManagerBase trustManager) throws GeneralSecurityException, ClassNotFoundException;

   /** The string subject alternative names of the peer's certificate. */
   public String[] getPeerAlternativeNames(SSLSocket socket) throws SSLException;
}
