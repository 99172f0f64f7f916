package org.ixretia.security.perm;

import java.security.Permission;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Permission to invoke operations of a web service. The name is the service name; "*" names
 * every service and a name ending in "*" every service whose name starts with the rest. The
 * actions are the operation names, separated by commas; none or "*" means every operation.
 */
public final class WSInvokePermission extends Permission
{
   private final String actions;
   private final Set operations;

   /** Permission to invoke every operation of every service. */
   public WSInvokePermission()
   {
      this("*", null);
   }

   /** Permission to invoke every operation of the service. */
   public WSInvokePermission(String serviceName)
   {
      this(serviceName, null);
   }

   /** Permission to invoke the listed operations of the service. */
   public WSInvokePermission(String serviceName, String operations)
   {
      super(serviceName == null ? "*" : serviceName);
      Set ops = null;
      if (operations != null) {
         ops = new HashSet();
         StringTokenizer st = new StringTokenizer(operations, ", ");
         while (st.hasMoreTokens()) {
            String op = st.nextToken();
            if (op.equals("*")) {
               ops = null;
               break;
            }
            ops.add(op);
         }
         if (ops != null && ops.isEmpty())
            ops = null;
      }
      this.operations = ops;
      this.actions = ops == null ? "*" : join(ops);
   }

   private static String join(Set ops)
   {
      StringBuffer sb = new StringBuffer();
      for (Iterator it = new java.util.TreeSet(ops).iterator(); it.hasNext();) {
         if (sb.length() > 0)
            sb.append(',');
         sb.append(it.next());
      }
      return sb.toString();
   }

   public boolean implies(Permission p)
   {
      if (!(p instanceof WSInvokePermission))
         return false;
      WSInvokePermission other = (WSInvokePermission) p;
      String name = getName();
      String oname = other.getName();
      if (!name.equals("*") && !name.equals(oname)) {
         if (!name.endsWith("*") || !oname.startsWith(name.substring(0, name.length() - 1)))
            return false;
      }
      if (operations == null)
         return true;
      if (other.operations == null)
         return false;
      return operations.containsAll(other.operations);
   }

   public boolean equals(Object o)
   {
      if (!(o instanceof WSInvokePermission))
         return false;
      WSInvokePermission other = (WSInvokePermission) o;
      return getName().equals(other.getName()) && actions.equals(other.actions);
   }

   public int hashCode()
   {
      return getName().hashCode() ^ actions.hashCode();
   }

   public String getActions()
   {
      return actions;
   }
}
