/*
 * Server-side security Current that keeps a registry of named providers and per-call security
 * state. The registry is filled from the "securityPreferences"/"main" configuration at
 * construction and can be extended with registerProvider. The per-call state covers credentials,
 * the initiating provider and the accepting providers. It is kept in the context data of the
 * thread's service endpoint context, or in a caller-supplied map for overloads that take one.
 * Provider implementation classes are loaded only when a Provider's getInstance is first called.
 * Setting credentials merges them with those already stored, keeping one entry per provider name
 * with the newest first. Received credentials are kept in the call context instead, and later sets
 * merge their principals into the first object.
 */
package com.garnetor.wasp.security.server;

import com.garnetor.debug.Category;
import com.garnetor.wasp.config.SecurityModuleConfig;

import java.security.NoSuchProviderException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.garnetor.config.Configurable;
import org.garnetor.config.Configurator;
import org.garnetor.security.Credentials;
import org.garnetor.security.PrincipalAuthenticator;
import org.garnetor.security.server.Current;
import org.garnetor.security.server.ReceivedCredentials;
import org.garnetor.security.spi.ServerSecurityProvider;
import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.wasp.Context;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

/**
 * Current implementation.
 */
public class CurrentImpl extends Current {
  /**
   * Key in the call context data, not the endpoint context data.
   */
  public final static String RECEIVED_CREDENTIALS_NAME = "security.receivedCredentials";
  public final static String CREDENTIALS_NAME = "security.credentials";
  /**
   * Value is a single Provider; ClientCurrentImpl also reads it to find the server-side
   * authenticator.
   */
  public final static String INITIATING_PROVIDER = "security.provider.initiating";
  /**
   * Value is a Provider[], or null when none are set.
   */
  public final static String ACCEPTING_PROVIDERS = "security.provider.accepting";
  private static final Category log = Category.getCategory("com.garnetor.wasp.security.server.CurrentImpl");

  /**
   * Maps provider name to Provider; names are unique because put replaces on a duplicate key.
   */
  private HashMap providers = new HashMap(11, 0.75F);
  /**
   * Same names as the map keys. Stays null until configuration supplies providers or
   * registerProvider is called. Construction fills it in HashMap iteration order, and
   * registerProvider appends to the end.
   */
  private  String[] providerNames;

  public CurrentImpl() {
    Configurator configurator = (Configurator) Context.getInstance(Configurator.class.getName());
    Configurable c = configurator.getConfigurable("securityPreferences", "main");
    // With no configuration the registry stays empty and providerNames stays null.
    if (c == null) {
      log.warn("Cannot find security module configuration, no default security providers will be available");
      return;
    }
    SecurityModuleConfig config = (SecurityModuleConfig) c.narrow(SecurityModuleConfig.class);
    // This local shadows the field; the map is reached through this.providers below.
    SecurityModuleConfig.SecurityProvider[] providers = config.getSecurityProviders();
    if (providers == null || providers.length == 0) {
      log.warn("No security providers configured");
      return;
    }

    Provider p;
    for (int i = 0; i < providers.length; i++) {
      // Only names are recorded here, so a bad class name is not detected until getInstance. A
      // repeated configured name replaces the earlier entry.
      p = new Provider(providers[i].getProviderName(), providers[i].getProviderClass());
      this.providers.put(p.name, p);
    }
    // Sized from the map after duplicates collapsed, so every slot is filled.
    providerNames = new String[this.providers.size()];
    Iterator keys = this.providers.keySet().iterator();
    int i = 0;
    while (keys.hasNext()) {
      providerNames[i++] = (String) keys.next();
    }
  }

  public void setCredentials(Credentials[] newCreds) {
    if (newCreds == null || newCreds.length == 0) {
      throw new IllegalArgumentException("New credentials cannot be null or empty.");
    }
    Map serviceData = getServiceData();
    Credentials[] creds = (Credentials[]) serviceData.get(CREDENTIALS_NAME);
    // The stored array is replaced, not modified in place.
    Credentials[] toSetCreds = makeUniqueCredentials(creds, newCreds);
    serviceData.put(CREDENTIALS_NAME, toSetCreds);
  }

