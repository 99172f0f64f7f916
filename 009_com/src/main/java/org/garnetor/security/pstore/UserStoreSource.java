package org.garnetor.security.pstore;

/**
 * Persistent backing of a user store: loads all users into the store and writes every change.
 */
public interface UserStoreSource
{
   public void load(UserStore userStore, String password) throws BadPasswordException;

   public void addUser(String userId, PropertyEntry[] properties) throws UserStoreException;

   public void editUser(String userId, PropertyEntry[] properties) throws UserStoreException;

   public void deleteUser(String userId) throws UserStoreException;
}
