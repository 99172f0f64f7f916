package org.ixretia.security.policy;

import java.lang.reflect.Constructor;
import java.security.AccessControlException;
import java.security.Permission;
import java.util.HashMap;
import java.util.Map;

import javax.security.auth.Subject;

import org.garnetor.security.Config;
import org.garnetor.security.ReinitHelper;
import org.garnetor.security.server.Current;
import org.garnetor.security.server.ReceivedCredentials;

/**
   Abstract WASP AccessController.
   Class defines static singleton pattern, that provides global access to AccessController instance.
   @see UpdateablePolicy
   @see Config
*/
public abstract class WASPAccessController {

    /**
     * Names the implementation class. It must have a public constructor taking one Map.
     */
    public static final String WASP_AC_IMPL = "wasp.ac.impl";
    public static final String WASP_POLICY_INSTANCE = "wasp.ac.policy.instance";

    private static final Class[] DEF_CONSTR_PARMS = {Map.class};

    private static WASPAccessController staticAccessController = null;

    /**
       Allows to recognize whether destroy was called since access controller instance was created.
    */
    private static int destoyStamp = -1;

    /**
       Returns an instance of the WASP AccessController implementation class.
       If no instance has been initialized, it uses default implementation:
       org.ixretia.security.policy.JAASAccessController
       It can then be used to check a permission.
    */
    public static final synchronized WASPAccessController getInstance() {
        // Uninitialized means never set or destroyed since. JAASAccessController then becomes the
        // default.
        if (!isAccessControllerInitialized()) {
            HashMap map = new HashMap(11);
            map.put(WASP_AC_IMPL, "org.ixretia.security.policy.JAASAccessController");
            initSingleton(map);
        }
        return staticAccessController;
    }

    /**
       Enables to set singleton AccessController. This is useful for container integration when default instance is provided.
       After this method is called {@link #getInstance} will return provided AC.
    */
    public static final synchronized void setSingleton(WASPAccessController accessController) throws SecurityException {
        // Since getInstance installs the default itself, this succeeds only before the first
        // getInstance or after a destroy.
        if (isAccessControllerInitialized()) {
            throw new SecurityException("Singleton of WASPAccessController is already initialized!");
        }
        staticAccessController = accessController;
        // Records the destroy count so the instance stays valid until the next destroy.
        destoyStamp = ReinitHelper.getDestoyCount();
    }

    /**
     * Method allows to recognize whether current access controller was initialized (singleton was initialized).
     */
    private static boolean isAccessControllerInitialized() {
        // check wether destroy was called
        return destoyStamp == ReinitHelper.getDestoyCount();
    }

    /**
       Explicit initialization of singleton via configuration; the implementation class is taken from
       the wasp.ac.impl parameter.
    */
    public static final synchronized void initSingleton(Map configurationParameters) throws SecurityException {
        if (isAccessControllerInitialized()) {
            throw new SecurityException("Singleton of WASPAccessController is already initialized!");
        }

        try {
            String implClass = (String) configurationParameters.get(WASP_AC_IMPL);
            if (implClass == null) {
                throw new Exception("Unable to get implementation class out of " + WASP_AC_IMPL + " init parameter.");
            }

            // Loaded through the implementation class loader of Config, with static initializers
            // run. getConstructor needs a public (Map) constructor.
            Class impl = Class.forName(implClass, true, Config.getImplClassLoader());
            Constructor constr = impl.getConstructor(DEF_CONSTR_PARMS);
            Object obj = constr.newInstance(new Object[]{configurationParameters});
            // A class that is not a WASPAccessController fails with ClassCastException, reported
            // as SecurityException.
            staticAccessController = (WASPAccessController) obj;
            // Stamped last, so a failed attempt leaves the singleton uninitialized and the next
            // getInstance retries.
            destoyStamp = ReinitHelper.getDestoyCount();
        } catch (Exception e) {
            e.printStackTrace();
            // Keeps only the cause's class name and message.
            throw new SecurityException(e.getClass().getName() + ", " + e.getMessage());
        }
    }

    /**
       Checks permission for the subject of the currently received credentials, if any.
    */
    public static final void checkPermission(Permission perm) throws java.security.AccessControlException {
        // May install the default controller first, and throws SecurityException if that fails.
        WASPAccessController wac = getInstance();

        Current cur = Current.getInstance();
        Subject subj = null;
        ReceivedCredentials creds = cur.getReceivedCredentials();
        // No received credentials leaves subj null, which asks for a JVM-wide check.
        if (creds != null) {
            subj = creds.getSubject();
        }

        wac.checkPermission(subj, perm);
    }

    /**
       This method is typically called to check permission. If subject is null, it should perform JVM wide check.
       If subject is not null, then check should be performed in doAs-action using given subject.
       It is also expected that policies are in place and will be used.
     */
    public abstract void checkPermission(Subject subject, Permission perm) throws AccessControlException;

    /**
       More concrete implementations can pass initialization parameters to the superclass using this constructor.
     */
    protected WASPAccessController(Map initParameters) {
    }

}
