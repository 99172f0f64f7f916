/*
 * Adapts an X509KeyManagerBase to javax.net.ssl.X509KeyManager by forwarding each call to the
 * base.
 */
package com.garnetor.transport.https.impl.java14;

import com.garnetor.transport.https.impl.X509KeyManagerBase;

import java.net.Socket;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509KeyManager;

public class X509KeyManager_Java14 implements X509KeyManager
{
  /**
   * Either the client or the server base can be passed, since both extend X509KeyManagerBase.
   */
  X509KeyManagerBase base;

  public X509KeyManager_Java14(X509KeyManagerBase base)
  {
	this.base = base;
  }

  public String[] getClientAliases(String keyType, Principal[] issuers)
  {
	return base.getClientAliases(keyType, issuers);
  }
  
  /**
   * The socket argument is dropped, so alias choice cannot depend on the connection;
   * chooseServerAlias does the same.
   */
  public String chooseClientAlias(String[] keyTypes, Principal[] issuers, Socket socket)
  {
	return base.chooseClientAlias(keyTypes, issuers);
  }  

  public String[] getServerAliases(String keyType, Principal[] issuers)
  {
	return base.getServerAliases(keyType, issuers);
  }  
  
  public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket)
  {
	return base.chooseServerAlias(keyType, issuers);
  }  
  
  public X509Certificate [] getCertificateChain(String alias)
  {
	return base.getCertificateChain(alias);
  }
  
  public PrivateKey getPrivateKey(String alias)
  {
	return base.getPrivateKey(alias);
  }  
}
