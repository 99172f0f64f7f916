package com.garnetor.wasp.tools.soapspy;

/**
 * A call whose request is a SOAP envelope.
 */
public class SOAPCall extends HTTPCall
{
   public SOAPCall(String request, String response, String url)
   {
      super(request, response, url);
   }

   public String getType()
   {
      return "SOAP";
   }

   /** Returns the local name of the first element in the request's Body, or null. */
   public String getOperation()
   {
      String b = getRequestBody();
      int body = indexOfElement(b, "Body", 0);
      if (body < 0) return null;
      int open = b.indexOf('>', body);
      int start = open < 0 ? -1 : b.indexOf('<', open);
      while (start >= 0 && start + 1 < b.length() && (b.charAt(start + 1) == '!' || b.charAt(start + 1) == '?'))
      {
         start = b.indexOf('<', start + 1);
      }
      if (start < 0 || start + 1 >= b.length() || b.charAt(start + 1) == '/') return null;
      int end = start + 1;
      while (end < b.length() && " \t\r\n/>".indexOf(b.charAt(end)) < 0) end++;
      String name = b.substring(start + 1, end);
      return name.substring(name.indexOf(':') + 1);
   }

   public String toString()
   {
      String op = getOperation();
      return op == null ? super.toString() : getType() + " " + op + " " + getURL();
   }

   /** Finds the start tag with the local name, with or without a prefix. */
   static int indexOfElement(String text, String localName, int from)
   {
      int i = text.indexOf(localName, from);
      while (i > 0)
      {
         char before = text.charAt(i - 1);
         char after = i + localName.length() < text.length() ? text.charAt(i + localName.length()) : ' ';
         if ((before == '<' || before == ':') && " \t\r\n/>".indexOf(after) >= 0)
         {
            int lt = text.lastIndexOf('<', i);
            if (lt >= 0 && text.charAt(lt + 1) != '/') return lt;
         }
         i = text.indexOf(localName, i + 1);
      }
      return -1;
   }
}
