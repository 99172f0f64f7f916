package org.ixretia.wasp.security.ws;

import org.ixretia.wasp.security.ws.conf.MessageConf;
import org.ixretia.wasp.security.ws.conf.PropertyConf;
import org.ixretia.wasp.security.ws.conf.SecurityTokenConf;

/**
 * A security token a caller describes for a message (X509Token, UsernameToken,
 * SharedSecretToken). Its wsu:Id lets signatures and encryption refer to it; the hints give the
 * algorithms and reference modes that suit the token.
 */
public abstract class SecurityToken {

    protected static final PropertyConf[] NULL_PROPERTY_CONF_ARRAY = new PropertyConf[0];

    private static int counter = 0;

    private String id = null;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the id, giving the token a new unique one when it has none.
     */
    public String getIdForced() {
        if (id == null) {
            synchronized (SecurityToken.class) {
                id = "SecurityToken-" + System.currentTimeMillis() + "-" + (++counter);
            }
        }
        return id;
    }

    /**
     * Returns the configuration of the token, created in the message configuration.
     */
    protected abstract SecurityTokenConf getSecurityTokenConf(MessageConf messageConf);

    /**
     * How the key info of the security element refers to this token.
     */
    protected abstract String getTokenReferenceModeHint(SecurityElement securityElement);

    /**
     * How the key info refers to this token when it is not carried in the message; null when the
     * token is always carried.
     */
    protected String getExternalTokenReferenceModeHint(SecurityElement securityElement) {
        return null;
    }

    protected abstract String getSignatureMethodHint();

    protected abstract String getEncryptionMethodHint();

    /**
     * The key transport algorithm for an encrypted key, null when the token's key encrypts the
     * data itself.
     */
    protected abstract String getKeyEncryptionMethodHint();
}
