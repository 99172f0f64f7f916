package org.garnetor.security.pstore;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the user stores: keeps the notification listeners and tells them of removed users.
 */
public abstract class AbstractUserStore implements UserStore
{
   private final List listeners = new ArrayList();

   public void addNotificationListener(NotificationListener listener)
   {
      synchronized (listeners) {
         if (!listeners.contains(listener))
            listeners.add(listener);
      }
   }

   public void removeNotificationListener(NotificationListener listener)
   {
      synchronized (listeners) {
         listeners.remove(listener);
      }
   }

   /**
    * Tells every listener that the user was removed.
    */
   protected void fireDeleteUserAction(String userId)
   {
      fireNotification(new NotificationEvent(this, userId, NotificationEvent.USER_DELETED));
   }

   protected void fireNotification(NotificationEvent evt)
   {
      Object[] ls;
      synchronized (listeners) {
         ls = listeners.toArray();
      }
      for (int i = 0; i < ls.length; i++)
         ((NotificationListener) ls[i]).notificationReceived(evt);
   }

   /**
    * Releases what the store holds (connections, ...); nothing by default.
    */
   public void destroy()
   {
   }
}
