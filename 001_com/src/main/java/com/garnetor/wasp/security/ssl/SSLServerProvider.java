package com.garnetor.wasp.security.ssl;

import com.garnetor.security.jaas.WaspCallbackHandler;
import com.garnetor.security.server.ReceivedCredentialsImpl;
import com.garnetor.wasp.security.providerbase.PrincipalAuthenticatorBase;
import com.garnetor.wasp.security.providerbase.ServerProviderBase;

import java.security.cert.X509Certificate;
import java.util.Map;

import org.garnetor.security.pstore.BadPasswordException;
import org.garnetor.security.pstore.PStore;
import org.garnetor.security.server.ReceivedCredentials;
import org.garnetor.util.RuntimeWrappedException;

/**
 *  Provides state for the SSL authentication (server side).
 *
 * <p>The accepted session credentials are registered in a thread local by presetCurrentAccepting()
 * and later taken over by SSLInterceptor, which sets them as the received credentials.
 */

public class SSLServerProvider extends ServerProviderBase {
  /**
   * Server-only provider: it installs the SSL interceptor and no client interceptor (empty name,
   * direction 0).
   */
  public SSLServerProvider() {
    names = ServerProviderBase.SSL_SERVER_NAMES;
    serverInterceptorName = "[system][http://ixretia.com/wasp/app/security_providers][SSLInterceptor]";
    authenticator = new PrincipalAuthenticatorBase("SSL", "Credentials", true);
    // both directions
    serverInterceptorDirection = 3;
    clientInterceptorName = "";
    //no client provider
    clientInterceptorDirection = 0;
    //no client provider
  }

  /**
   *  Does nothing.
   *
   *@param  p properties per-request configuration properties
   */
  //no impact to the request/session processing
  public void setCurrentInitiating(Map p) {
  }

  /**
   *  Does nothing.
   *
   *@param  p properties per-request configuration properties
   */
  //no impact to the request/session processing
  public void unsetCurrentInitiating(Map p) {
  }

  /**
   *  Does nothing.
   *
   *@param  p properties per-request configuration properties.
   */
  //no impact to the request/session processing
  public void setCurrent(Map p) {
  }

  /**
   *  Does nothing.
   *
   *@param  p properties per-request configuration properties.
   */
  //no impact to the request/session processing
  public void unsetCurrent(Map p) {
  }

  //the currently accepted SSL session credentials
  private static ThreadLocal recCredLocal = new ThreadLocal();

  /**
   *  Registers the represented SSL session credentials to the thread local storage.
   *
   *@param  recCred client credentials of accepted SSL session
   */
  public void presetCurrentAccepting(SessionReceivedCredentials recCred) {
    // Overwrites any credentials still unconsumed on this thread; the thread local is static and
    // shared by all instances.
    recCredLocal.set(recCred);
  }

  /**
   *  Returns client credentials of the currently accepted SSL session and clears them
   *  from the thread local storage.
   *
   * @return SessionReceivedCredentials object representing actually accepted SSL session client credentials, null if none were registered.
   */
  public SessionReceivedCredentials getPresetCurrentAccepting() {
    Object ret = recCredLocal.get();
    // With nothing registered, null is returned and the storage is left untouched.
    if (ret == null) return null;
    // Clearing makes the credentials single-use, so a later request on the same thread cannot pick
    // up stale ones.
    recCredLocal.set(null);
    return (SessionReceivedCredentials) ret;
  }

  /**
   *  Resets provider's security context.
   *
   *@param  p set of provider's configuration properties
   */
  public void resetContexts(Map p) {
  }

  /**
   *  Returns the class of configuration properties.
   *
   *@return    null, there are no configuration properties
   */
  public Class getPropertiesIface() {
    // null: there are no configuration properties.
    return null;
  }

  /**
   *  Just a holder for the SSL client authentication credentials.
   */
  public static class SessionReceivedCredentials {

    private X509Certificate[] jcerts;

    /**
     * The array is kept as passed in, not copied.
     */
    public SessionReceivedCredentials(X509Certificate[] jcerts) {
      this.jcerts = jcerts;
    }

    private ReceivedCredentials creds = null;

    public ReceivedCredentials getReceivedCredentials() {
      // Credentials are built on the first call and cached; later calls return the same object.
      if (creds == null) {
        try {
          // The key store and user store are read here at first use, not when the holder is
          // created.
          WaspCallbackHandler callbackHandler = new WaspCallbackHandler(jcerts, PStore.getInstance(null).getKeyStore(), PStore.getInstance(null).getUserStore());
          creds = new ReceivedCredentialsImpl("", "SSL", "CertsMapping", callbackHandler);
        }
        catch (BadPasswordException bpe) {
          // Rethrown unchecked because this method declares no checked exceptions.
          throw new RuntimeWrappedException(bpe);
        }
      }
      return creds;
    }

  }

}
