package com.garnetor.wasp.security;

/**
 * The security provider preferences of a service binding: one child element of
 * <code>securityProviderPreferences</code> per provider, named after the provider and holding its
 * properties.
 */
public interface SecurityProvidersConfigs
{
   /** Returns the provider preferences, or null when there are none. */
   public ProviderConfigBase[] getSecurityProviderPreferences();

   /**
    * The preferences of one provider.
    */
   public interface ProviderConfigBase
   {
      /** The name of the element: the provider's name. */
      public String getLocalName();
   }
}
