package com.garnetor.security.pstore.ldap;

/**
 * The traditional Unix crypt(3) of passwords kept by a directory ({crypt} values); the work is
 * done by commons-codec's <code>org.apache.commons.codec.digest.UnixCrypt</code>.
 */
class UnixCrypt
{
   private UnixCrypt()
   {
   }

   /** Crypts the password with the salt (its first two characters are used). */
   static String crypt(String password, String salt)
   {
      return org.apache.commons.codec.digest.UnixCrypt.crypt(password, salt);
   }
}
