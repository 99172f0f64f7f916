package com.garnetor.security.spkm;

import com.garnetor.security.asn1.Asn1Exception;

/**
 * Certification data of an SPKM token: the certification path and a certificate revocation
 * list (its encoding), either may be absent.
 */
public class CertificationData
{
   private final CertificationPath certPath;
   private final byte[] crl;

   public CertificationData(CertificationPath certPath, byte[] crl)
   {
      this.certPath = certPath;
      this.crl = crl;
   }

   public CertificationData(byte[] encoded) throws Asn1Exception
   {
      byte[][] f = SpkmDer.fields(encoded, 2);
      certPath = SpkmDer.isNull(f[0]) ? null : new CertificationPath(f[0]);
      crl = SpkmDer.octetsOf(f[1]);
   }

   public byte[] encode()
   {
      return SpkmDer.seq(new byte[][]{certPath == null ? null : certPath.encode(), SpkmDer.octets(crl)});
   }

   static CertificationData decodeOpt(byte[] el) throws Asn1Exception
   {
      return SpkmDer.isNull(el) ? null : new CertificationData(el);
   }

   public CertificationPath getCertPath() { return certPath; }
}
