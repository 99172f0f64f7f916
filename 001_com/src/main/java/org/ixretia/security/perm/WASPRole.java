package org.ixretia.security.perm;

import java.security.BasicPermission;

/**
 * Membership of a role of the authorization policy: granting it grants the role's permissions.
 */
public final class WASPRole extends BasicPermission
{
   public WASPRole(String roleName)
   {
      super(roleName);
   }

   public WASPRole(String roleName, String actions)
   {
      super(roleName);
   }
}
