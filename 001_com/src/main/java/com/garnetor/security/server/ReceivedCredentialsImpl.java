package com.garnetor.security.server;

import javax.security.auth.callback.CallbackHandler;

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
}
