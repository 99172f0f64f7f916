package com.garnetor.transport.https;

import java.security.Principal;

import com.garnetor.transport.https.impl.X509KeyManagerBase;

/**
 * The key manager of the JSSE 1.0 API over SSL credentials (see {@link X509KeyManagerBase}).
 */
public abstract class X509KeyManagerImpl extends X509KeyManagerBase
   implements com.sun.net.ssl.X509KeyManager
{
   public String chooseClientAlias(String keyType, Principal[] issuers)
   {
      return chooseClientAlias(new String[]{keyType}, issuers);
   }
}
