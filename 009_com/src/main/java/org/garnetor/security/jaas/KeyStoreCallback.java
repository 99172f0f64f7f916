package org.garnetor.security.jaas;

import org.garnetor.security.pstore.KeyStore;
import javax.security.auth.callback.Callback;

/**
 * Asks the callback handler for the protected store's key store.
 */
public class KeyStoreCallback implements Callback
{
   private KeyStore keyStore;

   public KeyStore getKeyStore()
   {
      return keyStore;
   }

   public void setKeyStore(KeyStore keyStore)
   {
      this.keyStore = keyStore;
   }
}
