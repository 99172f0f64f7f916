package com.ixretia.wasp.security.ws.impl;

import com.garnetor.debug.Category;
import com.ixretia.wasp.security.secext.exceptions.Base64DecodingException;
import com.ixretia.wasp.security.secext.exceptions.XMLSecurityException;
import com.ixretia.wasp.security.secext.utils.Base64;
import com.ixretia.wasp.security.ws.X509SecurityToken;

import java.io.ByteArrayInputStream;
import java.security.PrivateKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.garnetor.security.jaas.NamePasswordCredential;
import org.garnetor.security.jaas.PrivateKeyCertsCredential;
import org.garnetor.security.pstore.BadPasswordException;
import org.garnetor.security.pstore.PStore;
import org.garnetor.security.pstore.UserStore;
import org.garnetor.security.server.Current;
import org.garnetor.security.server.ReceivedCredentials;
import org.ixretia.wasp.security.ws.SecurityContext;
import org.ixretia.wasp.security.ws.SecurityTokenHandlerSPI;
import org.ixretia.wasp.security.ws.SecurityTokenSPI;
import org.ixretia.wasp.security.ws.conf.SecurityTokenConf;
import org.w3c.dom.Element;

/**
 * SecurityTokenHandler implementation for X.509 type of security tokens.
 * 
 */
public class X509SecurityTokenHandler extends SecurityTokenHandlerSPI {
    /**
     *  The logging category.
     */
    private static final Category log = 
        Category.getCategory("com.ixretia.wasp.security.ws.impl.X509SecurityTokenHandler");

    /**
     *  The singleton instance of the X.509 certificate factory.
     */
    private static CertificateFactory certificateFactory = null;

    static {
        // A single factory is created when the class loads and is shared by every handler
        // instance. If it cannot be created, class initialization fails.
        try {
            certificateFactory = CertificateFactory.getInstance("X.509");
        } catch (CertificateException e) {
            throw new RuntimeException("Cannot get instance of X.509 certificate factory", e);
        }
    }


    /**
     * Returns X509v3 as the value of the ValueType attribute of wsse:BinarySecurity value type of this SecurityToken.
     * 
     * @return X509v3 as the value of the ValueType attribute of wsse:BinarySecurity value.
     */
    public String getLocalValueType() {
        return "X509v3";
    }


   /**
     * Returns X509SubjectKeyIdentifier as the ValueType XML attribute in the KeyIdentifier element
     * of wsse:SecurityTokenReference elements, that refer to this type of token.
     * 
     * @return  X509SubjectKeyIdentifier as the ValueType XML attribute in the KeyIdentifier element
     * of wsse:SecurityTokenReference elements, that refer to this type of token.
     */
    public String getKeyIdentifierValueType() {
        return "X509SubjectKeyIdentifier";
    }


    /**
     * Creates a new X.509 SecurityToken from a DOM(XML) element.
     * 
     * @param constructionElement DOM element containing the the value of the wsse:BinarySecurity 
     * element specifying this type of security tokens (<code>getLocalValueType()</code>).
     *
     * @return The created X.509 SecurityToken, or null if it cannot be created
     */
    public SecurityTokenSPI createFromXML(Element constructionElement, SecurityContext securityContext) {
        try {
            // XML parsing failures are logged and give null, unlike createFromConf, which throws.
            return new X509SecurityToken(constructionElement, securityContext, getLocalValueType(), getKeyIdentifierValueType());
        } catch (XMLSecurityException e) {
            log.error("Failed to create X509 security token", e);

            return null;
        }
    }


