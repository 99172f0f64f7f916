/*
 * Decodes a PKCS#10 request from its DER encoding through Der and AlgorithmId. The request
 * information is parsed into a CertificationRequestInfo, and the class keeps its own copy of the
 * whole encoding.
 */
package com.garnetor.security.pkcs;

import com.garnetor.security.asn1.Asn1Exception;
import com.garnetor.security.x509.AlgorithmId;
import com.garnetor.security.x509.Der;

/**
 * A PKCS#10 certification request: the request information (subject and public key), the
 * signature algorithm and the subject's signature of the information.
 */
public class CertificationRequest
{
   private final byte[] der;
   private final CertificationRequestInfo info;
   private final String sigAlgName;
   private final byte[] signature;

   public CertificationRequest(byte[] encoded) throws Asn1Exception
   {
      byte[][] el = Der.elements(encoded);
      if (el.length != 3)
         throw new Asn1Exception("A certification request is a SEQUENCE of three");
      info = new CertificationRequestInfo(el[0]);
      // This is null when the algorithm's object identifier has no known name.
      sigAlgName = AlgorithmId.decode(el[1]).getName();
      // The BIT STRING contents start with the count of unused bits, which is dropped so that
      // signature holds only the signature bytes. Empty contents cannot hold even that count, so
      // they are refused.
      byte[] bits = Der.contents(el[2]);
      if (bits.length < 1)
         throw new Asn1Exception("Empty signature");
      signature = new byte[bits.length - 1];
      System.arraycopy(bits, 1, signature, 0, signature.length);
      der = (byte[]) encoded.clone();
   }

   public CertificationRequestInfo getRequestInfo()
   {
      return info;
   }

   public String getSigAlgName()
   {
      return sigAlgName;
   }

   public byte[] getSignature()
   {
      return (byte[]) signature.clone();
   }

   public byte[] encode()
   {
      return (byte[]) der.clone();
   }
}
