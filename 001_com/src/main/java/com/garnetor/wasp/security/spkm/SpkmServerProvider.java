package com.garnetor.wasp.security.spkm;

import com.garnetor.security.server.PrincipalAuthenticatorImpl;
import com.garnetor.wasp.security.interceptor.ClientInterceptor;
import com.garnetor.wasp.security.providerbase.ServerProviderBase;

import java.util.Map;

/**
 *  Provides state for the spkmi transport (server side).
 */

public class SpkmServerProvider extends ServerProviderBase {
  /**
   *  Constructor for the SpkmServerProvider object
   */
  public SpkmServerProvider() {
    names = ServerProviderBase.SPKM_SERVER_NAMES;

    // The server side installs both the GSS server interceptor and the GSS client interceptor
    // below.
    serverInterceptorName = "[system][http://ixretia.com/wasp/app/security_providers][GSSServerInterceptor]";
    authenticator = new PrincipalAuthenticatorImpl();
    // both directions
    serverInterceptorDirection = 3;
    //server side provider should be able to send Accept headers
    clientInterceptorName = "[system][http://ixretia.com/wasp/app/security_providers][GSSClientInterceptor]";
    // Both directions on the client interceptor too, so the server provider can send Accept
    // headers, as noted above.
    clientInterceptorDirection = 3;

  }

  /**
   *  Resets provider's security context.
   *
   *@param  p completed Map with configuration properties
   */
  public void resetContexts(Map p) {
    // The server provider also resets through ClientInterceptor; the map is ignored.
    ClientInterceptor.resetContexts();
  }

  /**
   *  Returns the class of configuration properties.
   *
   *@return the properties class object
   */
  public Class getPropertiesIface() {
    // null: there is no configuration properties class.
    return null;
  }
}
