package org.ixretia.security.policy;

import java.lang.reflect.Constructor;
import java.security.AccessControlException;
import java.security.AccessController;
import java.security.CodeSource;
import java.security.Permission;
import java.security.PermissionCollection;
import java.security.Principal;
import java.util.Iterator;
import java.util.Map;

import javax.security.auth.AuthPermission;
import org.garnetor.security.jaas.Policy;
import javax.security.auth.Subject;

import org.garnetor.security.Config;
import org.garnetor.security.ReinitHelper;
import org.garnetor.security.server.Current;
import org.garnetor.security.server.ReceivedCredentials;
import org.garnetor.security.util.RuntimeWrappedException;

/**
   Extended Policy interface with additional methods for updating of permissions.
   It also defines singleton pattern which allows to retrieve UpdateablePolicy instance in static method
   {@link #getUpdateablePolicy()}.
   @see Policy
   @see PrincipalEntries
*/

public abstract class UpdateablePolicy extends Policy {

    /**
     * Names the implementation class. It must have a public constructor taking one Map.
     */
    public static final String WASP_POLICY_IMPL = "wasp.policy.impl";

    /**
       Selects the AccessController ("java" or "wasp") used for security checks of getting the policy.<p>
       Permissions that are used to check action by target AccessController are:<br>
       getPolicy - AuthPermission("getPolicy");<br>
       setPolicy - AuthPermission("setPolicy");<br>
    */
    public static final String WASP_POLICY_CHECKER = "wasp.policy.checker";

    /**
     * The constructor signature required of every implementation loaded by initSingleton.
     */
    private static final Class[] DEF_CONSTR_PARMS = {Map.class};

    /**
       Getting instance of any updateable Policy is secured by AuthPermission("getPolicy"). In order to call
       {@link #getUpdateablePolicy()} method, caller should possess AuthPermission("getPolicy");
    */
    private static final Permission CAN_GET_POLICY = new AuthPermission("getPolicy");

    /**
       In order to set updateable policy, caller should possess AuthPermission("setPolicy");
    */
    private static final Permission CAN_SET_POLICY = new AuthPermission("setPolicy");

    private static UpdateablePolicy staticCurrentPolicy = null;

    /**
       Allows to recognize whether destroy was called since updateable policy instance was crated.
    */
    private static int destoyStamp = -1;

    /**
       Type of AccessController that should be used. Currently it involves only JAVA, WASP and NONE types.
    */
    private static final int NO_CHECKER = 0;
    private static final int JAVA_CHECKER = 1;
    private static final int WASP_CHECKER = 2;

    /**
     * Stays NO_CHECKER until initSingleton reads "java" or "wasp". Other values leave it
     * unchanged. It is not reset when the destroy count changes.
     */
    private static int checkerType = NO_CHECKER;

    /**
       Returns instance of updateable policy that is currently set.
       When a checker is configured, the caller should possess
       <code>AuthPermission("getPolicy")</code>.
    */
    public static UpdateablePolicy getUpdateablePolicy() {

        // check whether current principal is allowed
        if (checkerType == JAVA_CHECKER) {
            // The check uses the checker type left by an earlier initSingleton. Before any
            // initialization it is NO_CHECKER and nothing is checked.
            AccessController.checkPermission(CAN_GET_POLICY);
        } else if (checkerType == WASP_CHECKER) {
            // Checks against the subject of the credentials received for the current call. Without
            // credentials, a null subject makes it a JVM-wide check.
            Current current = Current.getInstance();
            ReceivedCredentials creds = current.getReceivedCredentials();
            WASPAccessController contr = WASPAccessController.getInstance();
            if (creds != null) {
                contr.checkPermission(creds.getSubject(), CAN_GET_POLICY);
            } else {
                contr.checkPermission(null, CAN_GET_POLICY);
            }
        }

        // Re-initializes lazily after a destroy, but only if the checker system property is set.
        // All system properties then serve as init params, so wasp.policy.impl must be one too.
        // Otherwise the previous instance, or null, is returned.
        synchronized (UpdateablePolicy.class) {
            if (!isCurrentPolicyInitialized()) {
                try {
                    if (System.getProperty(UpdateablePolicy.WASP_POLICY_CHECKER) != null) {
                        initSingleton(System.getProperties());
                    }
                } catch (Exception e) {
                    // Turns the SecurityException from initSingleton into an unchecked wrapper.
                    throw new RuntimeWrappedException("Unable to initialize Updateable Policy!", e);
                }
            }
            return staticCurrentPolicy;
        }
    }


    /**
       Method allows to recognize whether current policy was initialized (singleton was initialized).
    */
    private static boolean isCurrentPolicyInitialized() {
        // check wether destroy was called
        return destoyStamp == ReinitHelper.getDestoyCount();
    }

