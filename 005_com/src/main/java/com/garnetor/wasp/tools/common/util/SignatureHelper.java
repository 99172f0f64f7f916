package com.garnetor.wasp.tools.common.util;

/**
 * Signature helpers of the tools.
 */
public class SignatureHelper {

   private static final Class[] PRIMITIVES = {
      Boolean.TYPE, Byte.TYPE, Character.TYPE, Short.TYPE, Integer.TYPE, Long.TYPE, Float.TYPE,
      Double.TYPE, Void.TYPE
   };

   protected SignatureHelper() {
   }

   /**
    * Returns the class of a primitive type name such as "int" or "void", or null for any other
    * name.
    */
   public static Class getPrimitiveClass(String name) {
      for (int i = 0; i < PRIMITIVES.length; i++) {
         if (PRIMITIVES[i].getName().equals(name)) {
            return PRIMITIVES[i];
         }
      }
      return null;
   }
}
