/*
 * Declares the key store operations the tool calls: registering IKeyStoreListener objects,
 * checking and listing aliases, and reading certificate chains, entries and keys. It also writes
 * and deletes certificate and key entries. Failures surface as the pstore KeyStoreException, and
 * getKey and both setters may also throw BadPasswordException.
 */
package com.garnetor.wasp.tools.security.userstoretool;

import org.garnetor.security.pstore.KeyStore;

/**
 * The key store the tool edits: a protected store's key store that tells its listeners of
 * every change made through it.
 */
public interface IKeyStore {

    public void addKeyStoreListener(IKeyStoreListener l);

    public void removeKeyStoreListener(IKeyStoreListener l);

    public boolean containsAlias(String alias);

    public void deleteEntry(String alias) throws org.garnetor.security.pstore.KeyStoreException;

    public java.security.cert.Certificate[] getCertificateChain(String alias)
        throws org.garnetor.security.pstore.KeyStoreException;

    public org.garnetor.security.pstore.KeyEntry getKeyEntry(String alias)
        throws org.garnetor.security.pstore.KeyStoreException;

    public String getAlias(java.security.cert.Certificate cer);

    public String[] getAliases();

    public org.garnetor.security.pstore.AliasEntry[] getAliasEntries();

    public java.security.Key getKey(String alias, String password)
        throws org.garnetor.security.pstore.KeyStoreException, org.garnetor.security.pstore.BadPasswordException;

    public boolean isKeyEntry(String alias);

    public void setCertificateEntry(String alias, java.security.cert.Certificate[] chain)
        throws org.garnetor.security.pstore.KeyStoreException, org.garnetor.security.pstore.BadPasswordException;

    /**
     * A key entry is written with a password alongside the key and its chain; getKey takes a
     * password to read the key back.
     */
    public void setKeyEntry(String alias, String password, java.security.Key key, java.security.cert.Certificate[] chain)
        throws org.garnetor.security.pstore.KeyStoreException, org.garnetor.security.pstore.BadPasswordException;
}
