/*
 * Checked exception for key store operations such as deleteEntry, getCertificateChain and
 * setKeyEntry, with optional message and cause.
 */
package org.garnetor.security.pstore;

/**
 * Thrown by the protected store: KeyStoreException.
 */
public class KeyStoreException extends Exception
{
   public KeyStoreException()
   {
      super();
   }

   public KeyStoreException(String msg)
   {
      super(msg);
   }

   public KeyStoreException(String msg, Throwable cause)
   {
      super(msg, cause);
   }
}
