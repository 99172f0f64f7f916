/*
 * Stores user accounts and their serialized properties as entries directly below one LDAP
 * container, using a single JNDI context that all operations share. init reads the configuration,
 * registers the serializers for the stored properties and opens the context. Each single-user
 * operation searches one level under the search base with an escaped (id attribute=value) filter
 * and requires exactly one hit. Reads turn attribute values back into objects through the
 * serializer registered under the property name, and writes encode them the same way. A write
 * either modifies the found entry or, unless reuse-only mode is on, creates a new inetOrgPerson
 * entry named by its cn. Each search, modify, create and delete call runs under contextSync and is
 * retried once on a fresh context after a NamingException, and users can be listed as ids or
 * through a prefetching iterator that filters by attributes and by a wildcard pattern on the id.
 */
package com.garnetor.security.pstore.ldap;

import com.garnetor.debug.Category;
import com.garnetor.security.pstore.CipherSerializer;
import com.garnetor.security.pstore.PasswordPropertySerializer;
import com.garnetor.security.pstore.X509certPropertySerializer;
import com.garnetor.security.pstore.X509certchainPropertySerializer;
import com.garnetor.security.util.Base64;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.Rdn;

import org.garnetor.security.Config;
import org.garnetor.security.pstore.AbstractUserStore;
import org.garnetor.security.pstore.PropertySerializer;
import org.garnetor.security.pstore.UserEntry;
import org.garnetor.security.pstore.UserIterator;
import org.garnetor.security.pstore.UserStoreException;
import org.garnetor.security.pstore.UserStoreSource;
import org.garnetor.security.util.RuntimeWrappedException;

/**
 * This class implements LDAP User Store.
 * <p/>
 * The search base configuration property (wasp.ldap.searchbase) is mandatory and
 * should point to a valid LDAP container.
 * <p/>
 * If the user id attribute name (wasp.ldap.userid) is not specified,
 * "uid" will be used.
 * <p/>
 * <p>A DESede key in hex format (wasp.ldap.DESede.key) enables encryption
 * of stored passwords.</p>
 * <p/>
 * <p>With wasp.ldap.reuseExistingOnly (default true) existing LDAP entries are
 * only reused; they are neither created nor deleted.</p>
 */
public class LdapUserStore extends AbstractUserStore {
    /**
     * Logger.
     */
    static Category log = Category.getCategory(LdapUserStore.class.getName());

    /**
     * Empty map used when no properties are given.
     */
    private static final Map EMPTY_MAP = new HashMap(1);

    /**
     * Property serializers.
     */
    protected static Map propertySerializers = Collections.synchronizedMap(new HashMap());

    /**
     * Configuration key of the mandatory container DN. init throws IllegalArgumentException when
     * it is absent, and it does so before any connection is opened.
     */
    protected static final String SEARCH_BASE_KEY = "wasp.ldap.searchbase";

    /**
     * LDAP Search Base where all users belong to.
     */
    protected String LDAP_SEARCHBASE = null;

    /**
     * Default SN.
     */
    protected static final String DEFAULT_SN_KEY = "wasp.ldap.defaultsn";

    /**
     * Default sn must be specified for user to be valid.
     */
    protected String DEFAULT_SN = "wasp";

    /**
     * Configuration key of the user id attribute name.
     */
    public static final String USER_ID_KEY = "wasp.ldap.userid";

    /**
     * User ID attribute of the LDAP entry, usually uid but some want to use CN
     * for a user name.
     */
    protected String USER_ID = "uid";


    /**
     * Configuration key of the cn suffix used for adding new entries to LDAP.
     */
    public static final String DEFAULT_CN_KEY = "wasp.ldap.defaultcnsuffix";

    /**
     * Default CN. This suffix is appended to the user id to form the cn
     * of newly created entries.
     */
    protected String DEFAULT_CN = null;

    /**
     * Switch key to let deletion of users work by revoking user right to 
     * be discovered w/o touching any explicit user attributes.
     */
    public static final String REUSE_EXISTING_ONLY_KEY = "wasp.ldap.reuseExistingOnly";

    /**
     * Reuse only configuration property.
     */
    protected boolean REUSE_EXISTING_ONLY;

    /**
     * Configuration key of a hexadecimal key string. When it is present, init wraps the password
     * serializer in a CipherSerializer that is given the parsed key bytes.
     */
    public static final String ENCYPT_DESEDE_KEY = "wasp.ldap.DESede.key";

    /**
     * The Properties instance.
     */
    protected Properties props = null;

    /**
     * Properties that are used in WASP.
     */
    private String[] WASP_PROPS = null;

    /**
     * Filter to search all user entries in the directory using search base.
     */
    private String searchFilter = "(uid=*)";

    /**
     * The SearchControls constraints.
     */
    protected SearchControls constraints;

    /**
     * LDAP Context.
     */
    protected InitialLdapContext ctx = null;
    /**
     * Lock object held around each search, modify, create and destroySubcontext call on ctx, and
     * around the close-and-reopen that replaces ctx after a NamingException.
     */
    protected Object contextSync = new Object();

    /**
     * Leaves props null, so init loads every setting from Config.getProperties().
     */
    public LdapUserStore() throws Exception {
        init();
    }

    /**
     * Initializes exactly like the no-argument constructor, with props taken from
     * Config.getProperties().
     */
    public LdapUserStore(String password) throws Exception {
        init();
    }

    /**
     * Creates new Store.
     *
     * @param properties LDAP properties.
     * @throws Exception on error.
     */
    public LdapUserStore(Properties properties) throws Exception {
        // Stored before init so that init uses these properties instead of the global Config ones.
        // The same object also becomes the JNDI environment of the LDAP context and the source of
        // the name mapping in wasp2LdapKey.
        this.props = properties;
        init();
    }

