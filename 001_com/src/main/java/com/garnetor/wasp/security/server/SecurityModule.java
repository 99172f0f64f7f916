/*
 * Starts and stops the server security module. load reads a bundled security.properties and the
 * main security preferences, and expands the configured properties into both a local set and the
 * system properties. It then registers extra JCA providers and installs property serializers for
 * the protected store. After that it initialises the security Config, the policy and
 * access-controller singletons, the protected store and JAAS. Finally it registers
 * InitializeSecurityListener with the service registry so that each published endpoint gets its
 * security settings. destroy tears down the protected store and the policy, and each step's
 * failure is logged independently.
 */
package com.garnetor.wasp.security.server;

import com.garnetor.debug.Category;
import com.garnetor.wasp.InitialReferencesRegistrar;
import com.garnetor.wasp.config.SecurityModuleConfig;
import com.garnetor.wasp.security.util.PropertyUtils;
import com.garnetor.xml.security.SignatureFactoryImpl;
import com.garnetor.xml.security.SignatureImpl;
import com.ixretia.security.SecurityClientListener;
import com.ixretia.security.WaspSecurityImpl;
import com.ixretia.wasp.webservice.RegistryImpl;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.security.Provider;
import java.security.Security;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.security.auth.login.Configuration;

import org.garnetor.config.Configurable;
import org.garnetor.config.Configurator;
import org.garnetor.security.Config;
import org.garnetor.security.ReinitHelper;
import org.garnetor.security.pstore.NotificationListener;
import org.garnetor.security.pstore.PStore;
import org.garnetor.security.pstore.PropertySerializer;
import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.wasp.Context;
import org.garnetor.wasp.Module;
import org.garnetor.wasp.WaspSecurity;
import org.ixretia.security.policy.UpdateablePolicy;
import org.ixretia.security.policy.WASPAccessController;
import org.ixretia.wasp.webservice.Registry;

public class SecurityModule implements Module
{
   private static final Category dbg = Category.getCategory("com.garnetor.wasp.security.server.SecurityModule");
   /**
    * Property name holding space- or semicolon-separated JCA provider class names to register at
    * startup.
    */
   public static final String DYNAMIC_SECURITY_PROVIDERS = "DynamicSecurityProviders";

