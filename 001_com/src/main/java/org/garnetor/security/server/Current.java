/*
 * Supplies one shared security Current for server calls and declares what an implementation must
 * give for the service's own credentials, the caller's received credentials, and the accepting and
 * initiating providers. getInstance resolves the instance once: an object registered in the
 * Context under this class's name wins, else the class named by IMPL_CLASS is loaded and created
 * by reflection. The result is cached in a static field, so later Context registrations do not
 * replace it.
 */
package org.garnetor.security.server;

import java.security.NoSuchProviderException;
import java.util.Map;
import java.util.Properties;

import org.garnetor.security.Credentials;
import org.garnetor.security.PrincipalAuthenticator;
import org.garnetor.security.spi.ServerSecurityProvider;
import org.garnetor.wasp.Context;

/**
 * Security of the current server call and of the service endpoint it runs in: the credentials
 * the service acts with, the credentials received from the caller, and the providers that
 * accept and initiate calls. The runtime's instance is the one registered in the
 * {@link Context} under this class's name, else a
 * <code>com.garnetor.wasp.security.server.CurrentImpl</code>.
 */
public abstract class Current
{
   public static final String IMPL_CLASS = "com.garnetor.wasp.security.server.CurrentImpl";

   /**
    * Null until getInstance first resolves it; stays null if the lookup itself yields null, so the
    * next call looks again.
    */
   private static Current instance;

   /**
    * Synchronized so that concurrent first calls create at most one instance.
    */
   public static synchronized Current getInstance()
   {
      if (instance == null) {
         if (Context.isRegistered(Current.class.getName())) {
            // A ClassCastException here is outside the try and reaches the caller unwrapped.
            instance = (Current) Context.getInstance(Current.class.getName());
         } else {
            try {
               // Needs a public no-argument constructor; any failure in loading, creating or
               // casting is wrapped below and leaves instance null, so a later call retries.
               instance = (Current) Class.forName(IMPL_CLASS).newInstance();
            } catch (Exception e) {
               throw new org.garnetor.security.util.RuntimeWrappedException(
                  "Cannot create security current " + IMPL_CLASS, e);
            }
         }
      }
      return instance;
   }

   public abstract void setCredentials(Credentials[] newCreds);

   public abstract void setCredentials(Credentials[] newCreds, Map parameters);

   public abstract Credentials[] getCredentials();

   public abstract PrincipalAuthenticator getAuthenticator();

   public abstract PrincipalAuthenticator getAuthenticator(String provider)
      throws NoSuchProviderException;

   public abstract ReceivedCredentials getReceivedCredentials();

   public abstract void setReceivedCredentials(ReceivedCredentials recvCreds);

   public abstract void resetCredentials();

   public abstract void resetCredentials(Map parameters);

   public abstract String[] getProviders();

   public abstract void registerProvider(String name, String implClassName);

   public abstract Properties getProviderProperties(String name) throws NoSuchProviderException;

   public abstract void setCurrentProvider(String name) throws NoSuchProviderException;

   public abstract String[] getCurrentAcceptingProviders();

   public abstract void setCurrentAcceptingProviders(String[] names) throws NoSuchProviderException;

   public abstract void setCurrentAcceptingProviders(String[] names, Map parameters)
      throws NoSuchProviderException;

   public abstract String getCurrentInitiatingProvider();

   public abstract void setCurrentInitiatingProvider(String name) throws NoSuchProviderException;

   public abstract void setCurrentInitiatingProvider(String name, Map parameters)
      throws NoSuchProviderException;

   public abstract ServerSecurityProvider getProvider(String name) throws NoSuchProviderException;
}
