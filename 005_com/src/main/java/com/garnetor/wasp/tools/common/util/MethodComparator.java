/*
 * Orders reflected methods by their name followed by their SignatureHelper signature, compared as
 * plain strings; any two instances are interchangeable, so equals treats all MethodComparators as
 * equal.
 */
package com.garnetor.wasp.tools.common.util;

import com.garnetor.util.SignatureHelper;

import java.lang.reflect.Method;
import java.util.Comparator;

public class MethodComparator implements Comparator {

   public static MethodComparator newInstance() {
      return new MethodComparator();
   }

   protected MethodComparator() {
   }

   public int compare(Object o1, Object o2) {
      Method m1 = (Method)o1;
      Method m2 = (Method)o2;

      String s1 = m1.getName() + SignatureHelper.getSignature(m1);
      String s2 = m2.getName() + SignatureHelper.getSignature(m2);

      return s1.compareTo(s2);
   }

   public boolean equals(Object obj) {
      return (obj instanceof MethodComparator);
   }
}
