/*
 * Stand-in for the JSSE 1.0 API com.sun.net.ssl, which the JDK no longer has: the calls the
 * https transport makes, handed on to javax.net.ssl.
 */
package com.sun.net.ssl;

import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocketFactory;

/**
 * An SSL context of the JSSE 1.0 API: a javax.net.ssl.SSLContext whose key and trust managers
 * hand on to the JSSE 1.0 ones.
 */
public class SSLContext
{
   private final javax.net.ssl.SSLContext context;

   private SSLContext(javax.net.ssl.SSLContext context)
   {
      this.context = context;
   }

   public static SSLContext getInstance(String protocol) throws NoSuchAlgorithmException
   {
      return new SSLContext(javax.net.ssl.SSLContext.getInstance(protocol));
   }

   public void init(KeyManager[] km, TrustManager[] tm, SecureRandom random)
      throws KeyManagementException
   {
      List kms = new ArrayList();
      for (int i = 0; km != null && i < km.length; i++)
         if (km[i] instanceof X509KeyManager)
            kms.add(new KeyManagerAdapter((X509KeyManager) km[i]));
      List tms = new ArrayList();
      for (int i = 0; tm != null && i < tm.length; i++)
         if (tm[i] instanceof X509TrustManager)
            tms.add(new TrustManagerAdapter((X509TrustManager) tm[i]));
      context.init((javax.net.ssl.KeyManager[]) kms.toArray(new javax.net.ssl.KeyManager[kms.size()]),
         tm == null ? null : (javax.net.ssl.TrustManager[]) tms.toArray(new javax.net.ssl.TrustManager[tms.size()]),
         random);
   }

   public SSLSocketFactory getSocketFactory()
   {
      return context.getSocketFactory();
   }

   public SSLServerSocketFactory getServerSocketFactory()
   {
      return context.getServerSocketFactory();
   }

   private static class KeyManagerAdapter implements javax.net.ssl.X509KeyManager
   {
      private final X509KeyManager km;

      KeyManagerAdapter(X509KeyManager km)
      {
         this.km = km;
      }

      public String[] getClientAliases(String keyType, Principal[] issuers)
      {
         return km.getClientAliases(keyType, issuers);
      }

      public String chooseClientAlias(String[] keyTypes, Principal[] issuers, Socket socket)
      {
         for (int i = 0; keyTypes != null && i < keyTypes.length; i++) {
            String alias = km.chooseClientAlias(keyTypes[i], issuers);
            if (alias != null)
               return alias;
         }
         return null;
      }

      public String[] getServerAliases(String keyType, Principal[] issuers)
      {
         return km.getServerAliases(keyType, issuers);
      }

      public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket)
      {
         return km.chooseServerAlias(keyType, issuers);
      }

      public X509Certificate[] getCertificateChain(String alias)
      {
         return km.getCertificateChain(alias);
      }

      public PrivateKey getPrivateKey(String alias)
      {
         return km.getPrivateKey(alias);
      }
   }

   private static class TrustManagerAdapter implements javax.net.ssl.X509TrustManager
   {
      private final X509TrustManager tm;

      TrustManagerAdapter(X509TrustManager tm)
      {
         this.tm = tm;
      }

      public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
      {
         if (!tm.isClientTrusted(chain))
            throw new CertificateException("Client certificate chain not trusted");
      }

      public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
      {
         if (!tm.isServerTrusted(chain))
            throw new CertificateException("Server certificate chain not trusted");
      }

      public X509Certificate[] getAcceptedIssuers()
      {
         X509Certificate[] certs = tm.getAcceptedIssuers();
         return certs == null ? new X509Certificate[0] : certs;
      }
   }
}
