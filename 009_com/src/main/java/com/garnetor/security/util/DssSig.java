/*
 * Converts a DSA signature between its r and s values and the DER SEQUENCE of two INTEGERs.
 * Decoding rejects any other shape with an Asn1Exception.
 */
package com.garnetor.security.util;

import java.math.BigInteger;

import com.garnetor.security.asn1.Asn1;
import com.garnetor.security.asn1.Asn1Exception;
import com.garnetor.security.asn1.Constructed;
import com.garnetor.security.asn1.Integer;
import com.garnetor.security.asn1.Sequence;

/**
 * A DSA signature value as the JCA writes it: the DER SEQUENCE of the two integers r and s.
 */
public class DssSig
{
   private final BigInteger r;
   private final BigInteger s;

   public DssSig(BigInteger r, BigInteger s)
   {
      this.r = r;
      this.s = s;
   }

   /** Reads the DER encoding. */
   public DssSig(byte[] encoded) throws Asn1Exception
   {
      Asn1 a = Asn1.decode(encoded);
      if (!(a instanceof Sequence) || ((Constructed) a).getComponents().size() != 2)
         throw new Asn1Exception("A DSA signature is a SEQUENCE of two INTEGERs");
      Object o1 = ((Constructed) a).getComponents().get(0);
      Object o2 = ((Constructed) a).getComponents().get(1);
      // Integer here is the imported ASN.1 type, not java.lang.Integer. Its bytes are read as a
      // signed two's-complement value.
      if (!(o1 instanceof Integer) || !(o2 instanceof Integer))
         throw new Asn1Exception("A DSA signature is a SEQUENCE of two INTEGERs");
      r = new BigInteger(((Integer) o1).getBytes());
      s = new BigInteger(((Integer) o2).getBytes());
   }

   public BigInteger getR()
   {
      return r;
   }

   public BigInteger getS()
   {
      return s;
   }

   /** The DER encoding. */
   public byte[] encode()
   {
      // toByteArray gives the minimal two's-complement bytes, so a value with its top bit set gets
      // a leading zero. For example, 128 becomes 00 80, which keeps it positive in DER.
      return com.garnetor.security.x509.Der.tlv(0x30, new byte[][]{
         com.garnetor.security.x509.Der.tlv(0x02, r.toByteArray()),
         com.garnetor.security.x509.Der.tlv(0x02, s.toByteArray())});
   }
}
