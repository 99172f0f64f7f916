package com.garnetor.transport.util;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

import org.garnetor.util.RuntimeWrappedException;

/**
 * Decodes URL-encoded text: %XX escapes (as UTF-8 bytes) and '+' for space. Unlike the JDK
 * decoder it never fails: a '%' not followed by two hex digits is kept as it is.
 */
public class URLDecoder {

   /**
    * Returns the decoded text; null stays null.
    */
   public static String decode(String text) {
      if (text == null)
         return null;
      if (text.indexOf('%') == -1 && text.indexOf('+') == -1)
         return text;

      StringBuffer sb = new StringBuffer(text.length());
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      int len = text.length();
      int i = 0;
      while (i < len) {
         char c = text.charAt(i);
         if (c == '%' && i + 2 < len
               && Character.digit(text.charAt(i + 1), 16) >= 0
               && Character.digit(text.charAt(i + 2), 16) >= 0) {
            // collect a run of escapes, which together form UTF-8 sequences
            bytes.reset();
            while (i + 2 < len && text.charAt(i) == '%'
                  && Character.digit(text.charAt(i + 1), 16) >= 0
                  && Character.digit(text.charAt(i + 2), 16) >= 0) {
               bytes.write(Character.digit(text.charAt(i + 1), 16) * 16
                           + Character.digit(text.charAt(i + 2), 16));
               i += 3;
            }
            try {
               sb.append(new String(bytes.toByteArray(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
               throw new RuntimeWrappedException(e);
            }
         } else {
            sb.append(c == '+' ? ' ' : c);
            i++;
         }
      }
      return sb.toString();
   }

   /**
    * Returns the URL with its %XX escapes decoded, for URLs (such as class loader resources) that
    * carry an encoded file path, for example "%20" for a space in a directory name. A URL without
    * escapes is returned as it is; null stays null.
    */
   public static URL decodeUrlWorkaround(URL url) {
      if (url == null)
         return null;
      String form = url.toExternalForm();
      if (form.indexOf('%') == -1)
         return url;
      try {
         // '+' is a literal character in a path, so it must survive the decoding
         String decoded = decode(replace(form, "+", "%2B"));
         return new URL(decoded);
      } catch (MalformedURLException e) {
         return url;
      }
   }

   private static String replace(String text, String what, String with) {
      StringBuffer sb = new StringBuffer(text.length() + 8);
      int start = 0;
      int index;
      while ((index = text.indexOf(what, start)) != -1) {
         sb.append(text.substring(start, index)).append(with);
         start = index + what.length();
      }
      sb.append(text.substring(start));
      return sb.toString();
   }
}
