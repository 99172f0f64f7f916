package com.garnetor.wasp.tools.security.ui;

import com.garnetor.wasp.ToolsSetup;
import com.ixretia.security.policy.Acl2JavaAcl;
import com.ixretia.security.policy.xml.XMLUpdateablePolicy;
import com.ixretia.wasp.admin.security.PolicyManagementProxy;
import com.ixretia.wasp.bc.SysServices;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.security.NoSuchProviderException;
import java.security.Permission;
import java.security.Principal;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import org.garnetor.security.Credentials;
import org.garnetor.security.WASPPrincipal;
import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.wasp.Context;
import org.garnetor.wasp.WaspSecurity;
import org.ixretia.security.perm.WSInvokePermission;
import org.ixretia.security.policy.PrincipalEntries;
import org.ixretia.security.policy.UpdateablePolicy;
import org.ixretia.wasp.admin.PolicyManagement;
import org.ixretia.wasp.webservice.LookupException;

/**
 * Helper for editing the authorization policy of users and roles.
 */
public class AuthorizationPolicyHelper {
    private static final String WASP_POLICY_XML_FILE_PROP = "wasp.policy.xml.file";
    private UpdateablePolicy policy; //The policy itself
    private java.security.Principal user = null;
    private String role = null;
    /**
     * Users created here or left without permissions, which the policy itself does not list.
     * getUsers and doesExistUser include them, and a user leaves this list once a permission is
     * added for it.
     */
    private Vector newUsers = new Vector();
    /**
     * Same role as newUsers, for roles that have no permissions in the policy yet.
     */
    private Vector newRoles = new Vector();
    /**
     * Both caches are static, so they are shared by all instances and filled by the first caller.
     */
    private static Map permissionDescriptions = null;
    private static Map permissionDatas = null;

    /**
     * Sets AuthorizationPolicyHelper to nothing
     */
    public void setPolicyEmpty() {
        // Every failure path below calls this, so a failed switch leaves isConfigAvailable() false
        // rather than keeping the previous policy.
        policy = null;
        user = null;
        role = null;
        newUsers.clear();
        newRoles.clear();
    }

    /**
     * Sets the path to the policy file
     *
     * @param filename path of the policy file, or null for the system property
     */
    public void setPolicyFile(String filename) {
        Map m = new HashMap();

        if (filename != null) {
            m.put(WASP_POLICY_XML_FILE_PROP, filename);
            // Both branches turn access checking off. Only the file name differs.
            m.put("wasp.policy.xml.checkAccess", "false");
        } else {
            //If no parameter is given, taking system wasp.policy.xml.file
            m.put(WASP_POLICY_XML_FILE_PROP,
                    System.getProperty(WASP_POLICY_XML_FILE_PROP, null));
            m.put("wasp.policy.xml.checkAccess", "false");
        }

        //Creating instance of the XMLPolicy
        policy = new XMLUpdateablePolicy(m);
    }

    /**
     * Helper method to create Admin Policy Service
     *
     * @param server address of the server
     *
     * @return the looked up policy management service
     *
     * @throws LookupException if the service cannot be looked up
     */
    protected PolicyManagement createAdminPolicy(String server)
        throws LookupException {
        // The returned instance is not used. The call is made ahead of the lookup.
        Context.getInstance("org.garnetor.webservice.client.WebServiceLookup");

        return (PolicyManagement) SysServices.lookup(server,
                "Policy Management", "4.6");
    }

