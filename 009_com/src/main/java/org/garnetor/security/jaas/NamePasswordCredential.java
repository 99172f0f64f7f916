/*
 * Keeps a user name with its password as a destroyable credential: the password lives in a char
 * array that destroy overwrites, and equals compares name and password while hashCode uses only
 * the name, so equal credentials always hash alike.
 */
package org.garnetor.security.jaas;

import java.util.Arrays;

import javax.security.auth.Destroyable;

/**
 * A private credential of a subject: a user name with its password, as a client sends them
 * (HTTP Basic, HTTP Digest).
 */
public class NamePasswordCredential implements Destroyable
{
   private String name;
   private char[] password;
   private boolean destroyed = false;

   public NamePasswordCredential(String name, String password)
   {
      this.name = name;
      this.password = password == null ? null : password.toCharArray();
   }

   public String getName()
   {
      return name;
   }

   public String getPassword()
   {
      return password == null ? null : new String(password);
   }

   public void destroy()
   {
      // Overwrites the characters with spaces before dropping the reference, so the old array no
      // longer holds them.
      if (password != null)
         Arrays.fill(password, ' ');
      password = null;
      name = null;
      destroyed = true;
   }

   public boolean isDestroyed()
   {
      return destroyed;
   }

   public boolean equals(Object o)
   {
      if (!(o instanceof NamePasswordCredential))
         return false;
      NamePasswordCredential c = (NamePasswordCredential) o;
      // Two destroyed credentials compare equal, since both their fields are null.
      return (name == null ? c.name == null : name.equals(c.name))
         && Arrays.equals(password, c.password);
   }

   public int hashCode()
   {
      return name == null ? 0 : name.hashCode();
   }
}
