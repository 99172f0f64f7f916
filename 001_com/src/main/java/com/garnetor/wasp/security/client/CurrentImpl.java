/*
 * Keeps the client-side security state: a registry of named security providers read from the
 * "securityPreferences" configuration, a selected default provider, and credentials held both for
 * all threads and per thread. The constructor fills the provider map and the name array, then
 * activates the configured initiating provider by calling setCurrent on it. Provider objects are
 * created lazily by reflection on their first getInstance, so a bad class name surfaces as
 * NoSuchProviderException only when that provider is first used. Switching the default provider
 * calls unsetCurrent on the old one before setCurrent on the new one.
 */
package com.garnetor.wasp.security.client;

import com.garnetor.debug.Category;
import com.garnetor.wasp.config.SecurityModuleConfig;

import java.security.NoSuchProviderException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.garnetor.config.Configurable;
import org.garnetor.config.Configurator;
import org.garnetor.security.Credentials;
import org.garnetor.security.PrincipalAuthenticator;
import org.garnetor.security.client.Current;
import org.garnetor.security.spi.ClientSecurityProvider;
import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.wasp.Context;

/**
 * Implementation of <code>org.garnetor.security.client.Current</code>.
 */
public class CurrentImpl extends Current {
    private static final Category dbg = Category.getCategory("security.client");

    /**
     * Credentials shared by all threads, grown by setCredentials and cleared by resetCredentials;
     * getCredentials returns them only when the calling thread has no credentials of its own.
     */
    private Credentials creds[];
    
    /**
     * Per-thread credential array, set through setCurrentThreadCredentials; it takes precedence
     * over creds in getCredentials.
     */
    private ThreadLocal threadCreds = new ThreadLocal();

    /**
     * Default provider; null when none is configured or after setCurrentProvider(null), in which
     * case getAuthenticator() and getCurrentProvider() throw RuntimeException.
     */
    private Provider currentProvider;
    /**
     * Constructor fills this in the map's key iteration order, and registerProvider appends at the
     * end; it stays null if the constructor returns early and nothing is registered afterwards.
     */
    private String providerNames[];
    /**
     * Keyed by provider name; a configured name that repeats replaces the earlier entry, so each
     * name maps to exactly one Provider.
     */
    private HashMap providers = new HashMap(11, 0.75f);

    public CurrentImpl() {

        Configurator configurator =
                (Configurator)Context.getInstance(
                        "org.garnetor.config.Configurator");

        Configurable c = Configurator.getConfigurable(
                "securityPreferences", "main");

        // The early returns leave the map empty, providerNames null and currentProvider null.
        if (c == null) {
            dbg.warn("Cannot find security module configuration, no default security providers will be available");
            return;
        }

        SecurityModuleConfig config =
                (SecurityModuleConfig)c.narrow(SecurityModuleConfig.class);

        SecurityModuleConfig.SecurityProvider providers[] = config.getSecurityProviders();

        if (providers == null || providers.length == 0) {
            dbg.warn("No security providers configured");
            return;
        }

        for (int i = 0; i < providers.length; i++) {
            Provider p = new Provider(providers[i].getProviderName(), providers[i].getProviderClass());
            this.providers.put(p.name, p);
        }
        // Sized from the map rather than the configuration, so three configured entries sharing
        // two distinct names give a two-element array.
        providerNames = new String[this.providers.size()];
        Iterator keys = this.providers.keySet().iterator();
        for (int i = 0; keys.hasNext(); i++) {
            providerNames[i] = (String) keys.next();
        }
                
        String providerName = config.getInitiatingSecurityProvider();
        if (providerName != null) {
            currentProvider = (Provider) this.providers.get(providerName);
            if (currentProvider == null) {
                dbg.warn("Invalid name of the default provider: " + providerName);
            } else {
                try {
                    // Instantiates the initiating provider right away; if its class cannot be
                    // loaded, construction fails with a RuntimeWrappedException.
                    currentProvider.getInstance().setCurrent(null);
                } catch (NoSuchProviderException e) {
                    throw new RuntimeWrappedException(e);
                }
            }
        } else {        
            dbg.info("No default security provider configured");
        }
        
        
    }

    /**
     * Set the credentials for client-side credential propagation.
     * Appends the credentials to the existing credentials. If there are no
     * existing credentials, just store the new credentials.
     *
     * @see Credentials */
    public void setCredentials(Credentials[] newCreds) {

        // Rejecting empty input here means creds, once set, is never an empty array.
        if (newCreds == null || newCreds.length == 0) {
            throw new IllegalArgumentException(
                    "New credentials cannot be null or empty.");
        }

        // The first call keeps the caller's array itself; later calls build a new array with the
        // old entries first, e.g. 2 existing plus 1 new give 3 entries.
        if (this.creds == null) {
            this.creds = newCreds;
        } else {
            Credentials[] tmp = new Credentials[this.creds.length + newCreds.length];
            System.arraycopy(this.creds, 0, tmp, 0, this.creds.length);
            System.arraycopy(newCreds, 0, tmp, this.creds.length, newCreds.length);
            this.creds = tmp;
        }
    }

    /**
     * The parameters map is ignored.
     */
    public void setCredentials(Credentials[] newCreds, java.util.Map parameters) {
        setCredentials(newCreds);
    }

    public void setCurrentThreadCredentials(Credentials creds[]) {
        Credentials current[] = (Credentials[]) threadCreds.get();
        // A null argument replaces, and so clears, this thread's credentials; unlike
        // setCredentials, an empty array is accepted and appended.
        if (current != null && creds != null) {
            Credentials[] tmp = new Credentials[current.length + creds.length];
            System.arraycopy(current, 0, tmp, 0, current.length);
            System.arraycopy(creds, 0, tmp, current.length, creds.length);
            this.threadCreds.set(tmp);            
        } else {
            threadCreds.set(creds);
        }        
    }