   public void load(Configurable config)
   {
      Configurator configurator = (Configurator)Context.getInstance("org.garnetor.config.Configurator");

      // The config passed in is replaced, so the module always reads the main security
      // preferences.
      config = Configurator.getConfigurable("securityPreferences", "main");
      dbg.info("SecurityModule starts.");
      try
      {

         Properties props = new Properties();
         // These bundled defaults, merged with any protected store init parameters, are what
         // Config.init receives later.
         InputStream propsIn = SecurityModule.class.getClassLoader().getResourceAsStream("com/garnetor/wasp/security/server/security.properties");
         try
         {
            props.load(propsIn);
         }
         finally
         {
            propsIn.close();
         }

         Properties myProps;
         SecurityModuleConfig sc = (SecurityModuleConfig)config.narrow(SecurityModuleConfig.class);
         myProps = new Properties();
         PropertyUtils.loadPropertiesWithExpand(sc.getProperties(), myProps);
         // The same configured properties are expanded into the JVM system properties as well, so
         // they become visible process-wide.
         PropertyUtils.loadPropertiesWithExpand(sc.getProperties(), System.getProperties());
         // Providers named in the system property are registered first, then those in the local
         // properties.
         String dynamicSecProviders = System.getProperty(DYNAMIC_SECURITY_PROVIDERS);
         if (dynamicSecProviders != null && dynamicSecProviders.length() > 0)
         {
            loadDynamicSecurityProvider(dynamicSecProviders);
         }
         dynamicSecProviders = myProps.getProperty(DYNAMIC_SECURITY_PROVIDERS);
         if (dynamicSecProviders != null && dynamicSecProviders.length() > 0)
         {
            loadDynamicSecurityProvider(dynamicSecProviders);
         }

         if (sc.getPStoreInitParams() != null)
         {
            PropertyUtils.loadPropertiesWithExpand(sc.getPStoreInitParams().getProperties(), props);

            SecurityModuleConfig.PropertySerializer[] propSers = sc.getPStoreInitParams().getPropertySerializers();
            if (propSers != null && propSers.length > 0)
            {
               // The key and instance arrays share indexes with the config entries. A serializer
               // that cannot be constructed leaves null in both slots at its index.
               PropertySerializer[] instances = new PropertySerializer[propSers.length];
               String[] keys = new String[propSers.length];
               for (int i = 0; i < propSers.length; i++)
               {
                  PropertySerializer instance = constructPropertySerializer(propSers[i]);
                  if (instance != null)
                  {
                     instances[i] = instance;
                     keys[i] = propSers[i].getSerializerName();
                  }
               }
               PStore.setAdditionalPropertySerializers(keys, instances);
            }
         }


         try
         {
            // A RuntimeException here is taken to mean Config was already initialised; it is
            // logged and startup continues.
            Config.init(props, SecurityModule.class.getClassLoader());
         }
         catch (RuntimeException e)
         {
            dbg.warn("Security config already initialized", e);
         }

         // One map is filled first for the policy and then cleared and refilled for the access
         // controller.
         HashMap map = new HashMap(11);
         if (sc.getUpdateablePolicy() != null)
         {
            PropertyUtils.loadPropertiesWithExpand(sc.getUpdateablePolicy().getProperties(), map);
            map.put("wasp.policy.impl", sc.getUpdateablePolicy().getProviderClass());
         }
         // When no policy class is configured, the accepting policy implementation is used.
         if (map.get("wasp.policy.impl") == null)
         {
            map.put("wasp.policy.impl", "org.ixretia.security.policy.AcceptingUpdateablePolicy");
         }

         UpdateablePolicy policy = null;
         try
         {
            policy = org.ixretia.security.policy.UpdateablePolicy.initSingleton(map
              );
         }
         catch (SecurityException e)
         {
            // When the singleton already exists with exactly this message, load returns at once.
            // The access controller, protected store, JAAS, listener, signature factory and
            // WaspSecurity steps are then all skipped.
            if ("Singleton of WASPAccessController is already initialized!".equals(e.getMessage()))
            {
               dbg.warn("Singleton of WASPAccessController is already initialized!");
               return;
            }
            else
            {
               throw e;
            }
         }


         map.clear();
         if (sc.getAccessController() != null)
         {
            PropertyUtils.loadPropertiesWithExpand(sc.getAccessController().getProperties(), map);
            map.put("wasp.ac.impl", sc.getAccessController().getProviderClass());
         }
         if (map.get("wasp.ac.impl") == null)
         {
            map.put("wasp.ac.impl", "com.ixretia.security.policy.PolicyAccessController");
         }
         // The access controller is given the policy instance created above.
         map.put("wasp.ac.policy.instance", policy);
         WASPAccessController.initSingleton(map);

         if (sc.getPStoreInitParams() != null)
         {
            try
            {
               // Opens the protected store with a null password. On success the source-config-file
               // system property is then removed.
               PStore.getInstance(null);
               if (System.getProperty("pstore.source.config.file") != null)
               {
                  try
                  {
                     System.getProperties().remove("pstore.source.config.file");
                  }
                  catch (Exception e)
                  {
                     dbg.error("Unable to unset 'pstore.source.config.file' system property!");
                  }
               }
            }
            catch (Exception e)
            {
               dbg.error("Unable to initialize protected store with null password", e);
            }
         }
         // A policy that listens for notifications is subscribed to changes in the protected
         // store's user store.
         if (policy instanceof NotificationListener)
         {
            PStore.getInstance(null).getUserStore().addNotificationListener((NotificationListener)policy);
         }
         try
         {
            // Asking for any entry forces the JAAS Configuration to load now. Failures are logged
            // at debug level only.
            Configuration.getConfiguration().getAppConfigurationEntry("");
         }
         catch (Exception e)
         {
            dbg.debug("Unable to initialize JAAS Config", e);
         }
         RegistryImpl registry = (RegistryImpl)org.garnetor.wasp.Context.getInstance("org.ixretia.wasp.webservice.IRegistry");
         // From here on, every endpoint published in the registry goes through
         // InitializeSecurityListener.onPublish.
         registry.addListener(new InitializeSecurityListener());

      }
      catch (Exception e)
      {
         // Any checked or unchecked failure above aborts module startup as a single wrapped
         // exception.
         throw new RuntimeWrappedException("Cannot initialize security module", e);
      }

      // Reached only when the try block completed without the early return.
      InitialReferencesRegistrar.addInitialReference ("XML_SIGNATURE_FACTORY", new SignatureFactoryImpl ());
      SignatureImpl.initSignature(); 

      WaspSecurity.init(new WaspSecurityImpl());
      Registry.addListener(new SecurityClientListener());
   }


