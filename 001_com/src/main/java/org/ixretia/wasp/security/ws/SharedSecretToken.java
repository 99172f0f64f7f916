/*
 * Turns a symmetric secret key into a token configuration. The key name given to the constructor
 * becomes the token id. getSecurityTokenConf emits a SymmetricKey token that carries the key bytes
 * (Base64) and the key's algorithm name as two properties. The hint methods reference the key by
 * name, sign with HMAC-SHA1, and choose a block cipher from the key's algorithm and length. No
 * key-encryption method is given.
 */
package org.ixretia.wasp.security.ws;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.SecretKey;

import org.garnetor.util.Base64;
import org.ixretia.wasp.security.ws.conf.MessageConf;
import org.ixretia.wasp.security.ws.conf.PropertyConf;
import org.ixretia.wasp.security.ws.conf.SecurityTokenConf;

/**
 * The <code>SecurityToken</code> for a shared secret key.
 *
 */
public class SharedSecretToken extends SecurityToken {

    /**
     * Held by reference; its encoded bytes and algorithm name are read again each time the
     * configuration or encryption hint is built.
     */
    private SecretKey secretKey;

    public SharedSecretToken(String keyName, SecretKey secretKey) {
        this.secretKey = secretKey;
        setId(keyName);
    }

    /**
     * A wsu:Id is written only when the token has an id. The properties always come in the order
     * encodedkey, then keyalgorithm.
     */
    protected SecurityTokenConf getSecurityTokenConf(MessageConf messageConf) {
        SecurityTokenConf tokenConf = messageConf.newSecurityToken();
        if (getId() != null) {
            tokenConf.setWsuId(getId());
        }
        tokenConf.setType("SymmetricKey");
        List properties = new ArrayList();
        {
            PropertyConf propertyConf = tokenConf.newProperty();
            propertyConf.setPropertyName("encodedkey");
            propertyConf.setPropertyValue(Base64.encodeToString(secretKey.getEncoded()));
            properties.add(propertyConf);
        }
        {
            PropertyConf propertyConf = tokenConf.newProperty();
            propertyConf.setPropertyName("keyalgorithm");
            propertyConf.setPropertyValue(secretKey.getAlgorithm());
            properties.add(propertyConf);
        }
        // NULL_PROPERTY_CONF_ARRAY only fixes the element type of the array returned by toArray.
        tokenConf.setProperties((PropertyConf[]) properties.toArray(NULL_PROPERTY_CONF_ARRAY));
        return tokenConf;
    }

    protected String getTokenReferenceModeHint(SecurityElement securityElement) {
        return "keyname";
    }

    protected String getSignatureMethodHint() {
        return "http://www.w3.org/2000/09/xmldsig#hmac-sha1";
    }

    /**
     * Algorithm names are matched exactly and are case-sensitive. Any name other than DESede or
     * AES, such as DES, throws with a NoSuchAlgorithmException cause.
     */
    protected String getEncryptionMethodHint() {
        String algorithm = secretKey.getAlgorithm();
        if (algorithm.equals("DESede")) {
            return "http://www.w3.org/2001/04/xmlenc#tripledes-cbc";
        } else if (algorithm.equals("AES")) {
            // Key size in bits from the encoded length. For example, a 24-byte AES key gives 192
            // and aes192-cbc, while a 20-byte key gives 160 and throws.
            int keyBits = 8 * secretKey.getEncoded().length;
            switch(keyBits) {
                case 128 : return "http://www.w3.org/2001/04/xmlenc#aes128-cbc";
                case 192 : return "http://www.w3.org/2001/04/xmlenc#aes192-cbc";
                case 256 : return "http://www.w3.org/2001/04/xmlenc#aes256-cbc";
                default : throw new WSSecurityException(new InvalidKeyException("key size " + keyBits));
            }
        } else {
            throw new WSSecurityException(new NoSuchAlgorithmException(algorithm));
        }
    }

    protected String getKeyEncryptionMethodHint() {
        // Null means this token names no key-encryption algorithm.
        return null;
    }
}
