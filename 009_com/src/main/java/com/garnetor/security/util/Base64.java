package com.garnetor.security.util;

/**
 * Base64 of the security classes; the work is done by {@link com.garnetor.util.Base64}.
 */
public class Base64
{
   private Base64()
   {
   }

   /** Encodes data, cut into CRLF-ended lines of 76 characters. */
   public static byte[] encode(byte[] data)
   {
      return com.garnetor.util.Base64.encode(data);
   }

   /** Encodes data; with lineBreaks the output is cut into lines. */
   public static byte[] encode(byte[] data, boolean lineBreaks)
   {
      return com.garnetor.util.Base64.encode(data, lineBreaks);
   }

   /** Decodes Base64 text, skipping white space. */
   public static byte[] decode(byte[] encoded)
   {
      return com.garnetor.util.Base64.decode(encoded);
   }
}
