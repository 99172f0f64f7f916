/*
 * Maps aliases to key entries and certificate-only entries; setKeyEntry either takes a key with
 * the password to encrypt it under, or a key already encrypted, and getKey needs that password
 * back.
 */
package org.garnetor.security.pstore;

import java.security.Key;
import java.security.cert.Certificate;

/**
 * The keys and certificates of the protected store by alias. Keys are kept encrypted with
 * their own password.
 */
public interface KeyStore
{
   public boolean containsAlias(String alias);

   public void deleteEntry(String alias) throws KeyStoreException;

   public Certificate[] getCertificateChain(String alias) throws KeyStoreException;

   public String getAlias(Certificate cert);

   public String[] getAliases();

   public AliasEntry[] getAliasEntries();

   public Key getKey(String alias, String password) throws BadPasswordException, KeyStoreException;

   public boolean isKeyEntry(String alias);

   public void setCertificateEntry(String alias, Certificate[] chain)
      throws BadPasswordException, KeyStoreException;

   public KeyEntry getKeyEntry(String alias) throws KeyStoreException;

   public void setKeyEntry(String alias, String password, Key key, Certificate[] chain)
      throws BadPasswordException, KeyStoreException;

   /**
    * Stores a key in its encrypted form, from the parts a KeyEntry returned by getKeyEntry
    * provides; no password is given.
    */
   public void setKeyEntry(String alias, byte[] encKey, byte[] keyAlg, byte[] keyFormat,
      byte[] salt, Certificate[] chain) throws BadPasswordException, KeyStoreException;

   public void setKeyStoreSoure(KeyStoreSource source);
}
