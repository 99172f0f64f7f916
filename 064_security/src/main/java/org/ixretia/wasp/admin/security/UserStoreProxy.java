/*
 * Presents a remote PStoreService as a local user store. Each read or write converts between maps
 * of decoded property objects and arrays of UserProperty holding encoded bytes. The serializers
 * for that conversion come from the local PStore user store, which is fetched on first use and
 * cached. The set of attribute names that store supports is cached the same way, and several reads
 * send it to the service. Writes log a warning, rather than failing, for property types the
 * service reports it does not support.
 */
package org.ixretia.wasp.admin.security;

import com.garnetor.debug.Category;
import com.garnetor.security.pstore.PasswordPropertySerializer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

import org.garnetor.security.pstore.AbstractUserStore;
import org.garnetor.security.pstore.BadPasswordException;
import org.garnetor.security.pstore.PStore;
import org.garnetor.security.pstore.PropertySerializer;
import org.garnetor.security.pstore.UserEntry;
import org.garnetor.security.pstore.UserIterator;
import org.garnetor.security.pstore.UserStore;
import org.garnetor.security.pstore.UserStoreException;
import org.garnetor.security.pstore.UserStoreSource;
import org.garnetor.util.RuntimeWrappedException;

public class UserStoreProxy extends AbstractUserStore {
    private static final Category cat = Category.getCategory("org.ixretia.wasp.admin.security.UserStoreProxy");

    /**
     * Walks a set of RawUserEntry objects returned by the service and decodes one entry's
     * properties on each next() call.
     */
    protected class UserIteratorImpl implements UserIterator {
        Iterator it;

        public UserIteratorImpl(HashSet rawSet) {
            it = rawSet.iterator();
        }

        public boolean hasNext() {
            return it.hasNext();
        }

        /**
         * Property names without a registered serializer are gathered in unsup and logged, and
         * they do not appear in the returned map.
         */
        public UserEntry next() throws NoSuchElementException {
            final RawUserEntry entry = (RawUserEntry)it.next();

            final String userId = entry.getUserId();
            HashSet unsup = new HashSet();
            final Map map = arrayToMap(getUserStore(), entry.getProperties(), unsup);
            if (unsup.size() > 0) {
                cat.warn("Unable to decode properties:" + unsup);
            }
            // getProperties and getProperty both read the one map decoded above for this entry.
            return new UserEntry() {
                public String getUserId() {
                    return userId;
                }

                public Map getProperties() {
                    return map;
                }

                public Object getProperty(String key) {
                    return map.get(key);
                }
            };
        }
    }

    /**
     * Decodes each property's bytes with the serializer registered for its name, and a null array
     * yields an empty map. A null value is kept under its name as null. For example, [("email",
     * bytes), ("phone", null)] gives {email=decoded, phone=null}. When an unsupported set is
     * passed, names with no serializer are added to it and left out of the result.
     */
    private static HashMap arrayToMap(UserStore ustore, UserProperty[] array, HashSet unsupported) {

        if (array == null) {
            return new HashMap();
        }
        HashMap result = new HashMap();
        for (int i = 0; i < array.length; i++) {
            String name = array[i].getPropertyName();
            PropertySerializer ser = ustore.getPropertySerializer(name);
            if (ser == null && unsupported != null) {
                unsupported.add(name);
            } else {
                Object oValue;
                if (array[i].getPropertyValue() != null) {
                    oValue = ser.decode(array[i].getPropertyValue());
                } else {
                    oValue = null;
                }
                result.put(name, oValue);
            }
        }
        return result;
    }

    /**
     * Encodes each map entry into a UserProperty, filling a result array sized to the map. The
     * index and the entry iterator advance together. A null map gives an empty array.
     */
    private static UserProperty[] mapToArray(UserStore ustore, Map map, HashSet supported) {

        if (map == null) {
            return new UserProperty[0];
        }
        Iterator iterator = map.entrySet().iterator();
        UserProperty[] result = new UserProperty[map.size()];
        for (int i = 0; i < result.length; i++) {
            Map.Entry entry = (Map.Entry)iterator.next();
            String propertyName = (String)entry.getKey();

            UserProperty prop = new UserProperty();

            PropertySerializer ser;

            // FILTER_STRING never goes through the store's serializer lookup; it is always encoded
            // with the password serializer.
            if (!propertyName.equals("FILTER_STRING")) {
                ser = ustore.getPropertySerializer(propertyName);
                // A property with no serializer is treated as an internal error and ends the whole
                // conversion.
                if (ser == null) {
                    throw new RuntimeException("Internal: no serializer: " + propertyName);
                }
                // When a supported set is given, names outside it are logged and not encoded.
                if (supported != null && !supported.contains(propertyName)) {
                    cat.warn("Caller does not support property type: " + propertyName);
                    continue;
                }
            } else {
                ser = PasswordPropertySerializer.getInstance();
            }
            prop.setPropertyName(propertyName);
            Object value = entry.getValue();
            if (value != null) {
                prop.setPropertyValue(ser.encode(value));
            } else {
                prop.setPropertyValue(null);
            }
            result[i] = prop;
        }
        return result;
    }

