package com.garnetor.security.x509;

import javax.security.auth.x500.X500Principal;

/**
 * One relative distinguished name of an {@link X500Name} (a SET of attribute values), kept as its
 * DER encoding.
 */
public class RDN
{
   private final byte[] der;

   public RDN(byte[] encoded)
   {
      der = (byte[]) encoded.clone();
   }

   public byte[] encode()
   {
      return (byte[]) der.clone();
   }

   /** The string form, such as "CN=alice". */
   public String getName()
   {
      return new X500Principal(Der.tlv(Der.SEQUENCE, der)).getName();
   }

   public String toString()
   {
      return getName();
   }
}
