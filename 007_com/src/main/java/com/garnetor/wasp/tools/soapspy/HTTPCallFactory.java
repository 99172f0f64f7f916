package com.garnetor.wasp.tools.soapspy;

/**
 * Makes the spy's call of a request and response: a SOAPCall when the
 * request carries a SOAP envelope, a WSDLCall when the response is a WSDL
 * document, else a plain HTTPCall.
 */
public class HTTPCallFactory
{
   private static HTTPCallFactory instance = new HTTPCallFactory();

   public static HTTPCallFactory getInstance()
   {
      return instance;
   }

   protected HTTPCallFactory()
   {
   }

   public HTTPCall createHTTPCall(String request, String response, String url)
   {
      if (SOAPCall.indexOfElement(HTTPCall.body(request == null ? "" : request), "Envelope", 0) >= 0)
      {
         return new SOAPCall(request, response, url);
      }
      if (SOAPCall.indexOfElement(HTTPCall.body(response == null ? "" : response), "definitions", 0) >= 0)
      {
         return new WSDLCall(request, response, url);
      }
      return new HTTPCall(request, response, url);
   }
}
