package com.garnetor.security.spkm;

import com.garnetor.security.asn1.Asn1Exception;

/**
 * The SPKM-REQ token: the request token and the initiator's certification data.
 */
public class SpkmReq
{
   private final ReqToken requestToken;
   private final CertificationData certifData;
   private final byte[] der;

   public SpkmReq(ReqToken requestToken, CertificationData certifData)
   {
      this.requestToken = requestToken;
      this.certifData = certifData;
      this.der = null;
   }

   /** Reads an encoded SpkmReq. */
   public SpkmReq(byte[] encoded) throws Asn1Exception
   {
      byte[][] f = SpkmDer.fields(encoded, 2);
      requestToken = new ReqToken(f[0]);
      certifData = CertificationData.decodeOpt(f[1]);
      der = (byte[]) encoded.clone();
   }

   /** The DER encoding (the one read, when read). */
   public byte[] encode()
   {
      if (der != null)
         return (byte[]) der.clone();
      return SpkmDer.seq(new byte[][]{requestToken.encode(),
         (certifData == null ? null : certifData.encode())});
   }

   public ReqToken getRequestToken()
   {
      return requestToken;
   }

   public CertificationData getCertifData()
   {
      return certifData;
   }

}
