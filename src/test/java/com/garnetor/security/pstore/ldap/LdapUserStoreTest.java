/*
 * Runs the LDAP user store against a directory held in memory, in two ways. In one, the store is
 * built directly from JNDI settings: users and passwords are written as directory entries, read
 * back, matched by filters, listed, used by the HttpBasic login and deleted. In the other, a whole
 * server is started with the same settings in its PStoreInitParams, and main, run in a child
 * process, calls an HttpBasic endpoint as a directory user. The child prints alive= or refused:,
 * and the test reads that text from its output.
 */
package com.garnetor.security.pstore.ldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import javax.security.auth.login.Configuration;

import org.garnetor.security.Credentials;
import org.garnetor.security.util.RuntimeWrappedException;
import org.garnetor.wasp.WaspSecurity;
import org.ixretia.wasp.Wasp;
import org.ixretia.wasp.admin.PingService;
import org.ixretia.wasp.webservice.ServiceClient;
import org.junit.Test;

import com.garnetor.security.CredentialsImpl;
import com.garnetor.security.jaas.WaspCallbackHandler;
import com.ixretia.wasp.lb_cookies_interceptor.TestServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

/**
 * The LDAP user store against an in-process directory server: users and passwords written as
 * directory entries, read back, searched, used by the HTTP Basic login, and removed; and as the
 * user store of a server started from the server home (wasp.pstore.userstore and the wasp.ldap
 * settings in its PStoreInitParams), where a user of the directory calls an HTTP Basic endpoint.
 */
public class LdapUserStoreTest {

    /**
     * Starts a directory held in memory with base dc=example,dc=com, the bind identity cn=admin
     * with password adminpw, and the entries dc=example,dc=com and ou=users under it. Port 0 on
     * the loopback address lets the system pick a free port, which callers read back with
     * getListenPort.
     */
    private static InMemoryDirectoryServer directory() throws Exception {
        InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig("dc=example,dc=com");
        cfg.addAdditionalBindCredentials("cn=admin", "adminpw");
        cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", java.net.InetAddress.getLoopbackAddress(), 0, null));
        InMemoryDirectoryServer ds = new InMemoryDirectoryServer(cfg);
        ds.add("dn: dc=example,dc=com", "objectClass: top", "objectClass: domain", "dc: example");
        ds.add("dn: ou=users,dc=example,dc=com", "objectClass: top", "objectClass: organizationalUnit", "ou: users");
        ds.startListening();
        return ds;
    }

    /** The server (server, home, port) and the client (client, home, port, user, password) of the test. */
    public static void main(String[] args) throws Exception {
        // With server as the first argument, it serves the home in args[1] on port args[2], prints
        // ready and sleeps five minutes (300000 ms) to keep the JVM alive.
        if ("server".equals(args[0])) {
            TestServer.serve(args[1], Integer.parseInt(args[2]));
            System.out.println("ready");
            Thread.sleep(300000);
        }
        // The JAAS login configuration comes from the conf directory of the server home in
        // args[1]. It is set before Wasp.init and before any credentials are acquired.
        System.setProperty("java.security.auth.login.config", args[1] + "/conf/jaas.config");
        Wasp.init();
        // The WSDL is fetched from the loopback address on port args[2]. Calls on the proxy carry
        // HttpBasic credentials for user args[3] with password args[4].
        ServiceClient sc = ServiceClient.create("http://127.0.0.1:" + args[2] + "/securePing/wsdl");
        WaspSecurity.setInitiatingProvider(sc, "HttpBasic");
        WaspSecurity.setCredentials(sc, new Credentials[] {WaspSecurity.acquireClientCredentials(args[3], args[4], "HttpBasic")});
        try {
            // The outcome is printed as alive=... or refused: ..., the text the test looks for in
            // this process's output.
            System.out.println("alive=" + ((PingService) sc.createProxy(PingService.class)).isAlive());
        } catch (Exception e) {
            System.out.println("refused: " + e);
        }
        // Exits with status 0 whether or not the call worked, because the printed line carries the
        // result.
        System.exit(0);
    }