  public void setCredentials(Credentials[] newCreds, Map parameters) {
    if (newCreds == null || newCreds.length == 0) {
      throw new IllegalArgumentException("New credentials cannot be null or empty.");
    }
    // Same merge, but the state lives in the caller's map, so parameters must not be null.
    Credentials[] creds = (Credentials[]) parameters.get(CREDENTIALS_NAME);
    Credentials[] toSetCreds = makeUniqueCredentials(creds, newCreds);
    parameters.put(CREDENTIALS_NAME, toSetCreds);
  }

  /**
   * this makes unique all given credentials in array and also newly added ones
   *
   * @param currentCredentials credentials that are already in context
   * @param addedCredentials   credentials that should be added
   * @return credentials with providername set by unique
   */
  private static Credentials[] makeUniqueCredentials(Credentials[] currentCredentials, Credentials[] addedCredentials) {
    Credentials[] mergedCreds = null;
    if (currentCredentials != null && currentCredentials.length != 0) {
      // Dedup keeps the first occurrence of each provider name, so placing added credentials first
      // makes them replace stored ones for the same provider.
      mergedCreds = new Credentials[addedCredentials.length +
                                    currentCredentials.length];
      // it has to be first added and then already present
      System.arraycopy(addedCredentials, 0, mergedCreds, 0, addedCredentials.length);
      System.arraycopy(currentCredentials, 0, mergedCreds, addedCredentials.length, currentCredentials.length);
    } else {
      mergedCreds = new Credentials[addedCredentials.length];
      System.arraycopy(addedCredentials, 0, mergedCreds, 0, addedCredentials.length);
    }
    // select from array those, instances that are present only once by provider
    int position = 0;
    // Compacts in place. Example: merged [A1(p), B(q), A0(p)]. Index 0 is kept with position 1,
    // index 1 is kept with position 2, and index 2 matches p at index 0 and is nulled. The result
    // is trimmed to [A1, B].
    for (int i = 0; i < mergedCreds.length; i++) {
      Credentials creds = mergedCreds[i];
      // Null entries and entries without a provider name are never counted, so they are
      // overwritten or trimmed away and never reach the result.
      if (creds == null || creds.getProviderName() == null) {
        continue;
      }

      String providerName = creds.getProviderName();
      boolean present = false;
      for (int j = 0; j < i; j++) {
        Credentials prevCreds = mergedCreds[j];
        if (prevCreds == null || prevCreds.getProviderName() == null) {
          continue;
        }

        if (prevCreds.getProviderName().equals(providerName)) {
          present = true;
          break;
        }
      }

      if (present) {
        // credentials for given provider is present, set to null
        mergedCreds[i] = null;
      } else {

        // Moves a kept entry left over a dropped slot; the old slot still holds a copy, which
        // carries the same provider name and so does not upset later comparisons.
        if (i != position) {
          // if provider has already something in array it uses more
          // empy space, in another case it stays in same position as
          // it was in
          mergedCreds[position] = creds;
        }
        position++;
      }
    }

    // copy to other array to save space
    if (mergedCreds.length != position) {
      Credentials[] tmp = new Credentials[position];
      System.arraycopy(mergedCreds, 0, tmp, 0, position);
      mergedCreds = tmp;
    }
    return mergedCreds;
  }

  public Credentials[] getCredentials() {
    // Returns the stored array itself, or null if nothing was set for this endpoint.
    return (Credentials[]) getServiceData().get(CREDENTIALS_NAME);
  }

  public PrincipalAuthenticator getAuthenticator() {
    Map serviceData = getServiceData();
    Provider[] acceptingProviders = (Provider[]) serviceData.get(ACCEPTING_PROVIDERS);
    PrincipalAuthenticator auth;

    try {
        // Works only with exactly one accepting provider; zero or several raise a
        // RuntimeException, and callers must pass a provider name instead.
        if (acceptingProviders == null || acceptingProviders.length == 0) {
            throw new RuntimeException("Default accepting providers not specified in configuration");
        }
        if (acceptingProviders.length != 1) {
            throw new RuntimeException("More accepting provider, use Current.getAuthenticator(String providerName) instead");
        }
        auth = acceptingProviders[0].getInstance().getAuthenticator();
    } catch (NoSuchProviderException e) {
        throw new RuntimeWrappedException(e);
    }
    return auth;
  }

