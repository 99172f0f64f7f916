/*
 * Represents an X.509 certificate as a WS-Security binary security token. It is either built for
 * sending from a certificate and optional private key, or it wraps a received element whose Base64
 * text is parsed into a certificate on first use and then cached. ValueType and EncodingType take
 * one of two forms: a prefixed local name when the context's wsse namespace is not in the RC list,
 * or the token profile URI plus a fragment when it is. Encryption and authentication use the
 * certificate's public key, while signing and decryption use a private key taken from the token or
 * found through the current credentials. On receive, doFinal validates the certificate and checks
 * that it is trusted, and mapUser turns it into received credentials.
 */
package com.ixretia.wasp.security.ws;

import com.garnetor.debug.Category;
import com.garnetor.security.jaas.WaspCallbackHandler;
import com.garnetor.security.server.ReceivedCredentialsImpl;
import com.garnetor.security.util.CertUtil;
import com.ixretia.wasp.security.secext.exceptions.XMLSecurityException;
import com.ixretia.wasp.security.secext.utils.Base64;
import com.ixretia.wasp.security.secext.utils.ElementProxy;
import com.ixretia.wasp.security.secext.utils.X509CertificateValidator;
import com.ixretia.wasp.security.ws.iface.WSSecurity;
import com.ixretia.wasp.security.ws.impl.InternalWSSecurityContext;
import com.ixretia.wasp.security.ws.impl.WSSecurityHelper;

import java.io.ByteArrayInputStream;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.garnetor.security.jaas.NamePasswordCredential;
import org.garnetor.security.jaas.PrivateKeyCertsCredential;
import org.garnetor.security.pstore.PStore;
import org.garnetor.security.server.ReceivedCredentials;
import org.ixretia.wasp.security.ws.SecurityContext;
import org.ixretia.wasp.security.ws.SecurityTokenSPI;
import org.ixretia.wasp.security.ws.WSSecurityException;
import org.ixretia.wasp.security.ws.conf.PropertyConf;
import org.ixretia.wasp.security.ws.conf.SecurityTokenConf;
import org.ixretia.wasp.security.ws.conf.WSSEConf;
import org.w3c.dom.Element;

public class X509SecurityToken extends SecurityTokenSPI {
    private static final Category log = Category.getCategory("com.ixretia.wasp.security.ws.X509SecurityToken");
    public static final String KEY_IDENTIFIER_X509_VALUE_TYPE = "X509SubjectKeyIdentifier";
    public static final String KEY_IDENTIFIER_X509v3_VALUE_TYPE = "X509v3SubjectKeyIdentifier";
    /**
     * Base of the URI-form ValueType and key identifier value types, which append "#" and a local
     * name.
     */
    public static final String TOKEN_PROFILE_URI = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-x509-token-profile-1.0";
    /**
     * Shared SHA-1 digest, locked in getKeyIdentifier while it is reset and used; cf is shared for
     * parsing received certificates.
     */
    private static MessageDigest messageDigest;
    private static CertificateFactory cf;
    /**
     * Set only by the sending constructor; when null, getPrivateKey searches the current
     * credentials instead.
     */
    private PrivateKey privateKey = null;
    private X509Certificate x509Certificate = null;
    /**
     * Local name such as "X509v3", used to build the expected ValueType both when writing and when
     * checking an element.
     */
    private String localValueType = null;
    private String keyIdentifierValueType = null;

    static {
        // A missing algorithm or factory throws a RuntimeException from the static initializer, so
        // the class fails to initialize instead of running without them.
        try {
            messageDigest = MessageDigest.getInstance("SHA-1");
            cf = CertificateFactory.getInstance("X.509");
        } catch (NoSuchAlgorithmException e) {
            throw new java.lang.RuntimeException("Cannot get instance of SHA-1 message digest", e);
        } catch (CertificateException e) {
            throw new java.lang.RuntimeException("Cannot get instance of X.509 certificate factory", e);
        }
    }


    /**
     * Sending constructor; the certificate is written into the element at once, so it requires a
     * non-null certificate.
     */
    public X509SecurityToken(SecurityContext securityContext, String localValueType, String keyIdentifierValueType,
            X509Certificate x509Certificate, PrivateKey privateKey, boolean isExternal) throws XMLSecurityException {
        super(securityContext, isExternal);

        this.privateKey = privateKey;
        this.localValueType = localValueType;
        this.keyIdentifierValueType = keyIdentifierValueType;

        // Assumes the context is an InternalWSSecurityContext; any other implementation causes a
        // ClassCastException here.
        final String version = ((InternalWSSecurityContext) securityContext).getVersion();

        // With a known version other than OASIS_1_0, "X509v3" becomes local type "X509" and key
        // identifier type "X509v3SubjectKeyIdentifier", overriding both arguments; a null version
        // keeps them.
        if ("X509v3".equals(localValueType)
                && (version != null && !"OASIS_1_0".equals(version))) {

            this.localValueType = "X509";
            this.keyIdentifierValueType = KEY_IDENTIFIER_X509v3_VALUE_TYPE;
        }

        // Runs after the field assignments because setX509Certificate builds ValueType from the
        // possibly rewritten localValueType.
        setX509Certificate(x509Certificate);
    }

