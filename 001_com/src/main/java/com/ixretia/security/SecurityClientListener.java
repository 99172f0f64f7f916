/*
 * On each service client lookup, reads the initiating provider from the "main" security
 * preferences and sets it on the client. It does nothing when no preferences or provider are
 * configured, or when the client already has a provider.
 */
package com.ixretia.security;

import java.security.NoSuchProviderException;

import org.garnetor.config.Configurable;
import org.garnetor.config.Configurator;
import org.garnetor.wasp.WaspSecurity;
import org.ixretia.wasp.webservice.LookupException;
import org.ixretia.wasp.webservice.ServiceClient;
import org.ixretia.wasp.webservice.ServiceClientListener;

import com.garnetor.wasp.config.SecurityModuleConfig;

/**
 * Sets the initiating security provider of the main security preferences on every service
 * client looked up, so its calls carry the client's credentials.
 */
public class SecurityClientListener implements ServiceClientListener
{
   public void onLookup(ServiceClient serviceClient) throws LookupException
   {
      Configurable c = Configurator.getConfigurable("securityPreferences", "main");
      if (c == null)
         return;
      String provider = ((SecurityModuleConfig) c.narrow(SecurityModuleConfig.class))
         .getInitiatingSecurityProvider();
      // An empty value or "no" means no provider is wanted.
      if (provider == null || provider.length() == 0 || provider.equals("no"))
         return;
      // A provider that was set earlier on the client is kept.
      if (WaspSecurity.getInitiatingProvider(serviceClient) != null)
         return;
      try {
         WaspSecurity.setInitiatingProvider(serviceClient, provider);
      } catch (NoSuchProviderException e) {
         // An unknown provider name makes the lookup itself fail.
         throw new LookupException("Security provider " + provider + " not found");
      }
   }
}
