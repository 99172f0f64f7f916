package org.ixretia.wasp.admin.security;

import java.util.HashSet;

import org.garnetor.security.pstore.KeyStore;
import org.garnetor.security.pstore.UserStoreException;

/**
 * The server's protected store as a web service (system service "PStore", published at
 * /PStoreService/): the key store operations, and the user store operations with property
 * values encoded by the user store's property serializers (see UserStoreProxy).
 */
public interface PStoreService extends KeyStore {

    /** Deletes the user. */
    public void deleteUser(String userId) throws UserStoreException;

    /** Properties of the user whose names are in <code>supported</code> (all when null). */
    public UserProperty[] getUserProperties(String userId, HashSet supported) throws UserStoreException;

    /** Encoded value of the property, or null when the user has none or the name is not supported. */
    public byte[] getUserProperty(String userId, String key, HashSet supported) throws UserStoreException;

    public void removeUserProperty(String userId, String key) throws UserStoreException;

    /**
     * Sets the properties; returns the names the server has no serializer for (not stored).
     */
    public HashSet setUserProperties(String userId, UserProperty[] properties) throws UserStoreException;

    /** Sets one property; false when the server has no serializer for the name. */
    public boolean setUserProperty(String userId, String key, byte[] value) throws UserStoreException;

    /** All users (RawUserEntry) with their properties whose names are in <code>supported</code>. */
    public HashSet getUsers(HashSet supported);

    /** Users (RawUserEntry) whose properties match the filter. */
    public HashSet getUsers(UserProperty[] filter);

    public String[] getUserIds();

    /** Names of the properties the server's user store can hold. */
    public HashSet getSupportedAttributes();

    /** True when the user exists and matches the filter. */
    public boolean hasUser(String userId, UserProperty[] filter);
}
