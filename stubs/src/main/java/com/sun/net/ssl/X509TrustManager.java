/*
 * Stand-in for the JSSE 1.0 API com.sun.net.ssl, which the JDK no longer has: the calls the
 * https transport makes, handed on to javax.net.ssl.
 */
package com.sun.net.ssl;

import java.security.cert.X509Certificate;

/**
 * Decides whether the peer's certificate chain is trusted.
 */
public interface X509TrustManager extends TrustManager
{
   public boolean isClientTrusted(X509Certificate[] chain);

   public boolean isServerTrusted(X509Certificate[] chain);

   public X509Certificate[] getAcceptedIssuers();
}
