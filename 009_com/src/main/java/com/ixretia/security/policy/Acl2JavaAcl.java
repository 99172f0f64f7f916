/*
 * Loads an Acl's grants and roles into two maps: principal to GrantEntry, and role name to
 * RoleEntry. It answers permission queries against those maps, accepts edits to them, and writes
 * the current state back out as Acl elements. Grants without a principal sit under the NO_PRINC
 * key, and fillPermissions(Subject, ...) adds them for every caller. A WASPRole permission inside
 * a grant refers to a role by name and is expanded one level, only at lookup time, using whatever
 * roleMap holds then. The PrincipalEntries views snapshot the principals present, or those whose
 * permissions imply a given permission or collection, when they are built.
 */
package com.ixretia.security.policy;

import com.garnetor.debug.Category;

import java.lang.reflect.Constructor;
import java.security.Permission;
import java.security.PermissionCollection;
import java.security.Permissions;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.security.auth.Subject;

import org.garnetor.security.WASPPrincipal;
import org.ixretia.security.perm.WASPRole;
import org.ixretia.security.perm.WSInvokePermission;
import org.ixretia.security.policy.PrincipalEntries;

/** This helper class converts from ACL permission representation to
 * java.security representation. */
public class Acl2JavaAcl {

    /**
     * Used only by init: a principal or permission that cannot be built is logged here and skipped
     * instead of failing the whole load.
     */
    private static final Category debug = Category.getCategory("com.ixretia.security.policy.Acl2JavaAcl");


    /**
     * Single-pass iterator over a snapshot of principals taken in the constructor; later changes
     * to princMap do not affect an existing instance, and a null entry stands for the no-principal
     * grant.
     */
    private class PrincipalEntriesImpl implements PrincipalEntries {

        /**
         * Permission the filtering constructor tests against; only that constructor sets it, and
         * collectPrincPermission reads it.
         */
        Permission filter;
        /**
         * Per-principal scratch collection of permissions of the filter's class; it is rebuilt
         * lazily for each principal and cleared by resetCollection.
         */
        PermissionCollection collection;
        Principal[] principals;
        /**
         * Number of filled slots in principals; the slots from 0 to elems-1 are the iteration
         * order.
         */
        int elems;
        /**
         * Index of the next principal to return; iteration ends when it reaches elems.
         */
        int curElem;

        PrincipalEntriesImpl() {
            principals = new Principal[16];
            elems = 0;
            curElem = 0;
            Iterator keys = princMap.keySet().iterator();
            while (keys.hasNext()) {
                Object value = keys.next();
                // The sentinel key becomes a null principal so callers see the no-principal grant
                // as null.
                if (value == NO_PRINC) putPrincipal(null);
                else putPrincipal((Principal)value);
            }

        }

        /**
         * Collects only permissions of exactly the filter's class, so the later collection.implies
         * check can combine several partial grants of one type (for example two actions granted
         * separately) that none implies alone.
         */
        private void collectPrincPermission(Permission perm) {

            if (perm.getClass().equals(filter.getClass())) {

                if (collection == null) {
                    // Prefer the permission type's own collection so its combining logic is used;
                    // when the type returns null, the heterogeneous Permissions container is used
                    // instead.
                    collection = filter.newPermissionCollection();
                    if (collection == null) collection = new Permissions();
                }

                collection.add(perm);

            }

        }

        /**
         * Must run after each principal so one principal's partial permissions never count toward
         * another's.
         */
        private void resetCollection() {

            collection = null;
        }

