/*
 * Wraps one security token produced by one of the context's token handlers, either parsed from a
 * received element or built from configuration. Each constructor picks a handler, has it create
 * the token and takes the token's wsu id or a generated one. It then registers both the token and
 * this object with the security context. doFinal finishes the token according to the processing
 * mode. For received tokens it records a configuration; for generated non-external tokens it
 * places the element in the security header and unregisters both.
 */
package com.ixretia.wasp.security.ws.impl;

import com.garnetor.debug.Category;
import com.ixretia.wasp.security.ws.iface.WSSecurity;

import javax.xml.namespace.QName;

import org.ixretia.wasp.security.ws.SecurityContext;
import org.ixretia.wasp.security.ws.SecurityTokenHandlerSPI;
import org.ixretia.wasp.security.ws.SecurityTokenSPI;
import org.ixretia.wasp.security.ws.WSSecurityException;
import org.ixretia.wasp.security.ws.conf.OrderedElementConf;
import org.ixretia.wasp.security.ws.conf.SecurityTokenConf;
import org.w3c.dom.Element;

/**
 * This class provides generic operations over all security tokens
 */
public class SecurityTokenObject extends WSSecurityObject {

    private static final Category log = Category
            .getCategory("com.ixretia.wasp.security.ws.impl.SecurityTokenObject");

    private SecurityTokenSPI securityToken = null;

    private SecurityTokenHandlerSPI[] tokenHandlers = null;

    private String wsuId = null;

    /**
     * Creates a SecurityTokenObject instance according to the passed element
     * @param securityContext a WSSecurity context
     * @param tokenElement the element to create a SecurityTokenObject instance from
     * @throws org.ixretia.wasp.security.ws.WSSecurityException if an error occurs
     */
    public SecurityTokenObject(SecurityContext securityContext, Element tokenElement) throws WSSecurityException {
        super(securityContext, tokenElement);
        this.tokenHandlers = getSecurityContext().getTokenHandlers();
        // A DOM element returns an empty string, not null, for a missing attribute. In that case
        // any handler type can match, and the element name alone decides.
        String valueType = tokenElement.getAttribute("ValueType");
        String handlerValueType = null;
        String wsseNamespace = securityContext.getWsseNamespace();
        // For a namespace outside the known list, ValueType is read as a prefixed name: "p:Name"
        // gives "Name". Otherwise the part after '#' is used, and the whole value is kept when
        // there is no fragment.
        if (!WSSecurity.RC_SECURITY_URI_LIST.contains(wsseNamespace)) {
            handlerValueType = getLocalPart(valueType);
        } else {
            handlerValueType = WSSecurityHelper.getFragment(valueType);
            if (handlerValueType == null || handlerValueType.length() == 0) {
                handlerValueType = valueType;
            }
        }
        // For received tokens the element's local name must match the handler too, so two handlers
        // with the same value type are told apart by element name.
        SecurityTokenHandlerSPI tokenHandler = getTokenHandler(handlerValueType, tokenElement.getLocalName());
        securityToken = tokenHandler.createFromXML(tokenElement, securityContext);
        wsuId = securityToken.getWsuId();
        if (wsuId == null) {
            wsuId = WSSecurityImpl.genId();
        }
        getSecurityContext().addSecurityToken(securityToken);
        getSecurityContext().addSecurityObject(this);
    }

    /**
     * Creates a SecurityTokenObject instance according to the passed configuration
     * @param securityContext a WSSecurity context
     * @param conf the configuration to create a SecurityTokenObject instance from
     * @param isExternal indicates whether the token is external
     * @throws org.ixretia.wasp.security.ws.WSSecurityException if an error occurs
     */
    public SecurityTokenObject(SecurityContext securityContext, OrderedElementConf conf, boolean isExternal) throws WSSecurityException {
        super(securityContext, conf);
        tokenHandlers = getSecurityContext().getTokenHandlers();
        SecurityTokenConf tokenConf = (SecurityTokenConf) conf;
        String localValueType = tokenConf.getType();
        SecurityTokenHandlerSPI tokenHandler = getTokenHandler(localValueType, null);
        // getTokenHandler returns null only when no type is given here, because localName is null.
        // A configuration without a type therefore ends up in this error.
        if (tokenHandler == null) {
            throw WSSecurityHelper.reportWsSecurityException("wsse:UnsupportedSecurityToken",
                    "No security token handler found for the value type: " + localValueType, log);
        }
        securityToken = tokenHandler.createFromConf(tokenConf, securityContext, isExternal);
        wsuId = securityToken.getWsuId();
        if (wsuId == null) {
            wsuId = WSSecurityImpl.genId();
        }
        getSecurityContext().addSecurityToken(securityToken);
        getSecurityContext().addSecurityObject(this);
    }

    /**
     * Finishes the token: for a received token records its configuration,
     * otherwise puts a non-external token's element into the security header
     */
    public void doFinal() throws WSSecurityException {
        securityToken.doFinal(getMode());
        if (getMode() == PM_RECEIVE) {
            getSecurityContext().addSecurityToken(securityToken);
            SecurityTokenConf stc = securityToken.getReceivedConf();
            // A handler may return no received configuration; an empty one from the message
            // configuration is used instead.
            if (stc == null) {
                stc = getSecurityContext().getMessageConf().newSecurityToken();
            }
            stc.setType(securityToken.getType());
            // The recorded id is read from the token's element, not from the wsuId field, which
            // may hold a generated value.
            stc.setWsuId(WSSecurityHelper.getWsuIdFromElement(securityToken.getElement()));
            getSecurityContext().addReceivedSecurityTokenConf(stc);
        } else if (!securityToken.isExternal()) {
            getSecurityContext().prependSecurityElement(securityToken.getElement());
            getSecurityContext().removeSecurityObject(this);
            getSecurityContext().removeSecurityToken(securityToken);
        }
    }

    public String getWsuId() {
        return wsuId;
    }

    private String getLocalPart(String valueType) {
        // The one-argument QName constructor keeps the whole string as its local part, so the
        // prefix is cut off by hand below. A value ending in ':' such as "p:" is returned
        // unchanged.
        valueType = new QName(valueType).getLocalPart();
        int pos = (valueType == null) ? -1 : valueType.indexOf(':');
        if (pos != -1) {
            pos++;
            if (valueType.length() > pos) {
                valueType = valueType.substring(pos);
            }
        }
        return valueType;
    }

    /**
     * Scans handlers in context order and returns the first match. A null or empty value type
     * matches any handler, and a non-empty local name must also equal the handler's element name.
     * It returns null only when both arguments are null, and throws when a scan finds no handler.
     */
    private SecurityTokenHandlerSPI getTokenHandler(String valueType, String localName) throws WSSecurityException {
        if (valueType == null && localName == null) {
            return null;
        }
        for (int i = 0; i < tokenHandlers.length; i++) {
            SecurityTokenHandlerSPI tokenHandler = tokenHandlers[i];
            if ((valueType == null ||
                    valueType.length() == 0 ||
                    valueType.equals(tokenHandler.getLocalValueType()))) {
                if (localName != null && localName.length() > 0) {
                    if(localName.equals(tokenHandler.getLocalElementName())) {
                        return tokenHandler;
                    }
                } else {
                    return tokenHandler;
                }
            }
        }
        throw WSSecurityHelper.reportWsSecurityException("wsse:UnsupportedSecurityToken",
            "Unable to find handler for security token, valueType: " + valueType + ", localName: " + localName, log);
    }

    /**
     * Obtains a security token which is represented by this object
     * @return a security token
     */
    public SecurityTokenSPI getSecurityToken() {
        return securityToken;
    }

}