    /**
     * Receiving constructor; certificate and private key stay null, so both are resolved lazily
     * from the element and the credentials.
     */
    public X509SecurityToken(Element element, SecurityContext securityContext, String localValueType,
            String keyIdentifierValueType) throws XMLSecurityException {

        super(element, securityContext);
        this.localValueType = localValueType;
        this.keyIdentifierValueType = keyIdentifierValueType;
    }

    public byte[] getKeyIdentifier() throws WSSecurityException {
        return getKeyIdentifier(getX509Certificate(), getWsuId());
    }

    /**
     * Uses the certificate's subject key identifier extension if present, otherwise the 20-byte
     * SHA-1 digest of the public key encoding; a null certificate is reported as
     * FailedAuthentication with the token id.
     */
    public static byte[] getKeyIdentifier(X509Certificate cert, String wsuId) {
        if (cert == null) {
            throw WSSecurityHelper.reportWsSecurityException("wsse:FailedAuthentication",
                    "cannot get certificate for BinarySecurityToken id=" + wsuId, log);
        } else {
            byte[] retVal = getSKIExtensionIOP(cert);

            if (retVal != null) {
                return retVal;
            }

            final Key publicKey = cert.getPublicKey();
            synchronized (messageDigest) {
                messageDigest.reset();

                return messageDigest.digest(publicKey.getEncoded());
            }
        }
    }

    private static byte[] getSKIExtensionIOP(X509Certificate cert) {
        byte[] ext = cert.getExtensionValue("2.5.29.14");

        if (ext != null) {
            byte[] ski = new byte[ext.length - 4];
            System.arraycopy(ext, 4, ski, 0, ski.length);

            return ski;
        } else {
            return null;
        }
    }

    /**
     * Public-key roles (encrypting, authenticating) and private-key roles (decrypting, signing)
     * each delegate to one private accessor.
     */
    public java.security.Key getEncryptingKey() throws WSSecurityException {
        return getPublicKey();
    }

    public java.security.Key getDecryptingKey() throws WSSecurityException {
        return getPrivateKey();
    }

    public java.security.Key getSigningKey() throws WSSecurityException {
        return getPrivateKey();
    }

    public java.security.Key getAuthenticatingKey() throws WSSecurityException {
        return getPublicKey();
    }

    /**
     * Reads the un-namespaced ValueType attribute of the element, which doFinal compares with its
     * expected value.
     */
    public String getValueType() {
        return WSSecurityHelper.getAttributeNS((String) null, "ValueType", getElement());
    }

    /**
     * For RC namespaces this yields e.g. TOKEN_PROFILE_URI + "#X509v3SubjectKeyIdentifier"; other
     * namespaces use the superclass value.
     */
    @Override
    public String getKeyIdentifierValueType() {
        String wsseNamespace = getSecurityContext().getWsseNamespace();

        if (!WSSecurity.RC_SECURITY_URI_LIST.contains(wsseNamespace)) {
            return super.getKeyIdentifierValueType();
        } else {
            return TOKEN_PROFILE_URI + "#" + keyIdentifierValueType;
        }
    }

    public String getEncodingType() {
        return WSSecurityHelper.getAttributeNS((String) null, "EncodingType", getElement());
    }


    /**
     * Caches the certificate, then writes its DER encoding as Base64 text and adds the two
     * attributes describing it.
     */
    private void setX509Certificate(X509Certificate cert) throws XMLSecurityException {
        x509Certificate = cert;

        try {
            addBase64Text(cert.getEncoded());
            String valueType = null, encodingType = null;
            String wsseNamespace = getSecurityContext().getWsseNamespace();

            // Prefix comes from the default prefix of the base namespace, e.g. "wsse" gives
            // "wsse:X509v3" and "wsse:Base64Binary"; with no prefix the bare names are used.
            if (!WSSecurity.RC_SECURITY_URI_LIST.contains(wsseNamespace)) {
                String wssePrefix = ElementProxy.getDefaultPrefix(getBaseNamespace());

                if (wssePrefix == null) {
                    wssePrefix = "";
                } else {
                    wssePrefix = wssePrefix + ":";
                }

                valueType = wssePrefix + localValueType;
                encodingType = wssePrefix + "Base64Binary";
            } else {
                // URI form: the token profile URI for ValueType and the spec location of the wsse
                // namespace for EncodingType, each with a "#" fragment.
                valueType = TOKEN_PROFILE_URI + "#" + localValueType;
                encodingType = WSSecurityHelper.fromNs2SpecLocation(wsseNamespace)
                    + "#" + "Base64Binary";
            }

            addAnyAttribute("ValueType", valueType);
            addAnyAttribute("EncodingType", encodingType);
        } catch (CertificateEncodingException e) {
            throw new XMLSecurityException(e);
        }
    }

