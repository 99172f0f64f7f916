package com.garnetor.transport;

/**
 * Extra information that some transport messages carry about the protocol they came over.
 */
public interface ExtendedMessageInfo {

   /**
    * Returns the protocol and version of the message, such as "HTTP/1.1".
    */
   public String getProtocolVersion();
}
