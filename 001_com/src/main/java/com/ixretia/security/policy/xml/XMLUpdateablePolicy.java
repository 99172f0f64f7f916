/*
 * Serves Java security permissions from an ACL loaded from an XML configuration, and lets callers
 * change grants and roles at run time. A single Acl2JavaAcl view is built lazily from the loaded
 * Acl, and each query or edit goes through it under the sync lock. Refresh copies the view's roles
 * and grants back into the Acl, flushes the configurator and drops the view, so the next call
 * rebuilds it. An optional per-Subject cache holds read-only permission collections, and a
 * principal-removal notification deletes that principal's entries and triggers a refresh.
 */
package com.ixretia.security.policy.xml;

import com.garnetor.config.xml.XMLConfigurator;
import com.ixretia.security.policy.Acl;
import com.ixretia.security.policy.Acl2JavaAcl;

import java.security.AccessControlException;
import java.security.CodeSource;
import java.security.Permission;
import java.security.PermissionCollection;
import java.security.Principal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import javax.security.auth.Subject;

import org.garnetor.config.Configurable;
import org.garnetor.config.IConfigurator;
import org.garnetor.security.WASPPrincipal;
import org.garnetor.security.pstore.NotificationEvent;
import org.garnetor.security.pstore.NotificationListener;
import org.ixretia.security.perm.WASPPermissions;
import org.ixretia.security.policy.PrincipalEntries;
import org.ixretia.security.policy.UpdateablePolicy;

