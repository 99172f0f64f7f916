/*
 * Decodes the information part of a PKCS#10 request. The version, subject name and public key are
 * read from the first three elements. Any further elements, such as attributes, are kept only
 * within the cloned encoding that encode returns.
 */
package com.garnetor.security.pkcs;

import java.math.BigInteger;

import com.garnetor.security.asn1.Asn1Exception;
import com.garnetor.security.x509.Der;
import com.garnetor.security.x509.SubjectPublicKeyInfo;
import com.garnetor.security.x509.X500Name;

/**
 * The information of a PKCS#10 request: version, subject name, public key and attributes.
 */
public class CertificationRequestInfo
{
   private final byte[] der;
   private final int version;
   private final X500Name subject;
   private final SubjectPublicKeyInfo spki;

   public CertificationRequestInfo(byte[] encoded) throws Asn1Exception
   {
      byte[][] el = Der.elements(encoded);
      if (el.length < 3)
         throw new Asn1Exception("Incomplete CertificationRequestInfo");
      // The contents are read as a two's-complement integer. A value wider than 32 bits keeps only
      // its low 32 bits through intValue.
      version = new BigInteger(Der.contents(el[0])).intValue();
      subject = new X500Name(el[1]);
      spki = new SubjectPublicKeyInfo(el[2]);
      der = (byte[]) encoded.clone();
   }

   public int getVersion()
   {
      return version;
   }

   public X500Name getSubject()
   {
      return subject;
   }

   public SubjectPublicKeyInfo getSubjectPKInfo()
   {
      return spki;
   }

   public byte[] encode()
   {
      return (byte[]) der.clone();
   }
}
