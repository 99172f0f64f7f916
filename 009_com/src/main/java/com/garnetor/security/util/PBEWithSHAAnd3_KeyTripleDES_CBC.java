package com.garnetor.security.util;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * Password based encryption with SHA-1 and three-key triple DES in CBC mode (PKCS#12 key
 * derivation, the JCE's <code>PBEWithSHA1AndDESede</code>).
 */
public class PBEWithSHAAnd3_KeyTripleDES_CBC
{
   public static final String ALGORITHM = "PBEWithSHA1AndDESede";

   private final SecretKeyFactory factory;

   public PBEWithSHAAnd3_KeyTripleDES_CBC() throws GeneralSecurityException
   {
      factory = SecretKeyFactory.getInstance(ALGORITHM);
   }

   /**
    * Returns a cipher set up for the mode with the key of the password, the salt and the
    * iteration count.
    */
   public Cipher init(int mode, String password, byte[] salt, int iterations)
      throws GeneralSecurityException
   {
      SecretKey key = factory.generateSecret(new PBEKeySpec(password.toCharArray()));
      Cipher c = Cipher.getInstance(ALGORITHM);
      c.init(mode, key, new PBEParameterSpec(salt, iterations));
      return c;
   }
}
