package com.garnetor.security.x509;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import com.garnetor.security.asn1.Asn1Exception;

/**
 * DER tag-length-value helpers of the certificate classes: writes values from their parts and
 * splits an encoded value into its tag, contents and (for a constructed value) its elements,
 * each element kept as its own complete encoding.
 */
public class Der
{
   public static final int INTEGER = 0x02;
   public static final int BIT_STRING = 0x03;
   public static final int NULL = 0x05;
   public static final int OID = 0x06;
   public static final int UTC_TIME = 0x17;
   public static final int GENERALIZED_TIME = 0x18;
   public static final int SEQUENCE = 0x30;
   public static final int SET = 0x31;

   private Der()
   {
   }

   /** The encoding of a value of the tag whose contents are the parts one after another. */
   public static byte[] tlv(int tag, byte[][] parts)
   {
      ByteArrayOutputStream c = new ByteArrayOutputStream();
      for (int i = 0; i < parts.length; i++)
         if (parts[i] != null)
            c.write(parts[i], 0, parts[i].length);
      byte[] content = c.toByteArray();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      out.write(tag);
      int len = content.length;
      if (len < 0x80) {
         out.write(len);
      } else {
         int n = 0;
         for (int v = len; v != 0; v >>>= 8)
            n++;
         out.write(0x80 | n);
         for (int i = n - 1; i >= 0; i--)
            out.write((len >>> (8 * i)) & 0xFF);
      }
      out.write(content, 0, content.length);
      return out.toByteArray();
   }

   public static byte[] tlv(int tag, byte[] content)
   {
      return tlv(tag, new byte[][]{content});
   }

   /** The tag of the encoded value. */
   public static int tag(byte[] der) throws Asn1Exception
   {
      if (der == null || der.length < 2)
         throw new Asn1Exception("Truncated DER value");
      return der[0] & 0xFF;
   }

   /** [start of contents, length of contents] of the value at offset. */
   private static int[] header(byte[] der, int off) throws Asn1Exception
   {
      if (off + 2 > der.length)
         throw new Asn1Exception("Truncated DER value");
      if ((der[off] & 0x1F) == 0x1F)
         throw new Asn1Exception("High tag numbers not supported");
      int b = der[off + 1] & 0xFF;
      int pos = off + 2;
      int len;
      if (b < 0x80) {
         len = b;
      } else {
         int n = b & 0x7F;
         if (n == 0 || n > 4)
            throw new Asn1Exception("Unsupported DER length");
         len = 0;
         for (int i = 0; i < n; i++) {
            if (pos >= der.length)
               throw new Asn1Exception("Truncated DER value");
            len = (len << 8) | (der[pos++] & 0xFF);
         }
      }
      if (len < 0 || pos + len > der.length)
         throw new Asn1Exception("DER length overflow");
      return new int[]{pos, len};
   }

   /** The contents octets of the encoded value. */
   public static byte[] contents(byte[] der) throws Asn1Exception
   {
      int[] h = header(der, 0);
      byte[] r = new byte[h[1]];
      System.arraycopy(der, h[0], r, 0, h[1]);
      return r;
   }

   /** The elements of the encoded constructed value, each as its complete encoding. */
   public static byte[][] elements(byte[] der) throws Asn1Exception
   {
      int[] h = header(der, 0);
      int pos = h[0];
      int end = h[0] + h[1];
      ArrayList list = new ArrayList();
      while (pos < end) {
         int[] eh = header(der, pos);
         int next = eh[0] + eh[1];
         if (next > end)
            throw new Asn1Exception("DER element overflow");
         byte[] el = new byte[next - pos];
         System.arraycopy(der, pos, el, 0, el.length);
         list.add(el);
         pos = next;
      }
      return (byte[][]) list.toArray(new byte[list.size()][]);
   }
}