  public PrincipalAuthenticator getAuthenticator(String provider) throws NoSuchProviderException {
    // Looks up the registry, not the per-endpoint selection, so any registered provider can be
    // used.
    Provider p = (Provider) this.providers.get(provider);
    if (p == null) {
      throw new NoSuchProviderException("Provider " + provider + " cannot be found");
    } else {
      return p.getInstance().getAuthenticator();
    }
  }

  public ReceivedCredentials getReceivedCredentials() {
    Map contextData = null;
    try {
      // A missing call context shows up as a NullPointerException, which is turned into a wrapped
      // exception with an explanation.
      contextData = org.ixretia.wasp.webservice.Current.getCallContext().getContextData();
    }
    catch (NullPointerException e) {
      throw new RuntimeWrappedException("Unable to obtain call context - you are probably calling the method getReceivedCredentials() outside a Ixretia Server call");
    }

    return (ReceivedCredentials) contextData.get(RECEIVED_CREDENTIALS_NAME);
  }

  public void setReceivedCredentials(ReceivedCredentials recvCreds) {

    ReceivedCredentials creds = (ReceivedCredentials)org.ixretia.wasp.webservice.Current.getCallContext().getContextData().get(RECEIVED_CREDENTIALS_NAME);

    // The first value is stored as given. Later values are not swapped in; their principals are
    // added to the stored subject's principal set.
    if(creds == null){
      org.ixretia.wasp.webservice.Current.getCallContext().getContextData().put(RECEIVED_CREDENTIALS_NAME, recvCreds);
    }
    else{
      try{
        Iterator princsIter = recvCreds.getSubject().getPrincipals().iterator();
        Set curRecvPrincs = creds.getSubject().getPrincipals();

        while(princsIter.hasNext()){
          curRecvPrincs.add(princsIter.next());
        }

      } catch(Exception e){
        log.debug("Attempting to set wrong received credentials", e);
        return;
      }
    }

  }

  public void resetCredentials() {
    Map serviceData = getServiceData();
    // Credentials are removed before the provider contexts are reset, so they are gone even if a
    // reset fails. Failures, including class loading in getInstance, are rethrown wrapped.
    serviceData.remove(CREDENTIALS_NAME);
    // reset contexts of the current providers
    try {
      Provider p = (Provider) serviceData.get(INITIATING_PROVIDER);
      if (p != null) p.getInstance().resetContexts(null);
      Provider[] ps = (Provider[]) serviceData.get(ACCEPTING_PROVIDERS);
      if (ps != null) {
        for (int i = 0; i < ps.length; i++)
          ps[i].getInstance().resetContexts(null);
      }
    } catch (Exception e) {
      throw new RuntimeWrappedException(e);
    }
  }

  public void resetCredentials(Map parameters) {
    // Same as the no-map variant, but against the given map; the providers are still called with
    // null.
    parameters.remove(CREDENTIALS_NAME);
    // reset contexts of the current providers
    try {
      Provider p = (Provider) parameters.get(INITIATING_PROVIDER);
      if (p != null) p.getInstance().resetContexts(null);
      Provider[] ps = (Provider[]) parameters.get(ACCEPTING_PROVIDERS);
      if (ps != null) {
        for (int i = 0; i < ps.length; i++)
          ps[i].getInstance().resetContexts(null);
      }
    } catch (Exception e) {
      throw new RuntimeWrappedException(e);
    }
  }

  /**
   * Returns names of all registered credentials providers
   *
   * @return names of the registered providers, or null if none were configured
   */
  public String[] getProviders() {
    return providerNames;
  }

  /**
   * Registers given provider at the list of all registered providers
   *
   * @param name          name of the provider.
   * @param implClassName name of the provider implementation
   */
  public void registerProvider(String name, String implClassName) {
    // Duplicates are rejected here, unlike at construction. The class is not loaded yet, so a bad
    // class name surfaces later as NoSuchProviderException.
    if (providers.containsKey(name)) {
      throw new RuntimeException("Provider " + name + " already registered");
    }
    // Starts from an empty array when nothing was configured, so the copy below has a source.
    if (providerNames == null) providerNames = new String[0];
    String[] tmp = new String[providerNames.length + 1];
    System.arraycopy(providerNames, 0, tmp, 0, providerNames.length);
    tmp[tmp.length - 1] = name;
    providerNames = tmp;
    // Added to the map after the name array, so both include the new provider.
    providers.put(name, new Provider(name, implClassName));
  }

