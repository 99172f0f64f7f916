package com.garnetor.transport.smtp.client;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.garnetor.config.Configurable;
import org.garnetor.transport.Transport;
import org.garnetor.transport.TransportMethod;
import org.garnetor.transport.URI;
import org.garnetor.transport.client.ClientConnection;
import org.garnetor.transport.client.Endpoint;
import org.garnetor.transport.server.ConnectionHandler;

/**
 * SMTP client transport (smtp://host:port/recipient?from=sender&amp;name=value): a POST sends its
 * message as a mail to the recipient of the path, from the sender of the from parameter; the
 * message's headers and the URI's other parameters become headers of the mail, as the mail
 * server transport (com.garnetor.transport.mail.Mail) reads them back from the mailbox. There is
 * no response on the connection. Client only; the server methods do nothing.
 */
public class SmtpClient implements Transport {
   /**
    * Only POST is supported.
    */
   private static HashSet methods = new HashSet(2);
   static {
      methods.add(TransportMethod.POST);
   }

   public void load(Configurable cfg) {
   }

   public void destroy() {
   }

   public void start(URI uri) {
   }

   public void stop() {
   }

   public boolean isStarted() {
      return false;
   }

   public ConnectionHandler setHandler(ConnectionHandler handler) {
      return null;
   }

   public Set getMethods() {
      return methods;
   }

   public ClientConnection newConnection(URI uri, TransportMethod method, Map properties) throws IOException {
      if (method != TransportMethod.POST) {
         throw new IOException("Method " + method + " isn't supported by SMTP transport");
      }
      return new SmtpConnection(uri, method);
   }

   public int getType() {
      return 2;
   }

   public String getLocalPath(URI uri) {
      return null;
   }

   public Endpoint[] getAbsolutePath(String uri) {
      return null;
   }
}
