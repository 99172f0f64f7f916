package com.ixretia.security.policy;

/**
 * The access control list of the XML policy (its top entry <code>acl</code>): grants of
 * permissions to principals, and roles (named sets of permissions that grants refer to through
 * <code>org.ixretia.security.perm.WASPRole</code>).
 */
public interface Acl
{
   /** Returns the grants, or null when there are none. */
   public Grant[] getGrant();

   /** Sets the grants. */
   public void setGrant(Grant[] grants);

   /** Creates a new grant, not yet added to this list. */
   public Grant newGrant();

   /** Returns the roles, or null when there are none. */
   public Role[] getRole();

   /** Sets the roles. */
   public void setRole(Role[] roles);

   /** Creates a new role, not yet added to this list. */
   public Role newRole();

   /**
    * Permissions granted to one principal (to everybody when it has no principal).
    */
   public interface Grant
   {
      public Princ getPrinc();

      public void setPrinc(Princ princ);

      public Princ newPrinc();

      public Perm[] getPerm();

      public void setPerm(Perm[] perms);

      public Perm newPerm();
   }

   /**
    * A principal: its class (stored as <code>class</code>) and name (<code>n</code>).
    */
   public interface Princ
   {
      public String getClazz();

      public void setClazz(String clazz);

      public String getN();

      public void setN(String n);
   }

   /**
    * A permission: its class (stored as <code>class</code>), name (<code>n</code>) and actions.
    */
   public interface Perm
   {
      public String getClazz();

      public void setClazz(String clazz);

      public String getN();

      public void setN(String n);

      public String getActions();

      public void setActions(String actions);
   }

   /**
    * A named set of permissions.
    */
   public interface Role
   {
      public String getName();

      public void setName(String name);

      public Perm[] getPerm();

      public void setPerm(Perm[] perms);

      public Perm newPerm();
   }
}