    /**
     * service carries every remote call, while userStore and supported are filled lazily by their
     * getters.
     */
    PStoreService service;
    UserStore userStore;
    HashSet supported;


    public UserStoreProxy(PStoreService service) {
        this.service = service;
    }

    /**
     * The BadPasswordException is wrapped in an unchecked exception, so callers of every method
     * here see a runtime failure if the store cannot be opened.
     */
    protected UserStore getUserStore() {
        try {
            if (userStore == null) {
                userStore = PStore.getInstance(null).getUserStore();
            }
            return userStore;
        } catch (BadPasswordException e) {
            cat.error("Unable to get user store instance:", e);
            throw new RuntimeWrappedException("Unable to get user store instance:", e);
        }
    }

    /**
     * Copies the local store's attribute names once, and later calls return that same set.
     */
    protected HashSet getSupported() {
        if (supported == null) {
            Iterator it = getUserStore().getSupportedAttributes();
            supported = new HashSet();
            while (it.hasNext()) {
                supported.add(it.next());
            }
        }
        return supported;
    }

    public void deleteUser(String userId) throws UserStoreException {
        // The delete event fires only after the service call returns, so a failed delete notifies
        // no listeners.
        service.deleteUser(userId);
        fireDeleteUserAction(userId);
    }

    public Map getUserProperties(String userId) throws UserStoreException {
        UserStore userStore = getUserStore();
        UserProperty[] props = service.getUserProperties(userId, getSupported());
        // With no unsupported set passed, every returned name must have a serializer in the local
        // store.
        return arrayToMap(userStore, props, null);
    }

    public Object getUserProperty(String userId, String key) throws UserStoreException {
        UserStore userStore = getUserStore();
        byte[] value = service.getUserProperty(userId, key, getSupported());
        PropertySerializer ser = userStore.getPropertySerializer(key);
        // A null byte array from the service comes back as a null property value.
        if (value != null) {
            return ser.decode(value);
        }
        return null;
    }

    public void removeUserProperty(String userId, String key) throws UserStoreException {
        service.removeUserProperty(userId, key);
    }

    public void setUserProperties(String userId, Map properties) throws UserStoreException {
        UserStore userStore = getUserStore();
        // No supported set is passed here, so every map entry is encoded.
        UserProperty[] props = mapToArray(userStore, properties, null);
        // The service returns the names it rejected, and both null and empty mean none were
        // rejected.
        HashSet unsupported = service.setUserProperties(userId, props);
        if (unsupported != null && unsupported.size() > 0) {
            cat.warn("Server does not support these property types: " + unsupported);
        }
    }

    /**
     * The properties are already encoded and go to the service unchanged.
     */
    public void setUserProperties(String userId, UserProperty[] properties) throws UserStoreException {
        HashSet unsupported = service.setUserProperties(userId, properties);
        if (unsupported != null && unsupported.size() > 0) {
            cat.warn("Server does not support these property types: " + unsupported);
        }
    }

    public void setUserProperty(String userId, String key, Object value) throws UserStoreException {
        byte[] data;
        if (value != null) {
            data = getUserStore().getPropertySerializer(key).encode(value);
        } else {
            data = null;
        }
        // A false result only produces a warning; the call still completes normally.
        boolean supported = service.setUserProperty(userId, key, data);
        if (!supported) {
            cat.warn("Server does not support property type: " + key);
        }
    }

    public UserIterator getUsers() {
        return new UserIteratorImpl(service.getUsers(getSupported()));
    }

    public String[] getUserIds() {
        return service.getUserIds();
    }

    /**
     * Returns only the attributes that both the local store and the service support, in the local
     * iterator's order. For example, local {email, phone} and service {phone, fax} yield {phone}.
     */
    public Iterator getSupportedAttributes() {
        HashSet serviceAttributes = service.getSupportedAttributes();
        HashSet matched = new HashSet();
        Iterator it = getUserStore().getSupportedAttributes();
        while (it.hasNext()) {
            Object o = it.next();

            if (serviceAttributes.contains(o)) {
                matched.add(o);
            }
        }
        return matched.iterator();
    }

    public PropertySerializer getPropertySerializer(String propertyKey) throws UserStoreException {
        return getUserStore().getPropertySerializer(propertyKey);
    }

    public void setPropertySerializer(String propertyKey, PropertySerializer serializer) throws UserStoreException {
        getUserStore().setPropertySerializer(propertyKey, serializer);
    }

    public boolean hasUser(String userId, Map filter) {
        UserStore userStore = getUserStore();
        // The filter map is encoded the same way as properties, so a FILTER_STRING entry goes
        // through the password serializer.
        return service.hasUser(userId, mapToArray(userStore, filter, null));
    }

    public UserIterator getUsers(Map filter) {
        // Unlike getUsers(), this call does not send the supported set to the service.
        UserProperty[] array = mapToArray(getUserStore(), filter, null);
        return new UserIteratorImpl(service.getUsers(array));
    }

    public void setUserStoreSource(UserStoreSource source) {
        // Always throws, so the source of this store cannot be changed.
        throw new RuntimeException("Unsupported!");
    }
}
