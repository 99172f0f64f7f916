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
    * Matches a user id against the text of a filter: with checkStart and checkEnd the id
    * contains the text, with checkStart only it starts with it, with checkEnd only it ends with
    * it, with neither it is the text.
    */
   protected static boolean match(String value, String text, boolean checkStart, boolean checkEnd)
   {
      if (value == null || text == null)
         return false;
      if (checkStart && checkEnd)
         return value.indexOf(text) >= 0;
      if (checkStart)
         return value.startsWith(text);
      if (checkEnd)
         return value.endsWith(text);
      return value.equals(text);
   }

   /**
    * Releases what the store holds (connections, ...); nothing by default.
    */
   public void destroy()
   {
   }
}