    /**
     * A whole server starts with the directory as its user store, so this test gets three minutes.
     */
    @Test(timeout = 180000)
    public void aServerAuthenticatesTheUsersOfTheDirectory() throws Exception {
        InMemoryDirectoryServer ds = directory();
        // Carol is written straight into the directory, not through the store, with her password
        // in userPassword.
        ds.add("dn: cn=carol,ou=users,dc=example,dc=com", "objectClass: inetOrgPerson", "cn: carol", "sn: carol",
                "uid: carol", "userPassword: secret");
        // Each key is a piece of configuration text and each value the text put in its place. The
        // empty PStoreInitParams element becomes the LDAP store settings, with the directory's
        // actual port and the user property password mapped onto userPassword.
        Map<String, String> replace = new HashMap<>();
        replace.put("<PStoreInitParams/>", "<PStoreInitParams>\n"
                + "<property name=\"wasp.pstore.userstore\" value=\"" + LdapUserStore.class.getName() + "\"/>\n"
                + "<property name=\"java.naming.factory.initial\" value=\"com.sun.jndi.ldap.LdapCtxFactory\"/>\n"
                + "<property name=\"java.naming.provider.url\" value=\"ldap://127.0.0.1:" + ds.getListenPort() + "\"/>\n"
                + "<property name=\"java.naming.security.principal\" value=\"cn=admin\"/>\n"
                + "<property name=\"java.naming.security.credentials\" value=\"adminpw\"/>\n"
                + "<property name=\"wasp.ldap.searchbase\" value=\"ou=users,dc=example,dc=com\"/>\n"
                + "<property name=\"password\" value=\"userPassword\"/>\n</PStoreInitParams>");
        // The fixed ports 1161, 1162 and 7500 are replaced by free ones.
        replace.put("port=\"1161\"", "port=\"" + TestServer.freePort() + "\"");
        replace.put("\"1162\"", "\"" + TestServer.freePort() + "\"");
        replace.put("\"7500\"", "\"" + TestServer.freePort() + "\"");
        // The added ServiceBinding publishes PingService at /securePing/ with HttpBasic as its
        // accepting security provider.
        TestServer server = TestServer.start(LdapUserStoreTest.class, "<ServiceBinding name=\"/securePing/\" classRef=\"PingService\""
                + " adaptor=\"JavaAdaptor\" interfaceName=\"org.ixretia.wasp.admin.PingService\">"
                + "<acceptingSecurityProvider>HttpBasic</acceptingSecurityProvider></ServiceBinding>", replace);
        try {
            String home = server.home.getPath();
            String port = String.valueOf(server.port);
            // Carol with her directory password must get alive=true. The server log is appended to
            // the message to explain a failure.
            String ok = TestServer.run(LdapUserStoreTest.class, "client", home, port, "carol", "secret");
            assertTrue(ok + server.log(), ok.contains("alive=true"));
            String wrong = TestServer.run(LdapUserStoreTest.class, "client", home, port, "carol", "guess");
            assertTrue(wrong, wrong.contains("refused"));
        } finally {
            // The server stops before the directory does. shutDown(true) also closes connections
            // that are still open.
            server.stop();
            ds.shutDown(true);
        }
    }

    @Test
    public void usersLiveInTheDirectory() throws Exception {
        InMemoryDirectoryServer ds = directory();
        try {
            // These are the same settings the server test uses, plus REUSE_EXISTING_ONLY_KEY set
            // to false.
            Properties p = new Properties();
            p.put("java.naming.factory.initial", "com.sun.jndi.ldap.LdapCtxFactory");
            p.put("java.naming.provider.url", "ldap://127.0.0.1:" + ds.getListenPort());
            p.put("java.naming.security.principal", "cn=admin");
            p.put("java.naming.security.credentials", "adminpw");
            p.put(LdapUserStore.SEARCH_BASE_KEY, "ou=users,dc=example,dc=com");
            p.put("password", "userPassword");
            p.put(LdapUserStore.REUSE_EXISTING_ONLY_KEY, "false");
            LdapUserStore store = new LdapUserStore(p);

            // Setting a property of an unknown user creates that user: the check below expects the
            // entry cn=alice under the search base.
            store.setUserProperty("alice", "password", "secret");
            store.setUserProperty("bob", "password", "other");
            assertTrue(ds.entryExists("cn=alice,ou=users,dc=example,dc=com"));
            assertEquals("secret", store.getUserProperty("alice", "password"));
            // A null filter only asks whether the user exists.
            assertTrue(store.hasUser("alice", null));
            // every entry of the filter must match, the password's too
            Map<String, String> filter = new LinkedHashMap<>();
            filter.put("password", "secret");
            // The first filter matches, so alice's entry is expected to carry sn wasp. With sn
            // other, one entry fails and so the whole filter fails.
            filter.put("sn", "wasp");
            assertTrue(store.hasUser("alice", filter));
            filter.put("sn", "other");
            assertFalse(store.hasUser("alice", filter));
            // The ids come back in no given order, so they are sorted before comparing.
            String[] ids = store.getUserIds();
            Arrays.sort(ids);
            assertEquals(Arrays.asList("alice", "bob"), Arrays.asList(ids));

            // The HttpBasic login needs server/conf/jaas.config under basedir, or under the
            // current directory when basedir is unset. refresh makes the loaded Configuration read
            // the newly named file.
            System.setProperty("java.security.auth.login.config",
                    new File(System.getProperty("basedir", "."), "server/conf/jaas.config").getPath());
            Configuration.getConfiguration().refresh();
            // The login runs through the callback handler against this store: alice with secret
            // yields credentials named alice.
            assertEquals("alice", new CredentialsImpl(null, "HttpBasic", "NamePasswordAN",
                    new WaspCallbackHandler("alice", "secret", store)).getName());
            try {
                // A wrong password must make the constructor throw RuntimeWrappedException;
                // reaching fail means the password was accepted.
                new CredentialsImpl(null, "HttpBasic", "NamePasswordAN", new WaspCallbackHandler("alice", "other", store));
                fail("wrong password accepted");
            } catch (RuntimeWrappedException expected) {
            }

            // Deleting bob removes the directory entry itself, as the second check shows.
            store.deleteUser("bob");
            assertFalse(store.hasUser("bob", null));
            assertFalse(ds.entryExists("cn=bob,ou=users,dc=example,dc=com"));
            // The store is destroyed while the directory still runs. The finally block shuts the
            // directory down even when an assertion fails.
            store.destroy();
        } finally {
            ds.shutDown(true);
        }
    }
}
