package org.garnetor.security.pstore;

/**
 * A user store operation failed. Unchecked: the iterators and queries of the stores report it too.
 */
public class UserStoreException extends RuntimeException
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