        /**
         * Keeps a principal when one of its own permissions, or one from a role it holds, implies
         * filter on its own, or when the same-class permissions gathered across both together
         * imply it. The filter must be non-null, because collectPrincPermission calls
         * filter.getClass().
         */
        PrincipalEntriesImpl(Permission filter) {

            this.filter = filter;
            principals = new Principal[16];
            elems = 0;
            curElem = 0;
            Iterator keys = princMap.keySet().iterator();
            while (keys.hasNext()) {
                Object value = keys.next();
                GrantEntry ge = (GrantEntry)princMap.get(value);

                // Defensive skip; init and the add methods always store a GrantEntry for each key
                // they create.
                if (ge == null) continue;


                Enumeration enumeration = ge.getPermissions();
                Permission perm;
                boolean implied = false;

                while (enumeration.hasMoreElements()) {
                    perm = (Permission)enumeration.nextElement();

                    // A direct hit ends the scan early; the collection check below is then not
                    // needed.
                    if (perm.implies(filter)) {
                        implied = true;
                        break;
                    }

                    collectPrincPermission(perm);

                    // Role expansion is only one level deep, because RoleEntry.addPermission
                    // refuses WASPRole entries.
                    if (perm instanceof WASPRole) {
                        RoleEntry re = (RoleEntry)roleMap.get(perm.getName());
                        // An undefined role name contributes nothing beyond the WASPRole object
                        // itself.
                        if (re == null) continue;

                        Enumeration roleEnumeration = re.getPermissions();

                        Permission rolePerm;
                        while (roleEnumeration.hasMoreElements()) {
                            rolePerm = (Permission)roleEnumeration.nextElement();
                            if (rolePerm.implies(filter)) {
                                implied = true;
                                break;
                            }

                            collectPrincPermission(rolePerm);

                        }

                        // Propagates the inner role loop's hit out of the outer permission loop.
                        if (implied) break;

                    }

                }


                // Example: filter FilePermission("/x","read,write") with grants of "read" and
                // "write" on "/x" separately; neither implies it alone, but their FilePermission
                // collection does.
                if (!implied) {
                    // check if collection implies me
                    if (collection != null && collection.implies(filter)) {
                        implied = true;
                    }
                }
                resetCollection();


                // Principals whose permissions do not cover the filter are left out of the
                // snapshot.
                if (!implied) continue;

                if (value == NO_PRINC) {
                    putPrincipal(null);
                } else {
                    putPrincipal((Principal)value);
                }

            }

        }

        /**
         * Keeps a principal only if its full permission set, including one-level role expansion,
         * implies every element of filter. An empty filter therefore keeps all principals.
         */
        PrincipalEntriesImpl(PermissionCollection filter) {
            principals = new Principal[16];
            elems = 0;
            curElem = 0;
            Iterator keys = princMap.keySet().iterator();
            while (keys.hasNext()) {
                Object value = keys.next();

                Principal princ;
                if (value == NO_PRINC) {
                    princ = null;
                } else {
                    princ = (Principal)value;
                }


                Permissions perms = new Permissions();
                // With a null princ, the two-argument fillPermissions maps the null back to the
                // NO_PRINC entry.
                fillPermissions(princ, (PermissionCollection)perms, true);

                boolean implies = true;
                Enumeration enumeration = filter.elements();
                while (enumeration.hasMoreElements()) {
                    if (!perms.implies((Permission)enumeration.nextElement())) {
                        implies = false;
                        break;
                    }
                }


                if (implies) {
                    putPrincipal(princ);
                }

            }

        }

        /**
         * Grows the array by doubling: the 17th principal turns the initial 16 slots into 32.
         */
        private void putPrincipal(Principal princ) {
            if (elems == principals.length) {
                Principal[] newPrincs = new Principal[elems * 2];
                System.arraycopy(principals, 0, newPrincs, 0, elems);
                principals = newPrincs;
            }

            principals[elems] = princ;
            elems++;
        }

        public boolean hasNext() {
            // Compares against the count filled at construction; principals added to the maps
            // later are not seen.
            return curElem != elems;
        }

        public Object next() {
            return getPrincipal();
        }

        public void remove() {
            throw new UnsupportedOperationException("You cannot remove from this principal entries!");
        }

        /**
         * Returns null for the no-principal grant, so a null result does not mean the iterator is
         * exhausted.
         */
        public Principal getPrincipal() {

            if (curElem == elems) throw new NoSuchElementException("No more elements available in principal entries");

            Principal princ = principals[curElem];
            curElem++;
            return princ;
        }

    }


