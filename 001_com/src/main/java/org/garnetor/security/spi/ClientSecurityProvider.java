package org.garnetor.security.spi;

import java.util.Map;
import java.util.Properties;

import org.garnetor.security.PrincipalAuthenticator;

/**
 * A security provider on the client side: its names, the authenticator that acquires its
 * credentials, and the interceptors it sets on (or takes off) a client's calls. The map is the
 * call or stub context the provider works in.
 */
public interface ClientSecurityProvider
{
   public PrincipalAuthenticator getAuthenticator();

   public String[] getNames();

   public Properties getProperties();

   public void setCurrent(Map map);

   public void unsetCurrent(Map map);

   public void resetContexts(Map map);

   /** The interface of the provider's properties, or null when it has none. */
   public Class getPropertiesIface();
}
