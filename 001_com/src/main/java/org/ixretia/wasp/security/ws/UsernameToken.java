/*
 * Builds the configuration of a username/password token. getSecurityTokenConf emits a Username
 * token whose first property is always PasswordType, followed by noNonceAndCreated, alias and
 * password, each only when set. For example, a TEXT token with alias a and password p yields
 * PasswordType=PasswordText, alias=a, password=p. The hints reference the token directly, sign
 * with HMAC-SHA1, encrypt with triple DES CBC, and name no key-encryption method.
 */
package org.ixretia.wasp.security.ws;

import java.util.ArrayList;

import org.ixretia.wasp.security.ws.conf.MessageConf;
import org.ixretia.wasp.security.ws.conf.PropertyConf;
import org.ixretia.wasp.security.ws.conf.SecurityTokenConf;

/**
 * The <code>SecurityToken</code> for UsernameToken.
 *
 */
public class UsernameToken extends SecurityToken {

    private String alias;

    private String password;

    /**
     * Both constructors overwrite this default. Passing null yields PasswordDigest, because only
     * an exact TEXT match gives PasswordText.
     */
    private PasswordOption passwordOption = PasswordOption.TEXT;

    private boolean noNonceAndCreated = false;

    /**
     * Alias and password stay null here, so only PasswordType, and possibly noNonceAndCreated, are
     * emitted.
     */
    public UsernameToken(PasswordOption passwordOption) {
        this.passwordOption = passwordOption;
    }

    public UsernameToken(String alias, String password, PasswordOption passwordOption) {
        this.alias = alias;
        this.password = password;
        this.passwordOption = passwordOption;
    }

    /**
     * A one-way switch; nothing resets it to false.
     */
    public void setNoNonceAndCreated() {
        noNonceAndCreated = true;
    }

    protected SecurityTokenConf getSecurityTokenConf(MessageConf messageConf) {
        ArrayList properties = new ArrayList();
        SecurityTokenConf tokenConf = messageConf.newSecurityToken();
        if (getId() != null) {
            tokenConf.setWsuId(getId());
        }
        tokenConf.setType("Username");
        PropertyConf propertyConf = tokenConf.newProperty();
        propertyConf.setPropertyName("PasswordType");
        // An identity comparison against the TEXT constant.
        if (passwordOption == PasswordOption.TEXT) {
            propertyConf.setPropertyValue("PasswordText");
        } else {
            // PasswordOption.DIGEST or any undefined value
            propertyConf.setPropertyValue("PasswordDigest");
        }
        properties.add(propertyConf);
        if (noNonceAndCreated) {
            propertyConf = tokenConf.newProperty();
            propertyConf.setPropertyName("noNonceAndCreated");
            // Written as the string "true".
            propertyConf.setPropertyValue(Boolean.TRUE.toString());
            properties.add(propertyConf);
        }
        if (alias != null) {
            propertyConf = tokenConf.newProperty();
            propertyConf.setPropertyName("alias");
            propertyConf.setPropertyValue(alias);
            properties.add(propertyConf);
        }
        if (password != null) {
            propertyConf = tokenConf.newProperty();
            propertyConf.setPropertyName("password");
            propertyConf.setPropertyValue(password);
            properties.add(propertyConf);
        }
        // The array keeps the insertion order used above.
        tokenConf.setProperties((PropertyConf[]) properties.toArray(NULL_PROPERTY_CONF_ARRAY));
        return tokenConf;
    }

    protected String getTokenReferenceModeHint(SecurityElement securityElement) {
        return "reference";
    }

    protected String getSignatureMethodHint() {
        return "http://www.w3.org/2000/09/xmldsig#hmac-sha1";
    }

    protected String getEncryptionMethodHint() {
        return "http://www.w3.org/2001/04/xmlenc#tripledes-cbc";
    }

    protected String getKeyEncryptionMethodHint() {
        // Null means no key-encryption algorithm is named for this token.
        return null;
    }
}
