package org.garnetor.security.pstore;

/**
 * Told of changes of the users of a user store.
 */
public interface NotificationListener
{
   public void notificationReceived(NotificationEvent evt);
}
