package com.garnetor.transport.util;

import java.io.UnsupportedEncodingException;

import org.garnetor.util.RuntimeWrappedException;

/**
 * Encodes text for use in a URL query: UTF-8, with spaces as '+' and reserved characters as
 * %XX escapes.
 */
public class URLEncoder {

   /**
    * Returns the encoded form of the text; null stays null.
    */
   public static String encode(String text) {
      if (text == null)
         return null;
      try {
         return java.net.URLEncoder.encode(text, "UTF-8");
      } catch (UnsupportedEncodingException e) {
         throw new RuntimeWrappedException(e);
      }
   }
}
