/*
 * Opens a private key of the key store with the password given for its alias. It gives the subject
 * the key, its certificate chain and, when one can be made, an SPKM GSS credential. login asks the
 * handler in one call for the alias, password and key store, then loads and checks the key and
 * chain. It builds the GSS credential while the password sits in GSSCredentialSupport for this
 * thread. commit adds the principal and credentials only when keyCred was set, abort drops both
 * credentials, and logout removes what commit added.
 */
package com.garnetor.security.jaas;

import java.security.Key;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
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
import org.garnetor.security.jaas.KeyStoreCallback;
import org.garnetor.security.jaas.PrivateKeyCertsCredential;
import org.garnetor.security.pstore.KeyStore;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSName;

import com.garnetor.security.spkm.GSSManagerImpl;

/**
 * Logs in the owner of a key of the protected store (JAAS entry <code>Credentials</code>, used
 * by SSL and SPKM): the name is the key's alias, the password the key's password. The subject
 * gets a {@link WASPPrincipal} of the alias, the key with its certificate chain
 * ({@link PrivateKeyCertsCredential}) and an SPKM {@link GSSCredential} of the key.
 */
public class PrivateKeyLoginModule implements LoginModule
{
   private Subject subject;
   private CallbackHandler handler;
   private String alias;
   private PrivateKeyCertsCredential keyCred;
   private GSSCredential gssCred;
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
      NameCallback nc = new NameCallback("alias: ");
      PasswordCallback pc = new PasswordCallback("password: ", false);
      KeyStoreCallback kc = new KeyStoreCallback();
      try {
         handler.handle(new Callback[]{nc, pc, kc});
      } catch (Exception e) {
         throw (LoginException) new LoginException("Cannot get alias, password and key store: " + e).initCause(e);
      }
      alias = nc.getName();
      String password = pc.getPassword() == null ? null : new String(pc.getPassword());
      pc.clearPassword();
      KeyStore ks = kc.getKeyStore();
      // Checking isKeyEntry first turns an unknown alias, or one holding only certificates, into a
      // failed login before any password is tried.
      if (alias == null || ks == null || !ks.isKeyEntry(alias))
         throw new FailedLoginException("No key " + alias + " in the protected store");
      Key key;
      Certificate[] chain;
      try {
         // Any exception here, whether from opening the key or from reading its chain, ends in the
         // same failed login naming the key.
         key = ks.getKey(alias, password);
         chain = ks.getCertificateChain(alias);
      } catch (Exception e) {
         throw (LoginException) new FailedLoginException("Bad password of key " + alias).initCause(e);
      }
      // A key that is not a PrivateKey, or one without a chain, is refused, since the credential
      // needs both.
      if (!(key instanceof PrivateKey) || chain == null)
         throw new FailedLoginException("Key " + alias + " is not a private key with certificates");
      X509Certificate[] certs = new X509Certificate[chain.length];
      // Each certificate is cast to X509Certificate; a chain holding another certificate type
      // throws ClassCastException here.
      for (int i = 0; i < chain.length; i++)
         certs[i] = (X509Certificate) chain[i];
      keyCred = new PrivateKeyCertsCredential((PrivateKey) key, certs);
      // The password is placed in the thread-local only around credential creation, and the
      // finally block clears it even when creation fails, so it does not stay with the thread.
      GSSCredentialSupport.setPassword(password);
      try {
         GSSManagerImpl gss = new GSSManagerImpl();
         // The alias is used as a user name; the null Oid asks for the manager's default
         // mechanism, and the credential can both start and accept contexts.
         gssCred = gss.createCredential(gss.createName(alias, GSSName.NT_USER_NAME),
            GSSCredential.DEFAULT_LIFETIME, (org.ietf.jgss.Oid) null, GSSCredential.INITIATE_AND_ACCEPT);
      } catch (Exception e) {
         // A GSS failure does not fail the login; the subject then just lacks the GSS credential.
         gssCred = null;
      } finally {
         GSSCredentialSupport.setPassword(null);
      }
      return true;
   }

   public boolean commit() throws LoginException
   {
      // keyCred is set only at the end of a successful key check, so null here means that login
      // failed or abort ran.
      if (keyCred == null)
         return false;
      principal = new WASPPrincipal(alias);
      subject.getPrincipals().add(principal);
      subject.getPrivateCredentials().add(keyCred);
      if (gssCred != null)
         subject.getPrivateCredentials().add(gssCred);
      return true;
   }

   public boolean abort() throws LoginException
   {
      keyCred = null;
      gssCred = null;
      return true;
   }

   public boolean logout() throws LoginException
   {
      if (principal != null)
         subject.getPrincipals().remove(principal);
      if (keyCred != null)
         subject.getPrivateCredentials().remove(keyCred);
      if (gssCred != null)
         subject.getPrivateCredentials().remove(gssCred);
      return true;
   }
}
