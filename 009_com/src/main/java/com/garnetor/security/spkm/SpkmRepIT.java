/*
 * Holds the four parts of an SPKM-REP-IT token, either given by the caller or decoded from DER. A
 * decoded token keeps its input bytes, so encode returns exactly those bytes instead of rebuilding
 * the sequence.
 */
package com.garnetor.security.spkm;

import com.garnetor.security.asn1.Asn1Exception;

/**
 * The SPKM-REP-IT token: the initiator's reply signed by the initiator.
 */
public class SpkmRepIT
{
   private final RepITToken responseToken;
   private final String algName;
   private final byte[] algParams;
   private final byte[] repITInteg;
   private final byte[] der;

   public SpkmRepIT(RepITToken responseToken, String algName, byte[] algParams, byte[] repITInteg)
   {
      this.responseToken = responseToken;
      this.algName = algName;
      this.algParams = algParams;
      this.repITInteg = repITInteg;
      this.der = null;
   }

   /** Reads an encoded SpkmRepIT. */
   public SpkmRepIT(byte[] encoded) throws Asn1Exception
   {
      // The four components come back in order: response token, algorithm name, algorithm
      // parameters and integrity value. Each one is then decoded by its own type.
      byte[][] f = SpkmDer.fields(encoded, 4);
      responseToken = new RepITToken(f[0]);
      algName = SpkmDer.strOf(f[1]);
      algParams = SpkmDer.octetsOf(f[2]);
      repITInteg = SpkmDer.octetsOf(f[3]);
      // The copy means later changes to the caller's array cannot alter what encode returns.
      der = (byte[]) encoded.clone();
   }

   /** The DER encoding (the one read, when read). */
   public byte[] encode()
   {
      if (der != null)
         return (byte[]) der.clone();
      return SpkmDer.seq(new byte[][]{responseToken.encode(),
         SpkmDer.str(algName),
         SpkmDer.octets(algParams),
         SpkmDer.octets(repITInteg)});
   }

   public RepITToken getResponseToken()
   {
      return responseToken;
   }

   public String getAlgName()
   {
      return algName;
   }

   public byte[] getRepITInteg()
   {
      return repITInteg;
   }

}