    /**
     * Identity-only sentinel key for grants without a principal; it also supplies the hash code
     * for such entries.
     */
    private static final Object NO_PRINC = new Object();
    /**
     * Parameter list of the single-String constructor that reflection looks up for principals and
     * name-only permissions.
     */
    private static final Class[] STR_ARR1 = new Class[] {String.class};
    /**
     * Parameter list of the (name, actions) constructor that reflection looks up for permissions.
     */
    private static final Class[] STR_ARR2 = new Class[] {String.class, String.class};

    /**
     * Principal (or NO_PRINC) to GrantEntry; lookups depend on the principal's equals and
     * hashCode, so grants for equal principals merge into one entry.
     */
    Map princMap = null;
    Map roleMap = null;
    /**
     * Kept so getGrants and getRoles can create new Acl elements through its factory methods.
     */
    Acl acl = null;

    public Acl2JavaAcl(Acl acl) {
        init(acl);
    }


    /**
     * Grants are loaded before roles, but order does not matter for correctness, because WASPRole
     * references are resolved against roleMap only when permissions are looked up or written out.
     */
    private void init(Acl acl) {

        princMap = new HashMap(89);
        roleMap = new HashMap(11);

        this.acl = acl;

        Acl.Grant[] grants = acl.getGrant();
        if (grants != null) {

            for (int i = 0; i < grants.length; i++) {

                Acl.Princ gpr = grants[i].getPrinc();

                GrantEntry ge = null;
                if (gpr == null) {

                    // All principal-less grants merge into one shared entry.
                    Object existing = princMap.get(NO_PRINC);
                    if (existing == null) {
                        ge = new GrantEntry();
                        princMap.put(NO_PRINC, ge);
                    } else {
                        ge = (GrantEntry)existing;
                    }

                } else {

                    // Interning makes the == comparison with the string literal below match equal
                    // class names, since literals are interned.
                    String className = gpr.getClazz().intern();
                    String name = gpr.getN();

                    Principal princ = null;

                    Object principal;
                    try {
                        if (className == "org.garnetor.security.WASPPrincipal") {
                            // This exception is caught just below, so the grant is logged and
                            // skipped.
                            if (name == null) throw new Exception("WASPPrincipal requires its name to be present!");

                            principal = new WASPPrincipal( name );
                        } else {
                            Class c = Class.forName( className );

                            // Every other principal class needs a public constructor that takes
                            // one String; otherwise the whole grant, with all its permissions, is
                            // skipped.
                            Constructor constr = c.getConstructor( STR_ARR1 );
                            principal = (Principal)constr.newInstance(new Object[] {name});
                        }
                    } catch (Exception e) {
                        debug.error("Cannot instantiate principal class!", e);
                        continue;
                    }

                    // A second grant for an equal principal adds to the existing entry instead of
                    // replacing it.
                    Object existing = princMap.get( principal );
                    if (existing == null) {
                        ge = new GrantEntry( (Principal)principal );
                        princMap.put( principal, ge );
                    } else {
                        ge = (GrantEntry)existing;
                    }

                }

                Acl.Perm[] perms = grants[i].getPerm();
                if (perms != null) {
                    for (int j = 0; j < perms.length; j++) {

                        Acl.Perm perm = perms[j];

                        String className = perm.getClazz().intern();
                        String name = perm.getN();
                        // Empty strings become null so getPermission picks the constructor arity
                        // by presence: no name means no-arg, no actions means single-String.
                        if (name != null && name.length() == 0) name = null;
                        String actions = perm.getActions();
                        if (actions != null && actions.length() == 0) actions = null;

                        Permission permission = null;
                        try {
                            permission = getPermission( className , name, actions );
                            ge.addPermission( permission  );
                        } catch (Exception e) {
                            // Only this permission is dropped; the rest of the grant still loads.
                            debug.error("Cannot instantiate permission class!", e);
                            continue;
                        }

                    }
                }

            }

        }

        Acl.Role[] roles = acl.getRole();
        if (roles != null) {
            for (int i = 0; i < roles.length; i++) {

                String roleName = roles[i].getName();
                // A role without a name cannot be keyed and is ignored.
                if (roleName == null) continue;

                RoleEntry re = new RoleEntry(roleName);
                // A later role with the same name replaces the earlier entry and its permissions.
                roleMap.put( roleName, re );

                Acl.Perm[] perms = roles[i].getPerm();

                if (perms != null) {
                    for (int j = 0; j < perms.length; j++) {

                        Acl.Perm perm = perms[j];

                        String className = perm.getClazz().intern();
                        String name = perm.getN();
                        if (name != null && name.length() == 0) name = null;
                        String actions = perm.getActions();
                        if (actions != null && actions.length() == 0) actions = null;

                        Permission permission = null;
                        try {
                            permission = getPermission( className, name, actions );
                            re.addPermission( permission  );
                        } catch (Exception e) {
                            debug.error("Cannot instantiate permission class!", e);
                            continue;
                        }

                    }
                }

            }

        }

    }


