package com.garnetor.wasp.tools.common.util;

import java.util.Comparator;

/**
 * Orders names, such as field or server names, alphabetically ignoring case. Names that differ
 * only in case are ordered case-sensitively, so a sorted set keeps both.
 */
public class FieldComparator implements Comparator {

   public static FieldComparator newInstance() {
      return new FieldComparator();
   }

   protected FieldComparator() {
   }

   /**
    * Compares the string forms of the two objects.
    */
   public int compare(Object o1, Object o2) {
      String s1 = o1.toString();
      String s2 = o2.toString();

      int ret = s1.compareToIgnoreCase(s2);
      return (ret != 0) ? ret : s1.compareTo(s2);
   }

   /**
    * The comparator has no state, so any two instances are interchangeable.
    */
   public boolean equals(Object obj) {
      return (obj instanceof FieldComparator);
   }

   public int hashCode() {
      return FieldComparator.class.hashCode();
   }
}