    /**
     * Creates a new X.509 SecurityToken using values in the specified SecurityTokenConf.
     * 
     * The public X.509 certificate that correspondes to this SecurityToken is specified by either the "base64Certificate"
     * or the "alias" property.
     * 
     * The optional "password" property is used together with the "alias" property to obtain the private key
     * of this SecurityToken.
     * 
     * The "..." value of the "alias" property is a special value that means the Token will be created using
     * the certificate of the user of the received credentials.
     *
     * @param tokenConf A SecurityTokenConf object containing the configuration properties that define the SecurityToken
     * @param isExternal True means that this SecurityToken is external
     *
     * @return The created X.509 SecurityToken
     */
    public SecurityTokenSPI createFromConf(SecurityTokenConf tokenConf, SecurityContext securityContext, boolean isExternal) {
        String base64Cert = WSSecurityHelper.getPropertyValue(tokenConf.getProperties(), "base64Certificate");
        String name = WSSecurityHelper.getPropertyValue(tokenConf.getProperties(), "alias");
        String password = WSSecurityHelper.getPropertyValue(tokenConf.getProperties(), "password");
        byte[] encodedCert = null;

        // Alias "..." with no base64Certificate takes the certificate of the received-credentials
        // user and forces the token to be external, overriding the argument. base64Certificate
        // wins whenever it is set.
        if (("...".equals(name)) && (base64Cert == null)) {
            encodedCert = getReceivedCredsCertificate();
            isExternal = true;

            if (encodedCert == null) {
                throw WSSecurityHelper.reportWsSecurityException(
                    "wsse:InvalidSecurityToken", 
                    "Cannot get certificate of the received credentials user for X509 Security token; wsuId=" + 
                        tokenConf.getWsuId(), 
                    log);
            }
        } else if (base64Cert != null) {
            try {
                encodedCert = Base64.decode(base64Cert);
            } catch (Base64DecodingException e) {
                throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurityToken", e, log);
            }
        }

        PrivateKeyCertsCredential pkcCred = null;

        // The certificate is matched against the current private-key credentials so that a
        // matching private key is reused. With no match, the token holds the certificate without a
        // private key.
        if (encodedCert != null) {
            try {
                // A certificate that does not decode as X.509 is reported as
                // wsse:InvalidSecurityToken.
                X509Certificate cert = (X509Certificate)certificateFactory.generateCertificate(new ByteArrayInputStream(encodedCert));
                PrivateKeyCertsCredential[] pkcCreds = (PrivateKeyCertsCredential[])WSSecurityHelper.getCurrentCredentials(PrivateKeyCertsCredential.class);

                for (int i = 0; i < pkcCreds.length; i++) {
                    if (cert.equals(pkcCreds[i].getCertificate())) {
                        pkcCred = pkcCreds[i];
                        break;
                    }
                }

                if (pkcCred == null) {
                    pkcCred = new PrivateKeyCertsCredential(null, new X509Certificate[] {cert});
                }
            } catch (ClassCastException e) {
                throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurityToken", e, log);
            } catch (CertificateException e) {
                throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurityToken", e, log);
            }
        } else {
            // Without a certificate, the order is: configured alias and password first, then the
            // first current private-key credential, then the first current name/password
            // credential.
            NamePasswordCredential npCred = null;

            if (name != null) {
                npCred = new NamePasswordCredential(name, password);
            }

            if (npCred == null) {
                PrivateKeyCertsCredential[] pkcCreds = (PrivateKeyCertsCredential[])WSSecurityHelper.getCurrentCredentials(PrivateKeyCertsCredential.class);

                if (pkcCreds.length > 0) {
                    pkcCred = pkcCreds[0];
                } else {
                    NamePasswordCredential[] npCreds = (NamePasswordCredential[])WSSecurityHelper.getCurrentCredentials(NamePasswordCredential.class);

                    if (npCreds.length > 0) {
                        npCred = npCreds[0];
                    }
                }
            }

            // A name and password are turned into a key and certificate through the security
            // context. That context must be an InternalWSSecurityContext.
            if (pkcCred == null && npCred != null) {
                pkcCred = WSSecurityHelper.createPrivateKeyCertsCredentials(
                    npCred.getName(), 
                    npCred.getPassword(), 
                    (InternalWSSecurityContext)securityContext);
            }
        }

        // A token cannot be built without a certificate, so a failure to find any credential is
        // fatal.
        if (pkcCred == null) {
            throw WSSecurityHelper.reportWsSecurityException(
                "wsse:InvalidSecurityToken", 
                "Cannot get PrivateKeyCertCredentail (certificate and optionaly private key) for X509 Security token; wsuId=" + 
                    tokenConf.getWsuId(), 
                log);
        }

        X509Certificate certificate = pkcCred.getCertificate();
        PrivateKey privateKey = pkcCred.getPrivateKey();
        X509SecurityToken securityToken = null;

        try {
            securityToken = new X509SecurityToken(
                securityContext, 
                getLocalValueType(), 
                getKeyIdentifierValueType(), 
                certificate, 
                privateKey, 
                isExternal);
        } catch (XMLSecurityException e) {
            throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurityToken", e, log);
        }

        String wsuId = tokenConf.getWsuId();

        // The wsu:Id is set only when the configuration provides one.
        if (wsuId != null) {
            securityToken.setWsuId(wsuId);
        }

        return securityToken;
    }

    
    /**
     * Returns the encoded X.509 certificate of the user of the received credentials, taken from the
     * user store ("X509Certificate" property, or the first entry of the "X509CertificateChain" property).
     * 
     * @return the encoded certificate, if present; null otherwise.
     */
    private byte[] getReceivedCredsCertificate() {
        // Without received credentials there is no user to look up, and null is returned.
        ReceivedCredentials recvCreds = Current.getInstance().getReceivedCredentials();

        if (recvCreds != null) {
            try {
                UserStore userStore = PStore.getInstance("").getUserStore();
                X509Certificate userCert =
                    (X509Certificate)userStore.getUserProperty(recvCreds.getName(), "X509Certificate");

                // The X509Certificate property is preferred. The first entry of
                // X509CertificateChain is used only when that property is missing.
                if (userCert == null) {
                    X509Certificate[] userCertChain =
                        (X509Certificate[])userStore.getUserProperty(recvCreds.getName(), "X509CertificateChain");

                    if ((userCertChain != null) && (userCertChain.length > 0)) {
                        userCert = userCertChain[0];
                    }
                }

                if (userCert == null) {
                    return null;
                }

                return userCert.getEncoded();
            } catch (BadPasswordException e) {
                throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurityToken", e);
            } catch (CertificateEncodingException e) {
                throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurityToken", e);
            }
        } else {
            return null;
        }
    }
}
