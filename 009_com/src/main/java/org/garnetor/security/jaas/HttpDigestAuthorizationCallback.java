package org.garnetor.security.jaas;

import org.garnetor.security.httpdigest.AuthorizationStructure;
import javax.security.auth.callback.Callback;

/**
 * Asks the callback handler for the HTTP Digest authorization the client sent.
 */
public class HttpDigestAuthorizationCallback implements Callback
{
   private AuthorizationStructure authorization;

   public AuthorizationStructure getAuthorization()
   {
      return authorization;
   }

   public void setAuthorization(AuthorizationStructure authorization)
   {
      this.authorization = authorization;
   }
}
