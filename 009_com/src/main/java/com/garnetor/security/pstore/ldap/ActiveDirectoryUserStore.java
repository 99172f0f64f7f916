/*
 * Extends LdapUserStore so that attribute filters containing a "password" key are checked against
 * Active Directory, by a simple bind with the user's principal name or, when a JAAS login module
 * is configured, by a JAAS login followed by a GSSAPI rebind. After a successful check, a salted
 * SHA-256 hash of the password is cached per principal, and later checks within the expiration
 * period compare against that hash without contacting the directory. A Timer-driven Cleaner purges
 * stale cache entries. All password binds share one lazily created LDAP context, guarded by
 * synchronized(this), and destroy cancels the timer and closes that context.
 */
package com.garnetor.security.pstore.ldap;

import com.garnetor.debug.Category;
import com.garnetor.security.jaas.WaspCallbackHandler;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivilegedExceptionAction;
import java.security.SecureRandom;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;
import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;

import org.garnetor.security.pstore.PStore;
import org.garnetor.security.util.RuntimeWrappedException;

public class ActiveDirectoryUserStore extends LdapUserStore {
    static Category log =
        Category.getCategory(ActiveDirectoryUserStore.class.getName());
    public static final String AUTH_CACHE_EXPIRATION_KEY =
        "wasp.ldap.auth.cache.expiration";
    public static final String GSS_LOGIN_MODULE_KEY =
        "wasp.ldap.jaas.loginmodule";
    /**
     * Each cached value holds this many salt bytes followed by the hash.
     */
    private static final int SALT_LENGTH = 16;
    private static final SecureRandom saltSource = new SecureRandom();
    /**
     * Maps the USER_ID attribute value of a principal to a CredentialEntry holding salt plus hash
     * and its insertion time.
     */
    private Map authMap = new Hashtable();
    /**
     * Expiration in milliseconds (300000 by default); with a value of zero or less no Cleaner is
     * scheduled.
     */
    protected long AUTH_CACHE_EXPIRATION = 1000 * 60 * 5; // 5 minutes by default
    /**
     * Created on the first uncached password check, then rebound with each user's credentials in
     * turn.
     */
    protected LdapContext userDirContext = null;
    /**
     * When non-null, password checks go through JAAS and GSSAPI instead of a simple bind.
     */
    protected String loginModuleName = null;
    private Timer timer = null;

    /**
     * Called by every constructor after the superclass has set props; a non-numeric expiration
     * value makes Long.parseLong throw.
     */
    private void internalInitialize() {
        log.info("init()");

        String tmp = props.getProperty(AUTH_CACHE_EXPIRATION_KEY);

        if (tmp != null) {
            AUTH_CACHE_EXPIRATION = Long.parseLong(tmp);
        }

        loginModuleName = props.getProperty(GSS_LOGIN_MODULE_KEY);

        if (AUTH_CACHE_EXPIRATION > 0) {
            if (timer == null) {
                timer = new Timer();
            }

            // The first purge runs one period after construction and then every period.
            timer.schedule(new Cleaner(), AUTH_CACHE_EXPIRATION,
                AUTH_CACHE_EXPIRATION);
        }
    }

