/*
 * Keeps each user's properties as a map in memory and mirrors every change to a UserStoreSource
 * when one is set, encoding each property with the serializer registered for its key. Every
 * property write ends in setUserProperties. It checks that each key has a serializer and each
 * value fits its class, and replaces the user's map with a copy. Then it sends an add or an edit
 * to the source, depending on whether the user already existed. Reads hand out copies of the maps
 * or single values; filtered searches match an id pattern and exact property values.
 */
package com.garnetor.security.pstore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.garnetor.security.pstore.AbstractUserStore;
import org.garnetor.security.pstore.PropertyEntry;
import org.garnetor.security.pstore.PropertySerializer;
import org.garnetor.security.pstore.UserEntry;
import org.garnetor.security.pstore.UserIterator;
import org.garnetor.security.pstore.UserStoreException;
import org.garnetor.security.pstore.UserStoreSource;

/**
 * The default user store: users and their properties in memory, every change written to the
 * source (encoded by the serializer of each property key).
 */
public class UserStoreImpl extends AbstractUserStore
{
   /** The filter key whose text matches user ids. */
   public static final String FILTER_STRING = "FILTER_STRING";

   /**
    * Both maps are synchronized; compound steps also lock users itself, so a check and an update
    * of one user happen together.
    */
   private final Map users = Collections.synchronizedMap(new HashMap());
   private final Map serializers = Collections.synchronizedMap(new HashMap());
   /**
    * Null means changes stay in memory only; store and deleteUser then skip writing.
    */
   private UserStoreSource source = null;

   public UserStoreImpl()
   {
      serializers.put("password", PasswordPropertySerializer.getInstance());
      serializers.put("X509Certificate", new X509certPropertySerializer());
      serializers.put("X509CertificateChain", new X509certchainPropertySerializer());
   }

   public void setUserStoreSource(UserStoreSource source)
   {
      this.source = source;
   }

   private PropertyEntry[] encode(String userId, Map props) throws UserStoreException
   {
      // A null map gives an empty array; a key without a serializer throws, though
      // setUserProperties has already refused such keys in checkProperties.
      if (props == null)
         return new PropertyEntry[0];
      List res = new ArrayList();
      for (Iterator it = props.entrySet().iterator(); it.hasNext();) {
         Map.Entry e = (Map.Entry) it.next();
         String key = (String) e.getKey();
         PropertySerializer ser = getPropertySerializer(key);
         if (ser == null)
            throw new UserStoreException("No serializer for property " + key + " of user " + userId);
         res.add(new PropertyEntry(key, ser.encode(e.getValue())));
      }
      return (PropertyEntry[]) res.toArray(new PropertyEntry[res.size()]);
   }

   private void checkProperties(String userId, Map props) throws UserStoreException
   {
      if (props == null)
         return;
      for (Iterator it = props.entrySet().iterator(); it.hasNext();) {
         Map.Entry e = (Map.Entry) it.next();
         PropertySerializer ser = getPropertySerializer((String) e.getKey());
         if (ser == null)
            throw new UserStoreException("Unsupported property " + e.getKey() + " of user " + userId);
         // Null values pass the type check; a non-null value must be an instance of its
         // serializer's accepting class, or nothing is changed.
         if (e.getValue() != null && !ser.getAcceptingClass().isInstance(e.getValue()))
            throw new UserStoreException("Property " + e.getKey() + " takes "
               + ser.getAcceptingClass().getName());
      }
   }

   private void store(String userId, Map props, boolean existed) throws UserStoreException
   {
      if (source == null)
         return;
      // Locking the source keeps writes from different threads from interleaving; existed picks
      // editUser for a known id and addUser for a new one.
      synchronized (source) {
         if (existed)
            source.editUser(userId, encode(userId, props));
         else
            source.addUser(userId, encode(userId, props));
      }
   }

   public void setUserProperties(String userId, Map properties) throws UserStoreException
   {
      if (userId == null)
         throw new UserStoreException("User id is null");
      // Checking comes before any change, so a bad property leaves both memory and source
      // untouched.
      checkProperties(userId, properties);
      // The caller's map is copied, so later changes to it don't alter the stored user; null
      // stores the user with no properties.
      Map copy = properties == null ? new HashMap() : new HashMap(properties);
      boolean existed;
      synchronized (users) {
         // existed is read under the same lock as the put, so of two threads adding one new id
         // only one sees it as absent.
         existed = users.containsKey(userId);
         users.put(userId, copy);
      }
      // The source is written outside the users lock; if it throws, memory already holds the new
      // properties.
      store(userId, copy, existed);
   }

   public void setUserProperty(String userId, String key, Object value) throws UserStoreException
   {
      Map props;
      synchronized (users) {
         Map old = (Map) users.get(userId);
         // Setting a property on an unknown id creates that user with just this property.
         props = old == null ? new HashMap() : new HashMap(old);
      }
      props.put(key, value);
      setUserProperties(userId, props);
   }

