/*
 * A child JVM running main writes a protected store into a configuration file. This JVM then reads
 * the store back, and a second child running WrongPassword tries to open it with a wrong password.
 * open backs a PStoreImpl with one ConfigPStoreSource passed for both of its sources. The key and
 * certificate come from a PKCS12 file that keytool makes before the first child starts. The
 * children report back through their exit codes.
 */
package com.garnetor.security.pstore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import org.garnetor.security.pstore.KeyStore;
import org.garnetor.security.pstore.KeyStoreException;
import org.garnetor.security.pstore.UserStore;
import org.garnetor.security.pstore.UserStoreException;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.garnetor.security.util.CertUtilBase;
import com.garnetor.wasp.security.pstore.ConfigPStoreSource;

/**
 * The protected store kept in a configuration file by ConfigPStoreSource: users, passwords, keys
 * and certificates written in one JVM are read back in another, and a wrong store password is
 * refused.
 */
public class PStoreTest {
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The same source object fills both source parameters of PStoreImpl.
     */
    static PStoreImpl open(File file, String password) throws Exception {
        ConfigPStoreSource source = new ConfigPStoreSource(file.getPath(), false);
        return new PStoreImpl(password, source, source);
    }

    /** Phase "write" (in a child JVM): a user, a key entry and a trusted certificate. */
    public static void main(String[] args) throws Exception {
        // args[0] is the store file and args[1] the PKCS12 file from keytool; the test passes both
        // on the command line.
        File file = new File(args[0]);
        java.security.KeyStore jks = java.security.KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(args[1])) {
            jks.load(in, "kspass".toCharArray());
        }
        PStoreImpl ps = open(file, "storepw");
        ps.getUserStore().setUserProperty("alice", "password", "secret");
        ps.getUserStore().setUserProperty("bob", "password", "other");
        // A second user is added and then deleted, so the reading side can check that the deletion
        // was stored.
        ps.getUserStore().deleteUser("bob");
        Certificate[] chain = jks.getCertificateChain("alice");
        ps.getKeyStore().setKeyEntry("alice", "keypw", jks.getKey("alice", "kspass".toCharArray()), chain);
        // The same chain is also stored as a certificate entry under ca, which the reading side
        // checks is not a key entry.
        ps.getKeyStore().setCertificateEntry("ca", chain);
        ps.getUserStore().setUserProperty("alice", "X509Certificate", chain[0]);
    }

    @Test
    public void storeIsReadBackAfterRestartAndWrongPasswordRefused() throws Exception {
        File file = tmp.newFile("pstore.xml");
        // Before the child writes the store, the file holds only an empty configuration element.
        Files.write(file.toPath(), "<config name=\"main\"/>".getBytes(StandardCharsets.UTF_8));
        File p12 = new File(tmp.getRoot(), "k.p12");
        String keytool = System.getProperty("java.home") + "/bin/keytool";
        // keytool generates one RSA key pair with a self-signed certificate into the PKCS12 file;
        // only its exit code is checked.
        Process kt = new ProcessBuilder(keytool, "-genkeypair", "-keystore", p12.getPath(), "-storetype", "PKCS12",
                "-storepass", "kspass", "-alias", "alice", "-dname", "CN=alice", "-keyalg", "RSA", "-keysize", "2048")
                .redirectErrorStream(true).start();
        assertEquals(0, kt.waitFor());

        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", cp,
                PStoreTest.class.getName(), file.getPath(), p12.getPath()).redirectErrorStream(true).start();
        // The child's merged output is read to its end before waitFor and becomes the failure
        // message if the exit code is not 0.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(out, 0, p.waitFor());
        String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(xml, xml.contains("PStore"));
        // Neither the user name nor the password may appear in plain text in the file the child
        // wrote.
        assertFalse("values are kept encrypted", xml.contains("alice") || xml.contains("secret"));

        // Reopened with the right password in this JVM, the store must return what the child
        // wrote.
        PStoreImpl ps = open(file, "storepw");
        UserStore users = ps.getUserStore();
        assertEquals("secret", users.getUserProperty("alice", "password"));
        // The user deleted in main has no properties, so getUserProperties returns null.
        assertEquals(null, users.getUserProperties("bob"));
        KeyStore keys = ps.getKeyStore();
        assertTrue(keys.isKeyEntry("alice"));
        assertFalse(keys.isKeyEntry("ca"));
        X509Certificate cert = (X509Certificate) keys.getCertificateChain("alice")[0];
        assertEquals("CN=alice", cert.getSubjectX500Principal().getName());
        PrivateKey key = (PrivateKey) keys.getKey("alice", "keypw");
        assertNotNull(key);
        assertArrayEquals(cert.getEncoded(), ((X509Certificate) users.getUserProperty("alice", "X509Certificate")).getEncoded());
        // The certificate must count as trusted by this key store, which holds the same chain
        // under the ca entry.
        assertTrue(CertUtilBase.isCertTrusted(cert, keys));
        // main stored chain[0] as the user's X509Certificate property, so hasUser matches this
        // certificate to that user.
        assertTrue(UserStoreHelper.hasUser(users, "alice", cert));
        try {
            keys.getKey("alice", "wrong");
            fail("wrong key password accepted");
        } catch (org.garnetor.security.pstore.BadPasswordException expected) {
        }
        try {
            keys.getCertificateChain("nobody");
            fail("unknown alias");
        } catch (KeyStoreException expected) {
        }
        // The password property must refuse a value of another class, here an Integer, with
        // UserStoreException.
        try {
            users.setUserProperty("alice", "password", Integer.valueOf(1));
            fail("a property of the wrong class is refused");
        } catch (UserStoreException expected) {
        }

        // The wrong-password attempt runs in a fresh JVM, so it opens the file with none of this
        // JVM's state. Exit code 3 means the root cause was BadPasswordException.
        Process p2 = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", cp,
                PStoreTest.class.getName() + "$WrongPassword", file.getPath()).redirectErrorStream(true).start();
        String out2 = new String(p2.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(out2, 3, p2.waitFor());
    }

    @Test
    public void rightPasswordIsTakenAfterAWrongOne() throws Exception {
        File file = tmp.newFile("pstore2.xml");
        Files.write(file.toPath(), "<config name=\"main\"/>".getBytes(StandardCharsets.UTF_8));
        // One PStoreImpl writes a user; a new source is then made on the same file and shared by
        // the next two constructions.
        open(file, "storepw").getUserStore().setUserProperty("alice", "password", "secret");
        ConfigPStoreSource source = new ConfigPStoreSource(file.getPath(), false);
        try {
            // The wrong password is refused with RuntimeWrappedException, and the same source must
            // then still accept the right one.
            new PStoreImpl("wrongpw", source, source);
            fail("wrong password accepted");
        } catch (org.garnetor.security.util.RuntimeWrappedException expected) {
        }
        PStoreImpl ps = new PStoreImpl("storepw", source, source);
        assertEquals("secret", ps.getUserStore().getUserProperty("alice", "password"));
    }

    /** Opens the store with a wrong password: exits 3 when refused. */
    public static class WrongPassword {
        public static void main(String[] args) throws Exception {
            try {
                open(new File(args[0]), "wrongpw");
            } catch (org.garnetor.security.util.RuntimeWrappedException e) {
                // The exit codes let the parent tell the outcomes apart: 3 when the root exception
                // is BadPasswordException, 4 for another refusal, and 5 when the wrong password
                // was accepted.
                System.exit(e.getRootException() instanceof org.garnetor.security.pstore.BadPasswordException ? 3 : 4);
            }
            System.exit(5);
        }
    }
}
