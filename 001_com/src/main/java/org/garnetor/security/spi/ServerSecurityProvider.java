package org.garnetor.security.spi;

import java.util.Map;

/**
 * A security provider on the server side: besides the client side's work it accepts
 * (authenticates) the calls of the service endpoints it is set on, and initiates the calls the
 * service makes. The map is the service endpoint context data.
 */
public interface ServerSecurityProvider extends ClientSecurityProvider
{
   public void setCurrentInitiating(Map map);

   public void unsetCurrentInitiating(Map map);

   public void setCurrentAccepting(Map map);

   public void unsetCurrentAccepting(Map map);
}