public class XMLUpdateablePolicy
      extends UpdateablePolicy
      implements NotificationListener {

   /**
    * Empty map read in place of a null parameter map, so every lookup on it returns null.
    */
   private static final Map NULL_MAP = new HashMap(1);
   
   private Acl acl;
   /**
    * Lazily built view of acl that the operations read and edit; null means it is rebuilt from acl
    * on next use.
    */
   private Acl2JavaAcl cachedAcl;
   /**
    * Source of acl; refresh flushes it to write edits back.
    */
   private IConfigurator configurator;
   
   /**
    * Lock guarding cachedAcl and the result cache. Java monitors are reentrant, so methods already
    * holding it can still call getCachedAcl, invalidateCache and refresh.
    */
   protected Object sync = new Object();
   /**
    * Maps each Subject to its read-only permissions; weak keys let an entry go once its Subject is
    * no longer referenced elsewhere. Null when result caching is off.
    */
   private WeakHashMap permissionCollectionCache = null;

   public XMLUpdateablePolicy(Map parameters) {
      super(parameters);
      if (parameters == null) {
        parameters = NULL_MAP;
      }
      // init splits this path on its last slash or backslash, so the path must contain one.
      String policyFileLocation = (String)parameters.get("wasp.policy.xml.file");
      init(policyFileLocation);
      Object cache = parameters.get("wasp.policy.xml.resultcache");
      // Caching is on when the value's text equals true in any case, so both the string TRUE and
      // Boolean.TRUE enable it.
      if (cache != null && cache.toString().equalsIgnoreCase("true")) {
        permissionCollectionCache = new WeakHashMap();
      }
   }

   private void init(String filename) {
      HashMap initParm = new HashMap(3);
      // Backslashes become slashes so both path styles split alike: C:\pol\acl.xml gives base
      // C:/pol and file acl.xml.
      filename = filename.replace('\\', '/');
      int index = filename.lastIndexOf('/');
      String base = filename.substring(0, index);
      String file = filename.substring(index + 1);
      initParm.put("wasp.location", base);
      initParm.put("wasp.config.location", file);
      configurator = new XMLConfigurator();
      configurator.init(initParm);
      Configurable configurable = null;
      Configurable[] configurables = configurator.getTopEntries("acl");
      for(int i = 0; i < configurables.length; i++) {
         configurable = configurables[i];
         // If no top-level acl entry is named wasp, the loop ends on the last entry and that one
         // is used.
         if (configurable.getName().equals("wasp")) {
            break;
         }
      }
      acl = (Acl) configurable.narrow(Acl.class);
   }

   /**
    * Uses an already loaded Acl; no parameters are passed, so the result cache stays off.
    */
   public XMLUpdateablePolicy(IConfigurator configurator, Acl acl) {
      super(null);
      this.configurator = configurator;
      this.acl = acl;
   }

   public boolean isUpdatable() {
      return true;
   }

   /**
    * Returns the shared view, building it from acl if it was dropped. Every call also empties the
    * result cache, so a cached collection lasts only until the next operation that goes through
    * this method, including a cache miss in getPermissions.
    */
   private Acl2JavaAcl getCachedAcl(){
      synchronized (sync) {
         if (cachedAcl == null) {
            cachedAcl = new Acl2JavaAcl(acl);
         }
         if (permissionCollectionCache != null) {
           permissionCollectionCache.clear();
         }
         return cachedAcl;
      }
   }

   /**
    * Invalidates cache, all permissions will be recomputed
    */
   protected void invalidateCache(){
      // Only the view is dropped here; the result cache is emptied by the next getCachedAcl call.
      synchronized (sync) {
         cachedAcl = null;
      }
   }

   /**
    * @see org.ixretia.security.policy.Policy#addPermissions(CodeSource, Principal, PermissionCollection)
    */
   public void addPermissions(CodeSource cs, Principal principal, PermissionCollection collection) throws AccessControlException {
      synchronized (sync) {
         Acl2JavaAcl acl = getCachedAcl();
         acl.addPermissions(principal, collection);
      }
   }

   /**
    * @see org.ixretia.security.policy.Policy#addPermission(CodeSource, Principal, Permission)
    */
   public boolean addPermission(CodeSource cs, Principal principal, Permission permission) throws AccessControlException {
      synchronized (sync) {
         Acl2JavaAcl acl = getCachedAcl();
         return acl.addPermission(principal, permission);
      }
   }

   /**
    * @see org.ixretia.security.policy.Policy#removePermission(CodeSource, Principal, Permission)
    */
   public boolean removePermission(CodeSource cs, Principal principal, Permission permission) throws AccessControlException {
      synchronized (sync) {
         Acl2JavaAcl acl = getCachedAcl();
         return acl.removePermission(principal, permission);
      }
   }

   /**
    * @see org.ixretia.security.policy.UpdateablePolicy#refresh()
    */
   public void refresh() {
      // Edits live only in the view until here: its roles and grants are copied into acl, the
      // configurator writes them out, and the view is discarded so the next call rebuilds it from
      // the saved acl.
      synchronized (sync) {
         Acl2JavaAcl cacl = getCachedAcl();
         acl.setRole(cacl.getRoles());
         acl.setGrant(cacl.getGrants());
         configurator.flush();
         invalidateCache();
      }
   }

   /**
    * @see org.ixretia.security.policy.Policy#getPermissions(Subject, CodeSource)
    */
   public PermissionCollection getPermissions(Subject subject, CodeSource cs) {
       PermissionCollection perms;
       // With caching on, lookup, fill and store happen under one lock, so a Subject already
       // stored is returned without recomputing.
       if (permissionCollectionCache != null) {
          synchronized (sync) {
               perms = (PermissionCollection) permissionCollectionCache.get(subject);
	          if (perms == null) {
                   perms = new WASPPermissions();
                   Acl2JavaAcl acl = getCachedAcl();
                   acl.fillPermissions(subject, perms);
                   // Sealed before caching because the same instance is handed to every caller for
                   // this Subject.
                   perms.setReadOnly();
                   if (permissionCollectionCache != null) {
                        permissionCollectionCache.put(subject, perms);
                   }
                   return perms;
               }
		   return perms;
          }
       }else{
       	   perms = new WASPPermissions();
           Acl2JavaAcl acl = getCachedAcl();
           acl.fillPermissions(subject, perms);
           perms.setReadOnly();
	   return perms;
       }
   }

   public PermissionCollection getPrincipalPermissions(CodeSource cs,
         Principal principal) throws AccessControlException {
      synchronized (sync) {
         WASPPermissions perms = new WASPPermissions();
         Acl2JavaAcl acl = getCachedAcl();
         acl.fillPermissions(principal, perms);
         perms.setReadOnly();
         return perms;
      }
   }

	/**
	 * Same as the two-argument form except that roleInheritted is passed on to fillPermissions.
	 */
	public PermissionCollection getPrincipalPermissions(CodeSource cs,
          Principal principal, boolean roleInheritted) throws AccessControlException{
   		synchronized (sync) {
         WASPPermissions perms = new WASPPermissions();
         Acl2JavaAcl acl = getCachedAcl();
         acl.fillPermissions(principal, perms, roleInheritted);
         perms.setReadOnly();

         return perms;
      }
   }

   public PrincipalEntries getPrincipalEntries() throws AccessControlException{
      synchronized (sync) {
         Acl2JavaAcl acl = getCachedAcl();
         return  acl.getPrincipalEntries();
      }
   }

   public PrincipalEntries getPrincipalEntries(Permission perm) throws AccessControlException{
      synchronized (sync) {
         Acl2JavaAcl acl = getCachedAcl();
         return acl.getPrincipalEntries(perm);
      }
   }

   public boolean isRoleManager() {
      return true;
   }

   public Iterator getRoleNames(){
      synchronized (sync) {
         Acl2JavaAcl acl = getCachedAcl();
         return acl.getRoleNames();
      }
   }

   public boolean addPermissionToRole(String roleName, Permission permission){
      synchronized (sync) {
         Acl2JavaAcl acl = getCachedAcl();
         return acl.addPermissionToRole(roleName, permission);
      }
   }

   public boolean removePermissionFromRole(String roleName, Permission permission){
      synchronized (sync) {
         Acl2JavaAcl acl = getCachedAcl();
         return acl.removePermissionFromRole(roleName, permission);
      }
   }

   public PermissionCollection getRolePermissions(String roleName){
      synchronized (sync) {
         WASPPermissions perms = new WASPPermissions();
         Acl2JavaAcl acl = getCachedAcl();
         acl.fillRolePermissions(roleName, perms);
         perms.setReadOnly();
         return perms;
      }
   }

   /**
    * On a principal removal notification removes all permissions
    * held by that principal and refreshes the policy.
    */
   public void notificationReceived(NotificationEvent evt) {
      // bit 1 of the type mask marks a removed principal
      if ((evt.getTypeMask() & 1) > 0) {
         // The principal is removed from the view under the lock; refresh then saves the change to
         // the configuration and discards the view.
         synchronized (sync) {
            Acl2JavaAcl acl = getCachedAcl();
            acl.removePrincipalEntry(new WASPPrincipal(evt.getName()));
         }
         refresh();
      }
   }
}
