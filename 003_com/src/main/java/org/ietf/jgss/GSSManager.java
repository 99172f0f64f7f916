package org.ietf.jgss;

import com.garnetor.debug.Category;

import java.security.NoSuchProviderException;
import java.security.Provider;
import java.util.ArrayList;
import java.util.List;

import org.garnetor.security.SecurityConfigs;

/**
 * Abstract factory for names, credentials and contexts. getInstance hands back the first provider
 * listed in the security configuration. The list is filled on the first call that finds it empty.
 */
public abstract class GSSManager
{
    /**
     * Shared by all callers. It is filled only by LoadProviders and is never cleared.
     */
    static private List providers = new ArrayList(3);
    static private Category dbg = Category.getCategory (GSSManager.class.getName());
        
    /**
     * Create an instance of the named GSS provider class.
     */
    static private synchronized GSSManager LoadProvider (String name)
    {
        try
        {
            // The named class needs a public no-argument constructor and must extend GSSManager.
            // Any failure, including the cast below, is logged and returns null, so the remaining
            // entries still load.
            Class clas = Class.forName (name);
            
    	    return (GSSManager) clas.newInstance();
        } catch (Exception e)
        {
            e.printStackTrace();
        	dbg.error ("Cannot load providers " + e.getMessage());
	        return null;
        }
    }

    /**
     * Load the providers from the security configuration.
     */
    static private synchronized void LoadProviders()
    {
        // Reads security.provider.1, .2 and so on, stopping at the first missing number; the
        // counter advances inside the lookup. For example, with entries 1, 2 and 4, entry 4 is
        // never read.
        for (int i = 1; ; )
        {
            String cname = SecurityConfigs.getSecurityConfig().getProperty("security.provider." + i++);
            if (cname == null)
                break;
            // The value is trimmed so stray spaces around the class name in the configuration do
            // not break class lookup.
            GSSManager pprov = LoadProvider (cname.trim());
            if (pprov != null)
                providers.add (pprov);
        }
    }

    /**
     * Returns the first GSS provider configured by the
     * "security.provider.N" properties.
     */
    static public synchronized GSSManager getInstance()
    throws NoSuchProviderException
    {
        // Turn this into something more meaningful.
        if (providers.size() > 0)
            return (GSSManager) providers.get (0);
        
        // Reached only while the list is empty. If no entry loads, every later call repeats the
        // whole configuration scan.
        LoadProviders();
        if (providers.size() > 0)
            return (GSSManager) providers.get (0);
        // Thrown when no entry is configured or every configured class failed to load.
        throw new NoSuchProviderException("Unable to load GSS providers.");
    }

    /**
     * Get an array of the mechanisms supported.
     */
    public abstract Oid[] getMechs();

    /**
     * Get the name types supported by a mechanism.
     * 
     * @exception org.ietf.jgss.GSSException
     */
    public abstract Oid[] getNamesForMech(Oid mech)
    throws GSSException;

    /**
     * Get the mechanisms supported by a name type.
     */
    public abstract Oid[] getMechsForName(Oid nameType);

    /**
     * Create the GSSName with the specified name type.
     * 
     * @exception org.ietf.jgss.GSSException
     */
    public abstract GSSName createName(String nameStr, Oid nameType)
    throws GSSException;

    /**
     * Create the GSSName with the specified name type.
     * 
     * @exception org.ietf.jgss.GSSException
     */
    public abstract GSSName createName(byte name[], Oid nameType)
    throws GSSException;

    /**
     * Create the GSSName with the specified name type.
     * 
     * @exception org.ietf.jgss.GSSException
     */
    public abstract GSSName createName(String nameStr, Oid nameType, Oid mech)
    throws GSSException;

    /**
     * Create the GSSName with the specified name type.
     * 
     * @exception org.ietf.jgss.GSSException
     */
    public abstract GSSName createName(byte name[], Oid nameType, Oid mech)
    throws GSSException;

    /**
     * Create a credential with default mech, name, lifetime, and usage.
     * 
     * @exception org.ietf.jgss.GSSException
     */
    public abstract GSSCredential createCredential(int usage)
    throws GSSException;

    /**
     * Create a credential for a name, lifetime, mechanism and usage.
     * 
     * @exception org.ietf.jgss.GSSException
     */
    public abstract GSSCredential createCredential(
        GSSName aName, 
        int lifetime, 
        Oid mech, 
        int usage
    )
    throws GSSException;

    /**
     * Create a credential by specific mechs.
     * 
     * @exception org.ietf.jgss.GSSException
     */
    public abstract GSSCredential createCredential(
        GSSName aName, 
        int lifetime, 
        Oid []mechs, 
        int usage
    )
    throws GSSException;

    /**
     * Create the context as a specific mech by naming a peer.
     * 
     * @exception org.ietf.jgss.GSSException
     */
    public abstract GSSContext createContext(
        GSSName peer, 
        Oid mech, 
        GSSCredential myCred, 
        int lifetime
    )
    throws GSSException;
    
    /**
     * Create the context for an acceptor with the given credential.
     * 
     * @exception org.ietf.jgss.GSSException
     */
    public abstract GSSContext createContext(GSSCredential myCred)
    throws GSSException;

    /**
     * Create the context by importing a context.
     * 
     * @exception org.ietf.jgss.GSSException
     */
    public abstract GSSContext createContext(byte interProcessToken[])
    throws GSSException;

    /**
     * Add a provider for a mechanism at the front of the list.
     * 
     * @exception org.ietf.jgss.GSSException
     */
    public abstract void addProviderAtFront(Provider provider, Oid mech)
    throws GSSException;

    /**
     * Add a provider for a mechanism at the end of the list.
     * 
     * @exception org.ietf.jgss.GSSException
     */
    public abstract void addProviderAtEnd(Provider provider, Oid mech)
    throws GSSException;
    
}
