package org.garnetor.security.client;

import java.security.NoSuchProviderException;
import java.util.Map;
import java.util.Properties;

import org.garnetor.security.Credentials;
import org.garnetor.security.PrincipalAuthenticator;
import org.garnetor.security.spi.ClientSecurityProvider;
import org.garnetor.wasp.Context;

/**
 * Security of the client calls of this runtime: the credentials calls are made with and the
 * provider that makes them secure. The runtime's instance is the one registered in the
 * {@link Context} under this class's name (a server registers one that follows the service
 * context), else a <code>com.garnetor.wasp.security.client.CurrentImpl</code>.
 */
public abstract class Current
{
   public static final String IMPL_CLASS = "com.garnetor.wasp.security.client.CurrentImpl";

   private static Current instance;

   public static synchronized Current getInstance()
   {
      if (Context.isRegistered(Current.class.getName()))
         return (Current) Context.getInstance(Current.class.getName());
      if (instance == null) {
         try {
            instance = (Current) Class.forName(IMPL_CLASS).newInstance();
         } catch (Exception e) {
            throw new org.garnetor.security.util.RuntimeWrappedException(
               "Cannot create security current " + IMPL_CLASS, e);
         }
      }
      return instance;
   }

   public abstract void setCredentials(Credentials[] newCreds);

   public abstract void setCredentials(Credentials[] newCreds, Map parameters);

   public abstract void setCurrentThreadCredentials(Credentials[] creds);

   public abstract Credentials[] getCredentials();

   public abstract PrincipalAuthenticator getAuthenticator(String provider)
      throws NoSuchProviderException;

   public abstract PrincipalAuthenticator getAuthenticator();

   public abstract void resetCredentials();

   public abstract String[] getProviders();

   public abstract void registerProvider(String name, String implClassName);

   public abstract Properties getProviderProperties(String name) throws NoSuchProviderException;

   public abstract String getCurrentProvider();

   public abstract void setCurrentProvider(String name) throws NoSuchProviderException;

   public abstract void setCurrentProvider(String name, Map parameters)
      throws NoSuchProviderException;

   public abstract ClientSecurityProvider getProvider(String name) throws NoSuchProviderException;
}