    /**
     * Goes through getX509Certificate so a received token is parsed before its key is read.
     */
    private PublicKey getPublicKey() throws WSSecurityException {
        return getX509Certificate().getPublicKey();
    }

    /**
     * Lookup order: the key given to the constructor, then PrivateKeyCertsCredentials whose
     * certificate equals this one, then key material built from each NamePasswordCredential.
     */
    private PrivateKey getPrivateKey() throws WSSecurityException {
        if (privateKey != null) {
            return privateKey;
        } else {
            final X509Certificate cert = getX509Certificate();

            PrivateKeyCertsCredential pkcCred = null;
            PrivateKeyCertsCredential[] pkcCreds = (PrivateKeyCertsCredential[]) WSSecurityHelper
                .getCurrentCredentials(PrivateKeyCertsCredential.class);

            //find the credentials to use
            for (int i = 0; i < pkcCreds.length; i++) {
                // Certificates are matched by equals; a matching credential without a private key
                // is skipped so later ones can still match.
                if (cert.equals(pkcCreds[i].getCertificate())) { //use the private key

                    PrivateKey key = pkcCreds[i].getPrivateKey();

                    if (key != null) {
                        return key;
                    }
                }
            }

            //find the alias to use
            NamePasswordCredential[] npCreds = (NamePasswordCredential[]) WSSecurityHelper
                .getCurrentCredentials(NamePasswordCredential.class);

            // Each name and password pair is turned into a PrivateKeyCertsCredential through the
            // helper and its certificate compared in the same way.
            for (int i = 0; i < npCreds.length; i++) {
                pkcCred = WSSecurityHelper
                    .createPrivateKeyCertsCredentials(npCreds[i].getName(), npCreds[i].getPassword(),
                            (InternalWSSecurityContext) getSecurityContext());

                if (cert.equals(pkcCred.getCertificate())) { //use the private key

                    PrivateKey key = pkcCred.getPrivateKey();

                    if (key != null) {
                        return key;
                    }
                }
            }

            // Reached when both arrays are empty or no entry held a matching certificate with a
            // non-null key.
            throw WSSecurityHelper.reportWsSecurityException("wsse:FailedAuthentication",
                    "Cannot find any NamePasswordCredential or PrivateKeyCertsCredentials identifying private key",
                    log);
        }
    }

