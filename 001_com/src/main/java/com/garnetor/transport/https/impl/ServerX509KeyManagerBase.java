/*
 * Server key manager base that serves the credentials passed to its constructor and answers both
 * client-alias queries with null, so it never offers a client alias.
 */
package com.garnetor.transport.https.impl;

import com.garnetor.debug.Category;

import java.security.Principal;

import org.garnetor.security.Credentials;

public class ServerX509KeyManagerBase extends X509KeyManagerBase
{
  private static final Category log = Category.getCategory(ServerX509KeyManagerBase.class.getName());

  private Credentials serverCreds;

  public ServerX509KeyManagerBase(Credentials serverCreds)
  {
    this.serverCreds = serverCreds;
  }

  public String[] getClientAliases(String keyType, Principal[] issuers)
  {
    return null;
  }

  public String chooseClientAlias(String[] keyType, Principal[] issuers)
  {
    return null;
  }

  protected Credentials getCredentials()
  {
    return serverCreds;
  }

}
