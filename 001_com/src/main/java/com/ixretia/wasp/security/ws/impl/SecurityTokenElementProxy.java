/*
 * Exposes a SecurityTokenSPI through the ElementProxy base so that DOM-based code can handle a
 * token like any other element, with the token object kept as the proxy's user object.
 */
package com.ixretia.wasp.security.ws.impl;

import com.ixretia.wasp.security.secext.exceptions.XMLSecurityException;
import com.ixretia.wasp.security.secext.utils.ElementProxy;

import org.ixretia.wasp.security.ws.SecurityTokenSPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This is a proxy for security token handlers that use DOM 
 */
public class SecurityTokenElementProxy extends ElementProxy {

    public SecurityTokenElementProxy(SecurityTokenSPI securityTokenSPI, Document doc) {
        super(doc, securityTokenSPI);
    }

    public SecurityTokenElementProxy(SecurityTokenSPI securityTokenSPI, Element element, String baseURI) throws XMLSecurityException {
        super(element, baseURI, securityTokenSPI);
    }

    /**
     * _userObject is the token given to either constructor, which is why it is cast back to
     * SecurityTokenSPI here.
     */
    public String getBaseNamespace() {
        return ((SecurityTokenSPI)_userObject).getBaseNamespace();
    }

    public String getBaseLocalName() {
        return ((SecurityTokenSPI)_userObject).getBaseLocalName();
    }

}
