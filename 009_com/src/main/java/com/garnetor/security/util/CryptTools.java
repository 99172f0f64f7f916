package com.garnetor.security.util;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;

import org.garnetor.security.pstore.BadPasswordException;
import org.garnetor.security.util.RuntimeWrappedException;

/**
 * Encrypts the values a protected store source writes, under the store password
 * ({@link PBEWithSHAAnd3_KeyTripleDES_CBC}). Each value carries a short check of its plain
 * bytes, so a wrong password is told from data. Strings are written as Base64 text.
 * Decryption with a wrong password throws a RuntimeWrappedException whose cause is a
 * {@link BadPasswordException}.
 */
public class CryptTools
{
   private static final byte[] DEFAULT_SALT = {
      (byte) 0x57, (byte) 0x41, (byte) 0x53, (byte) 0x50,
      (byte) 0x70, (byte) 0x73, (byte) 0x74, (byte) 0x72 };
   private static final int ITERATIONS = 1024;
   private static final int CHECK_LEN = 4;

   private final byte[] salt;
   private final Cipher encrypt;
   private final Cipher decrypt;

   /**
    * @param password the store password (null is the empty password)
    * @param salt the salt, or null for the built-in one (then {@link #getSalt} is null)
    */
   public CryptTools(String password, byte[] salt)
   {
      this.salt = salt;
      if (password == null)
         password = "";
      byte[] s = salt != null ? salt : DEFAULT_SALT;
      try {
         PBEWithSHAAnd3_KeyTripleDES_CBC pbe = new PBEWithSHAAnd3_KeyTripleDES_CBC();
         encrypt = pbe.init(Cipher.ENCRYPT_MODE, password, s, ITERATIONS);
         decrypt = pbe.init(Cipher.DECRYPT_MODE, password, s, ITERATIONS);
      } catch (GeneralSecurityException e) {
         throw new RuntimeWrappedException("Initialization of cryptography failed", e);
      }
   }

   public byte[] getSalt()
   {
      return salt;
   }

   private static byte[] check(byte[] data)
   {
      try {
         byte[] d = MessageDigest.getInstance("SHA-1").digest(data);
         byte[] r = new byte[CHECK_LEN];
         System.arraycopy(d, 0, r, 0, CHECK_LEN);
         return r;
      } catch (GeneralSecurityException e) {
         throw new RuntimeWrappedException(e);
      }
   }

   /** Encrypts the bytes; null stays null. */
   public synchronized byte[] encryptBytes(byte[] data)
   {
      if (data == null)
         return null;
      byte[] plain = new byte[CHECK_LEN + data.length];
      System.arraycopy(check(data), 0, plain, 0, CHECK_LEN);
      System.arraycopy(data, 0, plain, CHECK_LEN, data.length);
      try {
         return encrypt.doFinal(plain);
      } catch (GeneralSecurityException e) {
         throw new RuntimeWrappedException("Encryption failed", e);
      }
   }

   /** Decrypts bytes written by {@link #encryptBytes}; null stays null. */
   public synchronized byte[] decryptBytes(byte[] data)
   {
      if (data == null)
         return null;
      byte[] plain;
      try {
         plain = decrypt.doFinal(data);
      } catch (GeneralSecurityException e) {
         throw badPassword();
      }
      if (plain.length < CHECK_LEN)
         throw badPassword();
      byte[] res = new byte[plain.length - CHECK_LEN];
      System.arraycopy(plain, CHECK_LEN, res, 0, res.length);
      byte[] c = check(res);
      for (int i = 0; i < CHECK_LEN; i++)
         if (c[i] != plain[i])
            throw badPassword();
      return res;
   }

   private static RuntimeWrappedException badPassword()
   {
      return new RuntimeWrappedException("Bad protected store password",
         new BadPasswordException("Bad protected store password"));
   }

   /** Encrypts the string (UTF-8) into Base64 text; null stays null. */
   public String encryptString(String s)
   {
      if (s == null)
         return null;
      try {
         return new String(Base64.encode(encryptBytes(s.getBytes("UTF-8")), false), "US-ASCII");
      } catch (UnsupportedEncodingException e) {
         throw new RuntimeWrappedException(e);
      }
   }

   /** Decrypts text written by {@link #encryptString}; null stays null. */
   public String decryptString(String s)
   {
      if (s == null)
         return null;
      try {
         return new String(decryptBytes(Base64.decode(s.getBytes("US-ASCII"))), "UTF-8");
      } catch (UnsupportedEncodingException e) {
         throw new RuntimeWrappedException(e);
      }
   }
}
