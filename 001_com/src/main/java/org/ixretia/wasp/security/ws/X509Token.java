package org.ixretia.wasp.security.ws;

import java.util.ArrayList;
import java.util.List;

import org.ixretia.wasp.security.ws.conf.MessageConf;
import org.ixretia.wasp.security.ws.conf.PropertyConf;
import org.ixretia.wasp.security.ws.conf.SecurityTokenConf;

/**
 * The <code>SecurityToken</code> for base64-encoded Certificate.
 *
 */
public class X509Token extends SecurityToken {

    private String alias = null;

    private String base64Value = null;

    private String password = null;

    /**
     * Creates a X509Token without alias.
     */
    public X509Token() {
    }

    /**
     * Creates a X509Token that will use information
     *  from the specified key store to sign requests.
     * @param alias key store location for a X509 certificate understandable
     * to target Web Service
     */
    public X509Token(String alias) {
        // Only this constructor replaces a null alias; the two-argument constructor keeps a null
        // alias unchanged.
        this.alias = alias;
        if (alias == null) {
            // default certificate is used
            this.alias = "...";
        }
    }

    /**
     * Creates a X509Token that will use information
     *  from the specified key store to sign requests.
     * @param alias key store location for a X509 certificate understandable
     * to target Web Service
     * @param password password to <code>alias</code> key store
     */
    public X509Token(String alias, String password) {
        this.alias = alias;
        this.password = password;
    }

    protected SecurityTokenConf getSecurityTokenConf(MessageConf messageConf) {
        SecurityTokenConf tokenConf = messageConf.newSecurityToken();
        if (getId() != null) {
            tokenConf.setWsuId(getId());
        }
        String confVersion = messageConf.getVersion();
        // A missing version or OASIS_1_0 gives type "X509v3"; every other version gives "X509".
        if (confVersion == null || MessageSecurity.Version.valueOf(confVersion) == MessageSecurity.Version.OASIS_1_0) {
            tokenConf.setType("X509v3");
        } else {
            tokenConf.setType("X509");
        }
        ArrayList properties = new ArrayList();
        // The alias takes precedence: the base64 certificate is written only when there is no
        // alias.
        if (alias != null) {
            PropertyConf propertyConf = tokenConf.newProperty();
            propertyConf.setPropertyName("alias");
            propertyConf.setPropertyValue(alias);
            properties.add(propertyConf);
        } else if (base64Value != null) {
            PropertyConf propertyConf;
            propertyConf = tokenConf.newProperty();
            propertyConf.setPropertyName("base64Certificate");
            propertyConf.setPropertyValue(base64Value);
            properties.add(propertyConf);
        }
        if (password != null) {
            PropertyConf propertyConf = tokenConf.newProperty();
            propertyConf.setPropertyName("password");
            propertyConf.setPropertyValue(password);
            properties.add(propertyConf);
        }
        // When no property applies, setProperties is not called at all, unlike the other tokens.
        if (properties.size() > 0) {
            tokenConf.setProperties((PropertyConf[]) properties.toArray(NULL_PROPERTY_CONF_ARRAY));
        }
        return tokenConf;
    }

    /**
     * Returns <code>reference</code> for signatures and
     * <code>keyidentifier</code> for encrypted data.
     */
    protected String getTokenReferenceModeHint(SecurityElement securityElement) {
        // Signatures use "reference" and encrypted data uses "keyidentifier". Any other element
        // throws, and its null fault code becomes wsse:InvalidSecurity.
        if (securityElement instanceof Signature) {
            return "reference";
        } else if (securityElement instanceof EncryptedData) {
            return "keyidentifier";
        } else {
            throw new WSSecurityException(null, "unknown security element");
        }
    }

    /**
     * Returns the RSA-SHA1 signature method.
     */
    protected String getSignatureMethodHint() {
        return "http://www.w3.org/2000/09/xmldsig#rsa-sha1";
    }

    /**
     * Returns the Triple DES CBC encryption method.
     */
    protected String getEncryptionMethodHint() {
        return "http://www.w3.org/2001/04/xmlenc#tripledes-cbc";
    }

    /**
     * Returns the RSA 1.5 key encryption method.
     */
    protected String getKeyEncryptionMethodHint() {
        return "http://www.w3.org/2001/04/xmlenc#rsa-1_5";
    }

}
