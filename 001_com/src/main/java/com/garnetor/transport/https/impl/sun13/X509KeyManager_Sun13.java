/*
 * Forwards each call of the JSSE 1.0 key manager interface (com.sun.net.ssl) to the
 * X509KeyManagerBase given at construction. The base chooses aliases and supplies certificate
 * chains and private keys, and this wrapper keeps no state besides it.
 */
package com.garnetor.transport.https.impl.sun13;

import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import com.garnetor.transport.https.impl.X509KeyManagerBase;
import com.sun.net.ssl.X509KeyManager;

/**
 * Adapts X509KeyManagerBase to the JSSE 1.0 X509KeyManager interface.
 */
public class X509KeyManager_Sun13 implements X509KeyManager
{
   private final X509KeyManagerBase base;

   public X509KeyManager_Sun13(X509KeyManagerBase base)
   {
      this.base = base;
   }

   public String[] getClientAliases(String keyType, Principal[] issuers)
   {
      return base.getClientAliases(keyType, issuers);
   }

   public String chooseClientAlias(String keyType, Principal[] issuers)
   {
      // The base chooses among several key types, but this interface offers only one, so the
      // single type is wrapped in a one-element array.
      return base.chooseClientAlias(new String[]{keyType}, issuers);
   }

   public String[] getServerAliases(String keyType, Principal[] issuers)
   {
      return base.getServerAliases(keyType, issuers);
   }

   public String chooseServerAlias(String keyType, Principal[] issuers)
   {
      return base.chooseServerAlias(keyType, issuers);
   }

   public X509Certificate[] getCertificateChain(String alias)
   {
      return base.getCertificateChain(alias);
   }

   public PrivateKey getPrivateKey(String alias)
   {
      return base.getPrivateKey(alias);
   }
}
