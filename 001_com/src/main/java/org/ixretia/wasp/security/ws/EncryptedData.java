package org.ixretia.wasp.security.ws;

import org.ixretia.wasp.security.ws.conf.EncryptedDataConf;
import org.ixretia.wasp.security.ws.conf.EncryptedKeyConf;
import org.ixretia.wasp.security.ws.conf.EncryptionReferenceConf;
import org.ixretia.wasp.security.ws.conf.KeyInfoConf;
import org.ixretia.wasp.security.ws.conf.MessageConf;

/**
 * Encryption of a part of the message (the content of the body, or an element by its wsu:Id)
 * for the given token. A token with a key transport algorithm (X509Token) gets a new symmetric
 * key encrypted for it in an EncryptedKey that refers to the data; otherwise the token's own key
 * encrypts the data.
 */
public class EncryptedData extends SecurityElement {

    private boolean encryptBody = false;
    private String targetId = null;
    private boolean encryptContent = true;

    public EncryptedData(SecurityToken token) {
        super(token);
        token.getIdForced();
    }

    /**
     * The content of the body is encrypted.
     */
    public void setEncryptBody() {
        this.encryptBody = true;
        this.encryptContent = true;
    }

    /**
     * The element with the wsu:Id is encrypted, as a whole or only its content.
     */
    public void setTarget(String wsuId, boolean content) {
        this.targetId = wsuId;
        this.encryptContent = content;
    }

    EncryptedDataConf getEncryptedDataConf(MessageConf messageConf) {
        EncryptedDataConf dataConf = messageConf.newEncryptedData();
        if (getId() == null) {
            setId("EncryptedData-" + getToken().getIdForced() + "-" + System.identityHashCode(this));
        }
        dataConf.setWsuId(getId());
        dataConf.setEncryptionMethodAlgorithm(getToken().getEncryptionMethodHint());
        dataConf.setEncryptElementContent(encryptContent ? Boolean.TRUE : Boolean.FALSE);
        if (encryptBody) {
            dataConf.setEncryptBody(Boolean.TRUE);
        } else {
            dataConf.setEncryptionTargetId(targetId);
        }
        if (getToken().getKeyEncryptionMethodHint() == null) {
            dataConf.setKeyInfo(getKeyInfoConf(dataConf.newKeyInfo()));
        }
        return dataConf;
    }

    /**
     * Returns the EncryptedKey of the data's key, null when the token encrypts the data itself.
     */
    EncryptedKeyConf getEncryptedKeyConf(MessageConf messageConf) {
        String keyAlgorithm = getToken().getKeyEncryptionMethodHint();
        if (keyAlgorithm == null) {
            return null;
        }
        EncryptedKeyConf keyConf = messageConf.newEncryptedKey();
        keyConf.setWsuId("EncryptedKey-" + getId());
        keyConf.setEncryptionMethodAlgorithm(keyAlgorithm);
        keyConf.setKeyInfo(getKeyInfoConf(keyConf.newKeyInfo()));
        EncryptionReferenceConf ref = keyConf.newReference();
        ref.setRefUri("#" + getId());
        keyConf.setReferences(new EncryptionReferenceConf[] {ref});
        return keyConf;
    }

    private KeyInfoConf getKeyInfoConf(KeyInfoConf keyInfoConf) {
        SecurityToken token = getToken();
        keyInfoConf.setSecurityTokenMode(token.getTokenReferenceModeHint(this));
        keyInfoConf.setExternalSecurityTokenMode(token.getExternalTokenReferenceModeHint(this));
        keyInfoConf.setSecurityTokenId(token.getIdForced());
        return keyInfoConf;
    }
}
