package org.garnetor.security.pstore;

/**
 * Persistent backing of a key store: loads all entries into the store and writes every change.
 */
public interface KeyStoreSource
{
   public void load(KeyStore keyStore, String password) throws BadPasswordException;

   public void addKey(String alias, KeyEntry keyEntry) throws BadPasswordException, KeyStoreException;

   public void editKey(String alias, KeyEntry keyEntry) throws BadPasswordException, KeyStoreException;

   public void deleteKey(String alias) throws KeyStoreException;
}