   private void loadDynamicSecurityProvider(String providers)
   {
      // Tokens are split on spaces and semicolons, so "a.B;c.D e.F" yields three class names.
      StringTokenizer st = new StringTokenizer(providers, " ;");
      while (st.hasMoreTokens())
      {
         String providerName = st.nextToken();
         try
         {
            // Security.addProvider appends at the lowest preference. A class that fails to load or
            // instantiate is logged, and the remaining names are still tried.
            Security.addProvider((Provider)Class.forName(providerName).newInstance());
         }
         catch (Exception e)
         {
            dbg.warn("runtime adding security provider " + providerName + " failed");
         }
      }
   }

   public void init()
   {
   }

   /**
    * Each teardown step has its own try block so that one failure does not stop the later steps.
    */
   public void destroy()
   {
      try
      {
         PStore.getInstance(null).destroy();
      }
      catch (Exception e)
      {
         dbg.warn("Unable to destroy PStore", e);
      }
      try
      {
         UpdateablePolicy.getUpdateablePolicy().destroy();
      }
      catch (Exception e)
      {
         dbg.warn("Unable to destroy UpdatablePolicy", e);
      }
      ReinitHelper.nextDestroy();
   }

   /**
    * Returns null when no class is configured or construction fails. Without properties the
    * no-argument constructor is used. With properties, a constructor taking a Map of the expanded
    * properties is tried first, falling back to the no-argument constructor when none exists.
    */
   private static PropertySerializer constructPropertySerializer(SecurityModuleConfig.PropertySerializer
     configEntry)
   {
      if (configEntry.getProviderClass() == null)
      {
         return null;
      }
      else
      {
         try
         {
            Class cl = Class.forName(configEntry.getProviderClass());
            if (configEntry.getProperties() == null || configEntry.getProperties().length == 0)
            {
               return (PropertySerializer)cl.newInstance();
            }
            else
            {
               try
               {
                  // Sizes the map at twice the entry count plus one, so loading the properties
                  // avoids rehashing.
                  Map map = new HashMap(configEntry.getProperties().length * 2 + 1);
                  PropertyUtils.loadPropertiesWithExpand(configEntry.getProperties(), map);
                  Constructor constr = cl.getConstructor(new Class[]{Map.class});
                  return (PropertySerializer)constr.newInstance(new Object[]{map});
               }
               catch (NoSuchMethodException nsme)
               {
                  dbg.warn("Unable to construct property serializer with parameters, class "
                    + configEntry.getProviderClass());
                  dbg.warn("Trying to construct property serializer with no parameters");
                  return (PropertySerializer)cl.newInstance();
               }
            }
         }
         catch (Exception e)
         {
            dbg.error("Unable to instantiate property serilizer, class: " + configEntry.getProviderClass(), e);
            return null;
         }
      }
   }
}
