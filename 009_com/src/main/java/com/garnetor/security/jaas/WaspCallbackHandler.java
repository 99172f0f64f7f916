/*
 * Answers JAAS callbacks from values fixed when the handler is built. Each constructor fills a
 * different subset of the fields: a user name, a password, a config id, key and user stores, an
 * HTTP digest authorization, certificates or a call context. The fields it leaves null decide
 * which callbacks handle can answer. handle walks the callback array in order and fills each known
 * callback type from its matching field. It throws UnsupportedCallbackException as soon as a
 * callback's value is missing or its type is unknown.
 */
package com.garnetor.security.jaas;

import com.garnetor.debug.Category;

import java.security.cert.X509Certificate;
import java.util.Map;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

import org.garnetor.security.httpdigest.AuthorizationStructure;
import org.garnetor.security.jaas.CertificatesCallback;
import org.garnetor.security.jaas.ConfigIdCallback;
import org.garnetor.security.jaas.HttpDigestAuthorizationCallback;
import org.garnetor.security.jaas.KeyStoreCallback;
import org.garnetor.security.jaas.UserStoreCallback;
import org.garnetor.security.pstore.KeyStore;
import org.garnetor.security.pstore.UserStore;

public class WaspCallbackHandler implements CallbackHandler
{
    private static Category log;

    static {
        log = Category.getCategory(WaspCallbackHandler.class.getName());
    }

    /**
     * Null means the constructor did not supply the value; handle treats such a field as
     * unanswerable.
     */
    private String username = null;
    private String password = null;
    private String configId = null;
    private KeyStore keyStore = null;
    private UserStore userStore = null;
    private AuthorizationStructure author = null;
    private X509Certificate[] certs = null;
    private Map                   callContext = null;

    /**
     * The fullest username and password form, and the only constructor that sets configId;
     * PrincipalAuthenticatorImpl builds handlers this way.
     */
    public WaspCallbackHandler(String userId, String userPwd, String configId,
                               KeyStore keyStore, UserStore userStore)
    {
        this.username = userId;
        this.password = userPwd;
        this.configId = configId;
        this.keyStore = keyStore;
        this.userStore = userStore;
    }
    
    public WaspCallbackHandler(String userId, String userPwd, UserStore userStore)
    {
        username = userId;
        password = userPwd;
        this.userStore = userStore;
    }
    
    /**
     * Used for HTTP digest logins: only HttpDigestAuthorizationCallback and UserStoreCallback can
     * be answered.
     */
    public WaspCallbackHandler(AuthorizationStructure author, UserStore userStore)
    {
        this.userStore = userStore;
        this.author = author;
    }
    
    /**
     * Supplies only the user name, so any callback except NameCallback makes handle throw.
     */
    public WaspCallbackHandler(String userId)
    {
        username = userId;
    }
    
    /**
     * Used for certificate logins: it answers certificates, key store and user store callbacks but
     * not name or password.
     */
    public WaspCallbackHandler(X509Certificate[] certs, KeyStore keyStore,
                               UserStore userStore)
    {
        this.certs = certs;
        this.keyStore = keyStore;
        this.userStore = userStore;
    }
    
    /**
     * The only constructor that sets callContext, so CallContextCallback is answerable only
     * through this one.
     */
    public WaspCallbackHandler(String userId, String userPwd,
                               UserStore userStore, Map callContext)
    {
        this.username = userId;
        this.password = userPwd;
        this.userStore = userStore;
        this.callContext = callContext;
    }
        
    /**
     * Callbacks are filled in array order, and an exception stops the loop midway, so callbacks
     * before the failing one have already been filled. An empty array does nothing.
     */
    public void handle(Callback[] callbacks) throws UnsupportedCallbackException
    {
        for (int i = 0; i < callbacks.length; i++)
        {
            // Branches are tested top down, so an object that is an instance of several listed
            // types is handled by the first matching branch only.
            if (callbacks[i] instanceof NameCallback)
            {
                // A missing value is reported as an unsupported callback rather than answered with
                // null, so the login module sees the same error as for an unknown type.
                if (username == null)
                    throw new UnsupportedCallbackException(callbacks[i]);
                NameCallback nc = (NameCallback) callbacks[i];
                nc.setName(username);
            }
            else if (callbacks[i] instanceof PasswordCallback)
            {
                if (password == null)
                    throw new UnsupportedCallbackException(callbacks[i]);
                PasswordCallback pc = (PasswordCallback) callbacks[i];
                // toCharArray gives a new array on each call, so a login module that clears its
                // copy does not affect the stored password.
                pc.setPassword(password.toCharArray());
            }
            else if (callbacks[i] instanceof ConfigIdCallback)
            {
                if (configId == null)
                    throw new UnsupportedCallbackException(callbacks[i]);
                ConfigIdCallback icb = (ConfigIdCallback) callbacks[i];
                icb.setConfigId(configId);
            }
            else if (callbacks[i] instanceof KeyStoreCallback)
            {
                if (keyStore == null)
                    throw new UnsupportedCallbackException(callbacks[i]);
                KeyStoreCallback kcb = (KeyStoreCallback) callbacks[i];
                kcb.setKeyStore(keyStore);
            }
            else if (callbacks[i] instanceof UserStoreCallback)
            {
                if (userStore == null)
                    throw new UnsupportedCallbackException(callbacks[i]);
                UserStoreCallback ucb = (UserStoreCallback) callbacks[i];
                ucb.setUserStore(userStore);
            }
            else if (callbacks[i] instanceof HttpDigestAuthorizationCallback)
            {
                if (author == null)
                    throw new UnsupportedCallbackException(callbacks[i]);
                HttpDigestAuthorizationCallback acb =
                    (HttpDigestAuthorizationCallback) callbacks[i];
                acb.setAuthorization(author);
            }
            else if (callbacks[i] instanceof CertificatesCallback)
            {
                if (certs == null)
                    throw new UnsupportedCallbackException(callbacks[i]);
                CertificatesCallback ccb =
                    (CertificatesCallback) callbacks[i];
                ccb.setCertificates(certs);
            }
            else if (callbacks[i] instanceof CallContextCallback)
            {
                if (callContext == null)
                    throw new UnsupportedCallbackException(callbacks[i]);

                CallContextCallback ccb = (CallContextCallback) callbacks[i];
                ccb.setCallContext(callContext);
            }
            else
            {
                // Any other callback type, including custom ones not listed above, aborts the
                // whole handle call.
                throw new UnsupportedCallbackException(callbacks[i]);
            }

        }
    }
}
