package org.ixretia.wasp.security.ws;

/**
 * A security operation on a message made with a security token: a Signature or EncryptedData.
 */
public abstract class SecurityElement {

    private SecurityToken token;

    private String id = null;

    protected SecurityElement(SecurityToken token) {
        this.token = token;
    }

    public SecurityToken getToken() {
        return token;
    }

    /**
     * Returns the wsu:Id of the element, or null.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
