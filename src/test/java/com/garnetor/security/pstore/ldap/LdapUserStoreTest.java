package com.garnetor.security.pstore.ldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Arrays;
import java.util.Properties;

import javax.security.auth.login.Configuration;

import org.garnetor.security.util.RuntimeWrappedException;
import org.junit.Test;

import com.garnetor.security.CredentialsImpl;
import com.garnetor.security.jaas.WaspCallbackHandler;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

/**
 * The LDAP user store against an in-process directory server: users and passwords written as
 * directory entries, read back, searched, used by the HTTP Basic login, and removed.
 */
public class LdapUserStoreTest {

    @Test
    public void usersLiveInTheDirectory() throws Exception {
        InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig("dc=example,dc=com");
        cfg.addAdditionalBindCredentials("cn=admin", "adminpw");
        cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", java.net.InetAddress.getLoopbackAddress(), 0, null));
        InMemoryDirectoryServer ds = new InMemoryDirectoryServer(cfg);
        ds.add("dn: dc=example,dc=com", "objectClass: top", "objectClass: domain", "dc: example");
        ds.add("dn: ou=users,dc=example,dc=com", "objectClass: top", "objectClass: organizationalUnit", "ou: users");
        ds.startListening();
        try {
            Properties p = new Properties();
            p.put("java.naming.factory.initial", "com.sun.jndi.ldap.LdapCtxFactory");
            p.put("java.naming.provider.url", "ldap://127.0.0.1:" + ds.getListenPort());
            p.put("java.naming.security.principal", "cn=admin");
            p.put("java.naming.security.credentials", "adminpw");
            p.put(LdapUserStore.SEARCH_BASE_KEY, "ou=users,dc=example,dc=com");
            p.put("password", "userPassword");
            p.put(LdapUserStore.REUSE_EXISTING_ONLY_KEY, "false");
            LdapUserStore store = new LdapUserStore(p);

            store.setUserProperty("alice", "password", "secret");
            store.setUserProperty("bob", "password", "other");
            assertTrue(ds.entryExists("cn=alice,ou=users,dc=example,dc=com"));
            assertEquals("secret", store.getUserProperty("alice", "password"));
            assertTrue(store.hasUser("alice", null));
            String[] ids = store.getUserIds();
            Arrays.sort(ids);
            assertEquals(Arrays.asList("alice", "bob"), Arrays.asList(ids));

            System.setProperty("java.security.auth.login.config",
                    new File(System.getProperty("basedir", "."), "server/conf/jaas.config").getPath());
            Configuration.getConfiguration().refresh();
            assertEquals("alice", new CredentialsImpl(null, "HttpBasic", "NamePasswordAN",
                    new WaspCallbackHandler("alice", "secret", store)).getName());
            try {
                new CredentialsImpl(null, "HttpBasic", "NamePasswordAN", new WaspCallbackHandler("alice", "other", store));
                fail("wrong password accepted");
            } catch (RuntimeWrappedException expected) {
            }

            store.deleteUser("bob");
            assertFalse(store.hasUser("bob", null));
            assertFalse(ds.entryExists("cn=bob,ou=users,dc=example,dc=com"));
            store.destroy();
        } finally {
            ds.shutDown(true);
        }
    }
}