    /**
     * @see Current
     */
    public Credentials[] getCredentials() {
        Credentials retval[] = (Credentials[])threadCreds.get();
        // Fall back to the shared credentials, which may also be null.
        if (retval == null) retval = creds;
        return retval;
    }

    /** 
     * @see Current 
     */
    public PrincipalAuthenticator getAuthenticator(
            String provider) throws NoSuchProviderException {
        Provider p = (Provider)providers.get(provider);
        if (p == null)
            throw new NoSuchProviderException("Security provider "+
                                              provider + " not found");
        // Instantiates the provider on first use, which can itself throw NoSuchProviderException.
        ClientSecurityProvider pr = p.getInstance();
        return pr.getAuthenticator();
    }
    
    /** @see Current */
    public PrincipalAuthenticator getAuthenticator() {
        try {
            if (currentProvider == null) throw new RuntimeException("No default provider configured"); 
            ClientSecurityProvider p = currentProvider.getInstance();
            return p.getAuthenticator();
        } catch (NoSuchProviderException e) {
            throw new RuntimeWrappedException(e);
        }
    }    

    /**
     * Clears only the shared credentials; per-thread credentials set through
     * setCurrentThreadCredentials are left in place.
     */
    public void resetCredentials() {
        this.creds = null;
        if (currentProvider != null) {
            try {
                currentProvider.getInstance().resetContexts(null);
            } catch (Exception e) {
                throw new RuntimeWrappedException(e);
            }            
        }
    }

    /** 
     * @see Current
     */
    public String[] getProviders() {
        // Returns the internal array itself, or null when no provider was ever configured or
        // registered.
        return providerNames;
    }

    /** 
     * @see Current 
     */
    public void registerProvider(String name, String implClassName) {
        if (providers.containsKey(name)) {
            throw new RuntimeException("Provider "+ name + " already registered");
        }
        
        // Grows the name array by one, e.g. two names become a three-element array with the new
        // name last.
        int count = providerNames == null ? 0 : providerNames.length;
        String tmp[] = new String[count + 1];
        if (count > 0) System.arraycopy(providerNames, 0, tmp, 0, count);
        tmp[tmp.length - 1] = name;            
        providerNames = tmp;
        // The provider class is not loaded here, so a bad class name is reported only on first
        // use.
        providers.put(name, new Provider(name, implClassName));
    }

    /** 
     * @see Current 
     */
    public Properties getProviderProperties(String name)
            throws NoSuchProviderException {
        Provider p = (Provider)providers.get(name);
        if (p == null) {
            throw new NoSuchProviderException("Provider "+ name +" cannot be found");
        }
        return p.getInstance().getProperties();
    }

    /** 
     * @see Current 
     */
    public String getCurrentProvider() {
        if (currentProvider == null) throw new RuntimeException("No default provider configured");
        return currentProvider.name;
    }
    
    /**
     * @see Current
     */
    public void setCurrentProvider(String name) throws NoSuchProviderException {
        // A null name clears the default provider; a non-null unknown name throws before any state
        // changes.
        Provider p = null;
        if (name != null) {
            p = (Provider)providers.get(name);
            if (p == null) {
                throw new NoSuchProviderException("Provider "+ name +" not found");
            }
        }

        if (currentProvider != null) {
            // The old provider is deactivated before the field changes and the new one is
            // activated.
            currentProvider.getInstance().unsetCurrent(null);
        }
        currentProvider = p;
        if (currentProvider != null) {
            currentProvider.getInstance().setCurrent(null);
        }
    }

    /**
     * Same steps as setCurrentProvider(String), passing the parameters map to unsetCurrent and
     * setCurrent.
     */
    public void setCurrentProvider(String name, Map parameters) throws NoSuchProviderException {
        Provider p = null;
        if (name != null) {
            p = (Provider)providers.get(name);
            if (p == null) {
                throw new NoSuchProviderException("Provider "+ name +" not found");
            }
        }

        if (currentProvider != null) {
            currentProvider.getInstance().unsetCurrent(parameters);
        }
        currentProvider = p;
        if (currentProvider != null) {
            currentProvider.getInstance().setCurrent(parameters);
        }
    }

    public ClientSecurityProvider getProvider(String name) throws NoSuchProviderException {
        Provider p = (Provider)providers.get(name);
        if (p == null) {
            throw new NoSuchProviderException("Provider "+ name +" not found");
        }
        return p.getInstance();
    }

    /**
     * Holds a provider's name and class name and creates its ClientSecurityProvider once, on
     * demand.
     */
    private static class Provider {
        String name;
        String className;
        volatile ClientSecurityProvider instance;

        Provider(String name, String className) {
            this.name = name;
            this.className = className;
        }

        ClientSecurityProvider getInstance() throws NoSuchProviderException {
            // Double-checked locking on the volatile field, so concurrent callers share one
            // instance per Provider.
            if (instance == null) {
                synchronized (this) {
                    if (instance==null) {
                        try {
                            Class clazz = Class.forName(className);
                            instance = (ClientSecurityProvider)clazz.newInstance();
                        } catch (Exception e) {
                            // Any failure, such as a missing class, a class that is not a
                            // ClientSecurityProvider or one without an accessible no-argument
                            // constructor, becomes NoSuchProviderException; instance stays null,
                            // so the next call tries again.
                            throw new NoSuchProviderException(e.getMessage());
                        }
                    } else {
                        return instance;
                    }
                }
            }
            return instance;
        }
    }
}
