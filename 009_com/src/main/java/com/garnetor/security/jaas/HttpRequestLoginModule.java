package com.garnetor.security.jaas;

import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import org.garnetor.security.WASPPrincipal;

/**
 * Logs in the user an HTTP front (the SiteMinder agent) has already authenticated and named in
 * the request (JAAS entry <code>HttpRequest</code>): the subject gets a {@link WASPPrincipal}
 * of that name. The request's further headers and cookies, when the handler offers them
 * ({@link CallContextCallback}, under "callContextParamKey"), are kept as a public credential.
 */
public class HttpRequestLoginModule implements LoginModule
{
   private Subject subject;
   private CallbackHandler handler;
   private String name;
   private Map parameters;
   private WASPPrincipal principal;

   public void initialize(Subject subject, CallbackHandler handler, Map sharedState, Map options)
   {
      this.subject = subject;
      this.handler = handler;
   }

   public boolean login() throws LoginException
   {
      if (handler == null)
         throw new LoginException("No callback handler");
      NameCallback nc = new NameCallback("name: ");
      try {
         handler.handle(new Callback[]{nc});
      } catch (Exception e) {
         throw (LoginException) new LoginException("Cannot get the login name: " + e).initCause(e);
      }
      name = nc.getName();
      if (name == null || name.trim().length() == 0)
         throw new FailedLoginException("No login name in the request");
      CallContextCallback cc = new CallContextCallback();
      try {
         handler.handle(new Callback[]{cc});
         if (cc.getCallContext() != null)
            parameters = (Map) cc.getCallContext().get("callContextParamKey");
      } catch (Exception e) {
         parameters = null;
      }
      return true;
   }

   public boolean commit() throws LoginException
   {
      if (name == null || name.trim().length() == 0)
         return false;
      principal = new WASPPrincipal(name);
      subject.getPrincipals().add(principal);
      if (parameters != null)
         subject.getPublicCredentials().add(parameters);
      return true;
   }

   public boolean abort() throws LoginException
   {
      name = null;
      parameters = null;
      return true;
   }

   public boolean logout() throws LoginException
   {
      if (principal != null)
         subject.getPrincipals().remove(principal);
      if (parameters != null)
         subject.getPublicCredentials().remove(parameters);
      return true;
   }
}
