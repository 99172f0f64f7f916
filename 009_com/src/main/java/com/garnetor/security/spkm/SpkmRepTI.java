package com.garnetor.security.spkm;

import com.garnetor.security.asn1.Asn1Exception;

/**
 * The SPKM-REP-TI token: the reply token and the target's certification data.
 */
public class SpkmRepTI
{
   private final RepTIToken responseToken;
   private final CertificationData certifData;
   private final byte[] der;

   public SpkmRepTI(RepTIToken responseToken, CertificationData certifData)
   {
      this.responseToken = responseToken;
      this.certifData = certifData;
      this.der = null;
   }

   /** Reads an encoded SpkmRepTI. */
   public SpkmRepTI(byte[] encoded) throws Asn1Exception
   {
      byte[][] f = SpkmDer.fields(encoded, 2);
      responseToken = new RepTIToken(f[0]);
      certifData = CertificationData.decodeOpt(f[1]);
      der = (byte[]) encoded.clone();
   }

   /** The DER encoding (the one read, when read). */
   public byte[] encode()
   {
      if (der != null)
         return (byte[]) der.clone();
      return SpkmDer.seq(new byte[][]{responseToken.encode(),
         (certifData == null ? null : certifData.encode())});
   }

   public RepTIToken getResponseToken()
   {
      return responseToken;
   }

   public CertificationData getCertifData()
   {
      return certifData;
   }

}
