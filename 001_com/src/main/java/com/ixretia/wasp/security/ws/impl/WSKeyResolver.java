/*
 * Finds which of the security context's tokens a KeyInfo child element points to.
 * resolverSecurityToken accepts a wsse SecurityTokenReference holding a KeyIdentifier, a Reference
 * or an X509Data issuer-serial, tried in that order, or a dsig KeyName. Each case scans
 * securityContext.getSecurityTokens() in array order and returns the first match or null.
 * Malformed KeyIdentifier content is reported as an exception rather than a null. getKeyOfType
 * separately pulls a key of a requested class out of one token.
 */
package com.ixretia.wasp.security.ws.impl;

import com.garnetor.debug.Category;
import com.ixretia.wasp.security.secext.exceptions.Base64DecodingException;
import com.ixretia.wasp.security.secext.utils.Base64;
import com.ixretia.wasp.security.secext.utils.ElementProxy;
import com.ixretia.wasp.security.secext.utils.RFC2253Parser;
import com.ixretia.wasp.security.secext.utils.XMLUtils;
import com.ixretia.wasp.security.ws.X509SecurityToken;
import com.ixretia.wasp.security.ws.iface.WSSecurity;

import java.security.Key;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import org.ixretia.wasp.security.ws.SecurityTokenSPI;
import org.w3c.dom.Element;

public class WSKeyResolver {

    /**
     * Category for the warnings logged on unresolved references and for exceptions reported
     * through WSSecurityHelper.
     */
    private static final Category
        cat = Category.getCategory(WSKeyResolver.class.getName());        

    /**
     * Tries the decrypting, encrypting, signing and authenticating keys in that order and returns
     * the first non-null one whose class is assignable to type. Example: for type PublicKey, if
     * the decrypting key is a PrivateKey and the encrypting key a PublicKey, the encrypting key is
     * returned.
     */
    protected Key getKeyOfType(SecurityTokenSPI token, Class type) {
        if (token == null || type == null) return null;

        Key key = token.getDecryptingKey();
        if (key != null && type.isAssignableFrom(key.getClass())) return key;
        key = token.getEncryptingKey();
        if (key != null && type.isAssignableFrom(key.getClass())) return key;
        key = token.getSigningKey();
        if (key != null && type.isAssignableFrom(key.getClass())) return key;
        key = token.getAuthenticatingKey();
        if (key != null && type.isAssignableFrom(key.getClass())) return key;
        return null;
    }