    /**
     * Locks authMap while iterating so entries can be removed through the iterator.
     */
    private class Cleaner extends TimerTask {
        public void run() {
            synchronized (authMap) {
                Iterator it = authMap.entrySet().iterator();
                long currentTime = System.currentTimeMillis();

                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    CredentialEntry data = (CredentialEntry) entry.getValue();

                    if (data.getInsertTime() + AUTH_CACHE_EXPIRATION < currentTime) {
                        it.remove();
                    }
                }
            }
        }
    }

    public ActiveDirectoryUserStore()
        throws Exception {
        super();
        internalInitialize();
    }

    public ActiveDirectoryUserStore(String password)
        throws Exception {
        super(password);
        internalInitialize();
    }

    public ActiveDirectoryUserStore(Properties properties)
        throws Exception {
        super(properties);
        internalInitialize();
    }

    /**
     * Returns true only if every filter entry matches; a null filter matches everything.
     */
    protected boolean isAttributeMatch(Attributes attrs, Map filter)
        throws NamingException {
        if (filter == null) {
            return true;
        }

        Iterator requested = filter.entrySet().iterator();

        while (requested.hasNext()) {
            Map.Entry entry = (Map.Entry) requested.next();
            Attribute attr = attrs.get(wasp2LdapKey(entry.getKey()));

            if (entry.getKey().equals("password")) {
                String principleName = attrs.get(USER_ID).get().toString();
                byte[] cachedCreds = null;
                CredentialEntry credentialEntry = (CredentialEntry) authMap.get(principleName);

                // Expiry is also checked here, so an entry older than the period is not used
                // between Cleaner runs; with the default, an entry inserted 300001 ms ago is
                // dropped and the password is verified against the directory again.
                if ((credentialEntry != null) &&
                        (((System.currentTimeMillis() - credentialEntry.getInsertTime()) > AUTH_CACHE_EXPIRATION))) {
                    //cache has expired so piss off
                    authMap.remove(principleName);
                } else if (credentialEntry != null) {
                    cachedCreds = (byte[]) credentialEntry.getCredentials();
                }

                byte[] creds = filter.get("password").toString().getBytes(StandardCharsets.UTF_8);

                // An empty password is rejected without contacting the directory.
                if (creds.length == 0) {
                    return false;
                }
                byte[] salt = new byte[SALT_LENGTH];
                byte[] cachedHash = null;

                // With no cached value a fresh random salt is drawn; otherwise the cached salt is
                // reused so the new hash is comparable with the stored one.
                if (cachedCreds == null) {
                    saltSource.nextBytes(salt);
                } else {
                    // Splits the cached value: the first 16 bytes are salt and the rest is the
                    // 32-byte SHA-256 hash, 48 bytes in all.
                    cachedHash = new byte[cachedCreds.length - SALT_LENGTH];
                    System.arraycopy(cachedCreds, 0, salt, 0, SALT_LENGTH);
                    System.arraycopy(cachedCreds, SALT_LENGTH, cachedHash, 0,
                        cachedHash.length);
                }

                byte[] hash = hashPassword(salt, creds);

                if (cachedCreds == null) {
                    try {
                        // The bind uses userPrincipalName, while the cache is keyed by the USER_ID
                        // value.
                        String simplePrincipleName = attrs.get("userPrincipalName").get()
                                                          .toString();

                        synchronized (this) {
                            if (userDirContext == null) {
                                userDirContext = new InitialLdapContext(props,
                                        null);
                            }
                        }

                        if (loginModuleName == null) {
                            synchronized (this) {
                                userDirContext.addToEnvironment(Context.SECURITY_PRINCIPAL,
                                    simplePrincipleName);
                                userDirContext.addToEnvironment(Context.SECURITY_CREDENTIALS,
                                    creds);

                                try {
                                    // Reconnecting with the new principal and credentials performs
                                    // the bind; rejected credentials throw.
                                    userDirContext.reconnect(null);
                                } catch (NamingException ce) {
                                    // Rejected credentials reach the outer catch at once. Any other
                                    // NamingException gets one retry on a fresh context. A second
                                    // failure reaches the outer catch.
                                    if (ce instanceof AuthenticationException) {
                                        throw ce;
                                    }
                                    log.debug(
                                        "CommucationException inside LDAP authentication  ... reconnecting");
                                    userDirContext.close();
                                    userDirContext = new InitialLdapContext(props,
                                            null);
                                    userDirContext.addToEnvironment(Context.SECURITY_PRINCIPAL,
                                        simplePrincipleName);
                                    userDirContext.addToEnvironment(Context.SECURITY_CREDENTIALS,
                                        creds);
                                    userDirContext.reconnect(null);
                                }
                            }
                        } else {
                            synchronized (this) {
                                // Holding the lock keeps GSSLoginAction's changes to the shared
                                // context from interleaving with other checks.
                                checkItUsingJass(principleName, creds);
                            }
                        }

                        // The hash is cached only after the directory has accepted the password,
                        // so a rejected password never enters the cache.
                        byte[] saltedHash = new byte[salt.length + hash.length];
                        System.arraycopy(salt, 0, saltedHash, 0, salt.length);
                        System.arraycopy(hash, 0, saltedHash, salt.length,
                            hash.length);
                        authMap.put(principleName,
                            new CredentialEntry(saltedHash, System.currentTimeMillis()));
                    } catch (Exception e) {
                        // Any failure, including a rejected bind or retry, makes the filter fail.
                        log.debug(
                            "Error while creating JNDI DirContext for principal authentication",
                            e);

                        return false;
                    }
                } else if (!comparePassword(cachedHash, hash)) {
                    // Cache hit: the password matches only if the freshly salted hash equals the
                    // cached one.
                    return false;
                }
            } else {
                // A missing or empty attribute fails the match even when the requested value is
                // null.
                if ((attr == null) || (attr.size() == 0)) {
                    return false;
                }

                // A null requested value only requires the attribute to be present.
                if (entry.getValue() != null) {
                    Object value = attr.get();

                    if (value instanceof byte[]) {
                        // Binary attribute values are turned into objects by deserialize, keyed by
                        // the filter key.
                        value = deserialize(entry.getKey().toString(), value);
                    }

                    // Arrays must have equal length and pairwise equal, non-null elements.
                    if (value instanceof Object[]) {
                        if (!(entry.getValue() instanceof Object[])) {
                            return false;
                        }

                        Object[] myAr = (Object[]) value,
                                 given = (Object[]) entry.getValue();

                        if (given.length != myAr.length) {
                            return false;
                        } else {
                            for (int i = 0; i < myAr.length; i++) {
                                if ((given[i] == null) || (myAr[i] == null)) {
                                    return false;
                                } else if (!myAr[i].equals(given[i])) {
                                    return false;
                                }
                            }
                        }
                    } else {
                        if (!(value.equals(entry.getValue()))) {
                            return false;
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * Logs in through the configured JAAS module with the user's name and password, then runs
     * GSSLoginAction as the resulting Subject so the GSSAPI bind can use the credentials the login
     * placed there; any failure propagates to isAttributeMatch.
     */
    private void checkItUsingJass(String name, byte[] password)
        throws Exception {
        LoginContext lc = new LoginContext(loginModuleName,
                new WaspCallbackHandler(name,
                    new String(password, "UTF-8"), "",
                    PStore.getInstance("").getKeyStore(),
                    PStore.getInstance("").getUserStore()));
        lc.login();
        // A null AccessControlContext runs the action with only the Subject's permissions added to
        // the action's own.
        Subject.doAsPrivileged(lc.getSubject(),
            new GSSLoginAction(name, password), null);
    }

    private class GSSLoginAction implements PrivilegedExceptionAction {
        String name;
        byte[] pass;

        public GSSLoginAction(String name, byte[] pass) {
            this.name = name;
            this.pass = pass;
        }

        /**
         * Switches the shared context to GSSAPI and reconnects; exceptions other than
         * NamingException propagate, and a NamingException gets one retry on a fresh context.
         */
        public Object run()
            throws Exception {
            userDirContext.addToEnvironment(Context.SECURITY_AUTHENTICATION, "GSSAPI");

            try {
                userDirContext.reconnect(null);
            } catch (Exception e) {
                if (!(e instanceof NamingException)) {
                    throw e;
                }

                log.debug(
                    "CommunicationException inside ActiveDirectory authentication  ... reconnecting");
                userDirContext.close();
                userDirContext = new InitialLdapContext(props, null);
                userDirContext.addToEnvironment(Context.SECURITY_PRINCIPAL, name);
                userDirContext.addToEnvironment(Context.SECURITY_CREDENTIALS, pass);
                userDirContext.addToEnvironment(Context.SECURITY_AUTHENTICATION,
                    "GSSAPI");
                userDirContext.reconnect(null);
            }

            return null;
        }
    }

    /**
     * Value type of authMap; credentials holds the salt-plus-hash byte array.
     */
    private final class CredentialEntry {
        long insertTime;
        Object credentials;

        public CredentialEntry(Object credentials, long insertTime) {
            this.insertTime = insertTime;
            this.credentials = credentials;
        }

        public long getInsertTime() {
            return insertTime;
        }

        public void setInsertTime(long insertTime) {
            this.insertTime = insertTime;
        }

        public Object getCredentials() {
            return credentials;
        }

        public void setCredentials(Object credentials) {
            this.credentials = credentials;
        }
    }

    /**
     * MessageDigest.isEqual returns false for arrays of different length.
     */
    private static boolean comparePassword(byte[] pass1, byte[] pass2) {
        return MessageDigest.isEqual(pass1, pass2);
    }

    /**
     * SHA-256 over the salt followed by the password bytes, giving 32 bytes.
     */
    private static byte[] hashPassword(byte[] salt, byte[] password) {
        MessageDigest md;

        try {
            md = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeWrappedException(e);
        }

        md.update(salt);
        md.update(password);

        return md.digest();
    }

    /**
     * Cancels the purge timer before closing the shared context; a close failure is logged so
     * superclass cleanup still runs.
     */
    public void destroy() {
        // no timer exists when the auth cache is disabled
        if (timer != null) {
            timer.cancel();
        }

        try {
            if (userDirContext != null) {
                userDirContext.close();
            }
        } catch (NamingException e) {
            log.error("Exception while destroying LDAP context.", e);
        }

        super.destroy();
    }
}
