/*
 * Key store calls pass straight through, and user store calls convert property values between
 * objects and bytes. Each call fetches the store again through getPStore, so this object caches no
 * store. Outgoing property maps go through encode, which keeps only names that have a serializer.
 * Incoming arrays go through decode, which can collect names without a serializer into a set of
 * unsupported names. A null property value stays null in both directions and is never handed to a
 * serializer.
 */
package org.ixretia.wasp.admin.security;

import java.security.Key;
import java.security.cert.Certificate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.garnetor.security.pstore.AliasEntry;
import org.garnetor.security.pstore.BadPasswordException;
import org.garnetor.security.pstore.KeyEntry;
import org.garnetor.security.pstore.KeyStore;
import org.garnetor.security.pstore.KeyStoreException;
import org.garnetor.security.pstore.KeyStoreSource;
import org.garnetor.security.pstore.PStore;
import org.garnetor.security.pstore.PropertySerializer;
import org.garnetor.security.pstore.UserEntry;
import org.garnetor.security.pstore.UserIterator;
import org.garnetor.security.pstore.UserStore;
import org.garnetor.security.pstore.UserStoreException;
import org.garnetor.util.RuntimeWrappedException;

/**
 * The PStore service of a server: serves the server's protected store
 * (PStore.getInstance(null)) to remote tools. User property values travel encoded by the
 * serializers of the server's user store.
 */
public class PStoreServiceImpl implements PStoreService {

    /**
     * A BadPasswordException from opening the store becomes an unchecked RuntimeWrappedException,
     * so the interface methods need not declare it.
     */
    private PStore getPStore() {
        try {
            return PStore.getInstance(null);
        } catch (BadPasswordException e) {
            throw new RuntimeWrappedException("Cannot open the protected store", e);
        }
    }

    private KeyStore keyStore() {
        return getPStore().getKeyStore();
    }

    private UserStore userStore() {
        return getPStore().getUserStore();
    }

    public boolean containsAlias(String alias) {
        return keyStore().containsAlias(alias);
    }

    public void deleteEntry(String alias) throws KeyStoreException {
        keyStore().deleteEntry(alias);
    }

    public Certificate[] getCertificateChain(String alias) throws KeyStoreException {
        return keyStore().getCertificateChain(alias);
    }

    public String getAlias(Certificate cert) {
        return keyStore().getAlias(cert);
    }

    public String[] getAliases() {
        return keyStore().getAliases();
    }

    public AliasEntry[] getAliasEntries() {
        return keyStore().getAliasEntries();
    }

    public Key getKey(String alias, String password) throws BadPasswordException, KeyStoreException {
        return keyStore().getKey(alias, password);
    }

    public boolean isKeyEntry(String alias) {
        return keyStore().isKeyEntry(alias);
    }

    public void setCertificateEntry(String alias, Certificate[] chain)
        throws BadPasswordException, KeyStoreException {
        keyStore().setCertificateEntry(alias, chain);
    }

    public KeyEntry getKeyEntry(String alias) throws KeyStoreException {
        return keyStore().getKeyEntry(alias);
    }

    public void setKeyEntry(String alias, String password, Key key, Certificate[] chain)
        throws BadPasswordException, KeyStoreException {
        keyStore().setKeyEntry(alias, password, key, chain);
    }

    public void setKeyEntry(String alias, byte[] encKey, byte[] keyAlg, byte[] keyFormat,
        byte[] salt, Certificate[] chain) throws BadPasswordException, KeyStoreException {
        keyStore().setKeyEntry(alias, encKey, keyAlg, keyFormat, salt, chain);
    }

    /**
     * The source of the server's store is its configuration; a remote caller cannot replace it.
     */
    public void setKeyStoreSoure(KeyStoreSource source) {
        // Always throws, whatever source is passed, including null.
        throw new UnsupportedOperationException("The key store source of a server cannot be set remotely");
    }

    public void deleteUser(String userId) throws UserStoreException {
        userStore().deleteUser(userId);
    }

