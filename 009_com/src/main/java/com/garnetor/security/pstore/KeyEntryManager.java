package com.garnetor.security.pstore;

import java.security.Key;
import java.security.cert.Certificate;

import org.garnetor.security.pstore.BadPasswordException;
import org.garnetor.security.pstore.KeyEntry;

/**
 * Makes the entries of {@link KeyStoreImpl}: a new entry from an old one with a key encrypted
 * under its password, already encrypted key data, or a new certificate chain.
 */
class KeyEntryManager
{
   static Key getKey(KeyEntry entry, String password) throws BadPasswordException
   {
      return CryptoTool.getKey(entry, password);
   }

   static boolean isKeyEntry(KeyEntry entry)
   {
      return entry.getEncodedKey() != null;
   }

   private static KeyEntryImpl.Data copy(KeyEntry old)
   {
      KeyEntryImpl.Data d = new KeyEntryImpl.Data();
      if (old != null) {
         d.encodedKey = old.getEncodedKey();
         d.format = old.getFormat();
         d.algorithm = old.getAlgorithm();
         if (old.getSalt() != null)
            d.salt = old.getSalt();
         d.certChain = old.getCertificateChain();
      }
      return d;
   }

   /** The old entry (or none) with the new certificate chain; its key stays. */
   static KeyEntry modifyEntry(KeyEntry old, Certificate[] chain)
   {
      KeyEntryImpl.Data d = copy(old);
      d.certChain = chain;
      return new KeyEntryImpl(d);
   }

   /** An entry with the key encrypted under the password, and the chain when one is given. */
   static KeyEntry modifyEntry(KeyEntry old, String password, Key key, Certificate[] chain)
   {
      KeyEntryImpl.Data d = copy(old);
      d.salt = new byte[8];
      CryptoTool.modifyKeyData(d, key, password, chain);
      return new KeyEntryImpl(d);
   }

   /** An entry with key data that is already encrypted. */
   static KeyEntry modifyEntry(KeyEntry old, byte[] encKey, byte[] keyAlg, byte[] keyFormat,
      byte[] salt, Certificate[] chain)
   {
      KeyEntryImpl.Data d = copy(old);
      d.encodedKey = encKey;
      d.algorithm = keyAlg;
      d.format = keyFormat;
      if (salt != null)
         d.salt = salt;
      if (chain != null)
         d.certChain = chain;
      return new KeyEntryImpl(d);
   }
}
