package com.garnetor.wasp.security.ca;

/**
 * The certificate authority refused or failed a request.
 */
public class CAException extends Exception
{
   public CAException()
   {
      super();
   }

   public CAException(String message)
   {
      super(message);
   }
}
