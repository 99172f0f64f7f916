/*
 * Wraps an XML Signature KeyInfo element for WS-Security processing and ties it to one security
 * token. doFinal branches on the parent's mode. When generating, it resolves the configured token
 * id through the security context and writes a reference to that token into the KeyInfo: a wsse
 * SecurityTokenReference with a Reference, a KeyIdentifier or X.509 issuer and serial, or else a
 * KeyName. When receiving, it asks WSKeyResolver for the referenced token and records the
 * reference style and ids it saw, which setupKeyInfoConf later copies into a configuration. The
 * key getters prefer the token resolved by doFinal and otherwise read keys from this KeyInfo or
 * the context's default KeyInfo.
 */
package com.ixretia.wasp.security.ws.impl;

import com.garnetor.debug.Category;
import com.ixretia.wasp.security.secext.keys.KeyInfo;
import com.ixretia.wasp.security.secext.keys.content.KeyName;
import com.ixretia.wasp.security.secext.keys.content.X509Data;
import com.ixretia.wasp.security.secext.keys.content.x509.XMLX509IssuerSerial;
import com.ixretia.wasp.security.secext.keys.keyresolver.KeyResolverException;
import com.ixretia.wasp.security.secext.utils.Base64;
import com.ixretia.wasp.security.secext.utils.ElementProxy;
import com.ixretia.wasp.security.ws.X509SecurityToken;
import com.ixretia.wasp.security.ws.iface.WSSecurity;

import java.security.Key;

