/*
 * Checks a digest response against one recomputed from the stored password and, when they agree,
 * logs the user in under a WASPPrincipal. login takes the parsed authorization and the user store
 * from the handler in one call and reads the user's password property. It computes the expected
 * value by the branch that the algorithm selects and compares it with the client's response; name
 * is set only after they match. commit turns name into the principal, abort clears it, and logout
 * removes the principal.
 */
package com.garnetor.security.jaas;

import java.security.MessageDigest;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import org.garnetor.security.WASPPrincipal;
import org.garnetor.security.httpdigest.AuthorizationStructure;
import org.garnetor.security.jaas.HttpDigestAuthorizationCallback;
import org.garnetor.security.jaas.UserStoreCallback;
import org.garnetor.security.pstore.UserStore;

import com.garnetor.security.httpdigest.DigestCalculator;
import com.garnetor.security.util.Base64;

/**
 * Logs a user in by a digest of the password (JAAS entry <code>NameDigestAN</code>): the HTTP
 * Digest request digest (RFC 2617), or with the algorithm <code>WS-SHA1</code> the
 * WS-Security password digest (Base64 of SHA-1 of nonce, created and password; the nonce given
 * in Base64). The digest is computed from the user's password in the protected store's user
 * store. The subject gets a {@link WASPPrincipal} of the user.
 */
public class NameDigestLoginModule implements LoginModule
{
   private Subject subject;
   private CallbackHandler handler;
   private String name;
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
      HttpDigestAuthorizationCallback ac = new HttpDigestAuthorizationCallback();
      UserStoreCallback uc = new UserStoreCallback();
      try {
         handler.handle(new Callback[]{ac, uc});
      } catch (Exception e) {
         throw (LoginException) new LoginException("Cannot get the digest authorization: " + e).initCause(e);
      }
      AuthorizationStructure author = ac.getAuthorization();
      UserStore store = uc.getUserStore();
      // The user name is needed to look up the password and the response to compare against, so a
      // missing one fails before the store is read.
      if (author == null || author.getUsername() == null || author.getResponse() == null || store == null)
         throw new FailedLoginException("Incomplete digest authorization");
      Object password;
      try {
         password = store.getUserProperty(author.getUsername(), "password");
      } catch (Exception e) {
         throw (LoginException) new LoginException("Cannot read user " + author.getUsername()).initCause(e);
      }
      // A null or non-String password value is reported as an unknown user.
      if (!(password instanceof String))
         throw new FailedLoginException("Unknown user " + author.getUsername());
      String expected;
      try {
         // Only the exact string WS-SHA1 selects the WS-Security digest; any other algorithm
         // value, null included, goes to the HTTP Digest response computation.
         if ("WS-SHA1".equals(author.getAlgorithm())) {
            // The nonce arrives Base64-encoded and is decoded to raw bytes before it is hashed
            // with the created value and password; the hash is Base64-encoded again so it can be
            // compared as text with the response.
            byte[] nonce = Base64.decode(author.getNonce().getBytes("UTF-8"));
            expected = new String(Base64.encode(DigestCalculator.getWsSha1PasswordDigest(nonce,
               author.getCreated(), (String) password), false), "UTF-8");
         } else {
            expected = DigestCalculator.digestCalcResponse(author, author.getUsername(),
               (String) password, author.getMethod());
         }
      } catch (Exception e) {
         // Any failure while computing, such as a nonce that won't decode, is thrown as
         // FailedLoginException, so it counts as bad credentials rather than an error of the
         // module.
         throw (LoginException) new FailedLoginException("Cannot compute the digest: " + e).initCause(e);
      }
      // MessageDigest.isEqual compares the whole arrays instead of stopping at the first differing
      // byte, so the time taken does not show how much of the response was right.
      if (!MessageDigest.isEqual(expected.getBytes(), author.getResponse().getBytes()))
         throw new FailedLoginException("Bad digest of user " + author.getUsername());
      // Set only here, after the match, so commit adds a principal only for a verified digest.
      name = author.getUsername();
      return true;
   }

   public boolean commit() throws LoginException
   {
      // Null when login failed or abort ran; false tells the login context this module contributes
      // nothing.
      if (name == null)
         return false;
      principal = new WASPPrincipal(name);
      subject.getPrincipals().add(principal);
      return true;
   }

   public boolean abort() throws LoginException
   {
      name = null;
      return true;
   }

   public boolean logout() throws LoginException
   {
      if (principal != null)
         subject.getPrincipals().remove(principal);
      return true;
   }
}
