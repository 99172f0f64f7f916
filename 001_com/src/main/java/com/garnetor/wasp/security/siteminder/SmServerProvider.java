/*
 * A server-side security provider that supports only accepting authentication and uses an
 * HttpRequest login context. The constructor fills in the base-class fields for the provider name,
 * interceptor name and authenticator. Every initiating operation, and setCurrent, throws
 * UnsupportedOperationException. The first setCurrentAccepting call lazily creates the transport
 * interceptor, loads its configuration from "securityProviderPreferences" under the provider name,
 * and registers it in the interceptor repository. The class keeps a static flag so that this
 * registration happens once per class, not once per instance.
 */
package com.garnetor.wasp.security.siteminder;

import com.garnetor.security.server.PrincipalAuthenticatorImpl;
import com.garnetor.wasp.interceptor.InterceptorRepositoryImpl;
import com.garnetor.wasp.security.providerbase.ServerProviderBase;

import java.util.Map;

import org.garnetor.config.Configurable;
import org.garnetor.config.Configurator;
import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.wasp.Context;
import org.garnetor.wasp.WaspInternalException;
import org.ixretia.logging.Category;

/**
 * Siteminder Server Provider
 *
 * This is not full functional provider. It only provides Siteminder
 * method as an accepting security mechanism, authenticating through
 * the HttpRequest login context.
 */

public class SmServerProvider extends ServerProviderBase {

  private final static Category log =
    Category.getCategory("com.garnetor.wasp.security.siteminder.SmServerProvider");
  
  /**
   * The interceptor also uses these two names when it builds received credentials, so they tie the
   * request credentials to this provider's authenticator.
   */
  public static final String PROVIDER_NAME = "Siteminder";
  public static final String LOGIN_CONTEXT_NAME = "HttpRequest";
  private static final String INTERCEPTOR_NAME = "SmInterceptor";
  /**
   * Shared by all instances; it is set only at the end of the synchronized init, after
   * registration succeeds.
   */
  private static boolean initialized = false;

  public SmServerProvider() {
    names = new String[] { PROVIDER_NAME };
    serverInterceptorName = INTERCEPTOR_NAME;
    authenticator = new PrincipalAuthenticatorImpl(PROVIDER_NAME, LOGIN_CONTEXT_NAME);
    serverInterceptorDirection = 3;
  }
  
  public Class getPropertiesIface() {
    return null;
  }

  public void setCurrent(Map parameters) {
    // This provider supports the accepting role only.
    throw new UnsupportedOperationException("SiteMinder security provider cannot be set as an initiating provider");
  }

  public void unsetCurrent(Map parameters) {
    throw new UnsupportedOperationException();
  }

  public void setCurrentInitiating(Map parameters) {
    throw new UnsupportedOperationException("SiteMinder security provider cannot be set as an initiating provider");
  }

  public void unsetCurrentInitiating(Map parameters) {
    throw new UnsupportedOperationException();
  }

  /**
   * No per-call contexts are kept, so there is nothing to reset.
   */
  public void resetContexts(Map parameters) {
  }
    
  private static Configurable getConfig() {    
    Configurator configurator = (Configurator)Context
      .getInstance(Configurator.class.getName());
    Configurable configurable = 
      Configurator.getConfigurable("securityProviderPreferences", PROVIDER_NAME);    
    
    return configurable;
  }

  /**
   * Checks the flag again under the class lock, so threads that passed the unsynchronized check in
   * setCurrentAccepting cannot register twice. If load fails, the flag stays false and the next
   * call retries.
   */
  private static synchronized void init() {
    if (initialized == true) {
      return;
    }

    SmInterceptor smInterceptor = new SmInterceptor();
    try {
      smInterceptor.load(getConfig());
    } catch (WaspInternalException e) {
      throw new RuntimeWrappedException(e);
    }

    InterceptorRepositoryImpl interceptorRepository =
      (InterceptorRepositoryImpl) Context.getInstance("com.garnetor.wasp.interceptor.InterceptorRepository");
    interceptorRepository.addInterceptor(INTERCEPTOR_NAME, smInterceptor);
    initialized = true;
  }

  /**
   * Ensures the interceptor registered under INTERCEPTOR_NAME exists in the repository before the
   * base implementation runs.
   */
  public void setCurrentAccepting(Map parameters) {
    if (!initialized) {
      init();
    }
    super.setCurrentAccepting(parameters);
  }

  public void unsetCurrentAccepting(Map parameters) {
    super.unsetCurrentAccepting(parameters);
  }

}
