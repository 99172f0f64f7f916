package com.garnetor.security.x509;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import com.garnetor.security.asn1.Asn1Exception;

/**
 * A subject's public key with its algorithm, kept as its DER encoding.
 */
public class SubjectPublicKeyInfo
{
   private final byte[] der;

   public SubjectPublicKeyInfo(byte[] encoded) throws Asn1Exception
   {
      if (Der.tag(encoded) != Der.SEQUENCE || Der.elements(encoded).length != 2)
         throw new Asn1Exception("A SubjectPublicKeyInfo is a SEQUENCE of two");
      der = (byte[]) encoded.clone();
   }

   public SubjectPublicKeyInfo(PublicKey key) throws Asn1Exception
   {
      this(key.getEncoded());
   }

   public byte[] encode()
   {
      return (byte[]) der.clone();
   }

   public AlgorithmId getAlgorithm() throws Asn1Exception
   {
      return AlgorithmId.decode(Der.elements(der)[0]);
   }

   /** The public key, through the JCA key factory of its algorithm. */
   public PublicKey getPublicKey() throws Exception
   {
      String alg = getAlgorithm().getName();
      return KeyFactory.getInstance(alg).generatePublic(new X509EncodedKeySpec(der));
   }
}
