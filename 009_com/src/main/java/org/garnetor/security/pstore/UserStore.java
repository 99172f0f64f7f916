/*
 * Keeps users by id, each with a property map whose values go through the serializer registered
 * for the key; an attached UserStoreSource backs the store, and listeners are told of changes.
 */
package org.garnetor.security.pstore;

import java.util.Iterator;
import java.util.Map;

/**
 * The users of the protected store and their properties (password, certificates, ...), each
 * property kept through the serializer registered for its key.
 */
public interface UserStore
{
   public void deleteUser(String userId) throws UserStoreException;

   public Map getUserProperties(String userId) throws UserStoreException;

   public Object getUserProperty(String userId, String key) throws UserStoreException;

   public void removeUserProperty(String userId, String key) throws UserStoreException;

   public void setUserProperties(String userId, Map properties) throws UserStoreException;

   public void setUserProperty(String userId, String key, Object value) throws UserStoreException;

   public UserIterator getUsers();

   public UserIterator getUsers(Map filter);

   public String[] getUserIds();

   public boolean hasUser(String userId, Map filter);

   public Iterator getSupportedAttributes();

   /**
    * PStore.registerAdditionalPropertySerializers reads a null result here as a key without a
    * serializer and only then sets one.
    */
   public PropertySerializer getPropertySerializer(String propertyKey) throws UserStoreException;

   public void setPropertySerializer(String propertyKey, PropertySerializer serializer)
      throws UserStoreException;

   public void setUserStoreSource(UserStoreSource source);

   /**
    * AbstractUserStore implements this by ignoring a listener that is already registered.
    */
   public void addNotificationListener(NotificationListener listener);
}
