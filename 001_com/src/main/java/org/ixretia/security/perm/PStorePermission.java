package org.ixretia.security.perm;

import java.security.Permission;

/**
 * Permission to work with the protected store (PStore). The name is the part of the store it
 * covers ("all" or "*" cover everything, a name ending in "*" every name starting with the
 * rest); the actions are a mask of READ (1) and WRITE (2), so 3 is both.
 */
public final class PStorePermission extends Permission
{
   /** Reading entries of the store. */
   public static final int READ = 1;
   /** Changing entries of the store. */
   public static final int WRITE = 2;

   private final int mask;

   /** Permission for the part of the store given by name with the actions of the mask. */
   public PStorePermission(String name, int mask)
   {
      super(name == null ? "all" : name);
      this.mask = mask & (READ | WRITE);
   }

   public boolean implies(Permission p)
   {
      if (!(p instanceof PStorePermission))
         return false;
      PStorePermission other = (PStorePermission) p;
      if ((mask & other.mask) != other.mask)
         return false;
      String name = getName();
      String oname = other.getName();
      if (name.equals("all") || name.equals("*") || name.equals(oname))
         return true;
      return name.endsWith("*") && oname.startsWith(name.substring(0, name.length() - 1));
   }

   /** The actions as text: "read", "write", "read,write" or "". */
   public String getActions()
   {
      if (mask == (READ | WRITE))
         return "read,write";
      if (mask == READ)
         return "read";
      if (mask == WRITE)
         return "write";
      return "";
   }

   public boolean equals(Object o)
   {
      if (!(o instanceof PStorePermission))
         return false;
      PStorePermission other = (PStorePermission) o;
      return mask == other.mask && getName().equals(other.getName());
   }

   public int hashCode()
   {
      return getName().hashCode() ^ mask;
   }
}
