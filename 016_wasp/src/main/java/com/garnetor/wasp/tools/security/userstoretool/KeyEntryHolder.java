package com.garnetor.wasp.tools.security.userstoretool;

import java.security.Key;
import java.security.cert.Certificate;

/**
 * A key entry as the tool edits it: alias, the key store it comes from, its certificate chain
 * and, once read with its password, the key.
 */
public class KeyEntryHolder {

    private String alias;
    private IKeyStore keyStore;
    private Certificate[] certificateChain;
    private Key key;
    private String password;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public IKeyStore getKeyStore() {
        return keyStore;
    }

    public void setKeyStore(IKeyStore keyStore) {
        this.keyStore = keyStore;
    }

    public Certificate[] getCertificateChain() {
        return certificateChain;
    }

    public void setCertificateChain(Certificate[] certificateChain) {
        this.certificateChain = certificateChain;
    }

    /** The key, or null until it has been read with the password. */
    public Key getKey() {
        return key;
    }

    public void setKey(Key key) {
        this.key = key;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
