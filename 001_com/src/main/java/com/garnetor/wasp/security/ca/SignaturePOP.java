/*
 * Decodes a proof-of-possession signature from its DER SEQUENCE, keeping the signature algorithm's
 * name and the raw signature bytes. Decoding fails with Asn1Exception on a wrong shape, an unknown
 * algorithm or an empty bit string.
 */
package com.garnetor.wasp.security.ca;

import com.garnetor.security.asn1.Asn1Exception;
import com.garnetor.security.x509.AlgorithmId;
import com.garnetor.security.x509.Der;

/**
 * Proof of possession of a key: a signature with its algorithm, encoded as a SEQUENCE of an
 * AlgorithmIdentifier and a BIT STRING.
 */
public class SignaturePOP
{
   private final String sigAlgName;
   private final byte[] signature;

   public SignaturePOP(byte[] encoded) throws Asn1Exception
   {
      byte[][] el = Der.elements(encoded);
      if (el.length != 2 || Der.tag(el[1]) != Der.BIT_STRING)
         throw new Asn1Exception("A signature is a SEQUENCE of an algorithm and a BIT STRING");
      sigAlgName = AlgorithmId.decode(el[0]).getName();
      if (sigAlgName == null)
         throw new Asn1Exception("Unknown signature algorithm");
      byte[] bits = Der.contents(el[1]);
      if (bits.length < 1)
         throw new Asn1Exception("Empty signature");
      // The first content byte of a BIT STRING counts its unused bits, so it is dropped: 129
      // content bytes give a 128-byte signature.
      signature = new byte[bits.length - 1];
      System.arraycopy(bits, 1, signature, 0, signature.length);
   }

   public String getSigAlgName()
   {
      return sigAlgName;
   }

   public byte[] getSignature()
   {
      // A copy is returned, so callers cannot alter the stored signature.
      return (byte[]) signature.clone();
   }
}
