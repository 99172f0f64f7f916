package org.ietf.jgss;

import com.garnetor.security.asn1.Asn1;
import com.garnetor.security.asn1.Asn1Exception;

import java.io.InputStream;

/**
 * Wraps the ASN.1 Oid. Equality and hashing work on the DER encoding rather than the dotted
 * string.
 */
public class Oid 
{
    private com.garnetor.security.asn1.Oid oid;
    
    /**
     * Constructs an <CODE>Oid</CODE> object from its string representation.
     * An improperly formatted string is rejected.
     *
     * @param strOid the string decimal representation of the <CODE>Oid</CODE>
     *        to be instantiated.
     * @exception GSSException is thrown if the string is improperly formatted.
     */
    public Oid(String strOid) throws GSSException
    {
        try {
            // A malformed string is reported as GSSException.
            oid = new com.garnetor.security.asn1.Oid(strOid);
        }
        catch (Asn1Exception e) {
            throw new GSSException(GSSException.FAILURE);
        }
    }

    /**
     * Constructs an Oid object from its DER encoding contained within the
     * specified <CODE>InputStream</CODE>.
     *
     * @param derOid The <CODE>InputStream</CODE> from which the Oid's DER
     *        encoding should be read.
     * @exception GSSException is thrown if the specified <CODE>InputStream</CODE>
     *            contains an improperly DER-encoded Oid value.
     */
    public Oid(InputStream derOid) throws GSSException
    {
        try {
            // The cast expects the decoded element to be an Oid. Any other ASN.1 type raises
            // GSSException.
            oid = (com.garnetor.security.asn1.Oid)Asn1.decode(derOid);
        }
        catch (Asn1Exception e) {
            throw new GSSException(GSSException.FAILURE);
        }
        catch (ClassCastException e) {
            throw new GSSException(GSSException.FAILURE);
        }
    }
    
    /**
     * Constructs an Oid object from its DER encoding contained within the
     * specified byte array.
     *
     * @param derOid The byte array holding the Oid's DER encoding.
     * @exception GSSException is thrown if the specified byte array
     *            contains an improperly DER-encoded Oid value.
     */
    public Oid(byte[] derOid) throws GSSException
    {
        try {
            oid = (com.garnetor.security.asn1.Oid)Asn1.decode(derOid);
        }
        catch (Asn1Exception e) {
            throw new GSSException(GSSException.FAILURE);
        }
        catch (ClassCastException e) {
            throw new GSSException(GSSException.FAILURE);
        }
    }
    
    static Oid getInstance(String strOid) 
    {
        Oid retVal = null;
        try {
            retVal = new Oid(strOid);
        }
        catch (GSSException e) {
            /* do nothing */
        }
        return retVal;
    }
    
    /**
     * Returns the string representation of this Oid's value.  This will be
     * a sequence of integers separated by a period (.).
     *
     * @return the string representation of the Oid.
     */
    public String toString() {
        return oid.getOid();
    }

    /**
     * Compares this <CODE>Oid</CODE> to another one for equality.
     *
     * @param obj the other Oid to compare with this one.
     * @return a boolean signifying whether or not the two Oid's are equivalent.
     */
    public boolean equals(Object obj)
    {
        if (obj instanceof Oid) {
            Oid otherOid = (Oid)obj;
            // Compares the encodings byte by byte, so Oids built from a string and from DER match
            // when their values agree.
            byte[] b1 = oid.encode();
            byte[] b2 = otherOid.oid.encode();
            if (b1.length != b2.length)
                return false;
            
            for (int i = 0; i < b1.length; i++) {
                if (b1[i] != b2[i]) return false;
            }
            
            return true;
        }
        return false;
    }
    
    /**
     * Calculates a hash code for this <CODE>Oid</CODE> which should be equivalent
     * for two objects to be equivalent.
     *
     * @return the hash code for this Oid.
     */
    public int hashCode()
    {
        byte[] b = oid.encode();
        int retval = 0;
        // Adds the signed byte values; equal encodings give equal sums, as equals requires. For
        // example, bytes 0x06 0x01 0x2A sum to 6 + 1 + 42 = 49, and bytes above 0x7F count as
        // negative.
        for (int i = 0; i < b.length; i++) {
            retval += (int)b[i];
        }
        
        return retval;
    }
    
    /**
     * Returns this Oid's DER encoding as a byte array.
     *
     * @return the byte array containing this Oid's DER encoding.
     */
    public byte[] getDER()
    {
        return oid.encode();
    }

    /**
     * Determines if this Oid exists in an array of Oids.
     *
     * @param oids Set of Oid objects to search.
     * @return True if this Oid exists in the set.
     */
    public boolean containedIn(Oid[] oids)
    {
        // Matching goes through equals, so null elements never match. A null array throws
        // NullPointerException.
        for(int i = 0; i < oids.length; i++)
            if(this.equals(oids[i])) return true;

        return false;
    }
}
