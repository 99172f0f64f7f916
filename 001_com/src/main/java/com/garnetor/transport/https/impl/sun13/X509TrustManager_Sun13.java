/*
 * Forwards the JSSE 1.0 trust checks (com.sun.net.ssl) to the X509TrustManagerBase given at
 * construction, answering whether a client or server chain is trusted with the base's boolean as
 * it stands.
 */
package com.garnetor.transport.https.impl.sun13;

import java.security.cert.X509Certificate;

import com.garnetor.transport.https.impl.X509TrustManagerBase;
import com.sun.net.ssl.X509TrustManager;

/**
 * Adapts X509TrustManagerBase to the JSSE 1.0 X509TrustManager interface.
 */
public class X509TrustManager_Sun13 implements X509TrustManager
{
   private final X509TrustManagerBase base;

   public X509TrustManager_Sun13(X509TrustManagerBase base)
   {
      this.base = base;
   }

   public boolean isClientTrusted(X509Certificate[] chain)
   {
      return base.isClientTrusted(chain);
   }

   public boolean isServerTrusted(X509Certificate[] chain)
   {
      return base.isServerTrusted(chain);
   }

   public X509Certificate[] getAcceptedIssuers()
   {
      // The issuers accepted are those of the base, unchanged.
      return base.getAcceptedIssuers();
   }
}
