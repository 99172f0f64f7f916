/*
 * Detects SOAP 1.2 the same way, matching the SOAP 1.2 envelope namespace and reporting "soap12".
 */
package com.ixretia.wasp.soap;

import org.garnetor.xmlrpc.Constants;

public class SOAP12ProtocolDetector extends SOAP11ProtocolDetector {
   protected boolean isThisProtocol(String namespace) {
      return namespace.equals(Constants.SOAP12_ENVELOPE_NS);
   }

   protected String getXMLProtocol() {
      return "soap12";
   }
}
