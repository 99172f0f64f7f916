package org.ixretia.wasp.security.ws.conf;

/**
 * A reference (URI) of an encrypted key or reference list to encrypted data.
 */
public interface EncryptionReferenceConf {

    public String getRefUri();

    public void setRefUri(String value);
}
