package com.garnetor.transport.util;

/**
 * Searching and number parsing on ranges of byte arrays holding ASCII text.
 */
public class Bytes {

   /**
    * Returns the index in the array of the first occurrence of b within the len bytes starting at
    * off, or -1.
    */
   public static int indexOf(byte[] buffer, int off, int len, byte b) {
      int end = off + len;
      for (int i = off; i < end; i++) {
         if (buffer[i] == b)
            return i;
      }
      return -1;
   }

   /**
    * Parses the decimal number in the range; surrounding spaces are skipped.
    *
    * @exception NumberFormatException if the range holds no valid number
    */
   public static int parseInt(byte[] buffer, int off, int len) {
      return parse(buffer, off, len, 10);
   }

   /**
    * Parses the hexadecimal number in the range; surrounding spaces are skipped.
    *
    * @exception NumberFormatException if the range holds no valid number
    */
   public static int parseHexInt(byte[] buffer, int off, int len) {
      return parse(buffer, off, len, 16);
   }

   private static int parse(byte[] buffer, int off, int len, int radix) {
      int start = off;
      int end = off + len;
      while (start < end && (buffer[start] == ' ' || buffer[start] == '\t'))
         start++;
      while (end > start && (buffer[end - 1] == ' ' || buffer[end - 1] == '\t'))
         end--;
      if (start == end)
         throw new NumberFormatException("Empty number");

      boolean negative = false;
      if (buffer[start] == '-') {
         negative = true;
         start++;
      }
      if (start == end)
         throw new NumberFormatException("Bad number");
      int value = 0;
      for (int i = start; i < end; i++) {
         int digit = Character.digit((char) buffer[i], radix);
         if (digit < 0)
            throw new NumberFormatException("Bad number: " + new String(buffer, 0, off, len));
         value = value * radix + digit;
      }
      return negative ? -value : value;
   }
}
