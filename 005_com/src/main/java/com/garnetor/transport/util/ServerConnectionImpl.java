package com.garnetor.transport.util;

import org.garnetor.transport.InputMessage;
import org.garnetor.transport.OutputMessage;
import org.garnetor.transport.TransportMethod;
import org.garnetor.transport.URI;
import org.garnetor.transport.server.ServerConnection;

/**
 * Plain server connection for transports that build the request themselves (such as a message
 * fetched from a mailbox): it only holds the method, URI, client address and the two messages.
 */
public class ServerConnectionImpl implements ServerConnection {
   private TransportMethod method;
   private URI uri;
   private String clientAddress;
   private InputMessage input;
   private OutputMessage output;

   /**
    * Creates the connection; the messages are set afterwards.
    */
   public ServerConnectionImpl(TransportMethod method, URI uri, String clientAddress) {
      this.method = method;
      this.uri = uri;
      this.clientAddress = clientAddress;
   }

   public String getClientAddress() {
      return clientAddress;
   }

   public URI getURI() {
      return uri;
   }

   public TransportMethod getMethod() {
      return method;
   }

   public InputMessage getInputMessage() {
      return input;
   }

   public void setInputMessage(InputMessage message) {
      input = message;
   }

   public OutputMessage getOutputMessage() {
      return output;
   }

   public void setOutputMessage(OutputMessage message) {
      output = message;
   }
}
