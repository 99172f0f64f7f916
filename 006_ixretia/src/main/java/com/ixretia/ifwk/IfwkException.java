package com.ixretia.ifwk;

/**
 * The exception thrown by the installation framework when the descriptor,
 * the source, the copying or an action of the installation fails.
 */
public class IfwkException extends Exception
 {
  /**
   * Creates the exception with the given message.
   * @param message    The description of the failure.
   */
  public IfwkException(String message)
   {
    super(message);
   }
 }
