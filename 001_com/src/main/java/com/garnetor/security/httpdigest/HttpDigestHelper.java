package com.garnetor.security.httpdigest;

import java.util.HashMap;
import java.util.Map;

/**
 * Parses the parameters of HTTP Digest headers (RFC 2617): <code>Digest name=value, name="quoted
 * value", ...</code>.
 */
public class HttpDigestHelper
{
   private HttpDigestHelper()
   {
   }

   /**
    * The parameters of a Digest challenge or authorization header by name; null when the
    * header is not of the Digest scheme.
    */
   public static Map parseAuthentication(String header)
   {
      if (header == null)
         return null;
      String h = header.trim();
      if (h.length() < 6 || !h.substring(0, 6).equalsIgnoreCase("Digest"))
         return null;
      if (h.length() > 6 && !Character.isWhitespace(h.charAt(6)))
         return null;
      Map map = new HashMap();
      int i = 6;
      int n = h.length();
      while (i < n) {
         while (i < n && (Character.isWhitespace(h.charAt(i)) || h.charAt(i) == ','))
            i++;
         int eq = h.indexOf('=', i);
         if (eq < 0)
            break;
         String name = h.substring(i, eq).trim().toLowerCase();
         i = eq + 1;
         while (i < n && Character.isWhitespace(h.charAt(i)))
            i++;
         StringBuffer value = new StringBuffer();
         if (i < n && h.charAt(i) == '"') {
            i++;
            while (i < n && h.charAt(i) != '"') {
               if (h.charAt(i) == '\\' && i + 1 < n)
                  i++;
               value.append(h.charAt(i++));
            }
            i++;
         } else {
            while (i < n && h.charAt(i) != ',')
               value.append(h.charAt(i++));
         }
         map.put(name, value.toString().trim());
      }
      return map;
   }
}
