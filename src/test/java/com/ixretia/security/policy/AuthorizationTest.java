/*
 * Checks decisions of PolicyAccessController over an XMLUpdateablePolicy read from a policy file
 * written for each test, with one direct grant, one role grant and a wildcard permission. It also
 * checks that deleting a user from a UserStoreImpl, with the policy registered as its listener,
 * removes that user's grants both from the decisions and from the saved file. A second test
 * expects UpdateablePolicy.initSingleton to throw AccessControlException even when a security
 * manager whose checkPermission accepts everything is installed.
 */
package com.ixretia.security.policy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.AccessControlException;
import java.security.Permission;
import java.util.HashMap;
import java.util.Map;

import javax.security.auth.Subject;

import org.garnetor.security.WASPPrincipal;
import org.ixretia.security.perm.WSInvokePermission;
import org.ixretia.security.policy.UpdateablePolicy;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.garnetor.security.pstore.UserStoreImpl;
import com.ixretia.security.policy.xml.XMLUpdateablePolicy;

/**
 * The XML ACL policy through the policy access controller: a grant of an operation of a service
 * to one user, a role granted to another, wildcards; removing a user from the user store
 * removes its grants from the policy file.
 */
public class AuthorizationTest {
    /**
     * A per-test rule, so every test gets a fresh policy file.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The class attributes in the policy file must name these classes exactly, since grants are
     * matched by class name.
     */
    private static final String PERM = "org.ixretia.security.perm.WSInvokePermission";
    private static final String PRINC = "org.garnetor.security.WASPPrincipal";

    /**
     * A subject carrying one principal, matched against the princ entries of the file by name.
     */
    private static Subject user(String name) {
        Subject s = new Subject();
        s.getPrincipals().add(new WASPPrincipal(name));
        return s;
    }

    /**
     * Turns an AccessControlException into false; any other exception propagates and fails the
     * test.
     */
    private static boolean allowed(PolicyAccessController ac, String user, String service, String op) {
        try {
            ac.checkPermission(user(user), new WSInvokePermission(service, op));
            return true;
        } catch (AccessControlException e) {
            return false;
        }
    }

    @Test
    public void grantsRolesAndRemovedUsers() throws Exception {
        File file = tmp.newFile("policy.xml");
        Files.write(file.toPath(), ("<config>\n<acl name=\"wasp\">\n"
                + "  <grant><princ class=\"" + PRINC + "\" n=\"alice\"/><perm class=\"" + PERM + "\" n=\"/Calc/\" actions=\"add\"/></grant>\n"
                + "  <grant><princ class=\"" + PRINC + "\" n=\"bob\"/><perm class=\"org.ixretia.security.perm.WASPRole\" n=\"readers\"/></grant>\n"
                + "  <role name=\"readers\"><perm class=\"" + PERM + "\" n=\"/Doc/*\"/></role>\n"
                + "</acl>\n</config>\n").getBytes(StandardCharsets.UTF_8));
        Map params = new HashMap();
        params.put("wasp.policy.xml.file", file.getPath());
        XMLUpdateablePolicy policy = new XMLUpdateablePolicy(params);
        PolicyAccessController ac = new PolicyAccessController(policy);

        // Only add was granted, so sub is refused; the first user lacks the role, so /Doc/a is
        // refused. The second user has no /Calc/ grant, and "carol", absent from the file, gets
        // nothing.
        assertTrue(allowed(ac, "alice", "/Calc/", "add"));
        assertFalse(allowed(ac, "alice", "/Calc/", "sub"));
        assertFalse(allowed(ac, "alice", "/Doc/a", "read"));
        assertTrue(allowed(ac, "bob", "/Doc/a", "read"));
        assertFalse(allowed(ac, "bob", "/Calc/", "add"));
        assertFalse(allowed(ac, "carol", "/Calc/", "add"));
        try {
            // A controller with no policy must refuse every permission.
            new PolicyAccessController((org.garnetor.security.jaas.Policy) null).checkPermission(user("alice"),
                    new WSInvokePermission("/Calc/", "add"));
            fail("no policy grants nothing");
        } catch (AccessControlException expected) {
        }

        UserStoreImpl users = new UserStoreImpl();
        // The policy listens to the store, so deleting a user there reaches the policy.
        users.addNotificationListener(policy);
        users.setUserProperty("alice", "password", "secret");
        users.deleteUser("alice");
        assertFalse(allowed(ac, "alice", "/Calc/", "add"));
        // The saved file must have lost every entry of the deleted user and still hold the other
        // user's grant.
        String saved = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertFalse(saved, saved.contains("alice"));
        assertTrue(saved, saved.contains("bob"));
    }

    /** Under a security manager, installing the policy singleton takes AuthPermission("setPolicy"). */
    @Test
    public void initSingletonNeedsSetPolicy() {
        Map params = new HashMap();
        params.put(UpdateablePolicy.WASP_POLICY_IMPL, "org.ixretia.security.policy.AcceptingUpdateablePolicy");
        // Installed before initSingleton and removed in finally, so later tests run without a
        // security manager.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) {
            }
        });
        try {
            UpdateablePolicy.initSingleton(params);
            fail("installed without AuthPermission(\"setPolicy\")");
        } catch (AccessControlException expected) {
        } finally {
            System.setSecurityManager(null);
        }
    }
}