    /**
     * Returns certificate
     * @return X509Certificate
     * @throws WSSecurityException if cannot create certificate
     */
    public X509Certificate getX509Certificate() throws WSSecurityException {
        // Non-null once the sending constructor ran or an earlier call parsed the element.
        if (x509Certificate != null) {
            return x509Certificate;
        } else {
            String encodingType = null, valueType = null;
            final Element tokenElement = getElement();
            String wsseNamespace = getSecurityContext().getWsseNamespace();

            // Expected values use the received element's own prefix rather than the default prefix
            // used when sending.
            if (!WSSecurity.RC_SECURITY_URI_LIST.contains(wsseNamespace)) {
                String prefix = tokenElement.getPrefix();

                if (prefix != null) {
                    prefix = prefix + ":";
                } else {
                    prefix = "";
                }

                // A non-null prefix of "" would otherwise become ":", so it is reset to give
                // unprefixed names.
                if ((prefix != null) && ":".equals(prefix)) {
                    prefix = "";
                }

                encodingType = prefix + "Base64Binary";
                valueType = prefix + localValueType;
            } else {
                valueType = TOKEN_PROFILE_URI + "#" + localValueType;
                encodingType = WSSecurityHelper.fromNs2SpecLocation(wsseNamespace) + "#"
                    + "Base64Binary";
            }

            // The element namespace must be a known one and both attributes must equal the
            // expected strings exactly, e.g. "wsse:X509v3" and "wsse:Base64Binary"; any mismatch
            // is an InvalidSecurityToken.
            if (WSSecurity.KNOWN_SECURITY_URI_LIST.contains(tokenElement.getNamespaceURI())
                    && encodingType.equals(tokenElement.getAttributeNS(null, "EncodingType"))
                    && valueType.equals(tokenElement.getAttributeNS(null, "ValueType"))) {
                try {
                    X509Certificate cert = (X509Certificate) cf
                        .generateCertificate(new ByteArrayInputStream(getBytesFromTextChild()));
                    //cache the parsed certificate on the instance
                    x509Certificate = cert;

                    return cert;
                } catch (Exception e) {
                    // Any failure reading the text or parsing the bytes is reported as
                    // FailedAuthentication.
                    throw WSSecurityHelper.reportWsSecurityException("wsse:FailedAuthentication", e,
                            log);
                }
            } else {
                throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurityToken",
                        "unsupported combination of ValueType and EncodingType", log);
            }
        }
    }

    /**
     * Acts only in receive mode; other modes do nothing.
     */
    public void doFinal(int mode) {
        if (mode == PM_RECEIVE) {
            String wssePrefix = getElement().getPrefix();

            // Null and empty prefixes are treated alike, so the expected ValueType never starts
            // with ":".
            if (wssePrefix == null || wssePrefix.length() == 0) {
                wssePrefix = "";
            } else {
                wssePrefix = wssePrefix + ":";
            }

            String valueType = null;

            if (!WSSecurity.RC_SECURITY_URI_LIST.contains(getSecurityContext().getWsseNamespace())) {
                valueType = wssePrefix + localValueType;
            } else {
                valueType = TOKEN_PROFILE_URI + "#" + localValueType;
            }

            // Validation runs only when the element's ValueType is the one getX509Certificate
            // accepts. Other value types pass through unchecked.
            if (valueType.equals(getValueType())) { //we can validate the certificate
                // Checking stays enabled when there is no configuration or its flag is null; only
                // an explicit TRUE skips it.
                WSSEConf securityConf = WSSecurityHelper.getSecurityConfiguration();
                Boolean checkDisabled = Boolean.FALSE;
                if (securityConf != null) {
                    checkDisabled = securityConf.getDisableCertCheck();
                    if (checkDisabled == null) {
                        checkDisabled = Boolean.FALSE;
                    }
                }

                if (!Boolean.TRUE.equals(checkDisabled)) {
                    X509Certificate x509Certificate = getX509Certificate();
                    try {
                        // Validity is checked first; a CertificateException becomes
                        // InvalidSecurityToken naming the subject and the cause.
                        X509CertificateValidator.validate(x509Certificate);
                    } catch (CertificateException e) {
                        throw WSSecurityHelper.reportWsSecurityException(
                                "wsse:InvalidSecurityToken", "The received certificate is not valid: "
                                        + x509Certificate.getSubjectDN() + ". " + e.getMessage(), log);
                    }
                    // Runs only after validation succeeded, so an expired certificate is reported
                    // as invalid rather than untrusted.
                    if (!CertUtil.IsCertTrusted(x509Certificate)) {
                        throw WSSecurityHelper.reportWsSecurityException(
                                "wsse:InvalidSecurityToken",
                                "The received certificate is not trusted: " + x509Certificate.getSubjectDN(), log);
                    }
                }
            }
        }
    }

    /**
     * Reports the received certificate as a single "base64Certificate" property; an encoding
     * failure is logged and the configuration is returned without properties.
     */
    public SecurityTokenConf getReceivedConf() {
        SecurityTokenConf tokenConf = getSecurityContext().getMessageConf().newSecurityToken();
        X509Certificate x509Certificate = getX509Certificate();
        if (x509Certificate != null) {
            PropertyConf propertyConf = tokenConf.newProperty();
            try {
                propertyConf.setPropertyName("base64Certificate");
                propertyConf.setPropertyValue(Base64.encode(x509Certificate.getEncoded(), -1));
                tokenConf.setProperties(new PropertyConf[]{propertyConf});
            } catch (Exception e){
                log.error("Failed to set received configuration", e);
            }
        }
        return tokenConf;
    }



    /**
     * Returns the local value type, which may be the rewritten "X509" from the sending
     * constructor.
     */
    public String getType() {
        return localValueType;
    }

    /**
     * Maps the certificate to a user through a callback handler over the key store and user store;
     * any failure is logged at debug level and null is returned, so callers must handle null.
     */
    public ReceivedCredentials mapUser() {
        try {
            X509Certificate[] certs = {getX509Certificate()};
            WaspCallbackHandler handler = new WaspCallbackHandler(certs,
                    PStore.getInstance(null).getKeyStore(),
                    PStore.getInstance(null).getUserStore());
            return new ReceivedCredentialsImpl("", "WS-Security", "CertsMapping", handler);
        } catch (Exception ex) {
            log.debug("User mapping failed", ex);
        }
        // failed
        return null;
    }
}
