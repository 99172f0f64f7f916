/*
 * Checked exception thrown by password-taking operations of the protected store, such as getKey
 * and PStore.getInstance, with optional message and cause.
 */
package org.garnetor.security.pstore;

/**
 * Thrown by the protected store: BadPasswordException.
 */
public class BadPasswordException extends Exception
{
   public BadPasswordException()
   {
      super();
   }

   public BadPasswordException(String msg)
   {
      super(msg);
   }

   public BadPasswordException(String msg, Throwable cause)
   {
      super(msg, cause);
   }
}
