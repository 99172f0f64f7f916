/*
 * Turns a security name and raw authentication bytes into an AuthResult for the
 * PrincipalAuthenticator interface. authenticate reads the bytes as a UTF-8 password and packs it,
 * with the current config id and the PStore key and user stores, into a WaspCallbackHandler. It
 * then builds a CredentialsImpl with the configured mechanism and login context name, and that
 * handler supplies the login data. Each outcome goes into the returned AuthResult rather than
 * being thrown, with result code 0 for success and 1 for any failure.
 */
package com.garnetor.security.client;

import com.garnetor.debug.Category;
import com.garnetor.security.CredentialsImpl;
import com.garnetor.security.jaas.WaspCallbackHandler;

import java.io.UnsupportedEncodingException;

import org.garnetor.security.AuthResult;
import org.garnetor.security.Config;
import org.garnetor.security.Credentials;
import org.garnetor.security.PrincipalAuthenticator;
import org.garnetor.security.pstore.BadPasswordException;
import org.garnetor.security.pstore.PStore;
import org.garnetor.security.util.RuntimeWrappedException;

public class PrincipalAuthenticatorImpl implements PrincipalAuthenticator
{
   private Category dbg =
            Category.getCategory(PrincipalAuthenticatorImpl.class.getName());
            
   private String authMech = "SPKM";
   private String loginContextName = "Credentials";
   
   public PrincipalAuthenticatorImpl()
   {
   }
   
   /**
    * Replaces the defaults "SPKM" and "Credentials"; both values are passed unchanged to every
    * CredentialsImpl this instance creates.
    */
   public PrincipalAuthenticatorImpl(String authMech, String loginContextName)
   {
      this.authMech = authMech;
      this.loginContextName = loginContextName;
   }
   
   
   /**
    * Only a failed UTF-8 decode escapes as an exception. Every other failure comes back as
    * resultCode 1, with errorReason set when an exception or a null authData caused it.
    */
   public AuthResult authenticate(String securityName, byte[] authData)
   {
      String configId = Config.getId();

      try
      {      
          AuthResult retval = new AuthResult();
          // Null authData fails at once with code 1, before any store is touched.
          if (authData == null)
          {
             dbg.error("Interactive logons not yet supported.");
             retval.resultCode = 1;
             retval.errorReason = new RuntimeWrappedException(
              "PrincipalAuthenticatorImpl cannot authenticate" +
              "user " + securityName +
              " with null authData.");
             
          }
          else
          {
              try
              {
                  // The authData bytes become the password string, and the handler will answer
                  // name, password, config id, key store and user store callbacks from these
                  // values.
                  WaspCallbackHandler handler = new WaspCallbackHandler(
                            securityName, new String(authData, "UTF-8"),
                            configId, PStore.getInstance("").getKeyStore(),
                            PStore.getInstance("").getUserStore());
                  CredentialsImpl creds =
                        new CredentialsImpl(securityName, authMech,
                                            loginContextName, handler);
                  // A nonzero status gives code 1 but leaves errorReason null and creds unset, so
                  // callers cannot tell this case from the exception cases by errorReason alone.
                  if (creds.getAuthenticationStatus() != 0)
                  {
                      retval.resultCode = 1;
                  }
                  else
                  {
                      retval.creds = creds;
                      retval.resultCode = 0;
                  }
              }
              catch (RuntimeWrappedException e)
              {
                  // A RuntimeWrappedException is kept as the reason as it is, while plain runtime
                  // exceptions and BadPasswordException are wrapped in a new
                  // RuntimeWrappedException that carries the cause.
                  retval.resultCode = 1;
                  retval.errorReason = e;
              }
              catch (RuntimeException e)
              {
                  retval.resultCode = 1;
                  retval.errorReason =
                        new RuntimeWrappedException("cannot authenticate", e);
              }
              catch (BadPasswordException e)
              {
                  retval.resultCode = 1;
                  retval.errorReason =
                        new RuntimeWrappedException("cannot authenticate", e);
              }
          }
          return retval;
      }
      catch(UnsupportedEncodingException e)
      {
          // The Java platform must support UTF-8, so this branch is not expected to run in
          // practice.
          throw new RuntimeWrappedException(e);
      }
   }
   
   public AuthResult continueAuthentication(byte[] responseData,
                                            Credentials creds)
   {
      // Multi-step exchanges are not handled: every call returns code 1 with an error, whatever
      // the response data or credentials.
      AuthResult retval = new AuthResult();
      retval.resultCode = 1;
      retval.errorReason = new RuntimeWrappedException(
          "continueAuthentication action not performed.");
      return retval;
   }
}