    /**
     * Permissions granted to one principal, or to nobody in particular when princ is null;
     * duplicates are prevented only by callers that check containsPermission.
     */
    public class GrantEntry {

        private Vector perms;

        private Principal princ;

        GrantEntry() {
            this.princ = null;
            perms = new Vector();
        }

        GrantEntry(Principal princ) {
            this.princ = princ;
            perms = new Vector();
        }

        /**
         * Hashes like the map key it is stored under, using the sentinel's hash for the
         * no-principal entry.
         */
        public int hashCode() {
            if (princ == null) return NO_PRINC.hashCode();
            else return princ.hashCode();
        }

        public Principal getPrincipal() {
            return princ;
        }

        public Enumeration getPermissions() {
            return perms.elements();
        }

        public int getPermissionCount() {
            return perms.size();
        }

        public void addPermission(Permission perm) {
            perms.add(perm);
        }

        public boolean containsPermission(Permission perm) {
            return perms.contains(perm);
        }

        /**
         * Removes the equal permission and every other permission of the same class that perm
         * implies; for example, removing FilePermission("/a/-","read") also drops
         * FilePermission("/a/b","read"). It iterates over an array snapshot so removals do not
         * disturb the loop, and returns true if anything was removed.
         */
        public boolean removePermission(Permission perm) {
            boolean retVal = perms.remove(perm);
            Object[] arr = perms.toArray();

            for (int i = 0; i < arr.length; i++) {
                Permission next = (Permission)arr[i];

                if (next.getClass().getName().equals(perm.getClass().getName())) {
                    if (perm.implies(next)) retVal |= perms.remove(next);
                }


            }

            return retVal;
        }



    }


    /**
     * Named set of permissions that grants pull in through a WASPRole carrying the same name.
     */
    public class RoleEntry {

        private Vector perms;

        private String name;

        RoleEntry() {
            this.name = null;
            perms = new Vector();
        }

        RoleEntry(String name) {
            this.name = name;
            perms = new Vector();
        }

        public int hashCode() {
            return name.hashCode();
        }

        public String getName() {
            return name;
        }

        public Enumeration getPermissions() {
            return perms.elements();
        }

        public int getPermissionCount() {
            return perms.size();
        }

        /**
         * Roles cannot contain roles, which keeps expansion to one level and rules out cycles.
         */
        public void addPermission(Permission perm) {
            if (perm instanceof WASPRole) {
                return;
            }
            perms.add(perm);
        }

        public boolean containsPermission(Permission perm) {
            return perms.contains(perm);
        }

