/*
 * Pairs request contents with an integrity algorithm name, its parameters and an integrity value,
 * as a four-field DER SEQUENCE whose first field is the contents' own encoding.
 */
package com.garnetor.security.spkm;

import com.garnetor.security.asn1.Asn1Exception;

/**
 * An SPKM request token: its contents signed by the initiator.
 */
public class ReqToken
{
   private final ReqContents reqContents;
   private final String algName;
   private final byte[] algParams;
   private final byte[] reqIntegrity;
   private final byte[] der;

   public ReqToken(ReqContents reqContents, String algName, byte[] algParams, byte[] reqIntegrity)
   {
      this.reqContents = reqContents;
      this.algName = algName;
      this.algParams = algParams;
      this.reqIntegrity = reqIntegrity;
      this.der = null;
   }

   /** Reads an encoded ReqToken. */
   public ReqToken(byte[] encoded) throws Asn1Exception
   {
      byte[][] f = SpkmDer.fields(encoded, 4);
      // A first field that is not a ten-field SEQUENCE fails here, before the remaining fields are
      // read.
      reqContents = new ReqContents(f[0]);
      algName = SpkmDer.strOf(f[1]);
      algParams = SpkmDer.octetsOf(f[2]);
      reqIntegrity = SpkmDer.octetsOf(f[3]);
      der = (byte[]) encoded.clone();
   }

   /** The DER encoding (the one read, when read). */
   public byte[] encode()
   {
      // A token read from bytes returns a copy of its received bytes; a built one encodes its
      // contents first, so those contents must not be null.
      if (der != null)
         return (byte[]) der.clone();
      return SpkmDer.seq(new byte[][]{reqContents.encode(),
         SpkmDer.str(algName),
         SpkmDer.octets(algParams),
         SpkmDer.octets(reqIntegrity)});
   }

   public ReqContents getReqContents()
   {
      return reqContents;
   }

   public String getAlgName()
   {
      return algName;
   }

   public byte[] getReqIntegrity()
   {
      return reqIntegrity;
   }

}