    /**
     * Resolves a SecurityToken reference
     *
     * @param element the Element which contains a SecurityTokenReference element.
     * @param securityContext the security context in which the resolver searches for the token
     * @return a SecurityToken object if found. null otherwise.
     */
    public static SecurityTokenSPI resolverSecurityToken(Element element, InternalWSSecurityContext securityContext) {
        SecurityTokenSPI ret = null;
        SecurityTokenSPI[] securityTokens = securityContext.getSecurityTokens();
        // any of the known wsse namespaces is accepted
        if ("SecurityTokenReference".equals(element.getLocalName()) && WSSecurity.KNOWN_SECURITY_URI_LIST.contains(element.getNamespaceURI())) {
            Element keyIdentifier = (Element) WSSecurityHelper.getSingleElementNS(WSSecurity.KNOWN_SECURITY_URI, "KeyIdentifier", element);
            Element keyReference = (Element) WSSecurityHelper.getSingleElementNS(WSSecurity.KNOWN_SECURITY_URI, "Reference", element);
            Element x509data = (Element) WSSecurityHelper.getSingleElementNS("http://www.w3.org/2000/09/xmldsig#", "X509Data", element);

            // KeyIdentifier is checked first, so it wins even when a Reference or X509Data is also
            // present.
            if (keyIdentifier != null) {
                String wssePrefix = ElementProxy.getDefaultPrefix(securityContext.getWsseNamespace());

                // determine a proper EncodingType name
                String encodingType = null;
                String wsseNamespace = securityContext.getWsseNamespace();
                // Computes the expected EncodingType with the same rule the generating side uses.
                // A missing or empty attribute is accepted; any other differing value throws.
                if (!WSSecurity.RC_SECURITY_URI_LIST.contains(wsseNamespace)) {
                    // known security uri (there are no other possibilities)
                    encodingType = wssePrefix + ":" + "Base64Binary";
                } else {
                    encodingType = WSSecurityHelper.fromNs2SpecLocation(wsseNamespace) + "#" + "Base64Binary";
                }
                
                String encoding = keyIdentifier.getAttributeNS(null, "EncodingType");
                if (encoding != null && !encoding.equals("") && !encoding.equals(encodingType)) {
                    throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity", "KeyIdentifier supports Base64Encoding only", cat);
                }
                byte[] keyId = null;
                try {
                    // A null or undecodable value throws, so a broken KeyIdentifier is never
                    // confused with an unknown one.
                    keyId = Base64.decode(keyIdentifier);
                    if (keyId == null) {
                        throw WSSecurityHelper.reportWsSecurityException("wsse:SecurityTokenUnavailable", "cannot get keyIdentifier value for keyInfo", cat);
                    }
                }catch (Base64DecodingException e) {
                    throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity", e, cat);
                }

                for (int i=0; i<securityTokens.length; i++) {
                    byte[] soki = securityTokens[i].getKeyIdentifier();
                    // Arrays.equals compares byte by byte; a token whose identifier is null can
                    // never equal a decoded non-null value.
                    if (Arrays.equals(soki, keyId)) {
                        ret = securityTokens[i];
                        break;
                    }
                }

                // An unmatched identifier is not an error: it is logged and null returned. Each
                // byte is printed as two hex digits, e.g. bytes 10 and -1 give "0a ff ", the mask
                // turning -1 into 255 before conversion.
                if (ret == null) {
                    StringBuffer msg = new StringBuffer("KeyIdentifier security token reference was not resolved. KeyIdentifier reference value = ");
                    for (int i = 0; i < keyId.length; i++)
                    {
                        String p = Integer.toHexString(keyId[i]&0xFF);
                        if (p.length() == 1) {
                            msg.append("0");
                        }
                        msg.append(p).append(" ");
                    }
                    cat.warn(msg);
                }
            }
            else if (keyReference != null) {
                String uri = keyReference.getAttributeNS(null, "URI");
                // Only same-document references of the form "#id" are handled; "#tok1" is compared
                // as "tok1" against each token's wsu id. Other URIs leave ret null without a
                // warning.
                if (uri != null && uri.startsWith("#")) {
                    String id = uri.substring(1);
                    for (int i = 0; i < securityTokens.length; i++) {
                        if (id.equals(securityTokens[i].getWsuId())) {
                            ret = securityTokens[i];
                            break;
                        }
                    }
                }
            }
            else if (x509data != null) {
                Element x509issuerSerial = (Element) WSSecurityHelper.getSingleElementNS("http://www.w3.org/2000/09/xmldsig#", "X509IssuerSerial", x509data);
                // A missing IssuerSerial, IssuerName or SerialNumber returns null at once, without
                // the warning below.
                if (x509issuerSerial == null)  return null;

                Element issuerName = (Element) WSSecurityHelper.getSingleElementNS("http://www.w3.org/2000/09/xmldsig#", "X509IssuerName", x509issuerSerial);
                Element serialNumber = (Element) WSSecurityHelper.getSingleElementNS("http://www.w3.org/2000/09/xmldsig#", "X509SerialNumber", x509issuerSerial);

                if (issuerName == null || serialNumber == null) return null;

                // Both issuer names pass through RFC2253Parser.normalize so formatting differences
                // do not block a match. The serial is compared as text against the certificate's
                // decimal serial, so "255" matches serial 255 but "0255" does not.
                String name = RFC2253Parser.normalize(WSSecurityHelper.getTextNodeValue(issuerName));
                String serial = WSSecurityHelper.getTextNodeValue(serialNumber);

                for (int i=0; i<securityTokens.length; i++) {
                    // Only X.509 tokens with a certificate are candidates; other token types are
                    // skipped.
                    if (securityTokens[i] instanceof  X509SecurityToken) {
                        X509SecurityToken x509token = (X509SecurityToken)securityTokens[i];
                        X509Certificate x509certificate = x509token.getX509Certificate();
                        if (x509certificate != null) {
                            if (name.equals(RFC2253Parser.normalize(x509certificate.getIssuerDN().getName()))
                                    && serial.equals(x509certificate.getSerialNumber().toString())) {
                                ret = securityTokens[i];
                                break;
                            }
                        }
                    }
                }

                if (ret == null) {
                    cat.warn("X509IssuerSerial security token reference was not resolved. Issuer Name = " + name + ", Serial Number = " + serial);
                }
            }
        }
        else if ("KeyName".equals(element.getLocalName()) && "http://www.w3.org/2000/09/xmldsig#".equals(element.getNamespaceURI()))
        {
            // The KeyName text is compared with token wsu ids, matching the generating side, which
            // writes the token id into KeyName.
            String name = XMLUtils.getFullTextChildrenFromElement(element);
            if (name == null) return null;
            for (int i=0; i < securityTokens.length; i++) {
                if (name.equals(securityTokens[i].getWsuId())) {
                    ret = securityTokens[i];
                    break;
                }
            }
        }

        return ret;
    }

}