        /**
         * Same implication-based removal as GrantEntry.removePermission, applied to the role's
         * list.
         */
        public boolean removePermission(Permission perm) {
            boolean retVal = perms.remove(perm);
            Object[] arr = perms.toArray();

            for (int i = 0; i < arr.length; i++) {
                Permission next = (Permission)arr[i];

                if (next.getClass().getName().equals(perm.getClass().getName()) && perm.implies(next)) {
                    retVal |= perms.remove(next);
                }


            }

            return retVal;
        }



    }

    /**
     * Adds the no-principal grant first, then the grant of each principal in the subject, each
     * expanded with its roles' permissions. With a null subject only the no-principal grant is
     * added.
     */
    public void fillPermissions(Subject subject, PermissionCollection perms ) {

        GrantEntry ge = (GrantEntry)princMap.get(NO_PRINC);
        if (ge != null) {
            Enumeration enumeration = ge.getPermissions();
            while (enumeration.hasMoreElements()) {
                Permission perm = (Permission)enumeration.nextElement();
                // The WASPRole itself is also added, so role membership can be checked through the
                // collection.
                perms.add(perm);
                if (perm instanceof WASPRole) {
                    RoleEntry re = (RoleEntry)roleMap.get(perm.getName());

                    if (re != null) {
                        Enumeration roleEnumeration = re.getPermissions();

                        while (roleEnumeration.hasMoreElements()) {
                            perm = (Permission)roleEnumeration.nextElement();
                            perms.add(perm);
                        }
                    }
                }
            }
        }

        if (subject == null) return;

        // Principals of the subject with no grant entry contribute nothing.
        Iterator iter = subject.getPrincipals().iterator();
        while (iter.hasNext()) {
            Principal princ = (Principal)iter.next();
            ge = (GrantEntry)princMap.get( princ );

            if (ge != null) {
                Enumeration enumeration = ge.getPermissions();
                while (enumeration.hasMoreElements()) {
                    Permission perm = (Permission)enumeration.nextElement();
                    perms.add(perm);

                    if (perm instanceof WASPRole) {
                        RoleEntry re = (RoleEntry)roleMap.get(perm.getName());

                        if (re != null) {
                            Enumeration roleEnumeration = re.getPermissions();

                            while (roleEnumeration.hasMoreElements()) {
                                perm = (Permission)roleEnumeration.nextElement();
                                perms.add(perm);
                            }
                        }

                    }
                }
            }

        }

    }

    /**
     * Lists every principal that has an entry, including null for the no-principal grant, whether
     * or not the entry holds permissions.
     */
    public PrincipalEntries getPrincipalEntries() {
        return new PrincipalEntriesImpl();
    }


    public PrincipalEntries getPrincipalEntries(Permission perm) {
        return new PrincipalEntriesImpl(perm);
    }

    public PrincipalEntries getPrincipalEntries(PermissionCollection permCollection) {
        return new PrincipalEntriesImpl(permCollection);
    }

    public Iterator getRoleNames() {
        // Copying the keys keeps the returned iterator valid while roles are added or removed
        // afterwards.
        return new ArrayList(roleMap.keySet()).iterator();
    }

    /**
     * Returns true if the role was created or the permission was added. A null permission only
     * ensures the role exists, and a WASPRole permission is refused because roles cannot nest.
     */
    public boolean addPermissionToRole(String roleName, Permission permission) {
        if(roleName == null) return false;

        RoleEntry re = (RoleEntry)roleMap.get(roleName);

        boolean ret = false;

        if (re == null) {
            re = new RoleEntry(roleName);
            roleMap.put(roleName, re);

            ret = true;
        }


        if(permission != null) {

            if(permission instanceof WASPRole) {
                return ret;
            }

            if(!re.containsPermission(permission)) {

                re.addPermission(permission);

                return true;
            }

        }

        return ret;
    }