    /**
     * Changes the culture of this PolicyHelper, ie switch from File to
     * PolicyManagement, or selects between different PolicyManagements
     *
     * @param server address of the server of PolicyService
     * @param username name of the user to authenticate, may be null
     * @param password password of the user
     * @param provider authentication provider, may be null
     */
    public void setPolicyService(String server, String username,
        String password, String provider) {
        Context.getInstance("org.garnetor.webservice.client.WebServiceLookup");
        // Security is reset before new credentials are acquired, so earlier client state is not
        // carried into this login.
        ToolsSetup.resetSecurity();

        Credentials creds = null;

        //check credentials
        if ((username != null) && (provider != null)) {
            try {
                creds = WaspSecurity.acquireClientCredentials(username,
                        password, provider);

                // A null result means the login failed. The helper is cleared before throwing so
                // it is not left half-configured.
                if (creds == null) {
                    setPolicyEmpty();
                    throw new RuntimeWrappedException(
                        "Unable to authenticate user - username or password is wrong.");
                }
            } catch (NoSuchProviderException e) {
                setPolicyEmpty();
                throw new RuntimeWrappedException("No such provider found:" +
                    provider);
            }
        }

        try {
            //Ok creating Service .. 
            PolicyManagement policyService = createAdminPolicy(server);

            //set credentials
            if ((username != null) && (provider != null)) {
                // The credentials come from the check above, which has already ensured they are
                // non-null for this same condition.
                Credentials[] credArr = new Credentials[1];

                //we set the credentials on the client side
                credArr[0] = creds;
                SysServices.setInitiatingProvider(policyService, provider);
                SysServices.setCredentials(policyService, credArr);
            }

            policy = new PolicyManagementProxy(policyService);

            // The not-updatable exception is thrown inside the try, so the RuntimeWrappedException
            // catch below catches it and wraps it again with a "Login failed" prefix.
            if (!policy.isUpdatable()) {
                throw new RuntimeWrappedException(
                    "Unable to obtain Read/Write Access - re/install server with security.");
            }
        } catch (NoSuchProviderException npe) {
            setPolicyEmpty();
            throw new RuntimeWrappedException(
                "Unable to set authentication provider: \n" +
                npe.getMessage());
        } catch (LookupException le) {
            setPolicyEmpty();
            throw new RuntimeWrappedException(
                "Unable to lookup for AdminService: \n" + le.getMessage());
        } catch (RuntimeWrappedException rwe) {
            setPolicyEmpty();
            throw new RuntimeWrappedException(
                "Non Specific Error(RuntimeWrappedException), " +
                "Login failed: \n" + rwe.getMessage());
        } catch (RuntimeException rte) {
            setPolicyEmpty();
            throw new RuntimeWrappedException(
                "Non Specific Error(RuntimeException), " +
                "Login failed: \n" + rte.getMessage());
        } catch (Exception e) {
            setPolicyEmpty();
            throw new RuntimeWrappedException(
                "Non Specific Error(Exception), Login failed: \n" +
                e.getMessage());
        }
    }

    /**
     * Sets the AuthorizationPolicyHelper to work with some instance of Policy
     * management
     *
     * @param service Policy manament to be set
     */
    public void setPolicyService(PolicyManagement service) {
        try {
            // Unlike the other overload, a failure here is rethrown unchanged after the helper is
            // cleared.
            policy = new PolicyManagementProxy(service);

            if (!policy.isUpdatable()) {
                throw new RuntimeWrappedException(
                    "Unable to obtain Read/Write Access - re/install server with security.");
            }
        } catch (RuntimeWrappedException rwe) {
            setPolicyEmpty();
            throw rwe;
        }
    }

