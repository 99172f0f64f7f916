/*
 * Stand-in for the JSSE 1.0 API com.sun.net.ssl, which the JDK no longer has: the calls the
 * https transport makes, handed on to javax.net.ssl.
 */
package com.sun.net.ssl;

import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

/**
 * The X.509 keys of one side of a connection by alias.
 */
public interface X509KeyManager extends KeyManager
{
   public String[] getClientAliases(String keyType, Principal[] issuers);

   public String chooseClientAlias(String keyType, Principal[] issuers);

   public String[] getServerAliases(String keyType, Principal[] issuers);

   public String chooseServerAlias(String keyType, Principal[] issuers);

   public X509Certificate[] getCertificateChain(String alias);

   public PrivateKey getPrivateKey(String alias);
}
