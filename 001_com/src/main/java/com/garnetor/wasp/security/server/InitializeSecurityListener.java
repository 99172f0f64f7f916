/*
 * Applies web-service security settings to each endpoint's context when the endpoint is published.
 * The endpoint's own service binding config is tried first; only when none exists are the main
 * security preferences used instead. From a binding config it sets the initiating and accepting
 * providers, credentials for configured identities, the authorization-required flag and
 * per-provider properties. Providers already present on the context are kept, and the configured
 * value NO_DEFAULT, like an empty value, leaves a provider unset.
 */
package com.garnetor.wasp.security.server;

import com.garnetor.debug.Category;
import com.garnetor.wasp.config.SecurityModuleConfig;
import com.garnetor.wasp.security.SecurityProvidersConfigs;
import com.garnetor.wasp.server.config.ServiceBindingConfig;

import java.security.NoSuchProviderException;

import org.garnetor.config.Configurable;
import org.garnetor.config.Configurator;
import org.garnetor.wasp.Context;
import org.garnetor.wasp.WaspSecurity;
import org.ixretia.wasp.webservice.PublishException;
import org.ixretia.wasp.webservice.ServiceEndpoint;
import org.ixretia.wasp.webservice.ServiceEndpointContext;
import org.ixretia.wasp.webservice.ServiceEndpointListener;

// we must set configurable wasp security
public class InitializeSecurityListener implements ServiceEndpointListener
{

   /**
    * A configured provider value equal to this means "set nothing": no provider is applied, and no
    * fallback to the main preferences is made.
    */
   private final static String NO_DEFAULT = "no";

   private final static Category log = Category.getCategory("com.garnetor.wasp.security.server.InitializeSecurityListener");

   public InitializeSecurityListener()
   {
   }

   public void onUnpublish(org.ixretia.wasp.webservice.ServiceEndpoint serviceEndpoint) throws org.ixretia.wasp.webservice.PublishException
   {
   }

   /**
    * configureSecurity and defaultConfig never both run, because the defaults are applied only
    * when configureSecurity reports that no binding config exists.
    */
   public void onPublish(ServiceEndpoint endpoint) throws PublishException
   {
      // try to load individual config for ws
      if (configureSecurity(endpoint))
      {
         // config for this endpoint was found and applied
         return;
      }
      // default security config.
      defaultConfig(endpoint);
   }

