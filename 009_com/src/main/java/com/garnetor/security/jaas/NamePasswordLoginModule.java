/*
 * Takes a name and password from the handler and, when the authenticate option is on, checks the
 * password against the one that the user store keeps for that name. login records success in
 * succeeded, which commit reads to decide whether to add the principal and a
 * NamePasswordCredential holding the name and password. Without the option, any non-empty name
 * succeeds with whatever password was given, null included. abort and a failed commit drop the
 * name and password, and logout removes what commit added.
 */
package com.garnetor.security.jaas;

import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import org.garnetor.security.WASPPrincipal;
import org.garnetor.security.jaas.NamePasswordCredential;
import org.garnetor.security.jaas.UserStoreCallback;
import org.garnetor.security.pstore.UserStore;

/**
 * Logs a user in by name and password. With the option <code>authenticate="true"</code> (the
 * server side: JAAS entry <code>NamePasswordAN</code>) the password must be the one the
 * protected store's user store keeps for the user; without it (the client side:
 * <code>NamePasswordNoAN</code>) the name and password are only taken on, to be sent. The
 * subject gets a {@link WASPPrincipal} of the name and a {@link NamePasswordCredential}.
 */
public class NamePasswordLoginModule implements LoginModule
{
   private Subject subject;
   private CallbackHandler handler;
   private boolean authenticate;
   private boolean succeeded;
   private String name;
   private String password;
   private WASPPrincipal principal;
   private NamePasswordCredential credential;

   public void initialize(Subject subject, CallbackHandler handler, Map sharedState, Map options)
   {
      this.subject = subject;
      this.handler = handler;
      // Only the exact string "true" turns checking on; a missing option, "TRUE" or a Boolean
      // value leaves it off.
      this.authenticate = "true".equals(options.get("authenticate"));
   }

   public boolean login() throws LoginException
   {
      // Reset first so that a failed second login on the same instance cannot leave an earlier
      // success for commit to act on.
      succeeded = false;
      if (handler == null)
         throw new LoginException("No callback handler");
      NameCallback nc = new NameCallback("name: ");
      PasswordCallback pc = new PasswordCallback("password: ", false);
      try {
         handler.handle(new Callback[]{nc, pc});
      } catch (Exception e) {
         throw (LoginException) new LoginException("Cannot get name and password: " + e).initCause(e);
      }
      name = nc.getName();
      // The characters are copied into a String before clearPassword wipes the callback's array; a
      // handler that set no password gives null.
      password = pc.getPassword() == null ? null : new String(pc.getPassword());
      pc.clearPassword();
      if (name == null || name.length() == 0)
         throw new FailedLoginException("No user name");
      // The store is asked for only when checking, so a client-side configuration needs no user
      // store.
      if (authenticate) {
         UserStoreCallback uc = new UserStoreCallback();
         try {
            handler.handle(new Callback[]{uc});
         } catch (Exception e) {
            throw (LoginException) new LoginException("Cannot get user store: " + e).initCause(e);
         }
         UserStore store = uc.getUserStore();
         Object stored;
         try {
            stored = store == null ? null : store.getUserProperty(name, "password");
         } catch (Exception e) {
            throw (LoginException) new LoginException("Cannot read user " + name).initCause(e);
         }
         // A missing store, unknown user, missing password or mismatch all end in the same
         // failure; equals is exact, so a stored "secret" rejects a typed "Secret".
         if (stored == null || password == null || !stored.equals(password))
            throw new FailedLoginException("Bad user name or password: " + name);
      }
      succeeded = true;
      return true;
   }

   public boolean commit() throws LoginException
   {
      // A failed or skipped login still clears the name and password so they don't stay in the
      // module.
      if (!succeeded) {
         name = null;
         password = null;
         return false;
      }
      principal = new WASPPrincipal(name);
      credential = new NamePasswordCredential(name, password);
      subject.getPrincipals().add(principal);
      subject.getPrivateCredentials().add(credential);
      // The field is dropped once the credential holds the password; the credential is what logout
      // later removes.
      password = null;
      return true;
   }

   public boolean abort() throws LoginException
   {
      name = null;
      password = null;
      return true;
   }

   public boolean logout() throws LoginException
   {
      if (principal != null)
         subject.getPrincipals().remove(principal);
      if (credential != null)
         subject.getPrivateCredentials().remove(credential);
      return true;
   }
}
