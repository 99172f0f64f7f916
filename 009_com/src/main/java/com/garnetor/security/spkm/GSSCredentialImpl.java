/*
 * Builds a GSS-API credential for a name by loading that name's private key and certificate chain
 * from the PStore key store. The password comes from GSSCredentialSupport, or else from the
 * user.password system property. The constructor does all the loading; after it returns, the
 * object only hands back the stored name, usage, key and certificates, and reports an unlimited
 * lifetime. Equality and hashing use the name, lifetime and usage, never the key or the
 * certificates.
 */
package com.garnetor.security.spkm;

import com.garnetor.debug.Category;
import com.garnetor.security.jaas.GSSCredentialSupport;

import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import org.garnetor.security.pstore.BadPasswordException;
import org.garnetor.security.pstore.KeyStore;
import org.garnetor.security.pstore.KeyStoreException;
import org.garnetor.security.pstore.PStore;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;

public class GSSCredentialImpl implements GSSCredential
{
    Category dbg = Category.getCategory(GSSCredentialImpl.class.getName());
    private int     lifetime;
    private int     usage;
    private GSSNameImpl  name;
    private PrivateKey         key;
    private X509Certificate[] certs;

    public GSSCredentialImpl(GSSNameImpl iname, int ilifetime, int iusage) throws GSSException
    {
        KeyStore keyStore;
        try
        {
            // A BadPasswordException while opening the store is reported as a plain FAILURE with
            // no minor code or message.
            keyStore = PStore.getInstance(null).getKeyStore();
        }
        catch(BadPasswordException e)
        {
            throw new GSSException(GSSException.FAILURE);
        }

        // The password from GSSCredentialSupport is used first, and the system property only when
        // it is null; if both are null, FAILURE is thrown with minor code 4.
        String passwd = GSSCredentialSupport.getPassword();
        if(passwd == null)
            passwd = System.getProperty("user.password");
        if(passwd==null)
            throw new GSSException(GSSException.FAILURE,
                                   4,
                                   "No password for public key found");

        // The name's display string is used as the alias, and the alias must be a key entry; an
        // entry holding only a certificate gives BAD_NAME too.
        if(!keyStore.containsAlias(iname.getName()) ||
                 !keyStore.isKeyEntry(iname.getName()))
                 throw new GSSException(GSSException.BAD_NAME,0,
                                "Alias " + iname.getName() + " not found in KeyStore.");
        else
        {
            try
            {
                // The store password also unlocks the key entry, and the result is cast to
                // PrivateKey.
                key = (PrivateKey) keyStore.getKey(iname.getName(),passwd);
            }
            catch(BadPasswordException e)
            {
                throw new GSSException(GSSException.FAILURE);
            }
            catch(KeyStoreException e)
            {
                throw new GSSException(GSSException.FAILURE);
            }

            Certificate[] crts=null;
            try
            {
                crts = keyStore.getCertificateChain(
                                                             iname.getName());
            }
            catch(KeyStoreException e)
            {
                throw new GSSException(GSSException.FAILURE);
            }

            // Each chain element is cast to X509Certificate, so a chain holding another
            // certificate type fails with ClassCastException.
            certs = new X509Certificate[crts.length];
            for(int i=0; i< crts.length; i++)
                certs[i] = (X509Certificate) crts[i];

            // These fields are set only after both the key and the chain have loaded.
            name = iname;
            lifetime = ilifetime;
            usage = iusage;
        }
    }



    public void        dispose()
    throws  GSSException
    {
        // Only the key is cleared: getKey and getVerifKey then return null, while the name and
        // certificates stay readable.
        key = null;
    }


    public GSSName     getName()
    throws  GSSException
    {
        return name;
    }


    public GSSName     getName(Oid mechOID)
    throws  GSSException
    {
        return name;
    }


    /**
     * The lifetime given to the constructor is never used here; all three lifetime queries return
     * Integer.MAX_VALUE.
     */
    public int         getRemainingLifetime()
    throws  GSSException
    {
        return Integer.MAX_VALUE;
    }


    public int         getRemainingInitLifetime(Oid mech)
    throws  GSSException
    {
        return Integer.MAX_VALUE;
    }


    public int         getRemainingAcceptLifetime(Oid mech)
    throws  GSSException
    {
        return Integer.MAX_VALUE;
    }


    public int         getUsage()
    throws  GSSException
    {
        return usage;
    }


    /**
     * The mechanism OID is ignored.
     */
    public int         getUsage(Oid mechOID)
    throws  GSSException
    {
        return usage;
    }


    public Oid[]    getMechs()
    throws  GSSException
    {
        // Returns the manager's static array itself.
        return GSSManagerImpl.mechs;
    }

    public void        add(GSSName     aName,
                           int         initLifetime,
                           int         acceptLifetime,
                           Oid         mech,
                           int         usage)
    throws  GSSException
    {
        // Adding elements is not supported, so this always throws UNAVAILABLE.
        throw new GSSException(GSSException.UNAVAILABLE);
    }



    public boolean equals(Object another)
    {
        if(another instanceof GSSCredentialImpl)
        {
            GSSCredentialImpl other = (GSSCredentialImpl) another;
            try
            {
                // other.name has static type GSSNameImpl, so this calls the equals(GSSName)
                // overload, which declares GSSException; that is why the catch is needed.
                if (!name.equals(other.name) ||
                    lifetime != other.lifetime||
                    usage != other.usage) return false;
                else return true;
            }
            catch(GSSException e)
            {
                return false;
            }
        }
        else
            return false;
    }



    public int hashCode()
    {
        // Sums the same three fields that equals compares, so equal credentials hash alike.
        return name.hashCode() + lifetime + usage;
    }

    public PrivateKey getKey()
    {
        return key;
    }

    public PrivateKey getVerifKey()
    {
        // The verification key is the same object as the signing key.
        return key;
    }

    public X509Certificate[] getCertificates()
    {
        return certs;
    }

    public X509Certificate getCertificate()
    {
        // Returns the first element of the chain as the store gave it; an empty chain throws
        // ArrayIndexOutOfBoundsException.
        return certs[0];
    }

    public X509Certificate[] getVerifCertificates()
    {
        return certs;
    }

    public X509Certificate getVerifCertificate()
    {
        return certs[0];
    }


};