   /**
    * Configure security for this endpoint from its service binding config.
    * Returns false if the endpoint has no such config.
    */
   private boolean configureSecurity(ServiceEndpoint endpoint)
   {
      ServiceEndpointContext wsC = endpoint.getContext();
      String uri = endpoint.getPath();
      Configurator configurator = (Configurator)Context.getInstance("org.garnetor.config.Configurator");

      // Service types 0 and 1 read "ServiceBinding" and type 2 reads "GetServiceBinding". Any
      // other type tries "ServiceBinding" first and falls back to "GetServiceBinding". For
      // example, type 5 with only a GetServiceBinding entry for this uri gets that entry.
      Configurable conf = null;
      // check for service binding as well
      switch(endpoint.getServiceType())
      {
         case 0:
         case 1:
            conf = Configurator.getConfigurable("ServiceBinding", uri);
            break;

         case 2:
            conf = Configurator.getConfigurable("GetServiceBinding", uri);
            break;

         default:
            conf = Configurator.getConfigurable("ServiceBinding", uri);
            if (conf != null)
            {
               break;
            }
            conf = Configurator.getConfigurable("GetServiceBinding", uri);
            break;
      }
      
      // Returning false here is what makes onPublish apply the main security preferences instead.
      if (conf == null)
      {
         // this endpoint/ uri does not have special config
         return false;
      }
      ServiceBindingConfig siCfg = (ServiceBindingConfig)conf.narrow(ServiceBindingConfig.class);

      // initiating security provider
      String initSecProvider = WaspSecurity.getInitiatingProvider(wsC);
      // An initiating provider already present on the context wins and is not overwritten. Only a
      // null configured value falls back to the main preferences; "" or "no" leaves the provider
      // unset.
      if (initSecProvider == null)
      {
         initSecProvider = siCfg.getInitiatingSecurityProvider();
         if (initSecProvider != null)
         {
            if (initSecProvider.length() > 0 &&
                initSecProvider.equals(NO_DEFAULT) == false)
            {
               try
               {
                  WaspSecurity.setInitiatingProvider(wsC, initSecProvider);
               }
               catch (NoSuchProviderException e)
               {
                  // The checked NoSuchProviderException becomes unchecked, so an unknown
                  // configured provider stops the publish instead of being skipped.
                  throw new RuntimeException(
                    "security provider " + initSecProvider + " not found");
               }
            }
         }
         else
         {
            // use the default security preferences
            defaultInitiatingConfig(wsC);
         }
      }
      String[] providers;
      providers = WaspSecurity.getAcceptingProviders(wsC);
      // Accepting providers already set on the context are kept.
      if (providers == null || providers.length == 0)
      {
         // An empty configured list falls back to the main preferences. A non-empty list is
         // applied as configured.
         providers = siCfg.getAcceptingSecurityProviders();
         if (providers.length == 0)
         {
            // no provider configured for this service, use the default security preferences
            defaultAcceptingConfig(wsC);
         }
         else
         {
            // A list with two or more entries is always applied. A single entry is applied only if
            // it is non-null, non-empty and not "no". So {"no"} leaves accepting providers unset,
            // but {"no","x"} passes both names on.
            if (providers.length != 1 ||
                (providers[0] != null && providers[0].length() != 0 && providers[0].equals(NO_DEFAULT) == false))
            {
               // set as configured for this service
               try
               {
                  WaspSecurity.setAcceptingProviders(wsC, providers);
               }
               catch (NoSuchProviderException e)
               {
                  throw new RuntimeException("security provider not found " +
                    ((e.getMessage() != null) ? e.getMessage() : ""));
               }
            }
         }
      }

      //
      // IdentityAssociations
      //
      ServiceBindingConfig.IdentityAssociation[] iasocs = siCfg.getIdentityAssociations();
      if (iasocs != null)
      {
         int numCreds = 0;
         // Gathers credentials into an array that starts with capacity 1 and doubles whenever it
         // is full (1, 2, 4, ...). numCreds counts the slots in use.
         org.garnetor.security.Credentials[] toSet = new org.garnetor.security.Credentials[1];
         for (int i = 0; i < iasocs.length; i++)
         {
            String providerName = iasocs[i].getProviderName();
            String name = iasocs[i].getIdentityName();
            byte[] password = iasocs[i].getPassword();
            org.garnetor.security.Credentials creds = null;
            // Only associations that have both a provider name and an identity name get a slot.
            // The others are logged and skipped.
            if (providerName != null && name != null)
            {
               try
               {
                  // The stored password bytes are decoded as UTF-8 before credentials are
                  // acquired. Any failure is logged, and the loop continues with the next
                  // association.
                  creds = WaspSecurity.acquireServerCredentials(name, new String(password, "UTF-8"), providerName);
               }
               catch (Exception e)
               {
                  log.error("Unable to associate identity with a web service - authentication failure, endpoint " +
                    endpoint.getPath() + " ,providerName: " + iasocs[i].getProviderName());
               }

               // adjust numCreds and toSet array to hold next creds
               if (toSet.length == numCreds)
               {
                  org.garnetor.security.Credentials[] newSet =
                    new org.garnetor.security.Credentials[numCreds * 2];
                  System.arraycopy(toSet, 0, newSet, 0, numCreds);
                  toSet = newSet;
               }
               toSet[numCreds] = creds;
               numCreds++;
            }
            else
            {
               log.error(
                 "Unable to associate identity with a web service endpoint- required parameters are missing, endpoint path: " +
                 endpoint.getPath() + " ,providerName: " + iasocs[i].getProviderName());
            }
         }
         if (numCreds > 0)
         {
            // shorten resulting Credentials array
            if (toSet.length != numCreds)
            {
               org.garnetor.security.Credentials[] newSet =
                 new org.garnetor.security.Credentials[numCreds];
               System.arraycopy(toSet, 0, newSet, 0, numCreds);
               toSet = newSet;
            }

            // Credentials are set only when at least one association was usable. Otherwise the
            // context is left untouched.
            WaspSecurity.setCredentials(wsC, toSet);
         }
      }

      //
      // authorization required
      //
      boolean mediatorRequired;

      try
      {
         // Any failure while reading the flag is treated as "authorization not required".
         mediatorRequired = siCfg.isAuthorizationRequired();
      }
      catch (Exception e)
      {
         mediatorRequired = false;
      }

      try
      {
         // The flag is always written, including false, so the binding config's value replaces
         // whatever the context held.
         WaspSecurity.setAuthorizationRequired(wsC,
           mediatorRequired);
      }
      catch (NoSuchProviderException e)
      {
         // Failing to set the flag is logged only, and configuration of this endpoint continues.
         log.error("Unable to set authorization required for endpoint path: " + endpoint.getPath(), e);
      }

      //
      // local security provider configuration
      //
      SecurityProvidersConfigs providersConfigs = (SecurityProvidersConfigs)conf.narrow(SecurityProvidersConfigs.class);

      // If the preferences cannot be read, the array stays null and the per-provider step is
      // skipped.
      SecurityProvidersConfigs.ProviderConfigBase[] providersBases = null;
      try{
         providersBases = providersConfigs.getSecurityProviderPreferences();
      }catch(Exception e){}

      if(providersBases != null && providersBases.length > 0){
         for(int i=0; i< providersBases.length; i++){
            String providerName = null;
            try{
               // An entry whose local name cannot be read is skipped rather than aborting the
               // loop.
               providerName = providersBases[i].getLocalName();
            }catch(Exception e){
               continue;
            }

            Configurable providerConfigurable =
              Configurator.getConfigurable(providersBases[i]);

            try {
               // Each provider's own configurable is attached to the context under that provider's
               // local name.
               WaspSecurity.setProviderProperties(wsC, providerConfigurable, providerName);
            } catch (NoSuchProviderException e) {
               // a missing provider is not an error
            }
         }
      }

      // config found
      return true;
   }

