/*
 * Acts as the GSSManager for the SPKM-1 mechanism, creating GSSNameImpl names, GSSCredentialImpl
 * credentials and GSSContextImpl contexts while ignoring any mechanism OID it is passed. It also
 * keeps a static registry from context-id bytes to contexts, which addContext, getContext and
 * removeContext fill, read and drain. Keys in that registry are wrapped in ContextKey so that two
 * arrays with the same bytes find the same entry. Provider registration, context import and the
 * name-type and mechanism lookups are not supported.
 */
package com.garnetor.security.spkm;

import java.security.Provider;
import java.util.HashMap;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;

public class GSSManagerImpl extends GSSManager
{

    /**
     * Swallows any parse failure and returns null instead, so it can be called from static field
     * initialisers; a bad string would leave a null OID in mechs.
     */
    private static Oid getOidInstance(String strVal)
    {
        Oid     retVal=null;

        try
        {
            retVal = new Oid(strVal);
        }
        catch (Exception ex)
        {
            // Error - ignore
        }

        return retVal;
    }

    /**
     * SPKM-1 mechanism oid.
     */
    static final Oid    Spkm_1  = getOidInstance("1.3.6.1.5.5.1.1");

    /**
     * Oids of the mechanisms supported by this GSSManager implementation.
     */
    static final Oid[]          mechs   = { Spkm_1 };
    /**
     * The map is static, so a context registered through any manager instance can be found through
     * every other.
     */
    private static HashMap  id2Context = new HashMap(11, (float) 0.75);

    public Oid[]    getMechs()
    {
        return mechs;
    }



    public Oid[]    getNamesForMech(Oid mech)
                throws GSSException
    {
        // Returns null rather than an empty array, and getMechsForName does the same.
        return null;
    }


    public Oid[]    getMechsForName(Oid nameType)
    {
        return null;
    }



    public GSSName     createName(String        nameStr,
                                   Oid           nameType)
                throws GSSException
    {
        return new GSSNameImpl(nameStr, nameType);
    }


    public GSSName     createName(byte[]        name,
                                   Oid           nameType)
                throws GSSException
    {
        return new GSSNameImpl(name, nameType);
    }


    /**
     * The mech argument is dropped; the result is the same as the two-argument form.
     */
    public GSSName     createName(String        nameStr,
                                   Oid           nameType,
                                   Oid           mech)
                    throws GSSException
    {
        return new GSSNameImpl(nameStr, nameType);
    }


    public GSSName     createName(byte[]        name,
                                   Oid           nameType,
                                   Oid           mech)
                    throws GSSException
    {
        return new GSSNameImpl(name, nameType);
    }



    public GSSCredential       createCredential(int usage)
                    throws GSSException
    {
        // The user.name property becomes an NT_USER_NAME, for example "alice" becomes the DN
        // CN=alice; the credential then looks up the alias "alice" in the key store.
        GSSName name = createName(System.getProperty("user.name"),GSSName.NT_USER_NAME);
        return new GSSCredentialImpl((GSSNameImpl)name, GSSCredential.DEFAULT_LIFETIME,
                                     usage);
    }



    public GSSCredential       createCredential(GSSName   aName,
                                                 int       lifetime,
                                                 Oid       mech,
                                                 int       usage)
                    throws GSSException
    {
        // The name must be a GSSNameImpl or the cast fails with ClassCastException; mech is
        // ignored.
        return new GSSCredentialImpl((GSSNameImpl) aName, lifetime, usage);
    }

    public GSSCredential       createCredential(GSSName   aName,
                                                 int       lifetime,
                                                 Oid[]     mechs,
                                                 int       usage)
                    throws GSSException
    {
        return new GSSCredentialImpl((GSSNameImpl) aName, lifetime, usage);
    }

    public GSSContext  createContext(GSSName              peer,
                                     Oid                  mech,
                                     GSSCredential        myCred,
                                     int                  lifetime)
                    throws GSSException
    {
        // The peer and credential are cast to this package's types, and the mech argument is not
        // passed on.
        return new GSSContextImpl((GSSNameImpl) peer,
                                  (GSSCredentialImpl)myCred,
                                  lifetime);
    }


    public GSSContext  createContext(GSSCredential     myCred)
                    throws GSSException
    {
        return new GSSContextImpl((GSSCredentialImpl)myCred);
    }


    /**
     * Returns null rather than throwing.
     */
    public GSSContext  createContext(byte[]            interProcessToken)
                    throws GSSException
    {
        /*
         * Importing contexts is not supported.
         */
        return null;
    }



   /**
    * A single exception instance is shared by both provider methods, so its stack trace points at
    * class initialisation, not at the caller.
    */
   static    private   GSSException   GSS_OPERATION_UNAVAILABLE =
                            new GSSException(GSSException.UNAVAILABLE);

    public void        addProviderAtFront
                        (Provider    p,
                         Oid         mech)
                    throws GSSException
    {
        throw GSS_OPERATION_UNAVAILABLE;
    }


    public void         addProviderAtEnd
                        (Provider p,
                         Oid        mech)
                    throws GSSException
    {
        throw GSS_OPERATION_UNAVAILABLE;
    }
    /**
     * A second context registered under the same bytes replaces the first.
     */
    static void addContext(byte[] contextId, GSSContextImpl context)
    {
        // A bare byte[] hashes and compares by identity, so it is wrapped to make lookups go by
        // content.
        ContextKey key = new ContextKey(contextId);
        id2Context.put(key, context);
    }

    static GSSContextImpl getContext(byte[] contextId)
    {
        ContextKey key = new ContextKey(contextId);
        return (GSSContextImpl)id2Context.get(key);
    }

    static GSSContextImpl removeContext(byte[] contextId)
    {
        ContextKey key = new ContextKey(contextId);
        return (GSSContextImpl)id2Context.remove(key);
    }
    /**
     * Keeps the caller's array itself, so changing the array after registering it changes the key.
     */
    private static class ContextKey
    {
       private byte[] id;
       private int hashCode;
       ContextKey(byte[] id)
       {
           this.id = id;
           // The hash is the XOR of all bytes, each sign-extended to an int, for example {1,2,3}
           // gives 1^2=3, then 3^3=0; a null id gives 0.
           if(this.id != null)
               for(int i=0; i < this.id.length; i++)
                   hashCode ^= this.id[i];
       }

       public int hashCode()
       {
           return hashCode;
       }

       public boolean equals(Object other)
       {
           if(other instanceof ContextKey)
           {
               ContextKey another = (ContextKey) other;
               // The cheap hash and length checks reject most mismatches before the byte-by-byte
               // comparison.
               if (another.hashCode == hashCode && another.id.length == id.length)
               {
                   for(int i=0; i<id.length; i++)
                       if(another.id[i] != id[i])
                           return false;
                   return true;
               }
               else return false;
           }
           else return false;
       }

   }
};