  /**
   * Returns provider properties.
   *
   * @param name provider name for wich you want to return its properties
   * @return properties of the provider
   * @throws NoSuchProviderException if there is not any provider registered with given name
   */
  public Properties getProviderProperties(String name) throws NoSuchProviderException {
    Provider p = (Provider) providers.get(name);
    if (p == null) {
      throw new NoSuchProviderException("Provider " + name + " cannot be found");
    } else {
      return p.getInstance().getProperties();
    }
  }

  public void setCurrentProvider(String name) throws NoSuchProviderException {
    Map serviceData = getServiceData();
    Provider newProvider = null;

    // The name is validated before any state changes, so an unknown name leaves the context
    // untouched. A null name clears both selections.
    if (name != null) {
      newProvider = (Provider) providers.get(name);
      if (newProvider == null) {
        throw new NoSuchProviderException("Provider " + name + " cannot be found");
      }
    }
    Provider oldInitProvider = (Provider) serviceData.get(INITIATING_PROVIDER);
    Provider[] oldAcceptProviders = (Provider[]) serviceData.get(ACCEPTING_PROVIDERS);
    // Every old provider is unset first, even when the new provider is the same one.
    if (oldInitProvider != null)
      oldInitProvider.getInstance().unsetCurrentInitiating(null);
    if (oldAcceptProviders != null) {
      for (int i = 0; i < oldAcceptProviders.length; i++)
        oldAcceptProviders[i].getInstance().unsetCurrentAccepting(null);
    }
    if (newProvider != null) {
      // The new provider is told only that it is accepting, yet it is stored as both the
      // initiating and the sole accepting provider.
      newProvider.getInstance().setCurrentAccepting(null);
      serviceData.put(INITIATING_PROVIDER, newProvider);
      serviceData.put(ACCEPTING_PROVIDERS, new Provider[]{newProvider});
    } else {
      // Storing null values makes later get calls return null, as if the keys were absent.
      serviceData.put(INITIATING_PROVIDER, null);
      serviceData.put(ACCEPTING_PROVIDERS, null);
    }
  }

  public String[] getCurrentAcceptingProviders() {
    Map serviceData = getServiceData();
    Provider[] acceptingProviders = (Provider[]) serviceData.get(ACCEPTING_PROVIDERS);
    // Returns null, not an empty array, when no accepting providers are set.
    if (acceptingProviders != null && acceptingProviders.length != 0) {
      String[] retval = new String[acceptingProviders.length];
      for (int i = 0; i < retval.length; i++) {
        retval[i] = acceptingProviders[i].name;
      }
      return retval;
    } else {
      return null;
    }
  }

  public void setCurrentAcceptingProviders(String[] names) throws NoSuchProviderException {
    Map serviceData = getServiceData();
    Provider[] newProviders = null;
    //first try if all providers exists
    if (names != null && names.length > 0) {
      newProviders = new Provider[names.length];
      for (int i = 0; i < names.length; i++) {
        Provider p = (Provider) providers.get(names[i]);
        if (p == null) {
          throw new NoSuchProviderException("Provider " + names[i] + " cannot be found");
        }
        newProviders[i] = p;
      }
    }

    Provider[] oldProviders = (Provider[]) serviceData.get(ACCEPTING_PROVIDERS);
    if (oldProviders != null) {
      for (int i = 0; i < oldProviders.length; i++)
        oldProviders[i].getInstance().unsetCurrentAccepting(null);
    }
    if (newProviders != null) {
      for (int i = 0; i < newProviders.length; i++)
        newProviders[i].getInstance().setCurrentAccepting(null);
    }
    // An empty or null names array stores null, clearing the selection.
    serviceData.put(ACCEPTING_PROVIDERS, newProviders);
  }

  /**
   * Static, so it reads the given context rather than the calling thread's; returns null when none
   * are set.
   */
  public static String[] getAcceptingProviders(ServiceEndpointContext seContext) {
    Provider[] oldProviders = (Provider[]) seContext.getContextData().get(ACCEPTING_PROVIDERS);
    if (oldProviders == null || oldProviders.length == 0) {
      return null;
    } else {
      String[] names = new String[oldProviders.length];
      for (int i = 0; i < oldProviders.length; i++) {
        names[i] = oldProviders[i].name;
      }
      return names;
    }
  }