   //fetches default values from the main security preferences and sets them in the endpointContext
   private void defaultInitiatingConfig(ServiceEndpointContext endpointContext)
   {
      // Returns without changes when there are no main security preferences.
      Configurator configurator = (Configurator)Context.getInstance("org.garnetor.config.Configurator");

      Configurable c = Configurator.getConfigurable("securityPreferences", "main");
      if (c == null)
      {
         return;
      }

      // use the main security preferences
      SecurityModuleConfig config = (SecurityModuleConfig)c.narrow(SecurityModuleConfig.class);

      String initSecProvider = null;
      try
      {
         // Any non-null initiating provider from the main preferences is passed on as is, with no
         // check for "no" here.
         initSecProvider = config.getInitiatingSecurityProvider();
         if (initSecProvider != null)
         {
            WaspSecurity.setInitiatingProvider(endpointContext, initSecProvider);
         }
      }
      catch (NoSuchProviderException e)
      {
         throw new RuntimeException(
           "security provider " + initSecProvider + " not found");
      }

   }

   //fetches default values from the main security preferences and sets them in the endpointContext
   private void defaultAcceptingConfig(ServiceEndpointContext endpointContext)
   {
      Configurator configurator = (Configurator)Context.getInstance("org.garnetor.config.Configurator");

      Configurable c = Configurator.getConfigurable("securityPreferences", "main");
      if (c == null)
      {
         return;
      }

      // use the main security preferences
      SecurityModuleConfig config = (SecurityModuleConfig)c.narrow(SecurityModuleConfig.class);

      try
      {
         String[] providers = config.getAcceptingSecurityProviders();
         // Nothing is set when the list is null or empty, or when its first entry is null or "no".
         // The first entry alone decides, even when the list has more names.
         if (providers != null && providers.length > 0 &&
             providers[0] != null &&
             providers[0].equals(NO_DEFAULT) == false)
         {
            WaspSecurity.setAcceptingProviders(endpointContext, providers);
         }
      }
      catch (NoSuchProviderException e)
      {
         throw new RuntimeException("security provider not found " +
           ((e.getMessage() != null) ? e.getMessage() : ""));
      }
   }

   //fetches default values from the main security preferences and sets them in the endpointContext
   private void defaultConfig(ServiceEndpoint endpoint)
   {
      Configurator configurator = (Configurator)Context.getInstance("org.garnetor.config.Configurator");

      Configurable c = Configurator.getConfigurable("securityPreferences", "main");
      if (c == null)
      {
         return;
      }

      // use the main security preferences
      SecurityModuleConfig config = (SecurityModuleConfig)c.narrow(SecurityModuleConfig.class);

      String iniProvider = WaspSecurity.getInitiatingProvider(endpoint.
        getContext());
      if (iniProvider == null)
      {
         try
         {
            iniProvider = config.getInitiatingSecurityProvider();
            // A null or "no" initiating provider in the main preferences leaves the context
            // without one.
            if (iniProvider != null && iniProvider.equals(NO_DEFAULT) == false)
            {
               WaspSecurity.setInitiatingProvider(endpoint.getContext(), iniProvider);
            }
         }
         catch (NoSuchProviderException e)
         {
            throw new RuntimeException(
              "security provider " + iniProvider + " not found");
         }
      }
      String[] providers = WaspSecurity.getAcceptingProviders(endpoint.
        getContext());
      // Defaults are applied only when the context returns a non-null, zero-length array. A null
      // result leaves accepting providers as they are.
      if (providers != null && providers.length <= 0)
      {
         try
         {
            providers = config.getAcceptingSecurityProviders();
            // The list is applied only if its first entry is non-null, non-empty and not "no".
            if (providers != null && providers.length != 0 && providers[0] != null &&
                providers[0].length() != 0 &&
                providers[0].equals(NO_DEFAULT) == false)
            {
               WaspSecurity.setAcceptingProviders(endpoint.getContext(), providers);
            }
         }
         catch (NoSuchProviderException e)
         {
            throw new RuntimeException("security provider not found " +
              ((e.getMessage() != null) ? e.getMessage() : ""));
         }
      }

   }
}
