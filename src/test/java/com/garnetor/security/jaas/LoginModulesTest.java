/*
 * Points JAAS at the server's jaas.config and refreshes it once, then fills a user store with one
 * user and password. Each test logs in by constructing CredentialsImpl with an entry name and a
 * WaspCallbackHandler that answers from that store. A login that succeeds gives credentials whose
 * name and Subject are checked. A refused login surfaces as RuntimeWrappedException, which refused
 * expects.
 */
package com.garnetor.security.jaas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.security.auth.login.Configuration;

import org.garnetor.security.WASPPrincipal;
import org.garnetor.security.jaas.NamePasswordCredential;
import org.garnetor.security.util.RuntimeWrappedException;
import org.junit.BeforeClass;
import org.junit.Test;

import com.garnetor.security.CredentialsImpl;
import com.garnetor.security.httpdigest.AuthorizationStructureImpl;
import com.garnetor.security.httpdigest.DigestCalculator;
import com.garnetor.security.pstore.UserStoreImpl;

/**
 * The JAAS entries of the server home's conf/jaas.config that the HTTP Basic, HTTP Digest and
 * Siteminder providers log in with, against a user store: the right password or digest logs the
 * user in, a wrong one is refused.
 */
public class LoginModulesTest {
    private static UserStoreImpl users;

    @BeforeClass
    public static void config() throws Exception {
        // The basedir property, when the build sets it, anchors the relative config path; refresh
        // makes the Configuration reread the newly set property.
        System.setProperty("java.security.auth.login.config",
                new File(System.getProperty("basedir", "."), "server/conf/jaas.config").getPath());
        Configuration.getConfiguration().refresh();
        users = new UserStoreImpl();
        users.setUserProperty("Mufasa", "password", "Circle Of Life");
    }

    /**
     * Constructing CredentialsImpl runs the login for the entry, so a refusal throws from here.
     */
    private static CredentialsImpl login(String entry, WaspCallbackHandler h) {
        return new CredentialsImpl(null, "test", entry, h);
    }

    /**
     * Any exception other than RuntimeWrappedException escapes and fails the test, and an accepted
     * login fails it with the message.
     */
    private static void refused(String entry, WaspCallbackHandler h) {
        try {
            login(entry, h);
            fail("login accepted");
        } catch (RuntimeWrappedException expected) {
        }
    }

    @Test
    public void namePassword() {
        CredentialsImpl c = login("NamePasswordAN", new WaspCallbackHandler("Mufasa", "Circle Of Life", users));
        assertEquals("Mufasa", c.getName());
        assertTrue(c.getSubject().getPrincipals().contains(new WASPPrincipal("Mufasa")));
        // A successful login leaves exactly one name-password credential among the Subject's
        // private credentials.
        assertEquals(1, c.getSubject().getPrivateCredentials(NamePasswordCredential.class).size());
        refused("NamePasswordAN", new WaspCallbackHandler("Mufasa", "wrong", users));
        refused("NamePasswordAN", new WaspCallbackHandler("nobody", "Circle Of Life", users));
        // the client side only takes the name and password on
        assertEquals("nobody", login("NamePasswordNoAN", new WaspCallbackHandler("nobody", "x", null)).getName());
    }

    @Test
    public void digest() {
        // the example of RFC 2617, section 3.5
        AuthorizationStructureImpl a = new AuthorizationStructureImpl(
                "Digest username=\"Mufasa\", realm=\"testrealm@host.com\", nonce=\"dcd98b7102dd2f0e8b11d0f600bfb0c093\", "
                + "uri=\"/dir/index.html\", qop=auth, nc=00000001, cnonce=\"0a4f113b\", "
                + "response=\"6629fae49393a05397450978507c4ef1\", opaque=\"5ccc069c403ebaf9f0171e9517f40e41\"", null);
        // The request method is part of the digest. With GET, the computed response equals the one
        // in the header and the login succeeds; with POST under the same header, the digest
        // differs and the module refuses it.
        a.setMethod("GET");
        assertEquals("6629fae49393a05397450978507c4ef1", DigestCalculator.digestCalcResponse(a, "Mufasa", "Circle Of Life", "GET"));
        assertEquals("Mufasa", login("NameDigestAN", new WaspCallbackHandler(a, users)).getName());
        a.setMethod("POST");
        refused("NameDigestAN", new WaspCallbackHandler(a, users));
    }

    @Test
    public void httpRequest() {
        Map ctx = new HashMap();
        assertEquals("alice", login("HttpRequest", new WaspCallbackHandler("alice", null, null, ctx)).getName());
        // With the same empty context map, a nonempty name is accepted and an empty one is
        // refused.
        refused("HttpRequest", new WaspCallbackHandler("", null, null, ctx));
    }
}