    public boolean removePermissionFromRole(String roleName, Permission permission) {
        if(roleName == null) return false;

        RoleEntry re = (RoleEntry)roleMap.get(roleName);

        // An unknown role reports false for both whole-role and single-permission removal.
        if (re == null) return false;

        // remove the whole role if permission is null
        if (permission == null) {
            // Grants that still hold a WASPRole with this name stay in place; after this they
            // expand to nothing, and getGrants leaves them out.
            roleMap.remove(roleName);
            return true;
        }

        // try to remove permission
        if (re.containsPermission(permission)) {
            // The return value of removePermission is ignored; containsPermission has already
            // shown an equal permission is present.
            re.removePermission(permission);
            return true;
        }

        // permission is not in role
        return false;
    }

    /**
     * Adds only the role's own permissions; an unknown or null name adds nothing.
     */
    public void fillRolePermissions(String roleName, PermissionCollection perms ) {

        RoleEntry re = (RoleEntry)roleMap.get(roleName);
        if (re != null) {
            Enumeration enumeration = re.getPermissions();
            while (enumeration.hasMoreElements()) {
                Permission perm = (Permission)enumeration.nextElement();
                perms.add(perm);
            }
        }

    }

    /**
     * When roleInheritted is false, the grant's permissions are copied as they are, so WASPRole
     * objects appear unexpanded.
     */
    public void fillPermissions( Principal principal, PermissionCollection perms, boolean roleInheritted ) {

        if(roleInheritted) {
            fillPermissions (principal, perms);
        } else {

            Object key = (principal != null ? principal : NO_PRINC);

            GrantEntry ge = (GrantEntry)princMap.get(key);
            if (ge != null) {
                Enumeration enumeration = ge.getPermissions();
                while (enumeration.hasMoreElements()) {
                    Permission perm = (Permission)enumeration.nextElement();
                    perms.add(perm);
                }
            }

        }

    }


    /**
     * Unlike the Subject overload, a non-null principal does not also receive the no-principal
     * grant; a null principal gets only that grant.
     */
    public void fillPermissions( Principal principal, PermissionCollection perms ) {

        Object key = (principal != null ? principal : NO_PRINC);

        GrantEntry ge = (GrantEntry)princMap.get(key);
        if (ge != null) {
            Enumeration enumeration = ge.getPermissions();
            while (enumeration.hasMoreElements()) {
                Permission perm = (Permission)enumeration.nextElement();
                perms.add(perm);

                if (perm instanceof WASPRole) {

                    RoleEntry re = (RoleEntry)roleMap.get(perm.getName());

                    if (re != null) {
                        Enumeration roleEnumeration = re.getPermissions();

                        while (roleEnumeration.hasMoreElements()) {
                            perm = (Permission)roleEnumeration.nextElement();
                            perms.add(perm);
                        }
                    }
                }
            }
        }

    }

    /**
     * Creates the principal's entry if needed, even when nothing ends up added. Permissions
     * already present are skipped, as are WASPRole permissions naming undefined roles.
     */
    public void addPermissions( Principal principal, PermissionCollection collection ) {

        GrantEntry ge = null;
        if (principal == null) {
            ge = (GrantEntry)princMap.get(NO_PRINC);
            if (ge == null) {
                ge = new GrantEntry();
                princMap.put( NO_PRINC, ge);
            }

        } else {
            ge = (GrantEntry)princMap.get(principal);
            if (ge == null) {
                ge = new GrantEntry(principal);
                princMap.put( principal, ge );
            }
        }

        for (Enumeration enumeration = collection.elements(); enumeration.hasMoreElements();) {
            Permission p = (Permission)enumeration.nextElement();
            if (ge.containsPermission(p)) continue;

            if (p instanceof WASPRole ) {
                RoleEntry re = (RoleEntry)roleMap.get(p.getName());

                if (re==null) {
                    continue;
                }
            }

            ge.addPermission(p);
        }
    }

