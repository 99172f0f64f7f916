package com.garnetor.security.httpdigest;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.garnetor.security.httpdigest.AuthorizationStructure;

/**
 * Digest computations: the HTTP Digest request digest of RFC 2617 (algorithms MD5 and
 * MD5-sess, qop "auth" or none) and the WS-Security password digest
 * (SHA-1 of nonce, created and password).
 */
public class DigestCalculator
{
   private DigestCalculator()
   {
   }

   private static byte[] bytes(String s)
   {
      try {
         return s.getBytes("UTF-8");
      } catch (UnsupportedEncodingException e) {
         throw new IllegalStateException(e.toString());
      }
   }

   private static String md5Hex(String s)
   {
      try {
         byte[] d = MessageDigest.getInstance("MD5").digest(bytes(s));
         StringBuffer sb = new StringBuffer(32);
         for (int i = 0; i < d.length; i++) {
            sb.append(Character.forDigit((d[i] >> 4) & 0xF, 16));
            sb.append(Character.forDigit(d[i] & 0xF, 16));
         }
         return sb.toString();
      } catch (NoSuchAlgorithmException e) {
         throw new IllegalStateException(e.toString());
      }
   }

   /**
    * The request digest ("response") of the authorization for the user's password and the
    * request method.
    */
   public static String digestCalcResponse(AuthorizationStructure author, String username,
      String password, String method)
   {
      String ha1 = md5Hex(username + ":" + author.getRealm() + ":" + password);
      if ("MD5-sess".equalsIgnoreCase(author.getAlgorithm()))
         ha1 = md5Hex(ha1 + ":" + author.getNonce() + ":" + author.getCnonce());
      String ha2 = md5Hex(method + ":" + author.getUri());
      if (author.getQop() != null && author.getQop().length() > 0)
         return md5Hex(ha1 + ":" + author.getNonce() + ":" + author.getNc() + ":"
            + author.getCnonce() + ":" + author.getQop() + ":" + ha2);
      return md5Hex(ha1 + ":" + author.getNonce() + ":" + ha2);
   }

   /** SHA-1 of the nonce, the created time and the password (UTF-8). */
   public static byte[] getWsSha1PasswordDigest(byte[] nonce, String created, String password)
   {
      try {
         MessageDigest md = MessageDigest.getInstance("SHA-1");
         md.update(nonce);
         md.update(bytes(created));
         md.update(bytes(password));
         return md.digest();
      } catch (NoSuchAlgorithmException e) {
         throw new IllegalStateException(e.toString());
      }
   }
}
