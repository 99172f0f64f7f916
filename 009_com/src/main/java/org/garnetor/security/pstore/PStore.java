package org.garnetor.security.pstore;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.garnetor.security.Config;
import org.garnetor.security.util.RuntimeWrappedException;

/**
 * The protected store: a key store and a user store. One instance serves the runtime; it is
 * made on the first {@link #getInstance} from the security configuration:
 * <ul>
 * <li><code>wasp.pstore.impl</code>: the implementation class (a constructor taking the store
 * password), by default <code>com.garnetor.security.pstore.PStoreImpl</code>;</li>
 * <li><code>wasp.pstore.keystore</code>, <code>wasp.pstore.userstore</code>: an own key or user
 * store class (a constructor taking the password), used instead of the default store;</li>
 * <li><code>wasp.pstore.keystore.source</code>, <code>wasp.pstore.userstore.source</code>: the
 * source class that loads and keeps the default store, by default
 * <code>com.garnetor.wasp.security.pstore.ConfigPStoreSource</code> (one instance serves both
 * when both name the same class).</li>
 * </ul>
 */
public abstract class PStore
{
   public static final String IMPL_KEY = "wasp.pstore.impl";
   public static final String KEYSTORE_KEY = "wasp.pstore.keystore";
   public static final String USERSTORE_KEY = "wasp.pstore.userstore";
   public static final String KEYSTORE_SOURCE_KEY = "wasp.pstore.keystore.source";
   public static final String USERSTORE_SOURCE_KEY = "wasp.pstore.userstore.source";
   public static final String DEFAULT_IMPL = "com.garnetor.security.pstore.PStoreImpl";
   public static final String DEFAULT_SOURCE = "com.garnetor.wasp.security.pstore.ConfigPStoreSource";

   private static PStore instance;
   private static String[] additionalKeys;
   private static PropertySerializer[] additionalSerializers;

   private final Map sources = new HashMap();

   protected PStore(String password)
   {
   }

   /**
    * Returns the protected store of the runtime, made with the given password on the first call.
    * Later calls return the same store whatever password they give.
    */
   public static synchronized PStore getInstance(String password) throws BadPasswordException
   {
      if (instance == null) {
         String impl = property(IMPL_KEY, DEFAULT_IMPL);
         try {
            Class cl = Class.forName(impl, true, Config.getImplClassLoader());
            instance = (PStore) cl.getConstructor(new Class[]{String.class})
               .newInstance(new Object[]{password});
         } catch (java.lang.reflect.InvocationTargetException e) {
            Throwable t = e.getTargetException();
            if (t instanceof BadPasswordException)
               throw (BadPasswordException) t;
            if (t instanceof RuntimeException)
               throw (RuntimeException) t;
            throw new RuntimeWrappedException("Cannot create protected store " + impl, t);
         } catch (Exception e) {
            throw new RuntimeWrappedException("Cannot create protected store " + impl, e);
         }
      }
      return instance;
   }

   /**
    * Forgets the store of the runtime (after {@link #destroy}), so the next
    * {@link #getInstance} makes a new one.
    */
   public static synchronized void reset()
   {
      instance = null;
   }

   /**
    * Serializers of further user properties, registered with every user store made afterwards.
    * A null key or serializer is skipped.
    */
   public static synchronized void setAdditionalPropertySerializers(String[] keys,
      PropertySerializer[] serializers)
   {
      additionalKeys = keys;
      additionalSerializers = serializers;
   }

   /**
    * Registers the additional serializers with the user store; a key the store already has is
    * left as it is.
    */
   protected static void registerAdditionalPropertySerializers(UserStore store)
   {
      String[] keys;
      PropertySerializer[] sers;
      synchronized (PStore.class) {
         keys = additionalKeys;
         sers = additionalSerializers;
      }
      if (keys == null || sers == null || store == null)
         return;
      for (int i = 0; i < keys.length && i < sers.length; i++) {
         if (keys[i] == null || sers[i] == null)
            continue;
         try {
            if (store.getPropertySerializer(keys[i]) == null)
               store.setPropertySerializer(keys[i], sers[i]);
         } catch (UserStoreException e) {
            // the store keeps its own serializer for this key
         }
      }
   }

   public abstract KeyStore getKeyStore();

   public abstract UserStore getUserStore();

   /** Reads both stores again from their sources. */
   public abstract void load() throws BadPasswordException;

   /** Releases the stores. */
   public abstract void destroy();

   /**
    * The key store class configured instead of the default one, made with the password; null
    * when none is configured.
    */
   protected KeyStore getKeyStore(String password) throws Exception
   {
      return (KeyStore) createStore(KEYSTORE_KEY, password);
   }

   /**
    * The user store class configured instead of the default one, made with the password; null
    * when none is configured.
    */
   protected UserStore getUserStore(String password) throws Exception
   {
      return (UserStore) createStore(USERSTORE_KEY, password);
   }

   protected KeyStoreSource getKeyStoreSource() throws Exception
   {
      return (KeyStoreSource) createSource(property(KEYSTORE_SOURCE_KEY, DEFAULT_SOURCE));
   }

   protected UserStoreSource getUserStoreSource() throws Exception
   {
      return (UserStoreSource) createSource(property(USERSTORE_SOURCE_KEY, DEFAULT_SOURCE));
   }

   private Object createStore(String key, String password) throws Exception
   {
      String cls = property(key, null);
      if (cls == null || cls.length() == 0)
         return null;
      Class cl = Class.forName(cls, true, Config.getImplClassLoader());
      try {
         return cl.getConstructor(new Class[]{String.class}).newInstance(new Object[]{password});
      } catch (java.lang.reflect.InvocationTargetException e) {
         Throwable t = e.getTargetException();
         if (t instanceof Exception)
            throw (Exception) t;
         throw e;
      } catch (NoSuchMethodException e) {
         return cl.newInstance();
      }
   }

   private Object createSource(String cls) throws Exception
   {
      synchronized (sources) {
         Object src = sources.get(cls);
         if (src == null) {
            src = Class.forName(cls, true, Config.getImplClassLoader()).newInstance();
            sources.put(cls, src);
         }
         return src;
      }
   }

   private static String property(String key, String def)
   {
      String v = System.getProperty(key);
      if (v == null) {
         Properties p = Config.getProperties();
         if (p != null)
            v = p.getProperty(key);
      }
      return v != null ? v.trim() : def;
   }
}
