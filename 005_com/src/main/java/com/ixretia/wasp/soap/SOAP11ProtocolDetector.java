/*
 * Decides whether a message is SOAP 1.1 by moving the tokenizer to the first start element and
 * comparing its namespace with the SOAP 1.1 envelope namespace. On success it keeps that tokenizer
 * for getTokenizer. If the call context already names a different protocol, it refuses without
 * reading. Subclasses change the namespace and protocol name through the two protected hooks.
 */
package com.ixretia.wasp.soap;

import java.io.IOException;

import org.garnetor.transport.InputMessage;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.TokenizerException;
import org.ixretia.wasp.webservice.Current;

public class SOAP11ProtocolDetector implements ProtocolDetector {
   private Tokenizer tokenizer;

   public boolean canHandle(Tokenizer tokenizer, InputMessage inputMessage) throws TokenizerException, IOException {
      if((Current.getCallContext() != null)){
         Object protocol = Current.getCallContext().getContextData().get("wasp.xml.protocol");
         // Example: with "soap12" stored, this class returns false while SOAP12ProtocolDetector
         // goes on.
         if(protocol != null && !protocol.equals(getXMLProtocol())){
            return false;
         }
      }


      // state 2 = start element, 1 = end of input
      byte state = tokenizer.currentState();
      while(state != Tokenizer.START_TOKEN && state != Tokenizer.END_DOCUMENT){
         state = tokenizer.next();
      }

      // When no start element is found, findProtocolByHandlers catches this and treats it as no
      // match.
      if(state != Tokenizer.START_TOKEN){
         throw new TokenizerException("Error: unable to read input message. Start element not found!");
      }
      this.tokenizer = tokenizer;

      String uri = tokenizer.getNamespace();

      // A root element without a namespace matches no SOAP version.
      if(uri == null){
         return false;
      }

      return isThisProtocol(uri);
   }

   protected boolean isThisProtocol(String namespace) {
      return namespace.equals("http://schemas.xmlsoap.org/soap/envelope/");
   }

   public Tokenizer getTokenizer() {
      return tokenizer;
   }

   protected String getXMLProtocol() {
      return "soap11";
   }
}
