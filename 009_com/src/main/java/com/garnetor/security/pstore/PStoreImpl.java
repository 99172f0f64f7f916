/*
 * A protected store provider that holds one key store and one user store and loads them from
 * optional sources under a password. The single-argument constructor first tries the base class's
 * stores for the password. For each one it lacks, it builds an empty store bound to the base
 * class's default source. The three-argument constructor always builds empty stores and uses the
 * sources it is given. Both constructors end in init, which records the password and sources,
 * attaches them to the stores and loads.
 */
package com.garnetor.security.pstore;

import com.garnetor.debug.Category;

import org.garnetor.security.pstore.AbstractUserStore;
import org.garnetor.security.pstore.BadPasswordException;
import org.garnetor.security.pstore.KeyStore;
import org.garnetor.security.pstore.KeyStoreSource;
import org.garnetor.security.pstore.PStore;
import org.garnetor.security.pstore.UserStore;
import org.garnetor.security.pstore.UserStoreSource;
import org.garnetor.security.util.RuntimeWrappedException;

public class PStoreImpl extends PStore
{
   private static final Category cat
      = Category.getCategory(PStoreImpl.class.getName());
   
   /**
    * Null sources are allowed and mean load skips that store.
    */
   private KeyStoreSource keySource = null;
   private UserStoreSource userSource = null;
   private KeyStore keyStore;
   private UserStore userStore;
   private String password = null;

   public PStoreImpl(String password) throws BadPasswordException
   {
      super(password);
      try{
         KeyStoreSource keySource = null;
         UserStoreSource userSource = null;

         // A store returned here is kept, and its local source stays null, so init sets a null
         // source on it and load does not read it from a source.
         keyStore = getKeyStore(password);
         if(keyStore==null) {
            keyStore = new KeyStoreImpl();
            keySource = getKeyStoreSource();
         }
    
         userStore = getUserStore(password);
         if (userStore==null) {
            userStore = new UserStoreImpl();
            userSource = getUserStoreSource();
         }
         
         init(password,keySource,userSource);
      }catch(Exception ex){
          // A bad password from any step is rethrown as is, with a fresh stack trace, so callers
          // can tell it apart; every other failure is wrapped.
          if(ex instanceof BadPasswordException)
              throw (BadPasswordException)((BadPasswordException)ex).fillInStackTrace();
          throw new RuntimeWrappedException("Cannot create default protected store provider", ex);
      }
   }
   
   public PStoreImpl(String password,
                     KeyStoreSource keySource, UserStoreSource userSource)
      throws BadPasswordException
   {
      super(password);
      keyStore = new KeyStoreImpl();
      userStore = new UserStoreImpl();
      
      // Unlike the single-argument constructor, this one always starts from empty stores, so all
      // content comes from the given sources.
      init(password,keySource,userSource);
   }

   /**
    * Must run after keyStore and userStore exist, because it attaches the sources to them before
    * loading.
    */
   private void init(String password,KeyStoreSource keySource, UserStoreSource userSource)
      throws BadPasswordException
   {
      this.keySource = keySource;
      this.userSource = userSource;
      this.password = password;
      keyStore.setKeyStoreSoure(keySource);
      userStore.setUserStoreSource(userSource);
      load();
   }
   
   public KeyStore getKeyStore()
   {
      return keyStore;
   }
   
   public UserStore getUserStore()
   {
      return userStore;
   }
   
   /**
    * The key store is loaded first. Extra property serializers are then registered on the user
    * store before userSource.load, so they are in place when the user data is read.
    */
   public void load() throws BadPasswordException
   {
      if(keySource != null)
         keySource.load(keyStore, password);
      registerAdditionalPropertySerializers(userStore);
      if(userSource != null)
         userSource.load(userStore, password);
   }

   /**
    * Only a user store derived from AbstractUserStore is destroyed; the key store and other user
    * store types are left untouched.
    */
   public void destroy()
   {
      UserStore store = getUserStore();
      if (store instanceof AbstractUserStore)
         ((AbstractUserStore)store).destroy();
   }
}
