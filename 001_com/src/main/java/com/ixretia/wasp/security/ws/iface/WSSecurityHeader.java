package com.ixretia.wasp.security.ws.iface;

import org.ixretia.wasp.security.ws.WSSecurityException;
import org.ixretia.wasp.security.ws.conf.EncryptedDataConf;
import org.ixretia.wasp.security.ws.conf.EncryptedKeyConf;
import org.ixretia.wasp.security.ws.conf.ReferenceListConf;
import org.ixretia.wasp.security.ws.conf.SecurityTokenConf;
import org.ixretia.wasp.security.ws.conf.SignatureConf;

/**
 * One wsse:Security header: built from a configuration when sending (tokens, signatures,
 * encryption), decrypted and verified when received.
 */
public interface WSSecurityHeader {

    public Object addSecurityToken(SecurityTokenConf securityTokenConf, boolean isExternal) throws WSSecurityException;

    public Object createSignature(SignatureConf signatureConfig) throws WSSecurityException;

    public Object createEncryptedKey(EncryptedKeyConf conf) throws WSSecurityException;

    public Object createEncryptedData(EncryptedDataConf conf) throws WSSecurityException;

    public Object createReferenceList(ReferenceListConf conf) throws WSSecurityException;

    /**
     * Processes a received header: decrypts, checks signatures and tokens, runs the validator.
     */
    public void decryptAndVerify() throws WSSecurityException;
}
