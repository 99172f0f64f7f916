package com.garnetor.security.spkm;

import com.garnetor.security.asn1.Asn1Exception;

/**
 * The body of an SPKM-WRAP token: the integrity checksum and the (possibly encrypted) data.
 */
public class WrapBody
{
   private final byte[] intCksum;
   private final byte[] data;
   private final byte[] der;

   public WrapBody(byte[] intCksum, byte[] data)
   {
      this.intCksum = intCksum;
      this.data = data;
      this.der = null;
   }

   /** Reads an encoded WrapBody. */
   public WrapBody(byte[] encoded) throws Asn1Exception
   {
      byte[][] f = SpkmDer.fields(encoded, 2);
      intCksum = SpkmDer.octetsOf(f[0]);
      data = SpkmDer.octetsOf(f[1]);
      der = (byte[]) encoded.clone();
   }

   /** The DER encoding (the one read, when read). */
   public byte[] encode()
   {
      if (der != null)
         return (byte[]) der.clone();
      return SpkmDer.seq(new byte[][]{SpkmDer.octets(intCksum),
         SpkmDer.octets(data)});
   }

   public byte[] getIntCksum()
   {
      return intCksum;
   }

   public byte[] getData()
   {
      return data;
   }

}
