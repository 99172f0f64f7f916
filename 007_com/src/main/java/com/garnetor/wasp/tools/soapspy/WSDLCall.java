package com.garnetor.wasp.tools.soapspy;

/**
 * A call fetching a WSDL document.
 */
public class WSDLCall extends HTTPCall
{
   public WSDLCall(String request, String response, String url)
   {
      super(request, response, url);
   }

   public String getType()
   {
      return "WSDL";
   }
}