   public void removeUserProperty(String userId, String key) throws UserStoreException
   {
      Map props;
      synchronized (users) {
         Map old = (Map) users.get(userId);
         if (old == null)
            throw new UserStoreException("User " + userId + " doesn't exist.");
         props = new HashMap(old);
      }
      // Removing a key the user lacks still rewrites the user, unchanged, to the source.
      props.remove(key);
      setUserProperties(userId, props);
   }

   public void deleteUser(String userId) throws UserStoreException
   {
      synchronized (users) {
         if (!users.containsKey(userId))
            throw new UserStoreException("User " + userId + " doesn't exist.");
         // The user leaves memory first, then the source, and listeners hear of it last through
         // fireDeleteUserAction.
         users.remove(userId);
      }
      if (source != null) synchronized (source) {
         source.deleteUser(userId);
      }
      fireDeleteUserAction(userId);
   }

   public Map getUserProperties(String userId) throws UserStoreException
   {
      Map props = (Map) users.get(userId);
      if (props == null)
         return null;
      // A copy is returned, so the caller can change it without touching the store; an unknown id
      // gives null.
      return new HashMap(props);
   }

   public Object getUserProperty(String userId, String key) throws UserStoreException
   {
      Map props = (Map) users.get(userId);
      if (props == null)
         return null;
      // Null both for an unknown user and for a key the user lacks.
      return props.get(key);
   }

   public String[] getUserIds()
   {
      synchronized (users) {
         return (String[]) users.keySet().toArray(new String[users.size()]);
      }
   }

   public boolean hasUser(String userId, Map filter)
   {
      Map props = (Map) users.get(userId);
      // The user must exist and pass both the id pattern and the property filter.
      return props != null && matchesId(userId, filter) && matches(props, filter);
   }

   /**
    * The filter's FILTER_STRING, when it has one, matches the user id: "*" at its start or end
    * stands for any text there.
    */
   private static boolean matchesId(String userId, Map filter)
   {
      String text = filter == null ? null : (String) filter.get(FILTER_STRING);
      if (text == null)
         return true;
      // Trace: "*adm*" loses its leading star (end true), then its trailing star (start true), and
      // "adm" goes to match with both flags; "*" alone leaves empty text and matches every id.
      boolean end = text.startsWith("*");
      if (end)
         text = text.substring(1);
      if (text.length() == 0)
         return true;
      boolean start = text.endsWith("*");
      if (start)
         text = text.substring(0, text.length() - 1);
      return match(userId, text, start, end);
   }

   private static boolean matches(Map props, Map filter)
   {
      if (filter == null)
         return true;
      for (Iterator it = filter.entrySet().iterator(); it.hasNext();) {
         Map.Entry e = (Map.Entry) it.next();
         if (FILTER_STRING.equals(e.getKey()))
            continue;
         Object v = props.get(e.getKey());
         // Each other filter entry needs an equal property value, and a null filter value needs
         // the property absent or null; a filter {role=admin} drops a user without role.
         if (e.getValue() == null ? v != null : !e.getValue().equals(v))
            return false;
      }
      return true;
   }

   public UserIterator getUsers()
   {
      return getUsers(null);
   }

   public UserIterator getUsers(Map filter)
   {
      // Matching users are copied into a list under the lock, so the iterator walks a snapshot
      // that later store changes don't affect.
      final List list = new ArrayList();
      synchronized (users) {
         for (Iterator it = users.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            if (matchesId((String) e.getKey(), filter) && matches((Map) e.getValue(), filter))
               list.add(new Entry((String) e.getKey(), new HashMap((Map) e.getValue())));
         }
      }
      return new UserIterator() {
         private int i = 0;

         public boolean hasNext()
         {
            return i < list.size();
         }

         public UserEntry next() throws NoSuchElementException
         {
            if (i >= list.size())
               throw new NoSuchElementException();
            return (UserEntry) list.get(i++);
         }
      };
   }

   public Iterator getSupportedAttributes()
   {
      synchronized (serializers) {
         // The key set is copied under the lock because iterating a synchronized map's view needs
         // it.
         return new ArrayList(serializers.keySet()).iterator();
      }
   }

   public PropertySerializer getPropertySerializer(String propertyKey) throws UserStoreException
   {
      return (PropertySerializer) serializers.get(propertyKey);
   }

   public void setPropertySerializer(String propertyKey, PropertySerializer serializer)
      throws UserStoreException
   {
      // A key's serializer can be set only once, so the built-in password and certificate
      // serializers can't be replaced.
      if (serializers.containsKey(propertyKey))
         throw new UserStoreException("Serializer already set!");
      serializers.put(propertyKey, serializer);
   }

   /**
    * Its map is the copy made in getUsers, so changes made through getProperties don't reach the
    * store.
    */
   private static class Entry implements UserEntry
   {
      private final String id;
      private final Map props;

      Entry(String id, Map props)
      {
         this.id = id;
         this.props = props;
      }

      public String getUserId()
      {
         return id;
      }

      public Map getProperties()
      {
         return props;
      }

      public Object getProperty(String key)
      {
         return props.get(key);
      }
   }
}