import org.ixretia.wasp.security.ws.SecurityTokenSPI;
import org.ixretia.wasp.security.ws.WSSecurityException;
import org.ixretia.wasp.security.ws.conf.KeyInfoConf;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WSKeyInfoImpl implements WSKeyInfo {

    /**
     * Category passed to WSSecurityHelper so that reported exceptions are logged under this class.
     */
    private static Category cat = Category.getCategory(WSKeyInfoImpl.class.getName());

    // Apache ds KeyInfo object
    private KeyInfo apacheKeyInfo;

    /**
     * Supplies the security context (message document, namespaces, known tokens) and the mode that
     * doFinal branches on.
     */
    private WSSecurityObject parent;

    /**
     * Drives generation. It is null with the second constructor, and a null value in the first
     * constructor means no KeyInfo is wrapped at all.
     */
    private KeyInfoConf keyInfoConf;

    /**
     * Token resolved by doFinal; once set, every key getter delegates to it instead of reading the
     * KeyInfo.
     */
    private SecurityTokenSPI securityToken;

    /**
     * Filled only on the receiving side: mode becomes "reference", "keyidentifier" or "keyname"
     * (the same strings doFinalGenerate accepts), or stays null, and referencedWsuId is the
     * resolved token's wsu id.
     */
    private String mode = null;
    private String referencedWsuId = null;

    /**
     * wsu:Id read from a received SecurityTokenReference, or null when that attribute is absent.
     */
    private String strWsuId = null;

    /**
     * Generation constructor: builds an empty KeyInfo in the message document but keeps it only
     * when a configuration is given, so with a null configuration getWrappedKeyInfo returns null
     * and the key getters fall back to the context's default KeyInfo.
     */
    public WSKeyInfoImpl(WSSecurityObject parent, KeyInfoConf  keyInfoConf) throws WSSecurityException {
        this.parent = parent;
        this.keyInfoConf = keyInfoConf;
        KeyInfo apacheKeyInfo;
        apacheKeyInfo = new KeyInfo(parent.getSecurityContext().getMessageDocument());
        if (this.keyInfoConf != null) setWrappedKeyInfo(apacheKeyInfo);
    }

    /**
     * Applies existing KeyInfo element to the WSKeyInfo object.
     * @param parent Parent security object.
     * @param apacheKeyInfo The KeyInfo element.
     */
    public WSKeyInfoImpl(WSSecurityObject parent, KeyInfo apacheKeyInfo) throws WSSecurityException {
        this.parent = parent;
        // keyInfoConf stays null on this path, so this object is suited to receiving an existing
        // KeyInfo.
        setWrappedKeyInfo(apacheKeyInfo);
    }

    public void doFinal() throws WSSecurityException {
        // mode 0 means generating, anything else means receiving
        if (parent.getMode() == WSSecurityObject.PM_GENERATE) {
            doFinalGenerate();
        }
        else {
            doFinalReceive();
        }
    }

    private void doFinalGenerate() throws WSSecurityException {
        KeyInfo wrappedKeyInfo = getWrappedKeyInfo();
        if (null != wrappedKeyInfo) {
            // The configured wsu id becomes the Id attribute of the KeyInfo element itself,
            // separate from any id on the SecurityTokenReference.
            String id = keyInfoConf.getWsuId();
            if (null != id) {
                wrappedKeyInfo.setId(id);
            }
        }

        if (keyInfoConf != null) {

            InternalWSSecurityContext context = getSecurityContext();

            // Every reference form below is built from this id, so generation cannot proceed
            // without it.
            if (keyInfoConf.getSecurityTokenId() == null) {
                throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity", "SecurityTokenId in the KeyInfo is not set", cat);
            }

            Object o = context.resolveSecurityObjectById(keyInfoConf.getSecurityTokenId());

            // Only a SecurityTokenObject carries a token, so any other object registered under the
            // id is rejected just like a missing one.
            if (o == null || !(o instanceof SecurityTokenObject)) {
                throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity", "Could not resolve security token id = " + keyInfoConf.getSecurityTokenId(), cat);
            }

            securityToken = ((SecurityTokenObject) o).getSecurityToken();

            String referenceMode = null;
            // For an external token the external mode wins; when it is unset the general mode
            // applies. Example: external token, external mode null, general mode "keyname" gives a
            // KeyName.
            if (securityToken.isExternal())
                referenceMode = keyInfoConf.getExternalSecurityTokenMode();
            if (referenceMode == null)
                referenceMode = keyInfoConf.getSecurityTokenMode();
            
            // A null mode is treated as "reference", so the default output is a
            // SecurityTokenReference holding a Reference with URI "#" plus the token id, e.g.
            // "#tok1" for id tok1.
            if (referenceMode == null || referenceMode.equals("keyidentifier") || referenceMode.equals("reference")) {
                if (referenceMode == null || referenceMode.equals("reference")) {

                    String wssePrefix = ElementProxy.getDefaultPrefix(context.getWsseNamespace());

                    Element STR = createSTRElement(context);

                    Element keyReference = context.getMessageDocument().createElementNS(context.getWsseNamespace(),
                            WSSecurityImpl.getWssePrefix() + ":" + "Reference");
                    keyReference.setAttributeNS(null, "URI", "#" + keyInfoConf.getSecurityTokenId());
                    STR.appendChild(keyReference);
                    wrappedKeyInfo.addUnknownElement(STR);

                    // Runs after the STR is filled, passing the wsse namespace and its default
                    // prefix so they apply to the prefixed names used inside the STR.
                    WSSecurityHelper.addNamespacePrefix(context.getWsseNamespace(), wssePrefix, STR);
                }
                else {
                    // KeyIdentifier form: the token's identifier bytes are Base64-encoded as
                    // element text with the token's ValueType; a token returning null cannot be
                    // referenced this way and causes an error.
                    byte[] tokenId = securityToken.getKeyIdentifier();

                    if (tokenId == null) {
                        throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity", "KeyIdentifier reference in KeyInfo/SecurityTokenReference used on token, that does not support KeyIdentifier", cat);
                    }

                    String wssePrefix = ElementProxy.getDefaultPrefix(context.getWsseNamespace());

                    // determine a proper EncodingType name
                    String encodingType = null;

                    String wsseNamespace = context.getWsseNamespace();
                    // Picks either a prefixed name or the spec location plus "#Base64Binary".
                    // WSKeyResolver applies the same rule when checking an incoming EncodingType,
                    // so the two must change together.
                    if (!WSSecurity.RC_SECURITY_URI_LIST.contains(wsseNamespace)) {
                        // known security uri (there are no other possibilities)
                        encodingType = wssePrefix + ":" + "Base64Binary";
                    } else {
                        encodingType = WSSecurityHelper.fromNs2SpecLocation(wsseNamespace) + "#" + "Base64Binary";
                    }

                    Element STR = createSTRElement(context);

                    Element keyId = context.getMessageDocument().createElementNS(context.getWsseNamespace(),
                            WSSecurityImpl.getWssePrefix() + ":" + "KeyIdentifier");
                    keyId.setAttributeNS(null, "ValueType", securityToken.getKeyIdentifierValueType());
                    keyId.setAttributeNS(null, "EncodingType", encodingType);
                    keyId.appendChild(context.getMessageDocument().createTextNode(Base64.encode(tokenId)));

                    STR.appendChild(keyId);
                    wrappedKeyInfo.addUnknownElement(STR);

                    WSSecurityHelper.addNamespacePrefix(context.getWsseNamespace(), wssePrefix, STR);
                }
            }
            else if (referenceMode.equals("keyname")) {
                // The KeyName text is the token id itself; on receipt WSKeyResolver matches
                // KeyName text against token wsu ids.
                wrappedKeyInfo.add(new KeyName(context.getMessageDocument(), keyInfoConf.getSecurityTokenId()));
            }
            else if (referenceMode.equals("x509issuerserial")) {
                // Issuer and serial come from a certificate, so only an X509SecurityToken
                // qualifies.
                if (!(securityToken instanceof X509SecurityToken)) {
                    throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity", "Only X.509 token may be referenced by X.509 Issuer and Serial Number", cat);
                }
                Element STR = createSTRElement(context);

                X509SecurityToken x509token = (X509SecurityToken) securityToken;

                // The X509Data holding the certificate's issuer-serial is placed inside the STR,
                // not directly in the KeyInfo.
                X509Data x509data = new X509Data(context.getMessageDocument());
                x509data.add(new XMLX509IssuerSerial(context.getMessageDocument(), x509token.getX509Certificate()));
                STR.appendChild(x509data.getElement());
                wrappedKeyInfo.addUnknownElement(STR);

            }
            else {
                // Any mode string other than the four handled above is rejected with
                // wsse:InvalidSecurity.
                throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity", "Unsupported security token reference mode in keyinfo: " + referenceMode, cat);
            }
            
        }
    }

    /**
     * Builds an empty SecurityTokenReference in the context's wsse namespace and, when the
     * configuration names an STR wsu id, sets it as a wsu-prefixed Id attribute; it reads
     * keyInfoConf, so it needs a configuration.
     */
    private Element createSTRElement(InternalWSSecurityContext context) {
        Element STR = context.getMessageDocument().createElementNS(getSecurityContext().getWsseNamespace(),
                WSSecurityImpl.getWssePrefix() + ":" + "SecurityTokenReference");
        String strWsuId = keyInfoConf.getStrWsuId();
        if (null != strWsuId) {
            String wsuNamespace = getSecurityContext().getWsuNamespace();
            STR.setAttributeNS(wsuNamespace,
                               ElementProxy.getDefaultPrefix(wsuNamespace) + ":" +
                               "Id",
                               strWsuId);
        }
        return STR;
    }

    private void doFinalReceive() throws WSSecurityException {

        KeyInfo wrappedKeyInfo = getWrappedKeyInfo();


        // Without a KeyInfo there is no reference to resolve, and mode and the ids stay null.
        if (wrappedKeyInfo == null) return;

        // resolve securityToken if not set yet

        for (Node child = wrappedKeyInfo.getElement().getFirstChild(); child != null && securityToken == null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) securityToken = WSKeyResolver.resolverSecurityToken((Element) child, getSecurityContext());
            if (securityToken != null)  {
                referencedWsuId = securityToken.getWsuId();
            }
        }

        Element keyInfoElement = wrappedKeyInfo.getElement();

        // STR. For now, handle common case.
        NodeList nodeList = null;
        // Classifies the reference style from the first SecurityTokenReference at any depth:
        // Reference takes precedence over KeyIdentifier, and an STR with neither (e.g. X509Data)
        // leaves mode null. KeyName is searched in the KeyInfo element's own namespace.
        if ((nodeList = keyInfoElement.getElementsByTagNameNS(getSecurityContext().getWsseNamespace(), "SecurityTokenReference")).getLength() > 0) {
            Element strElement = (Element)nodeList.item(0);
            strWsuId = strElement.hasAttributeNS(getSecurityContext().getWsuNamespace(), "Id") ? strElement.getAttributeNS(getSecurityContext().getWsuNamespace(), "Id") : null;
            if (strElement.getElementsByTagNameNS(getSecurityContext().getWsseNamespace(), "Reference").getLength() > 0) {
                mode = "reference";
            }
            else if (strElement.getElementsByTagNameNS(getSecurityContext().getWsseNamespace(), "KeyIdentifier").getLength() > 0) {
                mode = "keyidentifier";
            }
        } else if ((nodeList = keyInfoElement.getElementsByTagNameNS(keyInfoElement.getNamespaceURI(), "KeyName")).getLength() > 0) {
            mode = "keyname";
        }
    }

    /**
     * Token first; otherwise the KeyInfo's public key, then its secret key. Returns null when
     * neither this nor the default KeyInfo exists.
     */
    public Key getEncryptingKey() throws WSSecurityException {

        if (securityToken != null) return securityToken.getEncryptingKey();

        KeyInfo ki = getKeyInfo();
        if (ki == null) return null;
        try {
            Key key = ki.getPublicKey();
            if (key != null) return key;
            return ki.getSecretKey();
        }catch (KeyResolverException e) {
            throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity", e, cat);
        }
    }

    /**
     * Unlike the encrypting key, only a secret key is tried from the KeyInfo, with no public-key
     * lookup.
     */
    public Key getDecryptingKey() throws WSSecurityException {

        if (securityToken != null) return securityToken.getDecryptingKey();

        KeyInfo ki = getKeyInfo();
        if (ki == null) return null;
        try {
            return ki.getSecretKey();
        }catch (KeyResolverException e) {
            throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity", e, cat);
        }
    }

    /**
     * Same lookup as the decrypting key: the token's signing key, or else only the KeyInfo's
     * secret key.
     */
    public Key getSigningKey() throws WSSecurityException {

        if (securityToken != null) return securityToken.getSigningKey();

        KeyInfo ki = getKeyInfo();
        if (ki == null) return null;
        try {
            return ki.getSecretKey();
        }catch (KeyResolverException e) {
            throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity", e, cat);
        }
    }

    /**
     * Same order as the encrypting key: token, then public key, then secret key.
     */
    public Key getAuthenticatingKey() throws WSSecurityException {

        if (securityToken != null) return securityToken.getAuthenticatingKey();

        KeyInfo ki = getKeyInfo();
        if (ki == null) return null;
        try {
            Key key = ki.getPublicKey();
            if (key != null) return key;
            return ki.getSecretKey();
        }catch (KeyResolverException e) {
            throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity", e, cat);
        }
    }

    /**
     * Uses this object's KeyInfo when present, otherwise the context's default WSKeyInfo; null
     * when neither exists.
     */
    protected KeyInfo getKeyInfo() throws WSSecurityException {
        if (getWrappedKeyInfo() == null) {
            WSKeyInfo defKI = getSecurityContext().getDefaultWSKeyInfo();
            if (defKI == null) return null;
            return defKI.getWrappedKeyInfo();
        }else {
            return getWrappedKeyInfo();
        }
    }

    private void setWrappedKeyInfo(KeyInfo apacheKeyInfo) throws WSSecurityException {
        this.apacheKeyInfo = apacheKeyInfo;
    }

    public KeyInfo getWrappedKeyInfo() {
        return apacheKeyInfo;
    }

    private InternalWSSecurityContext getSecurityContext() {
        return parent.getSecurityContext();
    }

    /**
     * Returns false and changes nothing when no KeyInfo is wrapped. Otherwise it overwrites mode
     * and token id even with null values, but sets the STR id only when one was read; meaningful
     * after a receiving doFinal.
     */
    public boolean setupKeyInfoConf(KeyInfoConf keyInfoConf) {
        if (getWrappedKeyInfo() == null) return false;

        keyInfoConf.setSecurityTokenMode(mode);
        keyInfoConf.setSecurityTokenId(referencedWsuId);
        if (null != strWsuId) keyInfoConf.setStrWsuId(strWsuId);
        return true;
    }

    public SecurityTokenSPI getSecurityTokenSPI() {
        // Null until doFinal has resolved a token.
        return securityToken;

    }
}
