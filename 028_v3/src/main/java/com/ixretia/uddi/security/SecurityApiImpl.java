/*
 * Turns an authentication token into a user name and builds a JAAS Subject for a user name. The
 * Subject holds that name as its principal and the user's ApiUserPermissions as public
 * credentials. The permissions file is read only once, when the lazily created singleton is
 * constructed; after that, getSubject reads only the loaded Properties.
 */
package com.ixretia.uddi.security;

import com.garnetor.debug.Category;

import java.io.IOException;
import java.io.InputStream;
import java.security.Principal;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.security.auth.Subject;

import org.ixretia.uddi.security.SecurityApi;
import org.ixretia.uddi.security.SecurityException;
import org.ixretia.uddi.security.permission.ApiUserPermission;

/**
 * The registry's security API. The authentication token is the publisher's name, as the
 * registry's publication API takes it (no token: the user "anonymous"). The permissions of each
 * user come from a properties file, <code>user = Api#operation, Api#*, ...</code>; the entry
 * "*" holds those of every user not listed. The file is the resource
 * com/ixretia/uddi/security/permissions.properties.
 */
public class SecurityApiImpl implements SecurityApi {

    private static Category log = Category.getCategory("com.ixretia.uddi.security.SecurityApiImpl");

    public static final String ANONYMOUS = "anonymous";

    private static SecurityApiImpl instance;

    private final Properties grants = new Properties();

    private SecurityApiImpl() {
        // If the resource is absent, grants stays empty, so getSubject gives every user no
        // permissions. A read failure is logged, not thrown.
        InputStream in = null;
        try {
            in = SecurityApiImpl.class.getResourceAsStream("permissions.properties");
            if (in != null) {
                grants.load(in);
            }
        } catch (IOException e) {
            log.error("Cannot read the permissions", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // read already
                }
            }
        }
    }

    /**
     * Synchronized so that concurrent first calls construct the instance, and read the file, only
     * once.
     */
    public static synchronized SecurityApi getApiInstance() {
        if (instance == null) {
            instance = new SecurityApiImpl();
        }
        return instance;
    }

    public String getInvoker(String authInfo) throws SecurityException {
        if (authInfo == null) {
            return ANONYMOUS;
        }
        // Surrounding whitespace is stripped, so " alice " yields "alice". A token that is blank
        // or only whitespace is refused, while a null token is the anonymous user.
        String name = authInfo.trim();
        if (name.length() == 0) {
            throw new SecurityException(SecurityException.E_AUTH_TOKEN_REQUIRED, "The authentication token is empty.");
        }
        return name;
    }

    public Subject getSubject(final String userName) throws SecurityException {
        if (userName == null) {
            throw new SecurityException(SecurityException.E_AUTH_TOKEN_REQUIRED, "No user given.");
        }
        Subject subject = new Subject();
        subject.getPrincipals().add(new UserPrincipal(userName));
        // A listed user's entry replaces the "*" entry instead of adding to it. A user listed with
        // an empty value gets "" rather than null, so it gets no permissions and does not fall
        // back to "*".
        String granted = grants.getProperty(userName);
        if (granted == null) {
            granted = grants.getProperty("*", "");
        }
        // Tokens split on commas, spaces and tabs, and each splits at its first '#'. For example,
        // "Inquiry#find_tModel, Publishing" gives ApiUserPermission("Inquiry", "find_tModel") and
        // ApiUserPermission("Publishing", "*").
        for (StringTokenizer t = new StringTokenizer(granted, ", \t"); t.hasMoreTokens();) {
            String grant = t.nextToken();
            int hash = grant.indexOf('#');
            subject.getPublicCredentials().add(hash < 0 ? new ApiUserPermission(grant, "*")
                    : new ApiUserPermission(grant.substring(0, hash), grant.substring(hash + 1)));
        }
        return subject;
    }

    /**
     * The principal of a registry user.
     */
    public static class UserPrincipal implements Principal, java.io.Serializable {
        private final String name;

        public UserPrincipal(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /**
         * Equality and hash code depend on the name alone, so two principals made for the same
         * user name are equal.
         */
        public boolean equals(Object obj) {
            return obj instanceof UserPrincipal && name.equals(((UserPrincipal) obj).name);
        }

        public int hashCode() {
            return name.hashCode();
        }

        public String toString() {
            return name;
        }
    }
}
