/*
 * Sets up security for a newly created web service endpoint, using the shared security Current and
 * the endpoint path from WSContext. serviceCreated first looks for a binding configurable keyed by
 * that path, trying "ServiceBinding" and then "GetServiceBinding". If one is found, it applies the
 * binding's initiating and accepting providers, authenticates its identity associations into
 * credentials, and sets the authorization-required flag. If neither lookup finds a binding, the
 * global "securityPreferences"/"main" settings are applied instead. Unknown providers for
 * initiating or accepting selection become RuntimeExceptions, while failures in identity
 * association or the authorization flag are only logged.
 */
package com.garnetor.wasp.security.server;

import com.garnetor.debug.Category;
import com.garnetor.wasp.config.SecurityModuleConfig;
import com.garnetor.wasp.server.config.ServiceBindingConfig;

import java.security.NoSuchProviderException;

import org.garnetor.config.Configurable;
import org.garnetor.config.Configurator;
import org.garnetor.security.AuthResult;
import org.garnetor.security.Credentials;
import org.garnetor.security.PrincipalAuthenticator;
import org.garnetor.security.server.Current;
import org.garnetor.wasp.Context;
import org.garnetor.wasp.WaspSecurity;
import org.garnetor.wasp.config.EndpointCreationListener;
import org.garnetor.wasp.server.WSContext;

public class ServiceCreationListenerImpl implements EndpointCreationListener {

  /**
   * Sentinel value. In the binding's initiating provider, or as the only entry of its accepting
   * list, it turns off both the binding setting and the fallback to global defaults.
   */
  private static final String NO_DEFAULT = "no";

  private final static Category log =
    Category.getCategory("com.garnetor.wasp.security.server.ServiceCreationListenerImpl");

  /**
   * Binding settings take precedence; the global defaults run only when configureSecurity reports
   * that no binding configurable exists.
   */
  public void serviceCreated() {
    if (configureSecurity()) return;
    
    defaultConfig();
  }

  /**
   * Returns false only when both lookups find nothing. Once a binding exists it returns true, even
   * if individual associations or the authorization flag failed and were only logged.
   */
  private boolean configureSecurity() {

    final Current current = Current.getInstance();

    final WSContext wsC = WSContext.getInstance();

    String uri = wsC.getPath();

    Configurator configurator = (Configurator)Context
      .getInstance(Configurator.class.getName());

    Configurable conf = Configurator.getConfigurable("ServiceBinding", uri);
    if (conf == null) {
      conf = Configurator.getConfigurable("GetServiceBinding", uri);
      if (conf == null) return false;
    }

    ServiceBindingConfig siCfg 
      = (ServiceBindingConfig)conf.narrow(ServiceBindingConfig.class);

    // Three cases: a null value falls back to the global default, an empty string or "no" leaves
    // Current unchanged, and any other value is set as the provider name.
    String initSecProvider = siCfg.getInitiatingSecurityProvider();
    if (initSecProvider != null) {
      if (initSecProvider.length() > 0 && !initSecProvider.equals(NO_DEFAULT)) {
        try {
          current.setCurrentInitiatingProvider(initSecProvider);
        }
        catch (NoSuchProviderException e) {
          // Wraps the checked exception, so an unknown provider aborts setup instead of leaving
          // the endpoint half configured.
          throw new RuntimeException(
            "security provider " + initSecProvider + " not found");
        }
      }
    }
    else {
      defaultInitiatingConfig(current);
    }

    String[] providers = siCfg.getAcceptingSecurityProviders();

    // A null or empty list falls back to the global accepting providers.
    if (providers == null || providers.length == 0) {
      defaultAcceptingConfig(current);
    }
    else {
      // Only a one-element list whose entry is null, empty or "no" is skipped. Any list of two or
      // more entries is passed through unchanged; for example {"no"} sets nothing, while
      // {"no","X"} is handed to setCurrentAcceptingProviders.
      if (providers.length != 1 
          || (providers[0] != null && providers[0].length() != 0 
              && !providers[0].equals(NO_DEFAULT)))
        {
          try {
            current.setCurrentAcceptingProviders(providers);
          }
          catch (NoSuchProviderException e) {
            throw new RuntimeException("security provider not found " + 
                                       ((e.getMessage() != null) ? e.getMessage() : ""));
          }
        }
    }
                  
    String providerName;

    ServiceBindingConfig.IdentityAssociation [] iasocs = siCfg
      .getIdentityAssociations();

    if (iasocs != null) {

      int numCreds = 0;

      // Grows by doubling: numCreds counts filled slots and the array doubles when full. Three
      // successful logins grow the capacity 1→2→4, and the array is later trimmed to 3.
      Credentials [] toSet = new Credentials [1];

      for (int i = 0; i < iasocs.length; i++) {

        providerName = iasocs[i].getProviderName();
        String name = iasocs[i].getIdentityName();
        byte [] password = iasocs[i].getPassword();

        try {
          if (providerName != null && name != null) {
    
            final PrincipalAuthenticator auth = 
              current.getAuthenticator(providerName);

            // A nonzero resultCode counts as failure; that association is logged and skipped, and
            // the remaining ones are still tried.
            final AuthResult result = auth.authenticate(name, password);
            if (result.resultCode != 0) {
              log.error("Unable to associate identity with a web service - " +
                "authentication failure, binding " + conf.getName()
                + " ,providerName: " + iasocs[i].getProviderName());
            }
            else {
              if (toSet.length == numCreds) {
                Credentials [] newSet = new Credentials [numCreds * 2];
                System.arraycopy(toSet, 0, newSet, 0, numCreds);
                toSet = newSet;
              }
              toSet[numCreds] = result.creds;
              numCreds += 1;
            }
          }
          else {
            log.error("Unable to associate identity with a web service - " +
              "required parameters are missing," +
              "binding: " + conf.getName() + 
              " ,providerName: " + iasocs[i].getProviderName());
          } 
        } 
        catch (NoSuchProviderException e) {
          // An unknown provider name affects only this association; the loop goes on to the next
          // one.
          log.error("There is no authentication provider named " + providerName, e);
        } 
      }

      // Credentials are set only when at least one association succeeded; otherwise whatever
      // Current already held is left alone.
      if (numCreds > 0) {
        // Trims the array so that it holds no trailing null slots.
        if (toSet.length != numCreds) {
          Credentials [] newSet = new Credentials [numCreds];
          System.arraycopy(toSet, 0, newSet, 0, numCreds);
          toSet = newSet;
        }
        current.setCredentials(toSet);
      }
    }

    boolean mediatorRequired;
    // Any exception while reading the flag is treated as authorization not required.
    try {
      mediatorRequired = siCfg.isAuthorizationRequired();
    } catch (Exception ex) {
      mediatorRequired = false;
    }

    try {
      WaspSecurity.setAuthorizationRequired(wsC, mediatorRequired);	
    }
    catch (NoSuchProviderException e) {
      // A failure here is only logged; configureSecurity still returns true.
      log.error("Unable to set authorization required for endpoint path: " +
        wsC.getPath(), e);
    }

    return true;
  }

