/*
 * Finds the user-store user who owns the client's certificate and gives the subject a
 * WASPPrincipal of that user. login asks the handler in a single call for both the certificate
 * chain and the user store. It then tests each user id, in the order getUserIds returns them,
 * against the chain's first certificate, and keeps the first match in user. commit turns that id
 * into the principal and adds it to the subject, abort drops the id so that a later commit adds
 * nothing, and logout removes the principal that commit added.
 */
package com.garnetor.security.jaas;

import java.security.cert.X509Certificate;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import org.garnetor.security.WASPPrincipal;
import org.garnetor.security.jaas.CertificatesCallback;
import org.garnetor.security.jaas.UserStoreCallback;
import org.garnetor.security.pstore.UserStore;

import com.garnetor.security.pstore.UserStoreHelper;

/**
 * Maps the certificate chain an SSL client presented to the user of the protected store whose
 * X509Certificate (or X509CertificateChain) property holds its certificate (JAAS entry
 * <code>CertsMapping</code>). The subject gets a {@link WASPPrincipal} of that user.
 */
public class CertsMappingLoginModule implements LoginModule
{
   private Subject subject;
   private CallbackHandler handler;
   private String user;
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
      CertificatesCallback cc = new CertificatesCallback();
      UserStoreCallback uc = new UserStoreCallback();
      try {
         handler.handle(new Callback[]{cc, uc});
      } catch (Exception e) {
         throw (LoginException) new LoginException("Cannot get certificates and user store: " + e).initCause(e);
      }
      X509Certificate[] certs = cc.getCertificates();
      UserStore store = uc.getUserStore();
      // An empty chain or a missing store fails the login as having no client certificate, so
      // certs[0] below always exists.
      if (certs == null || certs.length == 0 || store == null)
         throw new FailedLoginException("No client certificate");
      String[] ids = store.getUserIds();
      // A null id array counts as empty and ends in the failure below; when two users hold the
      // certificate, whichever id comes first wins.
      for (int i = 0; ids != null && i < ids.length; i++) {
         if (UserStoreHelper.hasUser(store, ids[i], certs[0])) {
            user = ids[i];
            return true;
         }
      }
      throw new FailedLoginException("No user of certificate " + certs[0].getSubjectX500Principal());
   }

   public boolean commit() throws LoginException
   {
      // Null when login failed or abort ran, so returning false tells the login context that this
      // module adds nothing.
      if (user == null)
         return false;
      principal = new WASPPrincipal(user);
      subject.getPrincipals().add(principal);
      return true;
   }

   public boolean abort() throws LoginException
   {
      user = null;
      return true;
   }

   public boolean logout() throws LoginException
   {
      // Only the principal this module added is removed, so principals from other modules stay.
      if (principal != null)
         subject.getPrincipals().remove(principal);
      return true;
   }
}
