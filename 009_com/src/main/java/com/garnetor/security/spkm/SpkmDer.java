/*
 * Provides the DER building and reading steps that the SPKM token classes share. The writers turn
 * each value, or null, into one TLV element, and seq joins them in a SEQUENCE. The readers check
 * the SEQUENCE and its field count, then map each element back, with NULL becoming null. The
 * stream readers take exactly one TLV value off an InputStream and keep a copy of every byte read.
 */
package com.garnetor.security.spkm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import com.garnetor.security.asn1.Asn1Exception;
import com.garnetor.security.x509.Der;
import com.garnetor.security.x509.X500Name;

/**
 * DER helpers of the SPKM tokens: every token structure is a SEQUENCE of its fields in order,
 * an absent field written as NULL, octets as OCTET STRING, names as their DER, texts as
 * UTF8String, flags as BOOLEAN, numbers as INTEGER, certificates as the OCTET STRING of their
 * encoding.
 */
class SpkmDer
{
   static final int BOOLEAN = 0x01;
   static final int OCTETS = 0x04;
   static final int UTF8 = 0x0C;
   static final byte[] NULL = {Der.NULL, 0};

   private SpkmDer()
   {
   }

   /**
    * Null slots are replaced in the caller's own array, so the array passed in holds NULL elements
    * afterwards.
    */
   static byte[] seq(byte[][] fields)
   {
      for (int i = 0; i < fields.length; i++)
         if (fields[i] == null)
            fields[i] = NULL;
      return Der.tlv(Der.SEQUENCE, fields);
   }

   static byte[] octets(byte[] b)
   {
      return b == null ? NULL : Der.tlv(OCTETS, b);
   }

   static byte[] str(String s)
   {
      if (s == null)
         return NULL;
      try {
         return Der.tlv(UTF8, s.getBytes("UTF-8"));
      } catch (UnsupportedEncodingException e) {
         throw new IllegalStateException(e.toString());
      }
   }

   static byte[] bool(boolean b)
   {
      // True is written as the byte 0xFF and false as 0, with one content byte either way.
      return Der.tlv(BOOLEAN, new byte[]{(byte) (b ? 0xFF : 0)});
   }

   static byte[] integer(BigInteger i)
   {
      // toByteArray gives the two's-complement bytes in the minimal form INTEGER needs; for
      // example, 128 becomes 00 80, since 80 alone would read as -128.
      return i == null ? NULL : Der.tlv(Der.INTEGER, i.toByteArray());
   }

   static byte[] name(X500Name n)
   {
      return n == null ? NULL : n.encode();
   }

   static byte[] cert(X509Certificate c)
   {
      try {
         return c == null ? NULL : Der.tlv(OCTETS, c.getEncoded());
      } catch (java.security.cert.CertificateEncodingException e) {
         throw new IllegalArgumentException(e.toString());
      }
   }

   static byte[][] fields(byte[] der, int count) throws Asn1Exception
   {
      if (Der.tag(der) != Der.SEQUENCE)
         throw new Asn1Exception("SEQUENCE expected");
      byte[][] f = Der.elements(der);
      // The count must match exactly, so extra and missing fields both fail; absent fields must be
      // written as NULL to keep their positions.
      if (f.length != count)
         throw new Asn1Exception("SEQUENCE of " + count + " expected, " + f.length + " found");
      return f;
   }

   static boolean isNull(byte[] el) throws Asn1Exception
   {
      return Der.tag(el) == Der.NULL;
   }

   static byte[] octetsOf(byte[] el) throws Asn1Exception
   {
      if (isNull(el))
         return null;
      if (Der.tag(el) != OCTETS)
         throw new Asn1Exception("OCTET STRING expected");
      return Der.contents(el);
   }

   static String strOf(byte[] el) throws Asn1Exception
   {
      if (isNull(el))
         return null;
      try {
         return new String(Der.contents(el), "UTF-8");
      } catch (UnsupportedEncodingException e) {
         throw new Asn1Exception(e.toString());
      }
   }

   static boolean boolOf(byte[] el) throws Asn1Exception
   {
      byte[] c = Der.contents(el);
      // Only the first content byte counts: empty contents read as false and any nonzero byte as
      // true, so 0x01 and 0xFF both give true.
      return c.length > 0 && c[0] != 0;
   }

   static BigInteger intOf(byte[] el) throws Asn1Exception
   {
      // Contents are read as two's complement, matching integer, so 00 80 gives 128 and 80 gives
      // -128.
      return isNull(el) ? null : new BigInteger(Der.contents(el));
   }

   static java.util.Date dateOf(byte[] el) throws Asn1Exception
   {
      BigInteger t = intOf(el);
      return t == null ? null : new java.util.Date(t.longValue());
   }

   static X500Name nameOf(byte[] el) throws Asn1Exception
   {
      return isNull(el) ? null : new X500Name(el);
   }

   static X509Certificate certOf(byte[] el) throws Asn1Exception
   {
      byte[] b = octetsOf(el);
      if (b == null)
         return null;
      try {
         // The OCTET STRING contents are parsed as one X.509 certificate, and any parsing failure
         // becomes an Asn1Exception carrying its message.
         return (X509Certificate) CertificateFactory.getInstance("X.509")
            .generateCertificate(new ByteArrayInputStream(b));
      } catch (Exception e) {
         throw new Asn1Exception("Bad certificate: " + e.getMessage());
      }
   }

   private static int read(InputStream in, ByteArrayOutputStream copy) throws Asn1Exception
   {
      int b;
      try {
         b = in.read();
      } catch (IOException e) {
         throw new Asn1Exception(e.getMessage());
      }
      // Reaching the end of the stream inside a value fails, so a truncated token never returns a
      // partial value.
      if (b < 0)
         throw new Asn1Exception("Unexpected end of token");
      if (copy != null)
         copy.write(b);
      return b;
   }

   /** Reads the tag and length of the next value: {tag, length}. */
   static int[] header(InputStream in, ByteArrayOutputStream copy) throws Asn1Exception
   {
      int tag = read(in, copy);
      int b = read(in, copy);
      int len = b;
      // The short form uses the byte itself as the length. In the long form, the low seven bits
      // give how many length bytes follow, 1 to 4; for example, 0x82 0x01 0x2C gives n 2 and
      // length 0x012C, which is 300.
      if (b >= 0x80) {
         int n = b & 0x7F;
         if (n == 0 || n > 4)
            throw new Asn1Exception("Unsupported length");
         len = 0;
         for (int i = 0; i < n; i++)
            len = (len << 8) | read(in, copy);
      }
      return new int[]{tag, len};
   }

   /** Reads one complete value from the stream and returns its encoding. */
   static byte[] readValue(InputStream in) throws Asn1Exception
   {
      // Header and content bytes all go to the copy, so the result is the whole TLV, tag and
      // length included, ready for Der.tag and Der.contents.
      ByteArrayOutputStream copy = new ByteArrayOutputStream();
      int[] h = header(in, copy);
      for (int i = 0; i < h[1]; i++)
         read(in, copy);
      return copy.toByteArray();
   }
}
