package com.garnetor.security.spkm;

import com.garnetor.debug.Category;
import com.garnetor.security.asn1.Asn1Exception;
import com.garnetor.security.x509.RDN;
import com.garnetor.security.x509.X500Name;

import java.security.cert.X509Certificate;
import java.util.ArrayList;

import org.ietf.jgss.GSSException;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;

/**
 * A class that provides an abstract representation of
 * GSS-API opaque names for SPKM-1 mechanism.
 *
 */
public class GSSNameImpl implements GSSName
{
    Category dbg = Category.getCategory(GSSNameImpl.class.getName());

    /** this is true if name is mechanism name (MN). */
    private boolean isMN;

    /** X500Name that can be of any type(NT_USER_NAME, NT_ANONYMOUS NT_EXPORT_NAME)
        or of SPKM-1 mechanism name type MN string or certificate. */
    private X500Name   name;

    /** X509Certificate object for SPKM-1 mechanism name type MN. */
    private X509Certificate cert;

    /** name string representation for display. */
    private String nameStr;

    /**
     * Construct a {@link GSSName} representation of
     * 1.Information represented in <code>nameStr</code> and
     * 2.The type of the name
     * If this is NT_USER_NAME, NT_HOSTBASED_SERVICE or NT_ANONYMOUS set it to
     * X500Name as "CN" name or full blown name.
     *
     * @param nameStr information that should be represented in the form
     * of a {@link GSSName} object.
     * @param oid Oid representing the type of the name supplied in
     * <code>nameStr</code>
     */
    public GSSNameImpl(String nameStr, Oid oid)
                throws GSSException
    {
        /** check if nameStr is already a distinguished name */
        if(nameStr.indexOf("CN=")!=-1)
        {
            // Any string containing "CN=" is first parsed as a full distinguished name whatever
            // the oid; if parsing fails, the oid-based handling below runs instead.
            try
            {
                name = new X500Name(nameStr);
                this.nameStr = name.getName();
                // Returning here leaves isMN at its default false.
                return;
            }
            catch(Asn1Exception e)
            { /* let it go through, maybe this is just user name with CN="name" */ }
        }

        // User and host-based names both become a single CN RDN; if that DN fails to parse, a
        // BAD_NAME GSSException is thrown.
        if(oid.equals(GSSName.NT_USER_NAME))
        {
            /** convert it to X500Name */
            String dn = "CN="+nameStr;
            try
            {
                name = new X500Name(dn);
            }
            catch(Asn1Exception e)
            {
                throw new GSSException(GSSException.BAD_NAME, 2, e.getMessage());
            }
            this.nameStr = nameStr;
        } else if(oid.equals(GSSName.NT_HOSTBASED_SERVICE))
          {
            String dn = "CN="+nameStr;
            try
            {
                this.name = new X500Name(dn);
            }
            catch(Asn1Exception e)
            {
                throw new GSSException(GSSException.BAD_NAME, 2, e.getMessage());
            }
            this.nameStr = nameStr;
        } else if(oid.equals(GSSName.NT_ANONYMOUS))
        {
            try
            {
                name = new X500Name("CN=Anonymous");
            }
            catch(Asn1Exception e)
            {
            }
            // For an anonymous name the supplied string is ignored.
            this.nameStr = "Anonymous";
        }
        else
            throw new GSSException(GSSException.BAD_NAMETYPE);
        isMN = false;
    }

    /**
     * Construct a GSS-API opaque name object from the supplied
     * name with the name of that type.  constructor occurs as a
     * result of a call to
     * {@link #export() GSSName.export}
     *
     * @param name information that should be represented in the form
     * of a {@link GSSName} object. the name is a DER encoded X500Name.
     * @param oid Oid representing the type of the name supplied in
     * <code>name</code>
     */
    public GSSNameImpl(byte[] name, Oid oid)
                throws GSSException
    {
        // Only NT_EXPORT_NAME is accepted; the bytes must be a DER-encoded X500Name as produced by
        // export().
        if(oid.equals(GSSName.NT_EXPORT_NAME))
            try
            {
                this.name = new X500Name(name);
                ArrayList rdns = this.name.getRDNs();
                RDN rdn = (RDN)rdns.get(0);
                String strRDN = rdn.getName();
                // The display string is the value of the first RDN when it is a CN, e.g.
                // "CN=alice" gives "alice"; otherwise the whole DN. An empty RDN list throws
                // IndexOutOfBoundsException.
                if(strRDN.startsWith("CN="))
                    nameStr = strRDN.substring(3);
                else nameStr = this.name.getName();
            }
            catch(Asn1Exception e)
            {
              throw new GSSException(GSSException.BAD_NAME, 2, e.getMessage());
            }
        else
              throw new GSSException(GSSException.BAD_NAMETYPE);
    }



