package com.garnetor.transport;

/**
 * Helper for resolving relative URIs.
 *
 */
public final class RelativeUriResolver {

   private RelativeUriResolver() {}

   /**
    * Resolves with path normalization turned on.
    */
   public static String resolveRelative(String baseUri, String relativeUri) {
      return resolveRelative(baseUri, relativeUri, true);
   }

   /**
    * Interpret a relative URI against a base URI.
    */
   public static String resolveRelative(final String baseUri, final String relativeUri, boolean normalizePath) {

      // If the base URI is null, bail out.
      if (baseUri == null) {
         // Without a base nothing can be merged, so the relative URI is returned unchanged, even
         // when it is null.
         return relativeUri;
      }

      final ParsedUri base = new ParsedUri(baseUri);
      final ParsedUri relative = new ParsedUri(relativeUri);

      // If the relative is only a fragment (empty path), we are simply
      // creating a new tag refering to a fragment of the same document.
      if ("".equals(relative.path) && relative.scheme == null && relative.authority == null && relative.query == null) {
         return constructUri(base.scheme, base.authority, base.path, base.query, relative.fragment);
      }

      // If the relative URI is absolute, return it as is.
      if (relative.scheme != null) {
         return relativeUri;
      }

      String resultScheme = base.scheme;
      String resultQuery = relative.query;
      String resultFragment = relative.fragment;
      String resultPath;
      String resultAuthority;

      if (relative.authority != null) {
         // A network-path reference such as '//other/p' keeps only the scheme of the base.
         resultAuthority = relative.authority;
         resultPath = relative.path;
         return constructUri(resultScheme, resultAuthority, resultPath, resultQuery, resultFragment);
      } else {
         resultAuthority = base.authority;
      }

      // From here on, we have a relative path, either from the root, or
      // below the base path.

      // If the relative URI's path is from the root, return it as is.
      final String relativePath = relative.path;
      // A rooted path replaces the base path entirely but keeps the base scheme and authority.
      if (relativePath.length() != 0 && relativePath.charAt(0) == '/') {
         return constructUri(resultScheme, resultAuthority, relativePath, resultQuery, resultFragment);
      }

      // The path is relative, merge it with the base path.
      resultPath = mergePath(base.authority != null && base.path.length() == 0 ? "/" : base.path, relativePath, normalizePath);

      return constructUri(resultScheme, resultAuthority, resultPath, resultQuery, resultFragment);
   }

   private static String constructUri(String scheme, String authority, String path, String query, String fragment) {
      StringBuffer sb = new StringBuffer(128);
      if (scheme != null) {
         sb.append(scheme).append(':');
      }
      if (authority != null) {
         sb.append("//").append(authority);
      }
      // The path is appended unconditionally; ParsedUri always sets it, at least to an empty
      // string.
      sb.append(path);
      if (query != null) {
         sb.append('?').append(query);
      }
      if (fragment != null) {
         sb.append('#').append(fragment);
      }
      return sb.toString();
   }

   private static String mergePath(String basePath, String relativePath, boolean normalizePath) {
      // merge the path with the base path...
      // a) remove any chars in the base path after the last '/'
      // b) append the relative path

      final int lastSegmentStart = basePath.lastIndexOf('/');

      final String baseCut;
      // A base path with no slash contributes nothing, so 'b' + 'c' gives 'c', while '/x/y.html' +
      // 'z.html' gives '/x/z.html'.
      if (lastSegmentStart == -1) {
         baseCut = "";
      } else {
         baseCut = basePath.substring(0, lastSegmentStart + 1);
      }

      String path = baseCut + relativePath;

      if( normalizePath)
         return URIPathNormalizer.normalize( path);
      else
         return path;
   }

   private static class ParsedUri {
      String scheme;
      String authority;
      String path;
      String query;
      String fragment;

      ParsedUri(String uri) {
         int pos = 0;
         // A leading '//' starts an authority with no scheme, so no colon is searched for.
         if (!uri.startsWith("//")) {
            int colonIndex = uri.indexOf(":");
            int delimIndex = findNextHashOrQuestionaireOrSlash(uri, 0);
            if (colonIndex != -1 && (delimIndex == -1 || colonIndex < delimIndex)) {
               scheme = uri.substring(0, colonIndex);
               pos = colonIndex + 1;
            }
         }
         if (uri.startsWith("//", pos)) {
            pos += 2;
            int authorityEnd = findNextHashOrQuestionaireOrSlash(uri, pos);
            if (authorityEnd == -1) {
               authority = uri.substring(pos);
               path = "";
               return;
            } else {
               authority = uri.substring(pos, authorityEnd);
               pos = authorityEnd;
            }
         }

         int pathEnd = findNextHashOrQuestionaire(uri, pos);
         if (pathEnd == -1) {
            path = uri.substring(pos);
            return;
         } else {
            path = uri.substring(pos, pathEnd);
            pos = pathEnd;
         }

         if (uri.charAt(pos) == '?') {
            pos++; // one past
            int queryEnd = uri.indexOf('#', pos);
            if (queryEnd == -1) {
               query = uri.substring(pos);
               return;
            } else {
               query = uri.substring(pos, queryEnd);
               pos = queryEnd;
            }
         }
         // Here pos is at a '#', reached either directly after the path or after the query; skip
         // it.
         pos++; // one past
         fragment = uri.substring(pos);
      }

      private static int findNextHashOrQuestionaireOrSlash(String str, int startAt) {
         int pos = startAt;
         int limit = str.length();
         while (pos < limit) {
            switch (str.charAt(pos)) {
               case '#':
               case '?':
               case '/':
                  return pos;
               default:
                  ++pos;
            }
         }
         return -1;
      }

      private static int findNextHashOrQuestionaire(String str, int startAt) {
         int pos = startAt;
         int limit = str.length();
         while (pos < limit) {
            switch (str.charAt(pos)) {
               case '#':
               case '?':
                  return pos;
               default:
                  ++pos;
            }
         }
         return -1;
      }
   }
}
