/*
 * Declares the user store operations the tool calls: registering IUserStoreListener objects,
 * listing and deleting users, and reading and writing a user's properties singly or as a Map. It
 * also gets and sets the PropertySerializer for a property key. Every method except the listener
 * methods, getUserIds and getSupportedAttributes can throw UserStoreException.
 */
package com.garnetor.wasp.tools.security.userstoretool;

import java.util.Iterator;
import java.util.Map;

import org.garnetor.security.pstore.PropertySerializer;
import org.garnetor.security.pstore.UserStoreException;

/**
 * The user store the tool edits: a protected store's user store that tells its listeners of
 * every change made through it.
 */
public interface IUserStore {

    public void addUserStoreListener(IUserStoreListener l);

    public void removeUserStoreListener(IUserStoreListener l);

    public void deleteUser(String userId) throws UserStoreException;

    public String[] getUserIds();

    public Map getUserProperties(String userId) throws UserStoreException;

    public Object getUserProperty(String userId, String key) throws UserStoreException;

    public void removeUserProperty(String userId, String key) throws UserStoreException;

    public void setUserProperties(String userId, Map properties) throws UserStoreException;

    public void setUserProperty(String userId, String key, Object value) throws UserStoreException;

    public Iterator getSupportedAttributes();

    public PropertySerializer getPropertySerializer(String propertyKey) throws UserStoreException;

    public void setPropertySerializer(String propertyKey, PropertySerializer serializer) throws UserStoreException;
}
