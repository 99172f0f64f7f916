package com.garnetor.security.util;

import java.security.SecureRandom;

/**
 * The one secure random generator of the security classes.
 */
public class Random
{
   private static SecureRandom random;

   private Random()
   {
   }

   public static synchronized SecureRandom getRandom()
   {
      if (random == null)
         random = new SecureRandom();
      return random;
   }
}