    /**
     * Initializes the store.
     *
     * @throws Exception on error.
     */
    private void init() throws Exception {
        log.info("init()");
        // props is null unless the Properties constructor supplied it. In that case the Config
        // properties serve both for the settings below and as the connection environment.
        if (props == null) {
            props = Config.getProperties();
        }

        // The plain password serializer is the default. When encryption is configured it becomes
        // the nested serializer, so the entry registered under "password" below is one or the
        // other.
        PropertySerializer ps = new PasswordPropertySerializer();

        if (props.getProperty(ENCYPT_DESEDE_KEY) != null) {
            //Encrypt user password with DESede and use serializer
            BigInteger bi = new BigInteger(props.getProperty(ENCYPT_DESEDE_KEY).toString(), 16);
            // BigInteger.toByteArray gives the minimal two's-complement form. For example, hex
            // "1f2e" yields the two bytes {0x1f, 0x2e}, while "ff01" yields three bytes {0x00,
            // 0xff, 0x01} because the high bit of the first digit adds a sign byte.
            byte[] ba = bi.toByteArray();

            // The CipherSerializer is configured only through this map, which holds the key bytes
            // and the plain serializer that it nests.
            Map map = new HashMap(5);
            map.put("DESede.key", ba);
            map.put("nested.prop.serializer", ps);
            ps = new CipherSerializer(map);
        }

        LDAP_SEARCHBASE = props.getProperty(SEARCH_BASE_KEY);
        if (LDAP_SEARCHBASE == null) {
            // the LDAP_SEARCHBASE is mandatory!
            throw new IllegalArgumentException("Unknown search base");
        }

        // A configured attribute name replaces both the attribute used in per-user filters and the
        // all-users filter. For example, "cn" gives searchFilter "(cn=*)". Without it, uid and
        // "(uid=*)" stay in effect.
        String userId = props.getProperty(USER_ID_KEY);
        if (userId != null) {
            USER_ID = userId;
            searchFilter = "(" + USER_ID + "=*)";
        }

        String defaultCn = props.getProperty(DEFAULT_CN_KEY);
        // The placeholder "${userid}" is treated like no setting. DEFAULT_CN then stays null, and
        // new entries get a cn equal to the user id with no suffix.
        if (defaultCn != null && !defaultCn.equals("${userid}")) {
            this.DEFAULT_CN = defaultCn;
        }

        // Overrides the sn written into newly created entries; without it the sn is "wasp".
        if (props.getProperty(DEFAULT_SN_KEY) != null) {
            DEFAULT_SN = props.getProperty(DEFAULT_SN_KEY).toString();
        }

        // Only the exact string "true" enables reuse-only mode. An absent key also counts as true,
        // while "TRUE" or "yes" turn the mode off.
        String reuseExisting = props.getProperty(REUSE_EXISTING_ONLY_KEY, "true");
        REUSE_EXISTING_ONLY = reuseExisting.equals("true");

        //Optionally print the SASL mechanisms supported by the server
        if (props.get(Context.PROVIDER_URL) != null) {
            // Diagnostic only. When both a provider URL and the print flag are configured, the
            // supportedSASLMechanisms attribute of the entry named by that URL is read and logged.
            // This uses a separate InitialDirContext built with the default JNDI environment
            // rather than props, and any failure is only logged, so init continues.
            if (props.get("wasp.ldap.printSASLMechs") != null) {
                try {
                    DirContext dirCtx = new InitialDirContext();
                    Attributes attrs = dirCtx.getAttributes(props.get(Context.PROVIDER_URL).toString(),
                            new String[]{"supportedSASLMechanisms"});
                    log.info("supportedSASLMechanisms: " + attrs);
                } catch (Exception e) {
                    log.error("Unable to print supported SASL mechanisms", e);
                }
            }
        }

        // The serializer map is static, so this registration replaces the password serializer for
        // every instance in the JVM. The store initialized last therefore decides which password
        // serializer all of them use.
        propertySerializers.put("password", ps);
        propertySerializers.put("X509Certificate", new X509certPropertySerializer());
        propertySerializers.put("X509CertificateChain", new X509certchainPropertySerializer());
        // WASP_PROPS lists the property names handled by the bulk read, write, delete and listing
        // methods. getUsers mirrors its order, index by index, when it builds the LDAP attribute
        // names.
        WASP_PROPS = new String[3];
        WASP_PROPS[0] = "password";
        WASP_PROPS[1] = "X509Certificate";
        WASP_PROPS[2] = "X509CertificateChain";

        // Created last, after all configuration checks. The same props act as the JNDI
        // environment, so connection settings such as Context.PROVIDER_URL come from it.
        ctx = new InitialLdapContext(props, null);

        constraints = new SearchControls();
        // A count limit of zero means no limit. One-level scope restricts each search made with
        // these constraints to direct children of the search base, so entries in nested containers
        // are not found.
        constraints.setCountLimit(0);
        constraints.setSearchScope(SearchControls.ONELEVEL_SCOPE);
    }

    /**
     * Program may add additional property serialziers.
     *
     * @param property
     * @param ps
     */
    protected void addPropertySerializer(String property, PropertySerializer ps) {
        // Unlike setPropertySerializer, this silently overwrites an existing serializer.
        // WASP_PROPS is replaced by a copy one element longer, so iterators already handed out
        // keep their own array; for example, the three built-in names plus "mail" give four.
        propertySerializers.put(property, ps);
        String[] newProps = new String[WASP_PROPS.length + 1];
        System.arraycopy(WASP_PROPS, 0, newProps, 0, WASP_PROPS.length);
        newProps[WASP_PROPS.length] = property;
        WASP_PROPS = newProps;
    }

    /**
     * Converts wasp2 key to ldap key.
     *
     * @param key the Wasp2 key of a property.
     * @return the properties string to be used in LDAP.
     */
    public String wasp2LdapKey(Object key) {
        // Looks the property name up in the same Properties used for the connection. For example,
        // an entry password=userPassword makes the password property live in the userPassword
        // attribute, while a name with no entry is used unchanged. The lookup uses Hashtable.get,
        // so non-String keys work too and fall back to their toString().
        Object ret = props.get(key);
        return ret != null ? ret.toString() : key.toString();
    }

    /**
     * Gets the distinquished name of
     * this RDN ("cn" attribute) followed by the context DN.
     *
     * @throws NamingException
     */
    private String getLDAPName(Attributes attrs) throws NamingException {
        // Uses the first cn value, escaped as an RDN value so that a comma becomes "\,". For
        // example, cn "a,b" under base "ou=people" gives "cn=a\,b,ou=people". The attributes must
        // contain cn, otherwise attrs.get returns null and the call fails with a
        // NullPointerException that the callers wrap.
        return "cn=" + Rdn.escapeValue(attrs.get("cn").get().toString()) + "," + LDAP_SEARCHBASE;
    }

    protected String getUserFilter(String userId) {
        // The id is escaped before insertion, so wildcard and parenthesis characters in it are
        // matched literally. For example, user id "a*b" with USER_ID uid gives "(uid=a\2ab)".
        return "(" + USER_ID + "=" + escape(userId) + ")";
    }

    /**
     * Escapes special characters of an LDAP search filter value.
     */
    private String escape(String val) {
        // The buffer is created lazily at the first special character, seeded with the unchanged
        // prefix. An id without special characters is therefore returned as the very same String
        // object.
        StringBuffer result = null;
        char[] chars = val.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            switch (chars[i]) {
                // Each of these five characters is replaced by a backslash and the two hex digits
                // of its code; for example, '(' becomes \28 and "x(y" becomes "x\28y".
                case '*':
                 //fall through
                case '(':
                 //fall through
                case ')':
                 //fall through
                case '\\':
                 //fall through
                case 0:
                {
                    if (result == null) {
                        result = new StringBuffer(new String(chars, 0, i));
                    }

                    switch (chars[i]) {
                        case '*':
                            result.append("\\2a");
                            break;
                        case '(':
                            result.append("\\28");
                            break;
                        case ')':
                            result.append("\\29");
                            break;

                        case '\\':
                            result.append("\\5c");
                            break;

                        case 0:
                            result.append("\\00");
                            break;

                        default:
                            break;
                    }
                    // the escape sequence replaces the character itself
                    continue;
                }
            }

            // Ordinary characters are copied only once a buffer exists. Before that, they are
            // covered by the prefix taken when the buffer was created.
            if (result != null) {
                result.append(chars[i]);
            }
        }

        if (result != null) {
            return result.toString();
        }

