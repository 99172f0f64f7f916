package com.garnetor.security.x509;

import java.util.ArrayList;

import javax.security.auth.x500.X500Principal;

import com.garnetor.security.asn1.Asn1Exception;

/**
 * An X.500 distinguished name, kept as its DER encoding; made from its string form
 * ("CN=alice, O=Example") or its encoding.
 */
public class X500Name
{
   private final byte[] der;

   public X500Name(String dn) throws Asn1Exception
   {
      try {
         der = new X500Principal(dn).getEncoded();
      } catch (IllegalArgumentException e) {
         throw new Asn1Exception("Invalid distinguished name " + dn + ": " + e.getMessage());
      }
   }

   public X500Name(byte[] encoded) throws Asn1Exception
   {
      if (Der.tag(encoded) != Der.SEQUENCE)
         throw new Asn1Exception("A distinguished name is a SEQUENCE");
      try {
         new X500Principal(encoded);
      } catch (IllegalArgumentException e) {
         throw new Asn1Exception("Invalid distinguished name: " + e.getMessage());
      }
      der = (byte[]) encoded.clone();
   }

   /** The DER encoding. */
   public byte[] encode()
   {
      return (byte[]) der.clone();
   }

   /** The string form (RFC 2253). */
   public String getName()
   {
      return new X500Principal(der).getName();
   }

   /** The relative distinguished names, the most specific (as the string form starts) first. */
   public ArrayList getRDNs()
   {
      byte[][] sets;
      try {
         sets = Der.elements(der);
      } catch (Asn1Exception e) {
         throw new IllegalStateException("Invalid distinguished name: " + e.getMessage());
      }
      ArrayList list = new ArrayList(sets.length);
      for (int i = sets.length - 1; i >= 0; i--)
         list.add(new RDN(sets[i]));
      return list;
   }

   public boolean equals(Object o)
   {
      return o instanceof X500Name
         && new X500Principal(der).equals(new X500Principal(((X500Name) o).der));
   }

   public int hashCode()
   {
      return new X500Principal(der).hashCode();
   }

   public String toString()
   {
      return getName();
   }
}
