package com.garnetor.transport.util;

import java.io.UnsupportedEncodingException;

import org.garnetor.transport.TransportMethod;
import org.garnetor.util.RuntimeWrappedException;

/**
 * Byte forms of the transport methods, as written in a request line.
 */
public class TransportMethodHelper {
   private static final byte[][] BYTES = new byte[4][];

   static {
      try {
         BYTES[TransportMethod._POST] = "POST".getBytes("US-ASCII");
         BYTES[TransportMethod._GET] = "GET".getBytes("US-ASCII");
         BYTES[TransportMethod._PUT] = "PUT".getBytes("US-ASCII");
         BYTES[TransportMethod._DELETE] = "DELETE".getBytes("US-ASCII");
      } catch (UnsupportedEncodingException e) {
         throw new RuntimeWrappedException(e);
      }
   }

   /**
    * Returns the US-ASCII bytes of the method name, such as "POST". The array is shared and must
    * not be changed.
    */
   public static byte[] toBytes(TransportMethod method) {
      int value = method.value();
      if (value >= 0 && value < BYTES.length)
         return BYTES[value];
      try {
         return method.toString().getBytes("US-ASCII");
      } catch (UnsupportedEncodingException e) {
         throw new RuntimeWrappedException(e);
      }
   }
}