        return val;
    }

    /**
     * Deletes User from LDAP Store. When only existing LDAP data are reused,
     * the user attributes are removed instead of the whole entry.
     *
     * @param userId valid user ID
     * @throws UserStoreException on error.
     */
    public void deleteUser(String userId) throws UserStoreException {
        // attrs stays null when the search finds nothing. moreMatching records whether a second
        // entry also matched, which is treated as an error rather than picking one of them.
        Attributes attrs = null;
        boolean moreMatching = false;

        try {
            String userFilter = getUserFilter(userId);

            NamingEnumeration results;
            // The search and its single retry run under contextSync. On a NamingException the
            // shared context is closed, reopened from props and the same search is repeated once;
            // a second failure escapes to the catch below and is wrapped in UserStoreException.
            synchronized (contextSync) {
                try {
                    results = ctx.search(LDAP_SEARCHBASE, userFilter, constraints);
                } catch (NamingException ce) {
                    log.warn("NamingException inside deleteUser/search ... reconnecting");
                    ctx.close();
                    ctx = new InitialLdapContext(props, null);
                    results = ctx.search(LDAP_SEARCHBASE, userFilter, constraints);
                }
            }

            // Only the first result's attributes are kept; the enumeration is asked once more just
            // to detect a second match.
            if (results.hasMoreElements()) {
                SearchResult si = (SearchResult) results.next();
                attrs = si.getAttributes();
                moreMatching = results.hasMoreElements();
            }
        } catch (Exception e) {
            log.error("Unable to delete user '" + userId + "'", e);
            throw new UserStoreException("Unable to delete user '" + userId + "'", e);
        }

        // These checks sit outside the try block, so the not-found and duplicate errors keep their
        // own messages instead of being rewrapped as lookup failures.
        if (attrs == null || attrs.size() == 0) {
            throw new UserStoreException("The user '" + userId + "' is not found in the database ");
        }

        if (moreMatching) {
            throw new UserStoreException("More then one user found with " + USER_ID + "=" + userId);
        }

        try {
            // Reuse-only mode keeps the LDAP entry. It clears the stored properties and the user
            // id attribute instead of deleting the entry, so the entry stops matching the user
            // filter while its other attributes survive.
            if (REUSE_EXISTING_ONLY) {
                try {
                    // One slot per property plus one for the user id attribute. For example, with
                    // the three built-in properties, only password stored and USER_ID uid, two
                    // items are filled and the array is trimmed from four to two.
                    ModificationItem[] toModify = new ModificationItem[WASP_PROPS.length + 1];
                    int toModifyLength = 0;
                    for (int i = 0; i < WASP_PROPS.length; i++) {
                        String ldapKey = wasp2LdapKey(WASP_PROPS[i]);
                        Attribute attr = attrs.get(ldapKey);
                        ModificationItem item = null;
                        // Only attributes that currently hold values are cleared; a REPLACE
                        // carrying an attribute with no values removes it.
                        if (attr != null && attr.size() != 0) {
                            // replacing with no values removes the attribute
                            item =
                                    new ModificationItem(DirContext.REPLACE_ATTRIBUTE,
                                            new BasicAttribute(ldapKey));
                            toModify[toModifyLength] = item;
                            toModifyLength++;
                        }
                    }

                    // testing if USER ID is different than CN
                    if (!USER_ID.equals("cn")) {
                        ModificationItem item =
                                new ModificationItem(DirContext.REPLACE_ATTRIBUTE,
                                        new BasicAttribute(USER_ID));
                        toModify[toModifyLength] = item;
                        toModifyLength++;

                    }
                    // The modification list must not contain null slots, so it is copied down to
                    // the filled length.
                    if (toModify.length != toModifyLength) {
                        ModificationItem[] trimmed = new ModificationItem[toModifyLength];
                        System.arraycopy(toModify, 0, trimmed, 0, toModifyLength);
                        toModify = trimmed;
                    }
                    String ldapName = getLDAPName(attrs);
                    synchronized (contextSync) {
                        try {
                            ctx.modifyAttributes(ldapName, toModify);
                        } catch (NamingException ce) {
                            log.warn("NamingException inside deleteUser/modify method ... reconnecting");
                            ctx.close();
                            ctx = new InitialLdapContext(props, null);
                            ctx.modifyAttributes(ldapName, toModify);
                        }
                    }
                } catch (Exception e) {
                    // A UserStoreException from this block is rethrown as it is here. The outer
                    // catch then wraps it once more with the generic delete message.
                    if (e instanceof UserStoreException) {
                        throw (UserStoreException) e;
                    } else {
                        throw new UserStoreException("Cannot modify user properties", e);
                    }
                }
            } else {
                // Without reuse-only mode, the whole entry named by its cn is removed.
                String ldapName = getLDAPName(attrs);
                synchronized (contextSync) {
                    try {
                        ctx.destroySubcontext(ldapName);
                    } catch (NamingException ce) {
                        log.warn("NamingException inside deleteUser/destroySubcontext method ... reconnecting");
                        ctx.close();
                        ctx = new InitialLdapContext(props, null);
                        ctx.destroySubcontext(ldapName);
                    }
                }
            }
        } catch (Exception e) {
            log.error("Unable to delete user '" + userId + "'", e);
            throw new UserStoreException("Unable to delete user '" + userId + "'", e);
        }

        // Listeners are notified only after the LDAP change succeeded, because each failure path
        // above throws before this point.
        fireDeleteUserAction(userId);
    }

    /**
     * Checks if user with specified properties exists.
     *
     * @param userId Username.
     * @param filter Search attributes.
     * @return true if user with id userId exists and has specified properties.
     */
    public boolean hasUser(String userId, Map filter) {
        // Every failure is caught below and reported as false, including a missing user, several
        // matching users and a lookup error. Callers therefore cannot tell these cases apart from
        // a failed property match.
        try {
            Attributes attrs = null;
            boolean moreMatching = false;

            try {
                String userFilter = getUserFilter(userId);

                NamingEnumeration results;
                synchronized (contextSync) {
                    try {
                        results = ctx.search(LDAP_SEARCHBASE, userFilter, constraints);
                    } catch (NamingException ce) {
                        log.warn("NamingException inside hasUser/search ... reconnecting");
                        ctx.close();
                        ctx = new InitialLdapContext(props, null);
                        results = ctx.search(LDAP_SEARCHBASE, userFilter, constraints);
                    }
                }

                if (results.hasMoreElements()) {
                    SearchResult si = (SearchResult) results.next();
                    attrs = si.getAttributes();
                    moreMatching = results.hasMore();
                }
            } catch (Exception e) {
                log.error("Unable to get user attributes for '" + userId + "'", e);
                throw new UserStoreException("Unable to get user property '" + userId + "'", e);
            }

            if (attrs == null || attrs.size() == 0) {
                throw new UserStoreException("The user '" + userId + "' is not found in the database ");
            }

            if (moreMatching) {
                throw new UserStoreException("More then one user found with " + USER_ID + "=" + userId);
            }

            // With a null filter this is a pure existence check, true exactly when one entry
            // matches the id.
            return isAttributeMatch(attrs, filter);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Checks the attributes against the filter. Filter entries with a null
     * value only require the attribute to be present.
     *
     * @param attrs
     * @param filter
     * @return True is attributes match, false otherwise
     * @throws NamingException
     */
    protected boolean isAttributeMatch(Attributes attrs, Map filter) throws NamingException {
        // A null filter matches everything. An empty filter also ends in true, since the loop body
        // never runs.
        if (filter == null) {
            return true;
        }

        Iterator requested = filter.entrySet().iterator();
        while (requested.hasNext()) {
            Map.Entry entry = (Map.Entry) requested.next();
            // Filter keys are property names and go through the same mapping as stored properties.
            // A missing or empty attribute fails the whole match immediately.
            Attribute attr = attrs.get(wasp2LdapKey(entry.getKey()));
            if (attr != null && attr.size() != 0) {
                // A null filter value asks only for presence, which the check above already
                // established.
                if (entry.getValue() != null) {
                    // Only the first value of a multi-valued attribute takes part in the
                    // comparison.
                    Object value = attr.get();
                    // Binary values are decoded by the serializer registered under the filter key.
                    // If none is registered, deserialize throws UserStoreException, which
                    // propagates out of this method instead of producing false.
                    if (value instanceof byte[]) {
                        value = deserialize(entry.getKey().toString(), value);
                    }

                    // Passwords go through isPasswordMatch, so the filter carries the clear-text
                    // password while the attribute may hold a scheme-prefixed hash. Both sides are
                    // cast to String.
                    if (entry.getKey().equals("password")) {
                        if (!isPasswordMatch((String) entry.getValue(), (String) value)) {
                            return false;
                        }
                    } else {
                        // Array values match only an array of the same length whose elements are
                        // pairwise equal and non-null. For example, {a, b} matches {a, b} but not
                        // {a, null} or {a}.
                        if (value instanceof Object[]) {
                            if (!(entry.getValue() instanceof Object[])) {
                                return false;
                            } else {
                                Object[] myAr = (Object[]) value;
                                Object[] given = (Object[]) entry.getValue();
                                if (given.length != myAr.length) {
                                    return false;
                                }

                                for (int i = 0; i < myAr.length; i++) {
                                    if (given[i] != null && myAr[i] != null)
                                    {
                                        if (!myAr[i].equals(given[i])) {
                                            return false;
                                        }
                                    } else {
                                        return false;
                                    }
                                }
                            }
                        } else {
                            // Other values are compared with equals of the stored value, so the
                            // filter value must have the same type as the decoded one.
                            if (!value.equals(entry.getValue())) {
                                return false;
                            }
                        }
                    }
                }
            } else {
                return false;
            }
        }

        return true;
    }

    /**
     * Gets properties for user defined with userId.
     * Only properties defined in WASP_PROPS.
     *
     * @param userId Username.
     * @return User properties.
     * @throws UserStoreException on error.
     */
    @Override
    public Map getUserProperties(String userId) throws UserStoreException {
        Attributes attrs = null;
        boolean moreMatching = false;

        try {
            String userFilter = getUserFilter(userId);

            // Same lookup pattern as in deleteUser: a search under contextSync, one reconnect and
            // retry on NamingException, and any other failure wrapped as UserStoreException.
            NamingEnumeration results;
            synchronized (contextSync) {
                try {
                    results = ctx.search(LDAP_SEARCHBASE, userFilter, constraints);
                } catch (NamingException ce) {
                    log.warn("NamingException inside getUserProperties/search ... reconnecting");
                    ctx.close();
                    ctx = new InitialLdapContext(props, null);
                    results = ctx.search(LDAP_SEARCHBASE, userFilter, constraints);
                }
            }

            if (results.hasMore()) {
                SearchResult si = (SearchResult) results.next();
                attrs = si.getAttributes();
                moreMatching = results.hasMore();
            }
        } catch (Exception e) {
            log.error("Unable to get user properties for '" + userId + "'", e);
            throw new UserStoreException("Unable to get user properties for '" + userId + "'", e);
        }

        if (attrs == null || attrs.size() == 0) {
            throw new UserStoreException("The user '" + userId + "' is not found in the database ");
        }

        if (moreMatching) {
            throw new UserStoreException("More then one user found with " + USER_ID + "=" + userId);
        }

        try {
            // Only the registered property names are returned, keyed by property name rather than
            // LDAP attribute name. Absent or empty attributes are left out, and the returned map
            // cannot be modified.
            Map map = new HashMap(WASP_PROPS.length + 2);

            for (int i = 0; i < WASP_PROPS.length; i++) {
                Attribute attr = attrs.get(wasp2LdapKey(WASP_PROPS[i]));

                if (attr != null && attr.size() != 0) {
                    // Each value is the first attribute value decoded by that property's
                    // serializer. deserialize casts it to byte[], so the attribute has to come
                    // back as binary data.
                    map.put(WASP_PROPS[i], deserialize(WASP_PROPS[i], attr.get()));
                }
            }
            return Collections.unmodifiableMap(map);
        } catch (Exception e) {
            if (e instanceof UserStoreException) {
                // fillInStackTrace resets the rethrown exception's stack trace to this point while
                // keeping its message and cause.
                throw (UserStoreException) e.fillInStackTrace();
            } else {
                throw new UserStoreException("Cannot get user property", e);
            }
        }
    }

    /**
     * Looks the serializer up by property name in the static map shared by all instances. An
     * unregistered name raises UserStoreException instead of returning the raw value.
     */
    protected Object deserialize(String propertyKey, Object value)
            throws UserStoreException {
        PropertySerializer ps = this.getPropertySerializer(propertyKey);

        if (ps == null) {
            throw new UserStoreException("Unable to deserialize '" + propertyKey + "' property!");
        } else {
            return ps.decode((byte[]) value);
        }
    }

    /**
     * Counterpart of deserialize. The encoded result is handed straight to BasicAttribute, so it
     * is stored in whatever form the serializer returns.
     */
    protected Object serialize(String propertyKey, Object value)
            throws UserStoreException {
        PropertySerializer ps = this.getPropertySerializer(propertyKey);

        if (ps == null) {
            throw new UserStoreException("Unable to serialize '" + propertyKey + "' property!");
        } else {
            return ps.encode(value);
        }
    }

    /**
     * Gets user property.
     *
     * @param userId Username.
     * @param key    Property key.
     * @return User property.
     * @throws UserStoreException on error.
     */
    public Object getUserProperty(String userId, String key)
            throws UserStoreException {
        Attributes attrs = null;
        boolean moreMatching = false;

        try {
            String userFilter = getUserFilter(userId);

            NamingEnumeration results;
            synchronized (contextSync) {
                try {
                    results = ctx.search(LDAP_SEARCHBASE, userFilter, constraints);
                } catch (NamingException ce) {
                    log.warn("NamingException inside getUserProperty/search ... reconnecting");
                    ctx.close();
                    ctx = new InitialLdapContext(props, null);
                    results = ctx.search(LDAP_SEARCHBASE, userFilter, constraints);
                }
            }

            if (results.hasMore()) {
                SearchResult si = (SearchResult) results.next();
                attrs = si.getAttributes();
                moreMatching = results.hasMore();
            }
        } catch (Exception e) {
            log.error("Unable to get user property for '" + userId + "'", e);
            throw new UserStoreException("Unable to get user property for '" + userId + "'", e);
        }

        if (attrs == null || attrs.size() == 0) {
            throw new UserStoreException("The user '" + userId + "' is not found in the database ");
        }

        if (moreMatching) {
            throw new UserStoreException("More then one user found with " + USER_ID + "=" + userId);
        }

        try {
            // Unlike getUserProperties, any key is accepted here. An absent or empty attribute
            // yields null, while a present value whose key has no serializer throws.
            Attribute attr = attrs.get(wasp2LdapKey(key));

            if (attr == null || attr.size() == 0) {
                return null;
            } else {
                return deserialize(key, attr.get());
            }
        } catch (Exception e) {
            if (e instanceof UserStoreException) {
                throw (UserStoreException) e.fillInStackTrace();
            } else {
                throw new UserStoreException("Cannot get user property", e);
            }
        }
    }

    /**
     * Removes user property.
     *
     * @param userId Username.
     * @param key    Property key.
     * @throws UserStoreException on error.
     */
    public void removeUserProperty(String userId, String key)
            throws UserStoreException {
        Attributes attrs = null;
        boolean moreMatching = false;

        try {
            // The user must already exist; unlike the setters, this method never creates an entry.
            String userFilter = getUserFilter(userId);

            NamingEnumeration results;
            synchronized (contextSync) {
                try {
                    results = ctx.search(LDAP_SEARCHBASE, userFilter, constraints);
                } catch (NamingException ce) {
                    log.warn("NamingException inside removeUserProperty/search ... reconnecting");
                    ctx.close();
                    ctx = new InitialLdapContext(props, null);
                    results = ctx.search(LDAP_SEARCHBASE, userFilter, constraints);
                }
            }

            if (results.hasMore()) {
                SearchResult si = (SearchResult) results.next();
                attrs = si.getAttributes();
                moreMatching = results.hasMore();
            }
        } catch (Exception e) {
            log.error("Unable to remove user property for '" + userId + "'", e);
            throw new UserStoreException("Unable to remove user property for '" + userId + "'", e);
        }

        if (attrs == null || attrs.size() == 0) {
            throw new UserStoreException("The user '" + userId + "' is not found in the database ");
        }

        if (moreMatching) {
            throw new UserStoreException("More then one user found with " + USER_ID + "=" + userId);
        }

        try {
            String toRemove = wasp2LdapKey(key);
            Attribute attr = attrs.get(toRemove);
            // The method returns early only when the attribute is present but has no values. When
            // the attribute is absent altogether, the modification below is still sent.
            if (attr != null && attr.size() == 0) {
                // no value present, just return!
                return;
            }

            // A single REPLACE with an attribute that has no values deletes all of its values,
            // which is how the property is removed.
            ModificationItem[] toModify = new ModificationItem[1];
            // replacing with no values removes the attribute
            toModify[0] =
                    new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute(toRemove));
            // The DN is rebuilt from the found entry's cn, not from the user id, so it also works
            // when USER_ID is uid.
            String ldapName = getLDAPName(attrs);
            synchronized (contextSync) {
                try {
                    ctx.modifyAttributes(ldapName, toModify);
                } catch (NamingException ce) {
                    log.warn("NamingException inside removeUserProperty/modifyAttributes ... reconnecting");
                    ctx.close();
                    ctx = new InitialLdapContext(props, null);
                    ctx.modifyAttributes(ldapName, toModify);
                }
            }
        } catch (Exception e) {
            if (e instanceof UserStoreException) {
                throw (UserStoreException) e.fillInStackTrace();
            } else {
                throw new UserStoreException("Cannot remove user property", e);
            }
        }
    }

    /**
     * Saves user properties. If properties are null then empty map is
     * used instead.
     *
     * @param userId     Username.
     * @param properties User properties.
     * @throws UserStoreException on error.
     */
    public void setUserProperties(String userId, Map properties) throws UserStoreException {
        // A null map is treated as empty. For an existing user this clears every registered
        // property, because properties absent from the map are removed below.
        if (properties == null) {
            properties = EMPTY_MAP;
        }

        Attributes attrs = null;
        boolean moreMatching = false;

        try {
            String userFilter = getUserFilter(userId);

            NamingEnumeration results;
            synchronized (contextSync) {
                try {
                    results = ctx.search(LDAP_SEARCHBASE, userFilter, constraints);
                } catch (NamingException ce) {
                    log.warn("NamingException inside setUserProperties/search ... reconnecting");
                    ctx.close();
                    ctx = new InitialLdapContext(props, null);
                    results = ctx.search(LDAP_SEARCHBASE, userFilter, constraints);
                }
            }

            if (results.hasMore()) {
                SearchResult si = (SearchResult) results.next();
                attrs = si.getAttributes();
                moreMatching = results.hasMore();
            }
        } catch (Exception e) {
            log.error("Unable to set user properties for '" + userId + "'", e);
            throw new UserStoreException("Unable to set user properties for '" + userId + "'", e);
        }

        // Here the duplicate check comes first, since a missing user is not an error but the
        // trigger for creating an entry.
        if (moreMatching) {
            throw new UserStoreException("More then one user found with " + USER_ID + "=" + userId);
        }

        if (attrs == null || attrs.size() == 0) {
            // Reuse-only mode never creates entries, so an unknown user id fails here.
            if (REUSE_EXISTING_ONLY) {
                throw new UserStoreException("LDAP User Store is only configured to reuse your LDAP data");
            }

            BasicAttributes battrs = new BasicAttributes();

            // New entries use the inetOrgPerson object class chain, whose person class requires sn
            // and cn; both are supplied below.
            Attribute objClasses = new BasicAttribute("objectclass");
            objClasses.add("top");
            objClasses.add("person");
            objClasses.add("organizationalPerson");
            objClasses.add("inetOrgPerson");
            battrs.put(objClasses);

            // The sn comes from the properties map when the map holds the configuration key name
            // "wasp.ldap.defaultsn", otherwise from DEFAULT_SN.
            if (properties.get(DEFAULT_SN_KEY) == null) {
                battrs.put(new BasicAttribute("sn", DEFAULT_SN));
            } else {
                battrs.put(
                        new BasicAttribute("sn", properties.get(DEFAULT_SN_KEY).toString()));
            }

            // Only registered property names are written. Other keys in the map, apart from the sn
            // key, are ignored.
            for (int i = 0; i < WASP_PROPS.length; i++) {
                Object val = properties.get(WASP_PROPS[i]);
                if (val != null) {
                    battrs.put(new BasicAttribute(wasp2LdapKey(WASP_PROPS[i]), serialize(WASP_PROPS[i], val)));
                }
            }

            // Added after the properties, so it replaces any property that maps to the same
            // attribute name.
            battrs.put(new BasicAttribute(USER_ID, userId));

            // When the id attribute is itself cn, it already names the entry. Otherwise cn is set
            // unless a mapped property already supplied it; for example, with DEFAULT_CN "-ext"
            // the user id "user1" gets cn "user1-ext" and the DN "cn=user1-ext," followed by the
            // search base.
            if (!USER_ID.equals("cn")) {
                if (battrs.get("cn") == null) {
                    if (DEFAULT_CN == null) {
                        battrs.put(new BasicAttribute("cn", userId));
                    } else {
                        battrs.put(new BasicAttribute("cn", userId + DEFAULT_CN));
                    }
                }
            }

            try {
                String ldapName = getLDAPName(battrs);
                synchronized (contextSync) {
                    try {
                        ctx.createSubcontext(ldapName, battrs);
                    } catch (NamingException ce) {
                        log.warn("NamingException inside setUserProperties/createSubcontext ... reconnecting");
                        ctx.close();
                        ctx = new InitialLdapContext(props, null);
                        ctx.createSubcontext(ldapName, battrs);
                    }
                }
            } catch (Exception e) {
                if (e instanceof UserStoreException) {
                    throw (UserStoreException) e.fillInStackTrace();
                } else {
                    throw new UserStoreException("Cannot create user with specified properties", e);
                }
            }
        } else {
            // user exists - modify!    
            try {
                // At most one item per registered property. A given value becomes a REPLACE if the
                // attribute already has values and an ADD otherwise, while a missing value becomes
                // a value-less REPLACE only when there is something to remove.
                ModificationItem[] toModify = new ModificationItem[WASP_PROPS.length];
                int toModifyLength = 0;

                for (int i = 0; i < WASP_PROPS.length; i++) {
                    Object val = properties.get(WASP_PROPS[i]);
                    if (val != null) {
                        String ldapKey = wasp2LdapKey(WASP_PROPS[i]);
                        Attribute attr = attrs.get(ldapKey);
                        ModificationItem item = null;
                        if (attr != null && attr.size() != 0) {
                            item =
                                    new ModificationItem(DirContext.REPLACE_ATTRIBUTE,
                                            new BasicAttribute(ldapKey, serialize(WASP_PROPS[i], val)));
                        } else {
                            item =
                                    new ModificationItem(DirContext.ADD_ATTRIBUTE,
                                            new BasicAttribute(ldapKey, serialize(WASP_PROPS[i], val)));
                        }
                        toModify[toModifyLength] = item;
                        toModifyLength++;
                    } else {
                        //remove has to be done if there was a previous value!
                        String ldapKey = wasp2LdapKey(WASP_PROPS[i]);
                        Attribute attr = attrs.get(ldapKey);
                        ModificationItem item = null;
                        if (attr != null && attr.size() != 0) {
                            // replacing with no values removes the attribute
                            item =
                                    new ModificationItem(DirContext.REPLACE_ATTRIBUTE,
                                            new BasicAttribute(ldapKey));
                            toModify[toModifyLength] = item;
                            toModifyLength++;
                        }

                    }
                }
                // Trimmed so that no null slots reach modifyAttributes; when nothing changes, the
                // array ends up empty.
                if (toModify.length != toModifyLength) {
                    ModificationItem[] trimmed = new ModificationItem[toModifyLength];
                    System.arraycopy(toModify, 0, trimmed, 0, toModifyLength);
                    toModify = trimmed;
                }
                String ldapName = getLDAPName(attrs);
                synchronized (contextSync) {
                    try {
                        ctx.modifyAttributes(ldapName, toModify);
                    } catch (NamingException ce) {
                        log.warn("NamingException inside setUserProperties/modifyAttributes ... reconnecting");
                        ctx.close();
                        ctx = new InitialLdapContext(props, null);
                        ctx.modifyAttributes(ldapName, toModify);
                    }
                }
            } catch (Exception e) {
                if (e instanceof UserStoreException) {
                    // Here a UserStoreException from serialize is rethrown unchanged, without the
                    // fillInStackTrace call used in the other methods.
                    throw (UserStoreException) e;
                } else {
                    throw new UserStoreException("Cannot modify user properties", e);
                }
            }
        }
    }

    /**
     * Sets user property.
     *
     * @param userId Username.
     * @param key    Property key.
     * @param value  Property value.
     * @throws UserStoreException on error.
     */
    public void setUserProperty(String userId, String key, Object value)
            throws UserStoreException {
        Attributes attrs = null;
        boolean moreMatching = false;

        try {
            String userFilter = getUserFilter(userId);

            NamingEnumeration results;
            synchronized (contextSync) {
                try {
                    results = ctx.search(LDAP_SEARCHBASE, userFilter, constraints);
                } catch (NamingException ce) {
                    log.warn("NamingException inside setUserProperty/search ... reconnecting");
                    ctx.close();
                    ctx = new InitialLdapContext(props, null);
                    results = ctx.search(LDAP_SEARCHBASE, userFilter, constraints);
                }
            }

            if (results.hasMore()) {
                SearchResult si = (SearchResult) results.next();
                attrs = si.getAttributes();
                moreMatching = results.hasMore();
            }
        } catch (Exception e) {
            log.error("Unable to set user property for '" + userId + "'", e);
            throw new UserStoreException("Unable to set user property for '" + userId + "'", e);
        }

        if (moreMatching) {
            throw new UserStoreException("More then one user found with " + USER_ID + "=" + userId);
        }

        if (attrs == null || attrs.size() == 0) {
            if (REUSE_EXISTING_ONLY) {
                throw new UserStoreException("LDAP User Store is only configured to reuse your LDAP data");
            }

            BasicAttributes battrs = new BasicAttributes();

            Attribute objClasses = new BasicAttribute("objectclass");
            objClasses.add("top");
            objClasses.add("person");
            objClasses.add("organizationalPerson");
            objClasses.add("inetOrgPerson");
            battrs.put(objClasses);

            // Creating an entry from a single property works in one of two ways. If the key is the
            // sn configuration key, its value becomes the sn and no other property is stored.
            // Otherwise the sn is DEFAULT_SN and the value is serialized under the key, which
            // needs a registered serializer.
            if (key.equals(DEFAULT_SN_KEY)) {
                battrs.put(new BasicAttribute("sn", value.toString()));
            } else {
                battrs.put(new BasicAttribute("sn", DEFAULT_SN));
                battrs.put(new BasicAttribute(wasp2LdapKey(key), serialize(key, value)));
            }

            battrs.put(new BasicAttribute(USER_ID, userId));

            // The cn is generated as in setUserProperties, except that the check looks at whether
            // the key is named "cn" rather than at a cn attribute already present.
            if (!key.equals("cn") && !USER_ID.equals("cn")) {
                if (DEFAULT_CN == null) {
                    battrs.put(new BasicAttribute("cn", userId));
                } else {
                    battrs.put(new BasicAttribute("cn", userId + DEFAULT_CN));
                }
            }

            try {
                // The DN comes from the cn just added, or from the USER_ID attribute when that
                // attribute is cn.
                String ldapName = getLDAPName(battrs);
                synchronized (contextSync) {
                    try {
                        ctx.createSubcontext(ldapName, battrs);
                    } catch (NamingException ce) {
                        log.warn("NamingException inside setUserProperty/createSubcontext ... reconnecting");
                        ctx.close();
                        ctx = new InitialLdapContext(props, null);
                        ctx.createSubcontext(ldapName, battrs);
                    }
                }
            } catch (Exception e) {
                if (e instanceof UserStoreException) {
                    throw (UserStoreException) e.fillInStackTrace();
                } else {
                    throw new UserStoreException("Cannot create user with specified properties", e);
                }
            }
        } else {
            ModificationItem[] toModify;

            try {
                toModify = new ModificationItem[1];
                // The key is mapped to its LDAP attribute name, and that name is used for both the
                // lookup and the modification.
                String ldapKey = wasp2LdapKey(key);
                Attribute attr = attrs.get(ldapKey);
                ModificationItem item = null;

                // REPLACE when the attribute has values, ADD otherwise. A null value is passed on
                // to serialize and is not treated as a removal.
                if (attr != null && attr.size() != 0) {
                    item =
                            new ModificationItem(DirContext.REPLACE_ATTRIBUTE,
                                    new BasicAttribute(ldapKey, serialize(key, value)));
                } else {
                    item =
                            new ModificationItem(DirContext.ADD_ATTRIBUTE,
                                    new BasicAttribute(ldapKey, serialize(key, value)));
                }

                toModify[0] = item;

                String ldapName = getLDAPName(attrs);

                synchronized (contextSync) {
                    try {
                        ctx.modifyAttributes(ldapName, toModify);
                    } catch (NamingException ce) {
                        log.warn("NamingException inside setUserProperty/modifyAttributes ... reconnecting");
                        ctx.close();
                        ctx = new InitialLdapContext(props, null);
                        ctx.modifyAttributes(ldapName, toModify);
                    }
                }
            } catch (Exception e) {
                if (e instanceof UserStoreException) {
                    throw (UserStoreException) e.fillInStackTrace();
                } else {
                    throw new UserStoreException("Cannot modify user properties", e);
                }
            }
        }
    }

    /**
     * Gets users.
     *
     * @return Found users.
     */
    public UserIterator getUsers() {
        try {
            // LDAP_PROPS holds the mapped attribute name of each registered property at the same
            // index, with the user id attribute in the extra last slot. The iterator relies on
            // this index alignment.
            String[] LDAP_PROPS = new String[WASP_PROPS.length + 1];

            for (int i = 0; i < WASP_PROPS.length; i++) {
                String ldapKey = wasp2LdapKey(WASP_PROPS[i]);
                LDAP_PROPS[i] = ldapKey;
            }
            LDAP_PROPS[LDAP_PROPS.length - 1] = USER_ID;

            NamingEnumeration results;
            synchronized (contextSync) {
                try {
                    // The search requests all attributes, since the constraints set no returning
                    // attributes; LDAP_PROPS only tells the iterator which ones to read.
                    results = ctx.search(LDAP_SEARCHBASE, searchFilter, constraints);
                } catch (NamingException ce) {
                    log.warn("NamingException inside getUsers/search ... reconnecting");
                    ctx.close();
                    ctx = new InitialLdapContext(props, null);
                    results = ctx.search(LDAP_SEARCHBASE, searchFilter, constraints);
                }
            }
            // The iterator gets its own copy of the property names, so later additions through
            // addPropertySerializer do not change it.
            return new LDAPUserIterator(results, LDAP_PROPS, (String[]) WASP_PROPS.clone());
        } catch (Exception e) {
            log.error("Unable to search users", e);
            throw new UserStoreException("Unable to search users", e);
        }
    }

    /**
     * Gets all user ids.
     *
     * @return found user ids.
     */
    public String[] getUserIds() {
        try {
            NamingEnumeration results;
            synchronized (contextSync) {
                try {
                    results = ctx.search(LDAP_SEARCHBASE, searchFilter, constraints);
                } catch (NamingException ce) {
                    log.warn("NamingException inside getUserIds/search ... reconnecting");
                    ctx.close();
                    ctx = new InitialLdapContext(props, null);
                    results = ctx.search(LDAP_SEARCHBASE, searchFilter, constraints);
                }
            }
            // The result array grows by doubling from 20 slots and is trimmed at the end. For
            // example, 45 ids pass through 20 and 40 slots to 80 and are then copied into a
            // 45-element result.
            String[] retVal = new String[20];
            int i = 0;
            while (results.hasMore()) {
                SearchResult si = (SearchResult) results.next();
                Attributes attrs = si.getAttributes();
                Attribute attr = attrs.get(USER_ID);
                // Entries lacking the id attribute, or its value, are skipped rather than adding
                // null, and only the first value of each is taken.
                if (attr != null && attr.size() > 0) {
                    if (i == retVal.length) {
                        String[] newVal = new String[retVal.length * 2];
                        System.arraycopy(retVal, 0, newVal, 0, retVal.length);
                        retVal = newVal;
                    }
                    retVal[i] = attr.get().toString();
                    i++;
                }
            }
            if (i != retVal.length) {
                String[] newVal = new String[i];
                System.arraycopy(retVal, 0, newVal, 0, i);
                retVal = newVal;
            }
            return retVal;
        } catch (Exception e) {
            log.error("Unable to search users", e);
            throw new UserStoreException("Unable to search users", e);
        }
    }

    private boolean isPasswordMatch(String rawValue, String ldapValue) {
        // A null on either side never matches.
        if (ldapValue == null || rawValue == null) {
            return false;
        }
        if (!ldapValue.startsWith("{")) {
            //no password encoding method so perform simple matching 
            return ldapValue.equals(rawValue);
        }
        String alg = null;
        String data = null;
        boolean salted = false;
        // Scheme tags are recognized only in all-upper or all-lower case, and a mixed-case tag
        // ends in the unsupported branch. The substring offset uses the upper-case tag, which has
        // the same length.
        if (ldapValue.startsWith("{SHA}") || ldapValue.startsWith("{sha}")) {
            alg = "SHA-1";
            data = ldapValue.substring("{SHA}".length());
        } else if (ldapValue.startsWith("{MD5}") || ldapValue.startsWith("{md5}")) {
            alg = "MD5";
            data = ldapValue.substring("{MD5}".length());
        } else if (ldapValue.startsWith("{SSHA}") || ldapValue.startsWith("{ssha}")) {
            alg = "SHA-1";
            data = ldapValue.substring("{SSHA}".length());
            salted = true;
        } else if (ldapValue.startsWith("{SMD5}") || ldapValue.startsWith("{smd5}")) {
            alg = "MD5";
            data = ldapValue.substring("{SMD5}".length());
            salted = true;
        } else if (ldapValue.startsWith("{CRYPT}") || ldapValue.startsWith("{crypt}")) {
            // For crypt, the first two characters of the stored value are the salt.
            // UnixCrypt.crypt of the candidate with that salt must reproduce the stored string
            // exactly.
            data = ldapValue.substring("{CRYPT}".length());
            String salt = data.substring(0, 2);
            String computed = UnixCrypt.crypt(rawValue, salt);
            return data.equals(computed);
        } else {
            // Any other tag is logged and never matches.
            log.warn("Unsupported userPassword encoding found in: " + ldapValue);
            return false;
        }
        try {
            // The remainder after the tag is Base64 text. Plain schemes store just the digest,
            // while salted schemes store the digest followed by the salt.
            byte[] decoded = Base64.decode(data.getBytes("UTF-8"));
            byte[] encrypted = null;
            MessageDigest digest = MessageDigest.getInstance(alg);
            digest.reset();
            // The candidate is hashed as UTF-8 bytes and, for salted schemes, the salt is fed in
            // after it, giving the digest of password followed by salt.
            digest.update(rawValue.getBytes("UTF-8"));
            if (salted) {
                byte[] salt = null;
                if ("SHA-1".equals(alg)) {
                    // SHA-1 digests are 20 bytes and MD5 digests 16. For example, an {SSHA} value
                    // decoding to 24 bytes splits into a 20-byte digest and a 4-byte salt.
                    encrypted = new byte[20];
                    salt = new byte[decoded.length - 20];
                    System.arraycopy(decoded, 0, encrypted, 0, 20);
                    System.arraycopy(decoded, 20, salt, 0, salt.length);
                } else {
                    encrypted = new byte[16];
                    salt = new byte[decoded.length - 16];
                    System.arraycopy(decoded, 0, encrypted, 0, 16);
                    System.arraycopy(decoded, 16, salt, 0, salt.length);
                }
                digest.update(salt);
            } else {
                encrypted = decoded;
            }
            byte[] computed = digest.digest();
            // MessageDigest.isEqual compares the stored and computed digests; arrays of different
            // lengths do not match.
            return MessageDigest.isEqual(encrypted, computed);
        } catch (UnsupportedEncodingException e) {
            // Both checked exceptions are turned into unchecked ones, so the caller sees no
            // declared exception.
            throw new RuntimeWrappedException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeWrappedException(e);
        }
    }

    /**
     * The Enumeration to Iterator implementation.
     */
    private class LDAPUserIterator implements UserIterator {
        /**
         * The search results are consumed one at a time, and the entry to hand out next is
         * prepared in advance in toRet.
         */
        private Enumeration results;

        /**
         * Names of attributes on LDAP side.
         */
        private String[] LDAP_ATTRS;

        /**
         * WASP2 String representation of attributes on LDAP side.
         */
        private String[] WASP_ATTRS;

        /**
         * Possible user matching filters.
         */
        private Map filter = null;

        /**
         * The LDAPUserEntry that will be returned as next element.
         */
        LDAPUserEntry toRet = null;

        /**
         * Optimized String check against filter String.
         */

        boolean checkStart = false;
        /**
         * checkEnd is set by a leading asterisk in the id pattern, and checkStart by a trailing
         * one or by a pattern with no asterisk at all.
         */
        boolean checkEnd = false;
        /**
         * The id pattern with its end asterisks stripped, or null when no pattern is in use.
         */
        String pureFilterString = null;

        /**
         * LDAPUserIterator constructor.
         *
         * @param results   the NamingEnumeration.
         * @param LDAP_ATTRS LDAP attributes.
         * @param WASP_ATTRS HashMap wasp attributes.
         * @throws UserStoreException on error.
         */
        LDAPUserIterator(Enumeration results, String[] LDAP_ATTRS, String[] WASP_ATTRS)
                throws UserStoreException {
            // Unfiltered form used by getUsers(). The first entry is prefetched immediately, so
            // the constructor can already throw while decoding it.
            this.LDAP_ATTRS = LDAP_ATTRS;
            this.WASP_ATTRS = WASP_ATTRS;
            this.results = results;
            this.filter = null;
            initNext();
        }

        /**
         * LDAPUserIterator constructor.
         *
         * @param results    the NamingEnumeration.
         * @param LDAP_ATTRS  LDAP attributes.
         * @param WASP_ATTRS  HashMap wasp attributes.
         * @param filter filter
         * @throws UserStoreException on error.
         */
        LDAPUserIterator(Enumeration results, String[] LDAP_ATTRS, String[] WASP_ATTRS,
                         Map filter) throws UserStoreException {
            this.LDAP_ATTRS = LDAP_ATTRS;
            this.WASP_ATTRS = WASP_ATTRS;
            this.results = results;
            this.filter = filter;
            // The caller passes a non-null map, and an empty one disables attribute filtering.
            if (filter.isEmpty()) {
                this.filter = null;
            } else {
                this.filter = filter;
            }

            // FILTER_STRING is a pseudo key holding a pattern on the user id. It is taken out of a
            // copy of the map, so it is not matched as an attribute and the caller's map stays
            // unchanged.
            pureFilterString = (String) filter.get("FILTER_STRING");
            if (pureFilterString != null) {
                HashMap newFilter = new HashMap(filter);
                newFilter.remove("FILTER_STRING");
                this.filter = newFilter;

                // Asterisks at the ends set the flags. "*abc" gives "abc" with checkEnd, "abc*"
                // gives "abc" with checkStart, "*abc*" sets both, and "abc" alone sets checkStart.
                // A lone "*" leaves an empty pattern, which is dropped so that every id passes.
                if (pureFilterString.startsWith("*")) {
                    pureFilterString = pureFilterString.substring(1);
                    checkEnd = true;
                }
                if (pureFilterString.length() == 0) {
                    pureFilterString = null; //for improved performance   
                } else {
                    if (pureFilterString.endsWith("*")) {
                        checkStart = true;
                        pureFilterString =
                                pureFilterString.substring(0, pureFilterString.length() - 1);
                    } else {
                        checkStart = !(checkEnd);
                    }
                }
            }

            // Null results are tolerated here and leave no prefetched entry, so hasNext is false
            // from the start.
            if (this.results != null) {
                initNext();
            }
        }

        /**
         * Moves on NamingEnumeration of search results.
         */
        private void initNext() throws UserStoreException {
            // Advances to the next entry that passes the filters and decodes it into toRet, or
            // sets toRet to null when the results are exhausted.
            if (results.hasMoreElements()) {
                SearchResult si = (SearchResult) results.nextElement();
                Attributes attrs = si.getAttributes();
                toRet = null;
                if (filter != null) {
                    while (true) {
                        try {
                            //optimization of USER_ID filter extraction!
                            boolean idMatches = true;
                            // The id pattern is checked first against the first user id value,
                            // using the flags set in the constructor. Attribute matching runs only
                            // when the id passes.
                            if (pureFilterString != null) {
                                Attribute attr = attrs.get(USER_ID);
                                idMatches = match(attr.get().toString(), pureFilterString, checkStart, checkEnd);
                            }
                            if (idMatches && isAttributeMatch(attrs, filter)) {
                                toRet = new LDAPUserEntry();
                                break;
                            }
                        } catch (NamingException ne) {
                            throw new UserStoreException("Unable to compare attribute values", ne);
                        }
                        // A non-matching entry is skipped. Reaching the end returns with toRet
                        // still null, which ends the iteration.
                        if (results.hasMoreElements()) {
                            si = (SearchResult) results.nextElement();
                            attrs = si.getAttributes();
                        } else {
                            return;
                        }
                    }
                } else {
                    toRet = new LDAPUserEntry();
                }

                if (toRet != null) {
                    try {
                        Attribute attr = attrs.get(USER_ID);
                        toRet.userId = attr.get().toString();

                        // Loops over WASP_ATTRS only, so the user id slot at the end of LDAP_ATTRS
                        // is not copied into the properties. Binary values are decoded with the
                        // property's serializer, while other values are stored as JNDI returned
                        // them.
                        for (int i = 0; i < WASP_ATTRS.length; i++) {
                            attr = attrs.get(LDAP_ATTRS[i]);
                            if ((attr != null) && (attr.size() > 0)) {
                                Object value = attr.get();
                                if (value != null) {
                                    if (value instanceof byte[]) {
                                        toRet.props.put(WASP_ATTRS[i],
                                                deserialize(WASP_ATTRS[i], value));
                                    } else {
                                        toRet.props.put(WASP_ATTRS[i], value);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // toRet is cleared before throwing, so an entry that failed to decode is
                        // never handed out.
                        toRet = null;
                        log.error("Unable perform next operation", e);
                        throw new UserStoreException("Unable perform next operation", e);
                    }
                }
            } else {
                toRet = null;
            }
        }

        /**
         * Checks if there are more elements.
         *
         * @return true if more elements, false otherwise
         */
        public boolean hasNext() {
            try {
                // No directory access happens here; the answer only reflects the entry prefetched
                // by initNext.
                return toRet != null ? true : false;
            } catch (Exception e) {
                log.error("Unable perform hasMore operation", e);
                throw new UserStoreException("Unable perform hasMore operation", e);
            }
        }

        /**
         * Gets next user entry.
         *
         * @return next user entry.
         * @throws NoSuchElementException no such elements at next
         */
        public UserEntry next() throws NoSuchElementException {
            if (toRet == null) {
                throw new NoSuchElementException();
            }
            // Hands out the prefetched entry and prefetches its successor, so a decoding error in
            // the following entry is thrown from this call.
            LDAPUserEntry retVal = toRet;
            initNext();
            return retVal;
        }
    }

    /**
     * A UserEntry.
     */
    private class LDAPUserEntry implements UserEntry {
        /**
         * Filled directly by the iterator. getProperties returns this live map without copying, so
         * callers can change the entry's properties.
         */
        Map props = new HashMap();
        /**
         * Starts empty and is overwritten by initNext with the entry's first id value.
         */
        String userId = "";

        /**
         * Gets UserId.
         *
         * @return the userId.
         */
        public String getUserId() {
            return userId;
        }

        /**
         * Gets map of user properties.
         *
         * @return properties.
         */
        public Map getProperties() {
            return props;
        }

        /**
         * Gets property by key.
         *
         * @return property value.
         */
        public Object getProperty(String key) {
            return props.get(key);
        }

        /**
         * Gets user entry string.
         *
         * @return string of user entry.
         */
        @Override
        public String toString() {
            // Produces one line per field: "userId:" followed by the id, then "key: value" for
            // each property in HashMap order.
            StringBuffer retVal = new StringBuffer();
            retVal.append("userId:");
            retVal.append(userId);
            retVal.append('\n');
            Iterator iter = props.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                retVal.append(entry.getKey());
                retVal.append(": ");
                retVal.append(entry.getValue());
                retVal.append('\n');
            }
            return retVal.toString();
        }
    }

    /**
     * Advanced user finder always by iterator.
     *
     * @param filter Search attributes.
     * @return an iterator for users matching the filter.
     * @throws UserStoreException on error.
     */
    public UserIterator getUsers(Map filter) {
        // A null filter falls back to the unfiltered listing. Otherwise the same all-users search
        // is made and all filtering happens on the client in LDAPUserIterator, so every entry
        // below the search base is fetched.
        if (filter == null) {
            return getUsers();
        } else {
            try {
                NamingEnumeration results;
                synchronized (contextSync) {
                    try {
                        results = ctx.search(LDAP_SEARCHBASE, searchFilter, constraints);
                    } catch (NamingException ce) {
                        log.warn("NamingException inside getUsers/search ... reconnecting");
                        ctx.close();
                        ctx = new InitialLdapContext(props, null);
                        results = ctx.search(LDAP_SEARCHBASE, searchFilter, constraints);
                    }
                }
                String[] LDAP_PROPS = new String[WASP_PROPS.length + 1];

                for (int i = 0; i < WASP_PROPS.length; i++) {
                    String ldapKey = wasp2LdapKey(WASP_PROPS[i]);
                    LDAP_PROPS[i] = ldapKey;
                }
                // Same index-aligned attribute list as in getUsers(), with the user id attribute
                // last.
                LDAP_PROPS[LDAP_PROPS.length - 1] = USER_ID;
                return new LDAPUserIterator(results, LDAP_PROPS, (String[]) WASP_PROPS.clone(), filter);
            } catch (Exception e) {
                log.error("Unable to search users", e);
                throw new UserStoreException("Unable to search users", e);
            }
        }
    }

    /**
     * Sets the user store source.
     *
     * @param source User store source.
     */
    @Override
    public void setUserStoreSource(UserStoreSource source) {
    }

    /**
     * Sets property serizlier.
     *
     * @param propertyKey Property key.
     * @param serializer  PropertySerializer.
     */
    @Override
    public void setPropertySerializer(String propertyKey, PropertySerializer serializer)
            throws UserStoreException {
        // Unlike addPropertySerializer, this refuses to replace an existing registration. It also
        // does not add the name to WASP_PROPS, so the property serves getUserProperty,
        // setUserProperty and removeUserProperty but not the bulk methods.
        if (getPropertySerializer(propertyKey) != null) {
            throw new UserStoreException("Serializer already set!");
        }
        propertySerializers.put(propertyKey, serializer);
    }

    /**
     * Gets property serizlier.
     *
     * @param propertyKey Property key.
     * @return PropertySerializer.
     */
    @Override
    public PropertySerializer getPropertySerializer(String propertyKey)
            throws UserStoreException {
        // Reads the static map, so a serializer registered by any instance is visible to all of
        // them.
        return (PropertySerializer) propertySerializers.get(propertyKey);
    }

    /**
     * Lists supported attributes by this user store instance.
     *
     * @return Iterator of attributes names
     */
    public Iterator getSupportedAttributes() {
        // Lists every registered serializer key, including keys added by other instances. The view
        // is read-only, so removing through the iterator fails.
        return Collections.unmodifiableSet(propertySerializers.keySet()).iterator();
    }

    /**
     * Performs desctruction of the store.
     */
    @Override
    public void destroy() {
        try {
            // Closes the shared context without taking contextSync. A close failure is only
            // logged, so destroy does not throw.
            if (ctx != null) {
                log.debug("Destroying LDAP context...");
                ctx.close();
            }
        } catch (NamingException e) {
            log.error("Error while destroying LDAP context.", e);
        }
    }
}
