package com.garnetor.security.x509;

import java.math.BigInteger;

import com.garnetor.security.asn1.Asn1Exception;

/**
 * The signed part of an X.509 certificate: version (0 for v1, 2 for v3), serial number,
 * signature algorithm, issuer, validity, subject and public key, with the optional unique ids
 * and extensions (given as their encodings).
 */
public class TBSCertificate
{
   private final byte[] der;
   private final String sigAlgName;
   private final X500Name issuer;
   private final X500Name subject;
   private final BigInteger serialNumber;

   /**
    * Builds the signed part; the signature algorithm is given by its JCA name
    * ("SHA256WithRSA"), unique ids and extensions may be null.
    */
   public TBSCertificate(int version, BigInteger serialNumber, String sigAlgName, X500Name issuer,
      Validity validity, X500Name subject, SubjectPublicKeyInfo spki, byte[] issuerUniqueId,
      byte[] subjectUniqueId, byte[] extensions)
   {
      this.sigAlgName = sigAlgName;
      this.issuer = issuer;
      this.subject = subject;
      this.serialNumber = serialNumber;
      byte[] ver = null;
      if (version != 0)
         ver = Der.tlv(0xA0, Der.tlv(Der.INTEGER, BigInteger.valueOf(version).toByteArray()));
      der = Der.tlv(Der.SEQUENCE, new byte[][]{
         ver,
         Der.tlv(Der.INTEGER, serialNumber.toByteArray()),
         AlgorithmId.forName(sigAlgName).encode(),
         issuer.encode(),
         validity.encode(),
         subject.encode(),
         spki.encode(),
         issuerUniqueId == null ? null : Der.tlv(0x81, issuerUniqueId),
         subjectUniqueId == null ? null : Der.tlv(0x82, subjectUniqueId),
         extensions == null ? null : Der.tlv(0xA3, extensions)});
   }

   /** Reads an encoded TBSCertificate. */
   public TBSCertificate(byte[] encoded) throws Asn1Exception
   {
      byte[][] el = Der.elements(encoded);
      int i = 0;
      if (el.length > 0 && Der.tag(el[0]) == 0xA0)
         i = 1;
      if (el.length < i + 6)
         throw new Asn1Exception("Incomplete TBSCertificate");
      serialNumber = new BigInteger(Der.contents(el[i]));
      sigAlgName = AlgorithmId.decode(el[i + 1]).getName();
      issuer = new X500Name(el[i + 2]);
      subject = new X500Name(el[i + 4]);
      new SubjectPublicKeyInfo(el[i + 5]);
      der = (byte[]) encoded.clone();
   }

   public byte[] encode()
   {
      return (byte[]) der.clone();
   }

   public String getSigAlgName()
   {
      return sigAlgName;
   }

   public X500Name getSubject()
   {
      return subject;
   }

   public BigInteger getSerialNumber()
   {
      return serialNumber;
   }
}
