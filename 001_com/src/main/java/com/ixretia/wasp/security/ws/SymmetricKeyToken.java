package com.ixretia.wasp.security.ws;

import com.garnetor.debug.Category;
import com.ixretia.wasp.security.secext.exceptions.XMLSecurityException;
import com.ixretia.wasp.security.ws.impl.WSSecurityHelper;

import java.security.Key;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.ixretia.wasp.security.ws.SecurityContext;
import org.ixretia.wasp.security.ws.SecurityTokenSPI;
import org.ixretia.wasp.security.ws.WSSecurityException;
import org.ixretia.wasp.security.ws.conf.SecurityTokenConf;
import org.w3c.dom.Element;

/**
 * This class implements Symmetric Key token
 * It extends from SecurityToken. It serves as container for its encryption and signing keys.
 *
 * Creation of this type of token is a little bit complicated - you have to instantiate it, setEncodedKey to it,
 * then doFinal() it, then you can put it to securityContext as a handlers' default token.
 *
 * This security token cannot be a part of a message - it has to be assigned.
 */
public class SymmetricKeyToken extends SecurityTokenSPI {
    private static final Category cat = Category.getCategory(SymmetricKeyToken.class.getName());
    public final static String DUMMYTAGNAME = "SymmetricKeyToken";
    private byte[] encodedKey = null;
    private String keyAlgorithm = null;

    /**
     * Not anticipated to be used - this token cannot be a part of message,
     * so this constructor always throws.
     * @param element Element containing "wsse:SymmetricKeyToken"
     * @param securityContext the security context
     */
    public SymmetricKeyToken(Element element, SecurityContext securityContext) throws XMLSecurityException {
        // Java requires the super call first, so the base state is set up before the unconditional
        // throw. No usable instance can ever come from an element.
        super(element, securityContext);
        throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurityToken", "Symmetric Key Security Token must be external token", cat);
    }

    /**
     * SymmetricToken has to be assigned to securityContext as an external security token and doFinal() has to be called
     * in order to conclude its creation.
     * @param securityContext
     * @param isExternal should be definitely true
     */
    public SymmetricKeyToken(SecurityContext securityContext, boolean isExternal) {
        super(securityContext, isExternal);
    }

    /**
     * The array is cloned so later changes to the caller's array do not alter the stored key.
     * Passing null clears the key.
     */
    public void setEncodedKey(byte[] key) {
        if (key == null)
            this.encodedKey = null;
        else
            this.encodedKey = (byte[]) key.clone();
    }
    /**
     * Never returns null. An empty array stands for "no key set".
     */
    public byte[] getEncodedKey() {
        return encodedKey != null ? encodedKey : new byte[0];
    }
    public void setKeyAlgorihm(String keyAlgorithm) {
        this.keyAlgorithm = keyAlgorithm;
    }
    /**
     * Never returns null.
     */
    public String getKeyAlgorithm() {
        return keyAlgorithm != null ? keyAlgorithm : "";
    }
    
    /**
     * SymmetricKey token cannot be a part of a message - it has to be assigned to securityContext.
     * Validation (mode 0) throws exception if SymmetricKeyToken is not an external token.
     * @param direction the processing mode
     */
    public void doFinal(int direction) {
        // SymmetricKeyToken has to be assigned to SecurityContext
        if (direction == PM_GENERATE && !isExternal()) {
            // Only direction 0 validates. For any other direction this method does nothing, even
            // for a non-external token.
            throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurityToken", "Symmetric Key Security Token cannot be a part of message - it must configured as an external security token", cat);
        }
    }

    /**
     * Symmetric Key Security Token cannot be a part of message - does not have a KeyBinding
     * @return null
     */
    public byte[] getKeyIdentifier() {
        // Returns null because there is no key binding to identify.
        return null;
    }

    /**
     * This token does not have KeyBinding so value type is not needed.
     * @return null
     */
    public String getValueType() {
        return null;
    }

    /**
     * All four key roles share one secret. Each call builds a new key object from the current
     * bytes, so a later setEncodedKey affects subsequent calls.
     */
    public Key getEncryptingKey() throws WSSecurityException {
        return getSecretKey();
    }

    public Key getDecryptingKey() throws WSSecurityException {
        return getSecretKey();
    }

    public Key getSigningKey() throws WSSecurityException {
        return getSecretKey();
    }

    public Key getAuthenticatingKey() throws WSSecurityException {
        return getSecretKey();
    }

    protected SecretKey getSecretKey() throws WSSecurityException {
        // SecretKeySpec rejects an empty key with IllegalArgumentException. Calling any key getter
        // before setEncodedKey therefore fails unchecked, not with WSSecurityException.
        return new SecretKeySpec(getEncodedKey(), getKeyAlgorithm());
    }

    public String getType() {
        return "SymmetricKey";
    }

    public String getBaseLocalName() {
        return DUMMYTAGNAME;
    }

    /**
     * Returns null because this token is never received in a message.
     */
    public SecurityTokenConf getReceivedConf() {
        return null;
    }
}
