/*
 * Wraps a UserStore so that each write made through it notifies the registered IUserStoreListeners
 * after the store call returns, while reads pass straight through. A delete reports REMOVED and a
 * property removal CHANGED. The two setters first check whether the user id is listed, so they can
 * report ADDED for a new user and CHANGED for a known one. setPropertySerializer sends a
 * PropertySerializerEvent instead. A write that throws UserStoreException reaches no listener,
 * because notifying comes after the store call.
 */
package com.garnetor.wasp.tools.security.userstoretool;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.garnetor.security.pstore.PropertySerializer;
import org.garnetor.security.pstore.UserStore;
import org.garnetor.security.pstore.UserStoreException;

/**
 * An IUserStore over a protected store's user store (local, or a UserStoreProxy of a server's
 * PStore service); each change made through it is told to the listeners.
 */
public class UserStoreImpl implements IUserStore {

    protected UserStore userStore;
    /**
     * Listeners in order of adding; one added twice is told twice, and remove drops only its first
     * occurrence.
     */
    private Vector listeners = new Vector();

    public UserStoreImpl(UserStore userStore) {
        this.userStore = userStore;
    }

    public void addUserStoreListener(IUserStoreListener l) {
        listeners.add(l);
    }

    public void removeUserStoreListener(IUserStoreListener l) {
        listeners.remove(l);
    }

    protected void fire(int type, String userId) {
        // Notifying from a copy lets a listener add or remove listeners during the call without
        // disturbing this loop.
        Object[] list = listeners.toArray();
        UserStoreEvent event = new UserStoreEvent(this, type, userId);
        for (int i = 0; i < list.length; i++) {
            IUserStoreListener l = (IUserStoreListener) list[i];
            // Any type other than ADDED or REMOVED, including values outside 0 to 2, goes to
            // userStoreEntryChanged.
            if (type == UserStoreEvent.ADDED) {
                l.userStoreEntryAdded(event);
            } else if (type == UserStoreEvent.REMOVED) {
                l.userStoreEntryRemoved(event);
            } else {
                l.userStoreEntryChanged(event);
            }
        }
    }

    private boolean exists(String userId) {
        String[] ids = userStore.getUserIds();
        // A null id list from the store counts as the user not existing.
        return ids != null && Arrays.asList(ids).contains(userId);
    }

    public void deleteUser(String userId) throws UserStoreException {
        userStore.deleteUser(userId);
        fire(UserStoreEvent.REMOVED, userId);
    }

    public String[] getUserIds() {
        return userStore.getUserIds();
    }

    public Map getUserProperties(String userId) throws UserStoreException {
        return userStore.getUserProperties(userId);
    }

    public Object getUserProperty(String userId, String key) throws UserStoreException {
        return userStore.getUserProperty(userId, key);
    }

    public void removeUserProperty(String userId, String key) throws UserStoreException {
        userStore.removeUserProperty(userId, key);
        fire(UserStoreEvent.CHANGED, userId);
    }

    public void setUserProperties(String userId, Map properties) throws UserStoreException {
        // The check must come before the write so that the event reflects the state the write
        // started from; e.g. a first property set on "bob" gives ADDED and the next one gives
        // CHANGED.
        boolean existed = exists(userId);
        userStore.setUserProperties(userId, properties);
        fire(existed ? UserStoreEvent.CHANGED : UserStoreEvent.ADDED, userId);
    }

    public void setUserProperty(String userId, String key, Object value) throws UserStoreException {
        boolean existed = exists(userId);
        userStore.setUserProperty(userId, key, value);
        fire(existed ? UserStoreEvent.CHANGED : UserStoreEvent.ADDED, userId);
    }

    public Iterator getSupportedAttributes() {
        return userStore.getSupportedAttributes();
    }

    public PropertySerializer getPropertySerializer(String propertyKey) throws UserStoreException {
        return userStore.getPropertySerializer(propertyKey);
    }

    public void setPropertySerializer(String propertyKey, PropertySerializer serializer) throws UserStoreException {
        userStore.setPropertySerializer(propertyKey, serializer);
        // Uses the same copy-then-notify steps as fire, but the event names the property key
        // rather than a user.
        Object[] list = listeners.toArray();
        PropertySerializerEvent event = new PropertySerializerEvent(this, propertyKey);
        for (int i = 0; i < list.length; i++) {
            ((IUserStoreListener) list[i]).propertySerializerChanged(event);
        }
    }
}
