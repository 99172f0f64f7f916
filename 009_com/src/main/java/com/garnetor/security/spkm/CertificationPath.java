/*
 * Carries a peer's key ids and certificates and converts them to and from a five-field DER
 * SEQUENCE through SpkmDer, each certificate held as the OCTET STRING of its encoding. Absent
 * fields read back as null, and the CA certificates form either a nested SEQUENCE or a NULL.
 */
package com.garnetor.security.spkm;

import java.security.cert.X509Certificate;

import com.garnetor.security.asn1.Asn1Exception;
import com.garnetor.security.x509.Der;

/**
 * The certificates an SPKM peer presents: its key establishment certificate and its signature
 * verification certificate (with the key ids and CA certificates, when given).
 */
public class CertificationPath
{
   private final byte[] userKeyId;
   private final X509Certificate userCertif;
   private final byte[] verifKeyId;
   private final X509Certificate userVerifCertif;
   private final X509Certificate[] caCertifs;

   public CertificationPath(byte[] userKeyId, X509Certificate userCertif, byte[] verifKeyId,
      X509Certificate userVerifCertif, X509Certificate[] caCertifs)
   {
      this.userKeyId = userKeyId;
      this.userCertif = userCertif;
      this.verifKeyId = verifKeyId;
      this.userVerifCertif = userVerifCertif;
      this.caCertifs = caCertifs;
   }

   public CertificationPath(byte[] encoded) throws Asn1Exception
   {
      // Field order is user key id, user certificate, verification key id, verification
      // certificate, CA certificates, and encode writes the same order.
      byte[][] f = SpkmDer.fields(encoded, 5);
      userKeyId = SpkmDer.octetsOf(f[0]);
      userCertif = SpkmDer.certOf(f[1]);
      verifKeyId = SpkmDer.octetsOf(f[2]);
      userVerifCertif = SpkmDer.certOf(f[3]);
      // A NULL fifth field gives null rather than an empty array, so encode writes NULL again.
      if (SpkmDer.isNull(f[4])) {
         caCertifs = null;
      } else {
         byte[][] c = Der.elements(f[4]);
         caCertifs = new X509Certificate[c.length];
         for (int i = 0; i < c.length; i++)
            caCertifs[i] = SpkmDer.certOf(c[i]);
      }
   }

   public byte[] encode()
   {
      // Left null when there are no CA certificates, and SpkmDer.seq turns the null slot into
      // NULL; an empty array instead gives an empty SEQUENCE.
      byte[] cas = null;
      if (caCertifs != null) {
         byte[][] c = new byte[caCertifs.length][];
         for (int i = 0; i < c.length; i++)
            c[i] = SpkmDer.cert(caCertifs[i]);
         cas = Der.tlv(Der.SEQUENCE, c);
      }
      return SpkmDer.seq(new byte[][]{SpkmDer.octets(userKeyId), SpkmDer.cert(userCertif),
         SpkmDer.octets(verifKeyId), SpkmDer.cert(userVerifCertif), cas});
   }

   public X509Certificate getUserCertif() { return userCertif; }
   public X509Certificate getUserVerifCertif() { return userVerifCertif; }
}
