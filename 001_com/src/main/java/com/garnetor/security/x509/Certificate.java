/*
 * Builds an X.509 certificate by signing a TBSCertificate, or reads one from its DER encoding. In
 * both cases the complete encoding is stored, and encode returns a copy of it.
 */
package com.garnetor.security.x509;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;

import com.garnetor.security.asn1.Asn1Exception;

/**
 * An X.509 certificate: the signed part, the signature algorithm and the signature.
 */
public class Certificate
{
   private final TBSCertificate tbs;
   private final byte[] der;

   /** Signs the signed part with the issuer's key, by the part's signature algorithm. */
   public Certificate(TBSCertificate tbs, PrivateKey issuerKey)
   {
      this.tbs = tbs;
      byte[] tbsDer = tbs.encode();
      byte[] sig;
      try {
         // The signed part's algorithm name selects the JCA signature and also gives the
         // AlgorithmIdentifier written after it, so the two always agree.
         Signature s = Signature.getInstance(tbs.getSigAlgName());
         s.initSign(issuerKey);
         s.update(tbsDer);
         sig = s.sign();
      } catch (GeneralSecurityException e) {
         throw new IllegalArgumentException("Cannot sign certificate: " + e.getMessage());
      }
      // The new array is zero-filled, so its first byte says the BIT STRING has no unused bits,
      // and the signature bytes follow it.
      byte[] bits = new byte[sig.length + 1];
      System.arraycopy(sig, 0, bits, 1, sig.length);
      der = Der.tlv(Der.SEQUENCE, new byte[][]{tbsDer,
         AlgorithmId.forName(tbs.getSigAlgName()).encode(), Der.tlv(Der.BIT_STRING, bits)});
   }

   /** Reads an encoded certificate. */
   public Certificate(byte[] encoded) throws Asn1Exception
   {
      byte[][] el = Der.elements(encoded);
      if (el.length != 3)
         throw new Asn1Exception("A certificate is a SEQUENCE of three");
      // Only the signed part is parsed; the algorithm and signature elements remain only inside
      // the stored encoding.
      tbs = new TBSCertificate(el[0]);
      der = (byte[]) encoded.clone();
   }

   public TBSCertificate getTBSCertificate()
   {
      return tbs;
   }

   public byte[] encode()
   {
      return (byte[]) der.clone();
   }
}
