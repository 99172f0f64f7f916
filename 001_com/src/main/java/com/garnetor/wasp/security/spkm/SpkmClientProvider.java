package com.garnetor.wasp.security.spkm;

import com.garnetor.security.client.PrincipalAuthenticatorImpl;
import com.garnetor.wasp.security.interceptor.ClientInterceptor;
import com.garnetor.wasp.security.providerbase.ClientProviderBase;

import java.util.Map;

/**
 *  Provides state for the spkmi transport (client side).
 */

public class SpkmClientProvider extends ClientProviderBase {
  /**
   *  Constructor for the SpkmClientProvider object
   */
  public SpkmClientProvider() {
    names = ClientProviderBase.SPKM_CLIENT_NAMES;

    // Name of the interceptor this provider installs for both directions; the server provider sets
    // the same GSS client interceptor name.
    clientInterceptorName = "[system][http://ixretia.com/wasp/app/security_providers][GSSClientInterceptor]";
    authenticator = new PrincipalAuthenticatorImpl();
    // both directions
    clientInterceptorDirection = 3;
  }

  /**
   *  Resets provider's security context.
   *
   *@param  p completed Map with configuration properties
   */
  public void resetContexts(Map p) {
    // The configuration map is ignored; the reset goes through a static call on ClientInterceptor,
    // not through this instance.
    ClientInterceptor.resetContexts();
  }

  /**
   *  Returns the class of configuration properties.
   *
   *@return the properties class object
   */
  public Class getPropertiesIface() {
    // null: this provider has no configuration properties interface.
    return null;
  }
}
