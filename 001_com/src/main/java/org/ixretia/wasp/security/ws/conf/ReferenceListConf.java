package org.ixretia.wasp.security.ws.conf;

/**
 * A xenc:ReferenceList of a message.
 */
public interface ReferenceListConf extends OrderedElementConf {

    public EncryptionReferenceConf[] getReferences();

    public void setReferences(EncryptionReferenceConf[] value);

    /**
     * Creates a new, empty reference, not yet set on this one.
     */
    public EncryptionReferenceConf newReference();
}
