/*
 * Pairs the target's reply contents with an integrity algorithm name, its parameters and an
 * integrity value, as a four-field DER SEQUENCE whose first field is the contents' own encoding.
 */
package com.garnetor.security.spkm;

import com.garnetor.security.asn1.Asn1Exception;

/**
 * The target's reply token: its contents signed by the target.
 */
public class RepTIToken
{
   private final RepTIContents repTIContents;
   private final String algName;
   private final byte[] algParams;
   private final byte[] repTIInteg;
   private final byte[] der;

   public RepTIToken(RepTIContents repTIContents, String algName, byte[] algParams, byte[] repTIInteg)
   {
      this.repTIContents = repTIContents;
      this.algName = algName;
      this.algParams = algParams;
      this.repTIInteg = repTIInteg;
      this.der = null;
   }

   /** Reads an encoded RepTIToken. */
   public RepTIToken(byte[] encoded) throws Asn1Exception
   {
      byte[][] f = SpkmDer.fields(encoded, 4);
      // Decoding the contents also stores their received bytes, so getRepTIContents().encode()
      // gives the exact received bytes of the first field.
      repTIContents = new RepTIContents(f[0]);
      algName = SpkmDer.strOf(f[1]);
      algParams = SpkmDer.octetsOf(f[2]);
      repTIInteg = SpkmDer.octetsOf(f[3]);
      der = (byte[]) encoded.clone();
   }

   /** The DER encoding (the one read, when read). */
   public byte[] encode()
   {
      // A token read from bytes returns a copy of those bytes; a built one encodes its contents,
      // then writes NULL for any null name, parameters or value.
      if (der != null)
         return (byte[]) der.clone();
      return SpkmDer.seq(new byte[][]{repTIContents.encode(),
         SpkmDer.str(algName),
         SpkmDer.octets(algParams),
         SpkmDer.octets(repTIInteg)});
   }

   public RepTIContents getRepTIContents()
   {
      return repTIContents;
   }

   public String getAlgName()
   {
      return algName;
   }

   public byte[] getRepTIInteg()
   {
      return repTIInteg;
   }

}
