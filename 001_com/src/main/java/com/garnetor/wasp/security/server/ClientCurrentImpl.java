/*
 * Routes each security call to one of two backends, chosen per call by whether the calling thread
 * has a service endpoint context: the server Current inside a web service call, otherwise a client
 * CurrentImpl created on first use. A per-thread credentials array sits on top of both backends.
 * When set, it overrides them in getCredentials, and resetCredentials clears it. Because the
 * choice is made on every call, one instance can send successive calls to different backends
 * depending on the thread it runs on.
 */
package com.garnetor.wasp.security.server;

import com.garnetor.debug.Category;

import java.security.NoSuchProviderException;
import java.util.Map;
import java.util.Properties;

import org.garnetor.security.Credentials;
import org.garnetor.security.PrincipalAuthenticator;
import org.garnetor.security.client.Current;
import org.garnetor.security.spi.ClientSecurityProvider;
import org.garnetor.util.RuntimeWrappedException;

public class ClientCurrentImpl extends Current {
  /**
   * Fetched once in the constructor and used for every call made inside a service context.
   */
  private org.garnetor.security.server.Current serverCurrent;
  private Current clientCurrent;
  /**
   * Holds a Credentials[] per thread; filled by setCurrentThreadCredentials and cleared by
   * resetCredentials.
   */
  private ThreadLocal threadCreds;
  private static final Category log = Category.getCategory("com.garnetor.wasp.security.server.ClientCurrentImpl");

  public ClientCurrentImpl() {
    threadCreds = new ThreadLocal();
    serverCurrent = org.garnetor.security.server.Current.getInstance();
  }

  private org.garnetor.security.client.Current getClientCurrent() {
    // Created only when a call happens outside a service context, then reused for later calls.
    if (clientCurrent == null)
      clientCurrent = new com.garnetor.wasp.security.client.CurrentImpl();
    return clientCurrent;
  }


  /**
   * Re-evaluated on every call, so a thread entering or leaving a service call switches backends
   * without any reset.
   */
  private boolean isWSContext() {
    return (org.ixretia.wasp.webservice.Current.getServiceEndpointContext() != null);
  }

  public void setCredentials(Credentials[] newCreds) {
    if (isWSContext())
      serverCurrent.setCredentials(newCreds);
    else
      getClientCurrent().setCredentials(newCreds);
  }

  public void setCredentials(Credentials[] newCreds, Map parameters) {
    if (isWSContext())
      serverCurrent.setCredentials(newCreds, parameters);
    else
      getClientCurrent().setCredentials(newCreds, parameters);
  }

  public void setCurrentThreadCredentials(Credentials[] creds) {
    Credentials[] current = (Credentials[]) threadCreds.get();
    // Appends rather than replaces, without removing duplicates: existing [a,b] plus [c] gives
    // [a,b,c]. If either side is null, the new value is stored as is, so passing null clears the
    // thread's credentials.
    if (current != null && creds != null) {
      Credentials[] tmp = new Credentials[current.length + creds.length];
      System.arraycopy(current, 0, tmp, 0, current.length);
      System.arraycopy(creds, 0, tmp, current.length, creds.length);
      threadCreds.set(tmp);
    } else {
      threadCreds.set(creds);
    }
  }

  public Credentials[] getCredentials() {
    // Any non-null thread array wins, even an empty one, and the backends are not consulted.
    if (threadCreds.get() != null)
      return (Credentials[])threadCreds.get();

    if (isWSContext())
      return serverCurrent.getCredentials();
    else
      return getClientCurrent().getCredentials();
  }

  public PrincipalAuthenticator getAuthenticator(String provider) throws NoSuchProviderException {
    if (isWSContext())
      return serverCurrent.getAuthenticator(provider);
    else
      return getClientCurrent().getAuthenticator(provider);
  }

  public PrincipalAuthenticator getAuthenticator() {
    // Inside a service context this uses the initiating provider stored in the endpoint context
    // data, not the server Current's own no-argument getAuthenticator.
    if (isWSContext())
      return getServerAuthenticator();
    else
      return getClientCurrent().getAuthenticator();
  }

  private PrincipalAuthenticator getServerAuthenticator() {
    Map serviceData = org.ixretia.wasp.webservice.Current.getServiceEndpointContext().getContextData();
    // Put there by the server Current's provider setters; it is absent until one of them has run
    // for this endpoint.
    CurrentImpl.Provider initiatingProvider = (CurrentImpl.Provider) serviceData.get(CurrentImpl.INITIATING_PROVIDER);
    if (initiatingProvider == null) {
        throw new RuntimeException("Default intiating provider not specified in configuration");
    }

    PrincipalAuthenticator auth;
    try {
        auth = initiatingProvider.getInstance().getAuthenticator();
    } catch (NoSuchProviderException e) {
        // Wrapped because this method's signature declares no checked exception.
        throw new RuntimeWrappedException(e);
    }
    return auth;
  }

  public void resetCredentials() {
    if (isWSContext())
      serverCurrent.resetCredentials();
    else
      getClientCurrent().resetCredentials();
    // Cleared after the backend reset, whichever backend was used.
    threadCreds.set(null);
  }

  /**
   * Returns names of all registered credentials providers
   *
   * @return names of the registered providers
   */
  public String[] getProviders() {
    if (isWSContext())
      return serverCurrent.getProviders();
    else
      return getClientCurrent().getProviders();
  }

  /**
   * Registers given provider at the list of all registered providers
   *
   * @param name          name of the provider.
   * @param implClassName name of the provider implementation
   */
  public void registerProvider(String name, String implClassName) {
    if (isWSContext())
      serverCurrent.registerProvider(name, implClassName);
    else
      getClientCurrent().registerProvider(name, implClassName);
  }

  /**
   * Returns provider properties.
   *
   * @param name provider name for wich you want to return its properties
   * @return properties of the provider
   * @throws NoSuchProviderException if there is not any provider registered with given name
   */
  public Properties getProviderProperties(String name) throws NoSuchProviderException {
    if (isWSContext())
      return serverCurrent.getProviderProperties(name);
    else
      return getClientCurrent().getProviderProperties(name);
  }

  public void setCurrentProvider(String name) throws NoSuchProviderException {
    // On the server side only the initiating-provider setter is called.
    if (isWSContext())
      serverCurrent.setCurrentInitiatingProvider(name);
    else
      getClientCurrent().setCurrentProvider(name);
  }

  public void setCurrentProvider(String name, Map parameters) throws NoSuchProviderException {
    if (isWSContext())
      serverCurrent.setCurrentInitiatingProvider(name, parameters);
    else
      getClientCurrent().setCurrentProvider(name, parameters);
  }

  public String getCurrentProvider() {
    if (isWSContext())
      return serverCurrent.getCurrentInitiatingProvider();
    else
      return getClientCurrent().getCurrentProvider();
  }

  public ClientSecurityProvider getProvider(String name) throws NoSuchProviderException {
    // The cast throws ClassCastException if the server provider does not also implement
    // ClientSecurityProvider.
    if (isWSContext())
      return (ClientSecurityProvider)serverCurrent.getProvider(name);
    else
      return getClientCurrent().getProvider(name);
  }
}
