package org.ixretia.wasp.security.ws;

import org.ixretia.wasp.security.ws.conf.SecurityTokenConf;
import org.w3c.dom.Element;

/**
 * Handles one kind of security token: builds it from its element in a received message, or from
 * its configuration for a message to send. Handlers are named in the securityTokenHandlers of the
 * WS-Security preferences.
 */
public abstract class SecurityTokenHandlerSPI {

    /**
     * The value type of the token (ValueType of wsse:BinarySecurityToken, type of a token's
     * configuration), e.g. X509v3.
     */
    public abstract String getLocalValueType();

    /**
     * The local name of the token's element: wsse:BinarySecurityToken unless the handler says otherwise.
     */
    public String getLocalElementName() {
        return "BinarySecurityToken";
    }

    public abstract SecurityTokenSPI createFromXML(Element constructionElement, SecurityContext securityContext);

    public abstract SecurityTokenSPI createFromConf(SecurityTokenConf tokenConf, SecurityContext securityContext,
                                                    boolean isExternal);
}