    /**
     * Refuses to run twice for the same destroy count. Under a security manager the caller
     * should possess <code>AuthPermission("setPolicy")</code>, as for setUpdateablePolicy.
     */
    public static final synchronized UpdateablePolicy initSingleton(Map initParams) throws SecurityException {

        // Without a security manager no policy grants the permission, and the server's own
        // start (SecurityModule) calls this method.
        if (System.getSecurityManager() != null) {
            AccessController.checkPermission(CAN_SET_POLICY);
        }

        if (isCurrentPolicyInitialized()) {
            throw new SecurityException("Singleton of WASPAccessController is already initialized!");
        }

        // get checker type
        Object checkerStr = initParams.get(WASP_POLICY_CHECKER);
        // The checker type is set before instantiation, so it stays even if instantiation fails
        // below.
        if (checkerStr != null) {
            // Exact, case-sensitive match.
            if (checkerStr.equals("java")) {
                checkerType = JAVA_CHECKER;
            } else if (checkerStr.equals("wasp")) {
                checkerType = WASP_CHECKER;
            }
        }

        try {
            String implClass = (String) initParams.get(WASP_POLICY_IMPL);
            if (implClass == null) {
                throw new Exception("Unable to get updateatable policy implementation class out of " + WASP_POLICY_IMPL + " init parameter.");
            }

            // Loaded through the implementation class loader of Config, with static initializers
            // run.
            Class impl = Class.forName(implClass, true, Config.getImplClassLoader());
            // getConstructor finds only a public constructor whose single parameter is Map.
            Constructor constr = impl.getConstructor(DEF_CONSTR_PARMS);

            Object obj = constr.newInstance(new Object[]{initParams});
            // A class that is not an UpdateablePolicy fails here with ClassCastException, reported
            // below as SecurityException.
            staticCurrentPolicy = (UpdateablePolicy) obj;
            // Stamped only after success, so a failed attempt leaves the singleton uninitialized
            // and a later call retries.
            destoyStamp = ReinitHelper.getDestoyCount();
            return staticCurrentPolicy;
        } catch (Exception e) {
            e.printStackTrace();
            // Only the cause's class name and message are kept; its stack trace is printed just
            // above.
            throw new SecurityException("Unable to instantiate updateable policy,\n Root cause:" + e.getClass().getName() + ", " + e.getMessage());
        }
    }

    /**
       Method allows to set updateable policy that will be returned by {@link #getUpdateablePolicy getUpdateablePolicy()}.
       Client code has to check whether it can be updated using {@link #isUpdatable isUpdatable()} methdod.<p>
       In order to call this method, the caller should possess <code>AuthPermission("setPolicy")</code>
    */
    public static synchronized void setUpdateablePolicy(UpdateablePolicy updateablePolicy) {
        // Always a Java AccessController check, whatever checkerType is.
        AccessController.checkPermission(CAN_SET_POLICY);

        // Unlike initSingleton, this replaces an existing instance, and null is accepted and later
        // returned as is.
        staticCurrentPolicy = updateablePolicy;
        destoyStamp = ReinitHelper.getDestoyCount();
    }


    /**
       Returns <code>false</code> for read-only implementations, whose update methods throw AccessControlException.
    */
    public abstract boolean isUpdatable();

    /**
       Returns whether this policy can manage permissions associated with roles; if not, the role
       methods throw AccessControlException.
    */
    public abstract boolean isRoleManager();

    public abstract void refresh();

    public abstract PermissionCollection getPermissions(Subject subj, CodeSource cs);

    public abstract void addPermissions(CodeSource cs, Principal principal, PermissionCollection pc) throws AccessControlException;

    public abstract boolean addPermission(CodeSource cs, Principal principal, Permission perm) throws AccessControlException;

    public abstract boolean removePermission(CodeSource cs, Principal principal, Permission perm) throws AccessControlException;

    public abstract PermissionCollection getPrincipalPermissions(CodeSource cs, Principal principal) throws AccessControlException;

    public abstract PermissionCollection getPrincipalPermissions(CodeSource cs, Principal principal, boolean roleInheritted) throws AccessControlException;

    public abstract PrincipalEntries getPrincipalEntries() throws AccessControlException;

    public abstract PrincipalEntries getPrincipalEntries(Permission perm) throws AccessControlException;

    public abstract Iterator getRoleNames();

    public abstract boolean addPermissionToRole(String roleName, Permission perm) throws AccessControlException;

    /**
       Creates role by adding a <code>null</code> permission to it.
    */
    public boolean createRole(String roleName) throws AccessControlException {
        // Relies on the implementation treating a null permission as "create role only".
        return addPermissionToRole(roleName, null);
    }

    public abstract boolean removePermissionFromRole(String roleName, Permission perm) throws AccessControlException;

    /**
       Deletes role by removing a <code>null</code> permission from it.
    */
    public boolean deleteRole(String roleName) throws AccessControlException {
        return removePermissionFromRole(roleName, null);
    }

    public abstract PermissionCollection getRolePermissions(String roleName) throws AccessControlException;


    /**
       Gives this object a chance to finish its work before it goes out of scope. The default does nothing.
    */
    public void destroy() {
    }

    /**
     * initParams are not used at this level.
     */
    public UpdateablePolicy(Map initParams) {
    }

}
