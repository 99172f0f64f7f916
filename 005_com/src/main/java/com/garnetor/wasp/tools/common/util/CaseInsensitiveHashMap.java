package com.garnetor.wasp.tools.common.util;

import java.util.HashMap;
import java.util.Locale;

/**
 * A HashMap whose String keys ignore case, so "Point" and "point" are the same key. The tools
 * record generated class names in it, since the files of two such classes would clash on a
 * case-insensitive file system. Keys are stored in lower case.
 */
public class CaseInsensitiveHashMap extends HashMap {

   public CaseInsensitiveHashMap() {
   }

   public Object put(Object key, Object value) {
      return super.put(fold(key), value);
   }

   public Object get(Object key) {
      return super.get(fold(key));
   }

   public boolean containsKey(Object key) {
      return super.containsKey(fold(key));
   }

   public Object remove(Object key) {
      return super.remove(fold(key));
   }

   private static Object fold(Object key) {
      return (key instanceof String) ? ((String) key).toLowerCase(Locale.ENGLISH) : key;
   }
}
