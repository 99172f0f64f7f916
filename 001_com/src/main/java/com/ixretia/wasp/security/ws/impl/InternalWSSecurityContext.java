package com.ixretia.wasp.security.ws.impl;

import org.garnetor.security.pstore.PStore;
import org.ixretia.wasp.security.ws.SecurityContext;
import org.ixretia.wasp.security.ws.SecurityTokenHandlerSPI;
import org.ixretia.wasp.security.ws.SecurityTokenSPI;
import org.ixretia.wasp.security.ws.WSSecurityException;
import org.ixretia.wasp.security.ws.conf.EncryptedDataConf;
import org.ixretia.wasp.security.ws.conf.EncryptedKeyConf;
import org.ixretia.wasp.security.ws.conf.ReferenceListConf;
import org.ixretia.wasp.security.ws.conf.SecurityTokenConf;
import org.ixretia.wasp.security.ws.conf.SignatureConf;
import org.w3c.dom.Element;

/**
 * The security context as the WS-Security objects of a header work with it: the tokens and
 * objects of the header by wsu:Id, the message's parts, the protected store, and the record of
 * what a received message carried.
 */
public interface InternalWSSecurityContext extends SecurityContext {

    public void addSecurityObject(WSSecurityObject securityObject) throws WSSecurityException;

    public void removeSecurityObject(WSSecurityObject securityObject) throws WSSecurityException;

    public WSSecurityObject resolveSecurityObjectById(String wsuId) throws WSSecurityException;

    public Element resolveElementById(String id) throws WSSecurityException;

    public void addSecurityToken(SecurityTokenSPI securityToken) throws WSSecurityException;

    public void removeSecurityToken(SecurityTokenSPI securityToken) throws WSSecurityException;

    public SecurityTokenSPI[] getSecurityTokens() throws WSSecurityException;

    public SecurityTokenHandlerSPI[] getTokenHandlers();

    public WSKeyInfo getDefaultWSKeyInfo();

    public PStore getPStore() throws WSSecurityException;

    public String getSoapNamespaceUri();

    /**
     * Returns the wsu:Id of a part of the message (0: the body), giving it one if it has none.
     */
    public String getWsuIdFor(int messagePartId);

    /**
     * Puts the element first in the wsse:Security header.
     */
    public void prependSecurityElement(Element securityElement) throws WSSecurityException;

    public String getVersion();

    public void setVersion(String version);

    public void addReceivedSecurityTokenConf(SecurityTokenConf tokenConf);

    public void addReceivedSignatureConf(SignatureConf signatureConf);

    public void addReceivedEncryptedDataConf(EncryptedDataConf dataConf);

    public void addReceivedEncryptedKeyConf(EncryptedKeyConf keyConf);

    public void addReceivedReferenceListConf(ReferenceListConf refListConf);
}
