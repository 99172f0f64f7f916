package com.garnetor.security.server;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;

import org.garnetor.security.Credentials;
import org.garnetor.security.WASPPrincipal;
import org.ietf.jgss.GSSContext;

import org.garnetor.security.server.ReceivedCredentials;

import com.garnetor.security.CredentialsImpl;

/**
 * Credentials received with a server call: the caller is logged in under the provider's JAAS
 * configuration entry with what the call brought (the callback handler). A failed login throws
 * a RuntimeWrappedException whose exception is the LoginException.
 */
public class ReceivedCredentialsImpl extends CredentialsImpl implements ReceivedCredentials
{
   public ReceivedCredentialsImpl(String name, String providerName, String loginContextName,
      CallbackHandler handler)
   {
      super(name, providerName, loginContextName, handler);
   }

   /**
    * Credentials of a caller authenticated by an established SPKM context: the caller's name as
    * principal, the context and the server credentials it was accepted with as private
    * credentials.
    */
   public ReceivedCredentialsImpl(String name, String providerName, CallbackHandler handler,
      Credentials acceptingCredentials, GSSContext context)
   {
      super();
      this.name = name;
      this.providerName = providerName;
      this.subject = new Subject();
      this.subject.getPrincipals().add(new WASPPrincipal(name));
      if (context != null)
         this.subject.getPrivateCredentials().add(context);
      if (acceptingCredentials != null)
         this.subject.getPrivateCredentials().add(acceptingCredentials);
      this.authenticationStatus = 0;
   }
}
