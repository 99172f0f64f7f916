package com.garnetor.wasp.security.ca;

/**
 * The certificate authority's store of issued certificates failed.
 */
public class DBException extends Exception
{
   public DBException(String message)
   {
      super(message);
   }
}
