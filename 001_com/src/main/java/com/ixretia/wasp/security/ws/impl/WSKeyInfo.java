package com.ixretia.wasp.security.ws.impl;

import com.ixretia.wasp.security.secext.keys.KeyInfo;

import java.security.Key;

import org.ixretia.wasp.security.ws.SecurityTokenSPI;
import org.ixretia.wasp.security.ws.WSSecurityException;
import org.ixretia.wasp.security.ws.conf.KeyInfoConf;

/**
 * The ds:KeyInfo of a signature or encryption and the security token it names, which gives the
 * keys.
 */
public interface WSKeyInfo {

    /**
     * Writes the key info of a security object being sent, or resolves the token of a received one.
     */
    public void doFinal() throws WSSecurityException;

    public Key getEncryptingKey() throws WSSecurityException;

    public Key getDecryptingKey() throws WSSecurityException;

    public Key getSigningKey() throws WSSecurityException;

    public Key getAuthenticatingKey() throws WSSecurityException;

    public KeyInfo getWrappedKeyInfo();

    /**
     * Describes the key info in the configuration; false when it cannot.
     */
    public boolean setupKeyInfoConf(KeyInfoConf keyInfoConf);

    public SecurityTokenSPI getSecurityTokenSPI();
}