  public static String getInitiatingProvider(ServiceEndpointContext seContext) {
    Provider provider = (Provider) seContext.getContextData().get(INITIATING_PROVIDER);
    if (provider == null) {
      return null;
    } else {
      return provider.name;
    }
  }

  /**
   * Same steps as the endpoint variant, but the map is both the store and the argument passed to
   * the providers' set and unset calls.
   */
  public void setCurrentAcceptingProviders(String[] names, Map parameters) throws NoSuchProviderException {
    Provider[] newProviders = null;
    //first try if all providers exists
    if (names != null && names.length > 0) {
      newProviders = new Provider[names.length];
      for (int i = 0; i < names.length; i++) {
        Provider p = (Provider) providers.get(names[i]);
        if (p == null) {
          throw new NoSuchProviderException("Provider " + names[i] + " cannot be found");
        }
        newProviders[i] = p;
      }
    }

    Provider[] oldProviders = (Provider[]) parameters.get(ACCEPTING_PROVIDERS);
    if (oldProviders != null) {
      for (int i = 0; i < oldProviders.length; i++)
        oldProviders[i].getInstance().unsetCurrentAccepting(parameters);
    }
    if (newProviders != null) {
      for (int i = 0; i < newProviders.length; i++)
        newProviders[i].getInstance().setCurrentAccepting(parameters);
    }
    parameters.put(ACCEPTING_PROVIDERS, newProviders);
  }

  public String getCurrentInitiatingProvider() {
    Map serviceData = getServiceData();
    Provider p = (Provider) serviceData.get(INITIATING_PROVIDER);
    if (p == null) {
      return null;
    }
    return p.name;
  }

  public void setCurrentInitiatingProvider(String name) throws NoSuchProviderException {
    Map serviceData = getServiceData();
    Provider newProvider = null;

    if (name != null) {
      newProvider = (Provider) providers.get(name);
      if (newProvider == null) {
        throw new NoSuchProviderException("Provider " + name + " cannot be found");
      }
    }
    // Only records the choice; no provider instance is notified, unlike setCurrentProvider.
    serviceData.put(INITIATING_PROVIDER, newProvider);
  }

  public void setCurrentInitiatingProvider(String name, Map parameters) throws NoSuchProviderException {
    Provider newProvider = null;

    if (name != null) {
      newProvider = (Provider) providers.get(name);
      if (newProvider == null) {
        throw new NoSuchProviderException("Provider " + name + " cannot be found");
      }
    }
    parameters.put(INITIATING_PROVIDER, newProvider);
  }

  public ServerSecurityProvider getProvider(String name) throws NoSuchProviderException {
    Provider p = (Provider) providers.get(name);
    if (p == null) {
      throw new NoSuchProviderException("Provider " + name + " not found");
    } else {
      return p.getInstance();
    }
  }

  /**
   * Every method without a map argument comes through here, so they all throw when called outside
   * a service context.
   */
  Map getServiceData() {
    ServiceEndpointContext sec = org.ixretia.wasp.webservice.Current.getServiceEndpointContext();
    if (sec == null) {
      throw new RuntimeException("Not running in the service context.");
    }
    return sec.getContextData();
  }


  /**
   * Holds a registered name and class name; the implementation is created once on first use via
   * double-checked locking. The volatile field lets a thread that skips the lock see a fully
   * constructed instance.
   */
  static class Provider {
    String name;
    String className;
    volatile ServerSecurityProvider instance;

    Provider(String name, String className) {
      this.name = name;
      this.className = className;
    }

    ServerSecurityProvider getInstance() throws NoSuchProviderException {
      if (instance != null) return instance;
      synchronized (this) {
        if (instance != null) return instance;
        try {
          // Needs a public no-argument constructor. Any failure, including a class of the wrong
          // type, becomes NoSuchProviderException. The instance stays null in that case, so the
          // next call tries again.
          Class clazz = Class.forName(className);
          instance = (ServerSecurityProvider) clazz.newInstance();
        } catch (Exception e) {
          throw new NoSuchProviderException(e.getMessage());
        }
        return instance;
      }
    }
  }
}
