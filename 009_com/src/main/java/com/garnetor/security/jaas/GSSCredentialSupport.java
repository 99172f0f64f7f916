package com.garnetor.security.jaas;

/**
 * Hands the password of a login on to the GSS credential made in the same thread (the SPKM
 * credential reads its private key from the protected store with it).
 */
public class GSSCredentialSupport
{
   private static final ThreadLocal password = new ThreadLocal();

   private GSSCredentialSupport()
   {
   }

   /** The password set in this thread, or null. */
   public static String getPassword()
   {
      return (String) password.get();
   }

   /** Sets (or with null clears) the password of this thread. */
   public static void setPassword(String pw)
   {
      if (pw == null)
         password.remove();
      else
         password.set(pw);
   }
}
