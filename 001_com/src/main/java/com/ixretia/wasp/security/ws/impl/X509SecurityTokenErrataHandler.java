/*
 * X.509 token handler variant that reports "X509" and "X509v3SubjectKeyIdentifier" as its value
 * types. Before handing parsing to the parent handler, it records in the current call context that
 * the received version is the OASIS 1.0 errata.
 */
package com.ixretia.wasp.security.ws.impl;

import java.util.Map;

import org.ixretia.wasp.security.ws.SecurityContext;
import org.ixretia.wasp.security.ws.SecurityTokenSPI;
import org.ixretia.wasp.webservice.Current;
import org.w3c.dom.Element;

/**
 * Handler for X.509 Errata security tokens.
 * 
 */
public class X509SecurityTokenErrataHandler extends X509SecurityTokenHandler {
    public String getLocalValueType() {
        return "X509";
    }

    public String getKeyIdentifierValueType() {
        return "X509v3SubjectKeyIdentifier";
    }

    public SecurityTokenSPI createFromXML(Element constructionElement, SecurityContext securityContext) {
        Map callContextData = Current.getCallContext().getContextData();

        // The marker is stored before parsing, so it stays in the context even when the parent
        // handler returns null.
        callContextData.put(
            "wasp.security.ws.received.version",
            "OASIS_1_0_ERRATA");

        return super.createFromXML(constructionElement, securityContext);
    }
}