    /**
     * Returns false without creating an entry when the permission names an undefined role. Also
     * returns false when an equal permission is already present, and true when it was added.
     */
    public boolean addPermission( Principal principal, Permission permission ) {

        GrantEntry ge = null;
        boolean isNew = false;

        if (permission instanceof WASPRole && roleMap.get(permission.getName()) == null) {
            return false;
        }


        if (principal == null) {
            ge = (GrantEntry)princMap.get(NO_PRINC);
            if (ge == null) {
                ge = new GrantEntry();
                isNew = true;
                princMap.put( NO_PRINC, ge);
            }

        } else {
            ge = (GrantEntry)princMap.get(principal);
            if (ge == null) {
                ge = new GrantEntry(principal);
                isNew = true;
                princMap.put( principal, ge );
            }
        }

        // A freshly created entry is empty, so no duplicate check is needed.
        if (isNew) {
            ge.addPermission(permission);
        } else {
            if (!ge.containsPermission(permission)) {
                ge.addPermission(permission);
                return true;
            } else {
                return false;
            }
        }

        return true;
    }

    public boolean removePermission( Principal principal, Permission permission ) {

        GrantEntry ge = null;

        if (principal == null) ge = (GrantEntry)princMap.get(NO_PRINC);
        else ge = (GrantEntry)princMap.get(principal);

        if (ge == null) return false;


        // Uses implication-based removal, so weaker permissions of the same class go too.
        return ge.removePermission(permission);

    }

    /**
     * Removes the entry and all its permissions; returns false if there was none.
     */
    public boolean removePrincipalEntry( Principal principal ) {

        if (principal == null) return princMap.remove(NO_PRINC) != null;
        else return princMap.remove(principal) != null;

    }


    /**
     * Rebuilds Acl.Grant elements from princMap, in HashMap order rather than load order. Empty
     * entries are skipped, and the principal element is omitted for the no-principal grant. The
     * principal's class name and getName value are written, so reloading needs that class's
     * single-String constructor.
     */
    public Acl.Grant[] getGrants() {

        Iterator iter = princMap.values().iterator();

        Acl.Grant[] toRet = new Acl.Grant[16];
        int cnt = 0;


        while (iter.hasNext()) {

            GrantEntry ge = (GrantEntry)iter.next();

            if (ge == null) continue;

            Principal princ = ge.getPrincipal();

            int permCnt = ge.getPermissionCount();
            // Entries left by addPermissions with nothing added, or emptied by removals, produce
            // no grant.
            if (permCnt == 0) continue;

            Acl.Grant grant = acl.newGrant();

            if (princ != null) {
                Acl.Princ aclpr = grant.newPrinc();
                aclpr.setClazz( princ.getClass().getName() );
                aclpr.setN(princ.getName());

                grant.setPrinc( aclpr );
            }

            Acl.Perm[] perms = new Acl.Perm[permCnt];

            Enumeration enumeration = ge.getPermissions();

            int permIndex = 0;

            while (enumeration.hasMoreElements()) {

                Permission permission = (Permission)enumeration.nextElement();
                // WASPRole references to roles that no longer exist are dropped from the output.
                if (permission instanceof WASPRole && roleMap.get(permission.getName()) == null) continue;

                Acl.Perm p = grant.newPerm();

                String actionsToSet = permission.getActions();

                if (actionsToSet == null || actionsToSet.length() == 0) actionsToSet = null;

                p.setActions( actionsToSet );
                p.setClazz( permission.getClass().getName() );
                p.setN( permission.getName() );

                perms[permIndex] = p;
                permIndex++;
            }

            // Trims the array when roles were dropped: 3 permissions with one stale role give
            // permIndex 2 and a 2-element array. If every permission was dropped, the grant is
            // still emitted with an empty array.
            if (permIndex != permCnt) {
                Acl.Perm[] newPerms = new Acl.Perm[permIndex];
                System.arraycopy(perms, 0, newPerms, 0, permIndex);
                perms = newPerms;
            }

            grant.setPerm( perms );

            // The result array starts at 16 slots, doubles when full, and is cut to cnt at the
            // end.
            if (cnt == toRet.length) {
                Acl.Grant[] newRet = new Acl.Grant[toRet.length * 2];
                System.arraycopy(toRet, 0, newRet, 0, cnt);
                toRet = newRet;
            }


            toRet[cnt] = grant;
            cnt++;

        }

        if (toRet.length != cnt) {
            Acl.Grant[] newRet = new Acl.Grant[cnt];
            System.arraycopy(toRet, 0, newRet, 0, cnt);
            toRet = newRet;
        }

        return toRet;

    }