  /**
   * Reads the global preferences. With no configurable, or a null provider name, nothing is set;
   * an unknown name throws.
   */
  private void defaultInitiatingConfig(Current current) {

    Configurator configurator = (Configurator)Context
      .getInstance(Configurator.class.getName());

    Configurable c = Configurator.getConfigurable("securityPreferences", "main");

    if (c==null) return;

    SecurityModuleConfig config = (SecurityModuleConfig)c
      .narrow(SecurityModuleConfig.class);

    String initSecProvider = null;
    try {
      initSecProvider = config.getInitiatingSecurityProvider();
      if (initSecProvider != null) {
        current.setCurrentInitiatingProvider(initSecProvider);
      }
    }
    catch (NoSuchProviderException e) {
      throw new RuntimeException("security provider " 
                                 + initSecProvider + " not found");
    }
  }

  /**
   * Applies the global accepting providers only when the configured list is non-empty.
   */
  private void defaultAcceptingConfig(Current current) {

    Configurator configurator = (Configurator)Context
      .getInstance(Configurator.class.getName());

    Configurable c = Configurator.getConfigurable("securityPreferences", "main");

    if (c == null) return;
    
    SecurityModuleConfig config = (SecurityModuleConfig)c
      .narrow(SecurityModuleConfig.class);

    try {
      String[] providers = config.getAcceptingSecurityProviders();    
      if (providers != null && providers.length > 0) {
        current.setCurrentAcceptingProviders(providers);
      }
    }
    catch (NoSuchProviderException e) {
      throw new RuntimeException("security provider not found " + 
                                 ((e.getMessage() != null) ? e.getMessage() : ""));
    }
  }

  /**
   * Fallback when no binding exists: it applies the global initiating provider first, then the
   * accepting providers. An unknown initiating provider throws before the accepting providers are
   * set.
   */
  private void defaultConfig() {

    Configurator configurator = (Configurator)Context
      .getInstance(Configurator.class.getName());

    Configurable c = Configurator.getConfigurable("securityPreferences", "main");

    if (c==null) return;

    SecurityModuleConfig config 
      = (SecurityModuleConfig)c.narrow(SecurityModuleConfig.class);

    final Current current = Current.getInstance();

    String initSecProvider = null;    
    try {
      initSecProvider = config.getInitiatingSecurityProvider();
      if (initSecProvider != null) {
        current.setCurrentInitiatingProvider(initSecProvider);
      }
    }
    catch (NoSuchProviderException e) {
      throw new RuntimeException("security provider " 
                                 + initSecProvider + " not found");
    }

    try {
      String[] providers = config.getAcceptingSecurityProviders();    
      if (providers != null && providers.length > 0) {
        current.setCurrentAcceptingProviders(providers);
      }
    }
    catch (NoSuchProviderException e) {
      throw new RuntimeException("security provider not found " + 
                                 ((e.getMessage() != null) ? e.getMessage() : ""));
    }
  }
}
