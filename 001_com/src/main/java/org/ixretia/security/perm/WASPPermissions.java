/*
 * Keeps granted permissions of any kind in one list guarded by its own lock; a permission is
 * implied when any single held permission implies it.
 */
package org.ixretia.security.perm;

import java.security.Permission;
import java.security.PermissionCollection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * A collection of permissions of any kinds, as the authorization policy grants them.
 */
public final class WASPPermissions extends PermissionCollection
{
   private final List perms = new ArrayList();

   public void add(Permission permission)
   {
      // Once setReadOnly has been called, adds are refused with SecurityException.
      if (isReadOnly())
         throw new SecurityException("attempt to add a Permission to a readonly WASPPermissions");
      synchronized (perms) {
         if (!perms.contains(permission))
            perms.add(permission);
      }
   }

   public boolean implies(Permission permission)
   {
      synchronized (perms) {
         for (int i = 0; i < perms.size(); i++) {
            if (((Permission) perms.get(i)).implies(permission))
               return true;
         }
      }
      return false;
   }

   public Enumeration elements()
   {
      synchronized (perms) {
         // A copy is enumerated, so adds made later don't change an enumeration already handed
         // out.
         return Collections.enumeration(new ArrayList(perms));
      }
   }
}