    /**
     * First sets the name of every role already held by the loaded acl to null, then builds new
     * Acl.Role elements from roleMap. Roles without permissions are emitted with a name only.
     */
    public Acl.Role[] getRoles() {

        Acl.Role[] roles = acl.getRole();
        if (roles != null) {
            for (int i = 0; i < roles.length; i++) {
                Acl.Role role = roles[i];
                role.setName(null);
            }
        }


        Iterator iter = roleMap.values().iterator();

        Acl.Role[] toRet = new Acl.Role[16];
        int cnt = 0;

        while (iter.hasNext()) {

            RoleEntry re = (RoleEntry)iter.next();

            if (re == null) continue;

            String roleName = re.getName();
            Acl.Role role = acl.newRole();
            role.setName(roleName);

            int rolePermCnt = re.getPermissionCount();
            if (rolePermCnt != 0) {


                Acl.Perm[] perms = new Acl.Perm[rolePermCnt];
                Enumeration enumeration = re.getPermissions();

                int permIndex = 0;

                while (enumeration.hasMoreElements()) {

                    Acl.Perm p = role.newPerm();

                    Permission permission = (Permission)enumeration.nextElement();

                    String actionsToSet = permission.getActions();

                    // Empty actions are written as null, matching how init treats empty actions on
                    // load.
                    if (actionsToSet == null || actionsToSet.length() == 0) actionsToSet = null;

                    p.setActions( actionsToSet );
                    p.setClazz( permission.getClass().getName() );
                    p.setN( permission.getName() );

                    perms[permIndex] = p;
                    permIndex++;
                }


                role.setPerm( perms );
            }


            if (cnt == toRet.length) {
                Acl.Role[] newRet = new Acl.Role[toRet.length * 2];
                System.arraycopy(toRet, 0, newRet, 0, cnt);
                toRet = newRet;
            }


            toRet[cnt] = role;
            cnt++;

        }

        if (toRet.length != cnt) {
            Acl.Role[] newRet = new Acl.Role[cnt];
            System.arraycopy(toRet, 0, newRet, 0, cnt);
            toRet = newRet;
        }

        return toRet;
    }


    /**
     * Builds a permission by class name, picking the constructor arity from which arguments are
     * null: name null means no-arg, actions null means (String), otherwise (String, String). For
     * example, "java.io.FilePermission", "/tmp/x", "read" uses the two-String constructor.
     * Reflection failures are thrown to the caller.
     */
    public static Permission getPermission (String className, String name, String actions ) throws Exception {

        Permission permission = null;

        // The == test matches only when className is interned, as init does; a non-interned name
        // falls through to the reflection branch.
        if (className == "org.ixretia.security.perm.WSInvokePermission") {
            if (name == null) permission = new WSInvokePermission();
            else if (actions == null) permission = new WSInvokePermission( name );
            else permission = new WSInvokePermission( name, actions );
        } else if (className == "org.ixretia.security.perm.WASPRole") {
            // A role reference without a name could not be resolved against roleMap.
            if (name == null) throw new Exception("WASPRole permission must contain name!");
            permission = new WASPRole( name );
        } else {

            Class c = Class.forName( className );
            // Actions are ignored when name is null.
            if (name == null) {
                permission = (Permission)c.newInstance();
            } else if (actions == null ) {
                Constructor constr = c.getConstructor( STR_ARR1 );
                permission = (Permission)constr.newInstance(new Object[] {name});
            } else {
                Constructor constr = c.getConstructor( STR_ARR2 );
                permission = (Permission)constr.newInstance(new Object[] {name, actions});
            }
        }

        return permission;
    }

}
