package com.garnetor.security.rsa;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.Cipher;

/**
 * RSA encryption with PKCS#1 v1.5 padding, as the SPKM key establishment uses it to carry a
 * session key; the JCA's "RSA/ECB/PKCS1Padding" does the work.
 */
public class RSACipher
{
   private final Cipher cipher;

   private RSACipher(Cipher cipher)
   {
      this.cipher = cipher;
   }

   public static RSACipher getInstance() throws GeneralSecurityException
   {
      return new RSACipher(Cipher.getInstance("RSA/ECB/PKCS1Padding"));
   }

   /** Sets up encryption (with a public key) or decryption (with a private key). */
   public void init(int mode, Key key, SecureRandom random) throws GeneralSecurityException
   {
      cipher.init(mode, key, random);
   }

   public byte[] doFinal(byte[] data) throws GeneralSecurityException
   {
      return cipher.doFinal(data);
   }
}
