package org.garnetor.security.jaas;

import java.security.CodeSource;
import java.security.PermissionCollection;

import javax.security.auth.AuthPermission;
import javax.security.auth.Subject;

/**
 * Stands in for the JAAS policy API <code>javax.security.auth.Policy</code>, which the JDK no
 * longer has (its package belongs to java.base, so it cannot come from the class path): the
 * permissions granted to a subject's principals, and the installed policy.
 */
public abstract class Policy
{
   private static Policy policy;

   protected Policy()
   {
   }

   /**
    * The installed policy; needs <code>AuthPermission("getPolicy")</code> under a security
    * manager.
    */
   public static synchronized Policy getPolicy()
   {
      SecurityManager sm = System.getSecurityManager();
      if (sm != null)
         sm.checkPermission(new AuthPermission("getPolicy"));
      return policy;
   }

   /**
    * Installs a policy; needs <code>AuthPermission("setPolicy")</code> under a security
    * manager.
    */
   public static synchronized void setPolicy(Policy p)
   {
      SecurityManager sm = System.getSecurityManager();
      if (sm != null)
         sm.checkPermission(new AuthPermission("setPolicy"));
      policy = p;
   }

   /** The permissions granted to the principals of the subject for code from the source. */
   public abstract PermissionCollection getPermissions(Subject subject, CodeSource cs);

   /** Reads the policy again. */
   public abstract void refresh();
}