    /**
     * Encodes the properties whose names are in supported (all when supported is null); a
     * property without a serializer on the server is left out.
     */
    private static UserProperty[] encode(UserStore us, Map map, HashSet supported) {
        // Example: map {a=x, b=null, c=y}, supported {a, b}, serializers for a and b. Then c is
        // skipped at the supported check, a is stored encoded and b is stored as null.
        HashMap kept = new HashMap();
        for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry)it.next();
            String name = (String)e.getKey();
            if (supported != null && !supported.contains(name)) continue;
            PropertySerializer ser = us.getPropertySerializer(name);
            // The name is dropped silently, so the caller cannot tell a missing serializer from a
            // missing property.
            if (ser == null) continue;
            kept.put(name, e.getValue() == null ? null : ser.encode(e.getValue()));
        }
        return UserProperty.mapToArray(kept);
    }

    /**
     * Decodes a filter or property array; "FILTER_STRING" is the password serializer's.
     */
    private static Map decode(UserStore us, UserProperty[] props, HashSet unsupported) {
        HashMap map = new HashMap();
        // A null array decodes to an empty map, not to null.
        if (props == null) return map;
        for (int i = 0; i < props.length; i++) {
            // Null array slots are skipped and never reported as unsupported.
            if (props[i] == null) continue;
            String name = props[i].getPropertyName();
            // The user store is not asked about FILTER_STRING, so any serializer it registers for
            // that name is never used here.
            PropertySerializer ser = "FILTER_STRING".equals(name)
                ? com.garnetor.security.pstore.PasswordPropertySerializer.getInstance()
                : us.getPropertySerializer(name);
            if (ser == null) {
                // With a null unsupported set, as in filter decoding, an unknown name is just
                // ignored. The filter then narrows on fewer properties than were sent.
                if (unsupported != null) unsupported.add(name);
                continue;
            }
            byte[] value = props[i].getPropertyValue();
            map.put(name, value == null ? null : ser.decode(value));
        }
        return map;
    }

    public UserProperty[] getUserProperties(String userId, HashSet supported) throws UserStoreException {
        UserStore us = userStore();
        Map map = us.getUserProperties(userId);
        // A null property map yields an empty array rather than null.
        if (map == null) return new UserProperty[0];
        return encode(us, map, supported);
    }

    public byte[] getUserProperty(String userId, String key, HashSet supported) throws UserStoreException {
        // Checked before the store is touched, so a filtered name returns null without any lookup.
        if (supported != null && !supported.contains(key)) return null;
        UserStore us = userStore();
        Object value = us.getUserProperty(userId, key);
        PropertySerializer ser = us.getPropertySerializer(key);
        // The caller gets null in three cases it cannot tell apart: a filtered name, no value, or
        // no serializer.
        if (value == null || ser == null) return null;
        return ser.encode(value);
    }

    public void removeUserProperty(String userId, String key) throws UserStoreException {
        userStore().removeUserProperty(userId, key);
    }

    public HashSet setUserProperties(String userId, UserProperty[] properties) throws UserStoreException {
        UserStore us = userStore();
        HashSet unsupported = new HashSet();
        Map map = decode(us, properties, unsupported);
        // Names collected in unsupported are not in the map passed here, yet the call still goes
        // ahead with the rest.
        us.setUserProperties(userId, map);
        return unsupported;
    }

    public boolean setUserProperty(String userId, String key, byte[] value) throws UserStoreException {
        UserStore us = userStore();
        PropertySerializer ser = us.getPropertySerializer(key);
        if (ser == null) return false;
        // A null value is stored as null without decoding.
        us.setUserProperty(userId, key, value == null ? null : ser.decode(value));
        return true;
    }

    /**
     * Each user becomes a RawUserEntry whose properties are encoded as in getUserProperties. A
     * user with a null property map gets an empty array.
     */
    private static HashSet toRaw(UserStore us, UserIterator it, HashSet supported) {
        HashSet result = new HashSet();
        while (it.hasNext()) {
            UserEntry entry = it.next();
            Map props = entry.getProperties();
            result.add(new RawUserEntry(entry.getUserId(),
                encode(us, props == null ? new HashMap() : props, supported)));
        }
        return result;
    }

    public HashSet getUsers(HashSet supported) {
        UserStore us = userStore();
        return toRaw(us, us.getUsers(), supported);
    }

    public HashSet getUsers(UserProperty[] filter) {
        UserStore us = userStore();
        // Each result carries every encodable property, because supported is null, not just the
        // names in the filter.
        return toRaw(us, us.getUsers(decode(us, filter, null)), null);
    }

    public String[] getUserIds() {
        return userStore().getUserIds();
    }

    public HashSet getSupportedAttributes() {
        HashSet result = new HashSet();
        // The store returns an Iterator, which is copied into a HashSet, the type the interface
        // returns.
        for (Iterator it = userStore().getSupportedAttributes(); it.hasNext();) {
            result.add(it.next());
        }
        return result;
    }

    public boolean hasUser(String userId, UserProperty[] filter) {
        UserStore us = userStore();
        // A null or empty filter is passed as null. A non-empty filter whose names all lack
        // serializers decodes to an empty map instead.
        return us.hasUser(userId, filter == null || filter.length == 0 ? null : decode(us, filter, null));
    }
}
