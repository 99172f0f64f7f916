package com.garnetor.security.server;

/**
 * The principal authenticator of the server-side providers: it acquires credentials the same
 * way as the client side's {@link com.garnetor.security.client.PrincipalAuthenticatorImpl}
 * (login under the provider's JAAS configuration entry with the protected store).
 */
public class PrincipalAuthenticatorImpl extends com.garnetor.security.client.PrincipalAuthenticatorImpl
{
   public PrincipalAuthenticatorImpl()
   {
      super();
   }

   public PrincipalAuthenticatorImpl(String authMech, String loginContextName)
   {
      super(authMech, loginContextName);
   }
}
