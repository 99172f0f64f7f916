package org.garnetor.security.pstore;

/**
 * Thrown by the protected store: UserStoreException.
 */
public class UserStoreException extends Exception
{
   public UserStoreException()
   {
      super();
   }

   public UserStoreException(String msg)
   {
      super(msg);
   }

   public UserStoreException(String msg, Throwable cause)
   {
      super(msg, cause);
   }
}