    /**
     * True iff AuthorizationPolicyHelper can be used for working wit the
     * configuration.
     *
     * @return true iff AuthorizationPolicyHelper can be used for working wit
     *         the configuration.
     */
    public boolean isConfigAvailable() {
        if (policy != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Invoking refresh upon underlying policy
     */
    public void refresh() {
        if (policy == null) {
            return;
        }

        policy.refresh();
    }

    /**
     * True iff there is a non-used user bound in this policy
     *
     * @return true iff there is a non-used user bound in this policy
     */
    public boolean existsEmptyUser() {
        //Do we have any new users already?
        return newUsers.size() > 0;
    }

    /**
     * True iff user with userName exists in policy
     *
     * @param userName username of principal to be looked up
     *
     * @return true iff user with userName exists in policy
     */
    public boolean doesExistUser(String userName) {
        //Returns just if the user already exists
        Principal[] allUsers = getUsers();

        // getUsers returns null only when no policy is set. Otherwise it always holds at least the
        // null placeholder, which the loop skips.
        if ((allUsers == null) || (allUsers.length < 1)) {
            return false;
        }

        for (int i = 0; i < allUsers.length; i++) {
            // This also matches pending users from newUsers, so addUser refuses a name that is
            // only pending.
            if ((allUsers[i] != null) &&
                    allUsers[i].getName().equals(userName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Adds a new user. May return null if operation cannot be accomplished.
     *
     * @param userName username of new user.
     *
     * @return new user if added. null will be returned if there are errors
     *         while adding..
     */
    public Principal addUser(String userName) {
        if (policy == null) {
            return null;
        }

        // A name that is already in use yields null, the same result as having no policy.
        if (doesExistUser(userName) == false) {
            Principal newbee = new WASPPrincipal(userName);
            newUsers.add(newbee);

            return newbee;
        }

        return null;
    }

    /**
     * Removes current user
     */
    public void removeUser() {
        if (policy == null) {
            return;
        }

        //Remove all permissions associated with user
        Permission[] perms = getPermissions();
        // Permissions are removed first. Each removal puts the user back into newUsers once it
        // vanishes from the policy, and the loop below then takes it out again. Reversing the
        // order would leave the user pending.
        removePermissions(perms);

        //Remove user from newly created array of users.. 
        for (int i = 0; i < newUsers.size(); i++) {
            // The selected user must be set, since user.getName() is called on it. Only the first
            // match is removed. addUser keeps names unique.
            if ((newUsers.get(i) != null) &&
                    ((Principal) newUsers.get(i)).getName().equals(
                        user.getName())) {
                newUsers.remove(i);

                break;
            }
        }

        user = null;
    }

    /**
     * Returns the users of the policy.
     *
     * @return array of filled users, and one empty user, if one does not exist
     *         yet null will be returned if error
     */
    public Principal[] getUsers() {
        if (policy == null) {
            return null;
        }

        Vector retVector = new Vector(); //Just for having something
        PrincipalEntries pentries = policy.getPrincipalEntries();

        while (pentries.hasNext()) {
            retVector.add(pentries.getPrincipal());
        }

        //Adding also newly added users (but not yet explicitly set)
        retVector.addAll(this.newUsers);

        // One null entry is always present and stands for the empty user slot. Callers and
        // doesExistUser must tolerate it.
        if (retVector.contains(null) == false) {
            retVector.add(null);
        }

        return (Principal[]) retVector.toArray(new Principal[retVector.size()]);
    }

    /**
     * Sets user for user methods.
     *
     * @param user the selected user
     */
    public void setSelectedUser(Principal user) {
        this.user = user;
    }

    //Methods for manipulating permissions (for selected User)
    public Permission addPermission(PermissionData permData)
        throws InvocationTargetException {
        if (policy == null) {
            return null;
        }

        // Placeholder arguments are used, so the permission gets the name "name" and, for
        // two-argument classes, empty actions.
        return addPermission(permData, getPermissionParameters(permData));
    }

    /**
     * Returns instance of the new permission - NullPointer and other Exceptions
     * will be eated :(
     *
     * @param permData description of the permission
     * @param params constructor parameters of the permission
     *
     * @return the added permission, or null
     *
     * @throws InvocationTargetException if the permission constructor fails
     */
    public Permission addPermission(PermissionData permData, Object[] params)
        throws InvocationTargetException {
        if (policy == null) {
            return null;
        }

        Permission newPerm = newPermission(permData, params);

        // newPermission returns null for any failure other than InvocationTargetException, and
        // nothing is then added.
        if (newPerm == null) {
            return null;
        }

        addPermission(newPerm);

        return newPerm;
    }

    /**
     * Adds the permission to the selected user.
     *
     * @param newPerm brand new Permission
     */
    public void addPermission(Permission newPerm) {
        if (policy == null) {
            return;
        }

        //remove user from the list of newly created users if he has now some 
        //permissions set..
        for (int i = 0; i < newUsers.size(); i++) {
            if ((newUsers.get(i) != null) &&
                    ((Principal) newUsers.get(i)).getName().equals(
                        user.getName())) {
                newUsers.remove(i);

                break;
            }
        }

        policy.addPermission(null, user, newPerm);
    }

    /**
     * Remove given permission from the Policy.
     *
     * @param perm to be removed
     */
    public void removePermission(Permission perm) {
        if (policy == null) {
            return;
        }

        policy.removePermission(null, user, perm);

        // The policy is refreshed before the existence check, so the check sees the removal. A
        // user with no permissions left drops out of the policy and is kept as pending.
        refresh();

        //Adding user in the list of newly created users
        if (doesExistUser(user.getName()) == false) {
            newUsers.add(user);
        }
    }

    /**
     * Removes set of permissions from the selected user
     *
     * @param perms set of permission to be removed
     */
    public void removePermissions(Permission[] perms) {
        if (policy == null) {
            return;
        }

        // perms must not be null. getPermissions returns null only when the policy is null, and
        // that case returns earlier.
        for (int i = 0; i < perms.length; i++) {
            removePermission(perms[i]);
        }
    }

    /**
     * Returns the permissions of the selected user.
     *
     * @return set of permissions of the selected user
     */
    public Permission[] getPermissions() {
        if (policy == null) {
            return null;
        }

        Vector retV = new Vector();
        Enumeration enumm = policy.getPrincipalPermissions(null, user, false)
                                  .elements();

        while (enumm.hasMoreElements()) {
            retV.add(enumm.nextElement());
        }

        return (Permission[]) retV.toArray(new Permission[retV.size()]);
    }

    //Methods for manipulating with roles
    public boolean existsEmptyRole() {
        //Do we have any new roles already?
        return newRoles.size() > 0;
    }

    /**
     * Always false; role usage is not tracked.
     *
     * @param roleName name of the role
     *
     * @return false
     */
    public boolean isRoleUsed(String roleName) {
        // Always false, so callers never treat a role as in use.
        return false;
    }

    /**
     * True iff role with roleName exists in policy already
     *
     * @param roleName name of the role
     *
     * @return True iff role with roleName exists in policy already
     */
    public boolean doesExistRole(String roleName) {
        //Returns just if the role already exists
        String[] allRoles = getRoles();

        if ((allRoles == null) || (allRoles.length < 1)) {
            return false;
        }

        for (int i = 0; i < allRoles.length; i++) {
            // Pending roles from newRoles count as existing too, because getRoles includes them.
            if ((allRoles[i] != null) && allRoles[i].equals(roleName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Adds a new role.
     *
     * @param roleName name of the new role
     */
    public void addRole(String roleName) {
        if (policy == null) {
            return;
        }

        //Let's see if this role contains already some permissions
        if (doesExistRole(roleName) == false) {
            newRoles.add(roleName);
        }

        //Setting current role to this
        role = roleName;

        //And to make ixretia policy register it, we add a placeboPermission to it
        WSInvokePermission placeboPermission = new WSInvokePermission(
                "placeboPermission");

        //And remove immediately
        addPermissionToRole(placeboPermission);
        removePermissionFromRole(placeboPermission);
    }

    /**
     * Removes current role
     */
    public void removeRole() {
        if (policy == null) {
            return;
        }

        //Remove all permissions associated with role    	
        Permission[] perms = getPermissionsForRole();
        // Each removal may put the role back into newRoles. The loop further down removes it
        // again, so it must run after this.
        removePermissionsFromRole(perms);

        //And from the policy
        policy.removePermissionFromRole(role, null);

        // Only the first match is removed. addRole and removePermissionFromRole add a role only
        // when it does not already exist, so at most one copy is present.
        for (int i = 0; i < newRoles.size(); i++) {
            if ((newRoles.get(i) != null) &&
                    ((String) newRoles.get(i)).equals(role)) {
                newRoles.remove(i);

                break;
            }
        }

        role = null;
    }

    public String[] getRoles() {
        if (policy == null) {
            return null;
        }

        Iterator iter = policy.getRoleNames();

        Vector rvec = new Vector();

        while (iter.hasNext()) {
            rvec.add(iter.next());
        }

        //Adding also newly added roles (but not yet explicitly set)
        rvec.addAll(this.newRoles);

        // Unlike getUsers, no null placeholder is appended.
        return (String[]) rvec.toArray(new String[rvec.size()]);
    }

    /**
     * Sets role for role methods; ma be null
     *
     * @param role the selected role
     */
    public void setSelectedRole(String role) {
        this.role = role;
    }

    //Methods for manipulating permissions (for selected Rolely)
    public Permission addPermissionToRole(PermissionData permData)
        throws InvocationTargetException {
        if (policy == null) {
            return null;
        }

        return addPermissionToRole(permData, getPermissionParameters(permData));
    }

    /**
     * Returns instance of the new permission - NullPointer and other Exceptions
     * will be eated :(
     *
     * @param permData description of the permission
     * @param params constructor parameters of the permission
     *
     * @return the added permission, or null
     *
     * @throws InvocationTargetException if the permission constructor fails
     */
    public Permission addPermissionToRole(PermissionData permData,
        Object[] params) throws InvocationTargetException {
        if (policy == null) {
            return null;
        }

        Permission newPerm = newPermission(permData, params);

        if (newPerm == null) {
            return null;
        }

        addPermissionToRole(newPerm);

        return newPerm;
    }

    /**
     * Adds the permission to the selected role.
     *
     * @param newPerm brand new Permission
     */
    public void addPermissionToRole(Permission newPerm) {
        if (policy == null) {
            return;
        }

        //Remove from newRoles
        for (int i = 0; i < newRoles.size(); i++) {
            if ((newRoles.get(i) != null) &&
                    ((String) newRoles.get(i)).equals(role)) {
                newRoles.remove(i);

                break;
            }
        }

        policy.addPermissionToRole(role, newPerm);
    }

    /**
     * Remove given permission from the Policy.
     *
     * @param perm to be removed
     */
    public void removePermissionFromRole(Permission perm) {
        if (policy == null) {
            return;
        }

        policy.removePermissionFromRole(role, perm);

        // Refresh comes before doesExistRole, so a role emptied by this removal is seen as gone
        // and kept as pending.
        refresh();

        //Adding role in the list of newly created roles
        if (doesExistRole(role) == false) {
            newRoles.add(role);
        }
    }

    /**
     * Removes set of permissions from the role
     *
     * @param perms set of permission to be removed
     */
    public void removePermissionsFromRole(Permission[] perms) {
        if (policy == null) {
            return;
        }

        for (int i = 0; i < perms.length; i++) {
            removePermissionFromRole(perms[i]);
        }
    }

    /**
     * Returns the permissions of the selected role.
     *
     * @return set of permissions of the selected role
     */
    public Permission[] getPermissionsForRole() {
        if (policy == null) {
            return null;
        }

        Vector retV = new Vector();
        Enumeration enumm = policy.getRolePermissions(role).elements();

        while (enumm.hasMoreElements()) {
            retV.add(enumm.nextElement());
        }

        return (Permission[]) retV.toArray(new Permission[retV.size()]);
    }

    /**
     * Returns instance of the new permission - NullPointer and other Exceptions
     * will be eated :(
     *
     * @param permData description of the permission
     * @param params constructor parameters of the permission
     *
     * @return the new permission, or null
     *
     * @throws InvocationTargetException if the permission constructor fails
     */
    public Permission newPermission(PermissionData permData, Object[] params)
        throws InvocationTargetException {
        Permission retPerm = null;

        try {
            String name = null;
            String actions = null;

            //now we got objects for parameters.. Let's see if it is possible
            // to recognize them
            if ((params != null) && (params.length != 0) &&
                    (params[0] instanceof String)) {
                name = (String) params[0];
            }

            if ((params != null) && (params.length > 1) &&
                    (params[1] instanceof String)) {
                actions = (String) params[1];
            }

            retPerm = Acl2JavaAcl.getPermission(permData.clazz, name, actions);
        } catch (InvocationTargetException ite) {
            throw ite;
        } catch (Exception e) {
            //retPerm remains null..
        }

        return retPerm;
    }

    private Object[] getPermissionParameters(PermissionData permData) {
        // The checks run in this order, so a class with a no-argument constructor is always built
        // that way, even if it also has String constructors.
        if (permData.paramNone) {
            return new Object[0];
        } else if (permData.paramOne) {
            return new Object[] { "name" };
        } else if (permData.paramTwo) {
            return new Object[] { "name", "" };
        }

        // PermissionData from getPermissionData always has at least one flag set. A hand-built one
        // without flags fails here.
        throw new RuntimeException(
            "Permission must have either 0, 1 or 2 parameters");
    }

    public PermissionData getPermissionDataByClass(String className) {
        Map permissionData = getPermissionDataMap();
        // Keyed by class name, not by display name. Returns null for an unknown class.
        return (PermissionData) permissionData.get(className);
    }

    public Map getPermissionDescriptionMap() {
        // Only a successful load is cached. After an IOException the field stays null, and the
        // next call tries again.
        if (permissionDescriptions == null) {
            InputStream inputStream = null;
            try {
                Properties properties = new Properties();
                inputStream = getClass().getResourceAsStream("/com/ixretia/security/policy/waspdesc.properties");
                properties.load(inputStream);
                AuthorizationPolicyHelper.permissionDescriptions = properties;
            } catch (IOException ex) {
                // do not process
            } finally {
                closeQuietly(inputStream);
            }
        }

        return permissionDescriptions;
    }

    public Map getPermissionDataMap() {
        if (permissionDatas == null) {
            // get properties with format name=classname to created map with format classname=PermissionData
            // in this format will be information avaliable according to given class

            // preparation of the empty Map
            Map datas = new HashMap();

            // obtaining PermissionData
            InputStream inputStream = null;
            try {
                Properties properties = new Properties();
                inputStream = getClass().getResourceAsStream("/com/ixretia/security/policy/waspperm.properties");
                properties.load(inputStream);

                // obtaining PermissionData for every key (the value is the class name)
                for (Iterator i = properties.keySet().iterator();
                        i.hasNext();) {
                    String name = (String) i.next();
                    PermissionData permData = getPermissionData(name,
                            (String) properties.get(name));

                    if (permData != null) {
                        // If two keys name the same class, whichever Properties iteration reaches
                        // last replaces the other.
                        datas.put(permData.clazz, permData);
                    }
                }

                permissionDatas = datas;
            } catch (IOException ex) {
                // do not process
            } finally {
                closeQuietly(inputStream);
            }
        }

        return (permissionDatas == null) ? new HashMap() : permissionDatas;
    }

    private static void closeQuietly(InputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    public PermissionData[] getPermissionDatas() {
        getPermissionDataMap();

        return (permissionDatas == null) ? null
                                         : (PermissionData[]) permissionDatas.values()
                                                                             .toArray(new PermissionData[permissionDatas.size()]);
    }

    /**
     * Create new PermissionData and detects which public constructors the
     * permission class offers.
     *
     * @param name property key naming the permission
     * @param clazz class name of the permission
     *
     * @return the PermissionData, or null if the class has no usable constructor
     */
    private PermissionData getPermissionData(String name, String clazz) {
        PermissionData retData = new PermissionData();

        // getting name
        if (name.startsWith("name.")) {
            // The key becomes the display name. For example, "name.Read_File" becomes "Read File".
            name = name.substring("name.".length(), name.length());
        }

        name = name.replace('_', ' ');

        retData.name = name;
        retData.clazz = clazz;

        // checking full constuctors
        if ((retData.name == null) || (retData.clazz == null)) {
            return null;
        }

        // so, it looks as all the information is here.. let's provide additional info
        try {
            Class permClass = Class.forName(retData.clazz);
            Constructor[] constructors = permClass.getConstructors();

            for (int j = 0; j < constructors.length; j++) {
                // More than one flag can be set when a class has several matching constructors.
                if (Modifier.isPublic(constructors[j].getModifiers())) {
                    Class[] parameterTypes = constructors[j].getParameterTypes();

                    if (parameterTypes.length == 0) {
                        retData.paramNone = true;
                    }

                    if ((parameterTypes.length == 1) &&
                            parameterTypes[0].equals(String.class)) {
                        retData.paramOne = true;
                    }

                    if ((parameterTypes.length == 2) &&
                            parameterTypes[0].equals(String.class) &&
                            parameterTypes[1].equals(String.class)) {
                        retData.paramTwo = true;
                    }
                }
            }
        } catch (ClassNotFoundException cnfe) {
            ;
        }

        if (!retData.paramNone && !retData.paramOne && !retData.paramTwo) {
            return null;
        }

        return retData;
    }
}