    /** Creates a mechanism name bound to the given certificate.
     */
    public GSSNameImpl(X500Name name, X509Certificate cert)
    {
        // A mechanism name is bound to a certificate; equality and hashing then include it.
        isMN = true;
        this.name = name;
        this.cert = cert;
        ArrayList rdns = this.name.getRDNs();
        RDN rdn = (RDN)rdns.get(0);
        String strRDN = rdn.getName();
        if(strRDN.startsWith("CN="))
            nameStr = strRDN.substring(3);
        else nameStr = this.name.getName();
    }
    public GSSNameImpl(X500Name name)
    {
        this.name = name;
        isMN = false;
        ArrayList rdns = this.name.getRDNs();
        RDN rdn = (RDN)rdns.get(0);
        String strRDN = rdn.getName();
        if(strRDN.startsWith("CN="))
            nameStr = strRDN.substring(3);
        else nameStr = this.name.getName();
    }


    /**
     * An MN equals only another MN with the same name and certificate, while a non-MN compares
     * X500 names alone and so may equal an MN.
     */
    public boolean equals(GSSName another) throws GSSException
    {
        if(another instanceof GSSNameImpl)
        {
           GSSNameImpl other = (GSSNameImpl) another;
           if(isMN)
               if(other.isMN) return name.equals(other.name) && cert.equals(other.cert);
               else return false;
           else return name.equals(other.name);
        } else return false;
    }

    public boolean equals(Object another)
    {
        if(another instanceof GSSNameImpl)
            try{ return equals((GSSName) another); }
            catch(GSSException e)
            { return false; }
        else return false;
    }

    public int hashCode()
    {
        // Only the X500 name is hashed, since a non-MN may equal an MN with the same X500 name.
        return name.hashCode();
    }

    /**
     * Returns a canonical version of the {@link GSSName} object.
     *
     * @param mech the Oid of the mechanism to use
     * @return the Canonicalized Name
     */
    public GSSName     canonicalize(Oid mech)
    throws GSSException
    {
        // A null mech counts as SPKM-1, and the name itself is returned, not a copy.
        if (mech == null || GSSManagerImpl.Spkm_1.equals(mech))
            return this;
       else
            throw new GSSException(GSSException.BAD_MECH);
    }

    /**
     * Exports the {@link GSSName} to a flat array of bytes (octets).
     *
     * @return a byte array being a flat representation of this name
     * suitable for compare operation or inclusion in an attribute for
     * authorization data.
     */
    public byte[] export() throws GSSException
    {
        // Only the X500 name is encoded; the certificate is dropped, so an exported MN re-imports
        // as a non-MN.
        return name.encode();
    }



    /**
     * Returns a string representation of a GSS-API opaque name.
     *
     * @return a name in a form of a String
     */
    public String toString()
    {
        return nameStr;
    }




    /**
     * Returns the Oid of the type of string name returned by calling
     * {@link #toString() toString()}
     *
     * @return always <code>null</code>
     */
    public Oid         getStringNameType()
    throws GSSException
    {
        return null;
    }

    /**
     * Anonymity is decided by name equality with CN=Anonymous, so a user name "Anonymous" also
     * counts.
     */
    public boolean isAnonymous()
    {
        try
        {
            X500Name anon_name = new X500Name("CN=Anonymous");
            return anon_name.equals(name);
        }
        catch(Asn1Exception e)
        {}
        return false;
    }

    public boolean isMN()
    {
        return isMN;
    }


    public X500Name getX500Name()
    {
        return name;
    }

    public X509Certificate getCert()
    {
        return cert;
    }

    public String getName()
    {
        return nameStr;
    }


};
