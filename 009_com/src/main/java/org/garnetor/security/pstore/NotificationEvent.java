package org.garnetor.security.pstore;

/**
 * A change of a user store: the bits of the type mask say what happened to the named principal.
 */
public class NotificationEvent
{
   /** The principal was removed. */
   public static final int USER_DELETED = 1;

   private final String name;
   private final int typeMask;
   private final Object source;

   public NotificationEvent(Object source, String name, int typeMask)
   {
      this.source = source;
      this.name = name;
      this.typeMask = typeMask;
   }

   public String getName()
   {
      return name;
   }

   public int getTypeMask()
   {
      return typeMask;
   }

   public Object getSource()
   {
      return source;
   }
}
