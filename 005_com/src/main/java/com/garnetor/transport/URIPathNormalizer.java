package com.garnetor.transport;

import java.util.ArrayList;

/**
 * Removes "." and ".." segments from a URI path. A ".." with no segment before it to remove
 * stays in the result, so "/a/../../b" becomes "/../b"; callers can test for such a path leaving
 * its root.
 */
public class URIPathNormalizer {

   /**
    * Returns the normalized path, keeping a leading and a trailing slash. For example "/a/./b/../c"
    * becomes "/a/c" and "a/b/.." becomes "a/".
    */
   public static String normalize(String path) {
      if (path == null || path.length() == 0)
         return path;

      boolean absolute = path.charAt(0) == '/';
      boolean trailing = path.endsWith("/") || path.endsWith("/.") || path.endsWith("/..")
         || path.equals(".") || path.equals("..");

      ArrayList segments = new ArrayList();
      int start = absolute ? 1 : 0;
      while (start <= path.length()) {
         int slash = path.indexOf('/', start);
         if (slash == -1)
            slash = path.length();
         String segment = path.substring(start, slash);
         start = slash + 1;

         if (segment.length() == 0 || segment.equals(".")) {
            continue;
         } else if (segment.equals("..")) {
            int last = segments.size() - 1;
            if (last >= 0 && !segments.get(last).equals(".."))
               segments.remove(last);
            else
               segments.add(segment);
         } else {
            segments.add(segment);
         }
      }

      StringBuffer sb = new StringBuffer(path.length());
      if (absolute)
         sb.append('/');
      for (int i = 0; i < segments.size(); i++) {
         if (i > 0)
            sb.append('/');
         sb.append((String) segments.get(i));
      }
      // A path that ended in a directory keeps its trailing slash, unless nothing is left.
      if (trailing && segments.size() > 0)
         sb.append('/');
      return sb.toString();
   }
}
