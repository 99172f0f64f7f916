/*
 * Starts the shipped server home in a child JVM with one extra ping binding, /spkmPing/, which
 * accepts only SPKM, runs the SpkmSessionManagerChain interceptors and uses the key entry server
 * as its identity. The test makes RSA pairs and self-signed certificates for the server and for
 * alice, and puts the server's key and alice's certificate into the server's protected store. The
 * client's material reaches a client JVM through a serialized file. The client puts the server
 * certificate and alice's key into its own protected store, calls once with SPKM credentials and
 * once without, and prints each outcome for the test to check.
 */
package com.garnetor.wasp.security.spkm;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Base64;
import java.util.stream.Stream;

import org.garnetor.security.Credentials;
import org.garnetor.security.pstore.KeyStore;
import org.garnetor.security.pstore.PStore;
import org.garnetor.wasp.WaspSecurity;
import org.ixretia.wasp.StartServer;
import org.ixretia.wasp.Wasp;
import org.ixretia.wasp.admin.PingService;
import org.ixretia.wasp.webservice.ServiceClient;
import org.junit.AfterClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.garnetor.security.pstore.PStoreImpl;
import com.garnetor.security.x509.SubjectPublicKeyInfo;
import com.garnetor.security.x509.TBSCertificate;
import com.garnetor.security.x509.Validity;
import com.garnetor.security.x509.X500Name;
import com.garnetor.wasp.security.pstore.ConfigPStoreSource;

/**
 * SPKM message security between a client and a server started from the server home: the
 * ServiceBinding accepts SPKM with the service's key (identity association) and the session
 * manager chain; the client's SPKM credentials (its key) establish a context through the session
 * manager, and the call and its reply travel wrapped by the GSS mechanism. A plain call is
 * refused.
 */
public class SpkmServiceTest {
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    private static Process server;

    /**
     * Builds the certificate with the program's x509 classes, issuer equal to subject and signed
     * by the pair's own private key, then re-parses it into a JDK Certificate. The serial comes
     * from System.nanoTime, so the certificates made one after another get different serials.
     */
    private static Certificate selfSigned(String dn, KeyPair kp) throws Exception {
        X500Name name = new X500Name(dn);
        com.garnetor.security.x509.Certificate c = new com.garnetor.security.x509.Certificate(
                new TBSCertificate(2, BigInteger.valueOf(System.nanoTime()), "SHA256WithRSA", name, new Validity(1),
                        name, new SubjectPublicKeyInfo(kp.getPublic()), null, null, null), kp.getPrivate());
        return CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(c.encode()));
    }

    /** server: home; client: http port, https port, key file (server cert, own key and cert). */
    public static void main(String[] args) throws Exception {
        if ("server".equals(args[0])) {
            StartServer.main(new String[] {args[1]});
            Thread.sleep(300000);
        } else {
            // k holds, in order, the server certificate, alice's private key and alice's
            // certificate, as client() writes them; the casts below depend on that order.
            Object[] k;
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(args[3]))) {
                k = (Object[]) in.readObject();
            }
            // After Wasp.init, the server certificate goes into this JVM's default protected store
            // under alias server, and alice's key under password alicepw. These are the name and
            // password acquireClientCredentials uses below.
            Wasp.init();
            KeyStore keys = PStore.getInstance(null).getKeyStore();
            keys.setCertificateEntry("server", new Certificate[] {(Certificate) k[0]});
            keys.setKeyEntry("alice", "alicepw", (PrivateKey) k[1], new Certificate[] {(Certificate) k[2]});
            ServiceClient sc = ServiceClient.create("http://localhost:" + args[1] + "/spkmPing/wsdl");
            // args[2] is a mode: plain attaches no credentials and no initiating provider, so the
            // call goes out unprotected; any other value (spkm in the test) acquires SPKM
            // credentials for alice and sets them on the client.
            if (!"plain".equals(args[2])) {
                Credentials creds = WaspSecurity.acquireClientCredentials("alice", "alicepw", "SPKM");
                WaspSecurity.setInitiatingProvider(sc, "SPKM");
                WaspSecurity.setCredentials(sc, new Credentials[] {creds});
            }
            PingService ping = (PingService) sc.createProxy(PingService.class);
            // Each outcome is printed, alive=... or refused: ..., so the test reads it from the
            // output.
            try {
                System.out.println("alive=" + ping.isAlive());
            } catch (Exception e) {
                System.out.println("refused: " + e);
            }
        }
        System.exit(0);
    }

    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** True once the URL answers 200: the server is up and has published the endpoint. */
    private static boolean answers(String url) {
        try {
            return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode() == 200;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same command as the other child JVMs, with a -D option pointing JAAS at the copied home's
     * jaas.config, so five fixed entries precede the arguments.
     */
    private static ProcessBuilder java(String... args) {
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        String[] cmd = new String[args.length + 5];
        cmd[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
        cmd[1] = "-Djava.security.auth.login.config=" + new File(tmp.getRoot(), "home/conf/jaas.config");
        cmd[2] = "-cp";
        cmd[3] = cp;
        cmd[4] = SpkmServiceTest.class.getName();
        System.arraycopy(args, 0, cmd, 5, args.length);
        return new ProcessBuilder(cmd).redirectErrorStream(true);
    }

    @AfterClass
    public static void stop() throws Exception {
        if (server != null)
            server.destroyForcibly().waitFor();
    }

    /**
     * Serializes the server certificate, alice's private key and her certificate into a new temp
     * file, since key objects cannot go on a command line. The client then receives the port, the
     * mode and that file's path.
     */
    private static String client(int port, String mode, Certificate serverCert, KeyPair kp, Certificate cert)
            throws Exception {
        File f = File.createTempFile("keys", ".ser", tmp.getRoot());
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f))) {
            out.writeObject(new Object[] {serverCert, kp.getPrivate(), cert});
        }
        Process c = java("client", String.valueOf(port), mode, f.getPath()).start();
        String out = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        c.waitFor();
        return out;
    }

    @Test
    public void spkmWrappedCalls() throws Exception {
        File home = tmp.newFolder("home");
        Path from = new File(System.getProperty("basedir", "."), "server").toPath();
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                Path target = home.toPath().resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(target); else Files.copy(p, target);
            }
        }
        int port = freePort();
        Path conf = home.toPath().resolve("conf/serverconf.xml");
        // Appends /spkmPing/: transportInterceptors lists the chains to run, ending with
        // SpkmSessionManagerChain. identityAssociation ties the SPKM provider to the key entry
        // server, and its Base64-encoded password must equal the serverpw used when that entry is
        // written below.
        String text = new String(Files.readAllBytes(conf), StandardCharsets.UTF_8)
                .replace("port=\"6060\"", "port=\"" + port + "\"").replace("port=\"1161\"", "port=\"" + freePort() + "\"")
                .replace("\"1162\"", "\"" + freePort() + "\"").replace("\"7500\"", "\"" + freePort() + "\"")
                .replace("</config>", "  <ServiceBinding name=\"/spkmPing/\" classRef=\"PingService\" adaptor=\"JavaAdaptor\""
                        + " interfaceName=\"org.ixretia.wasp.admin.PingService\""
                        + " transportInterceptors=\"[system][http://ixretia.com/wasp/app/security_providers][SpkmSessionManagerChain]\">\n"
                        + "    <acceptingSecurityProvider>SPKM</acceptingSecurityProvider>\n"
                        + "    <identityAssociation providerName=\"SPKM\" identityName=\"server\">\n"
                        + "      <password>" + Base64.getEncoder().encodeToString("serverpw".getBytes(StandardCharsets.UTF_8))
                        + "</password>\n    </identityAssociation>\n  </ServiceBinding>\n</config>");
        Files.write(conf, text.getBytes(StandardCharsets.UTF_8));

        // One 2048-bit generator makes both pairs, the server's with CN=localhost and alice's with
        // CN=alice.
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(2048);
        KeyPair serverKeys = kpg.generateKeyPair();
        Certificate serverCert = selfSigned("CN=localhost", serverKeys);
        KeyPair aliceKeys = kpg.generateKeyPair();
        Certificate aliceCert = selfSigned("CN=alice", aliceKeys);
        // the service's key and the client certificate it trusts, written into the server's
        // protected store by the program's own classes
        ConfigPStoreSource source = new ConfigPStoreSource(conf.toString(), false);
        PStoreImpl ps = new PStoreImpl(null, source, source);
        // Stored under alias server with password serverpw, which is the pair that
        // identityAssociation names; alice's certificate goes in with no private key.
        ps.getKeyStore().setKeyEntry("server", "serverpw", serverKeys.getPrivate(), new Certificate[] {serverCert});
        ps.getKeyStore().setCertificateEntry("alice", new Certificate[] {aliceCert});

        server = java("server", home.getPath()).redirectOutput(new File(tmp.getRoot(), "server.log")).start();
        long end = System.currentTimeMillis() + 90000;
        boolean up = false;
        while (!up && server.isAlive() && System.currentTimeMillis() < end) {
            // Waits, up to 90 s, for the WSDL of the one added binding, and stops early if the
            // server JVM has exited.
            up = answers("http://127.0.0.1:" + port + "/spkmPing/wsdl");
            if (!up)
                Thread.sleep(300);
        }
        assertTrue("server not up: " + new String(Files.readAllBytes(new File(tmp.getRoot(), "server.log").toPath()),
                StandardCharsets.UTF_8), up);

        // Both calls use the same key material and differ only in mode, so the plain call's
        // refusal comes from the missing SPKM protection.
        String ok = client(port, "spkm", serverCert, aliceKeys, aliceCert);
        assertTrue(ok, ok.contains("alive=true"));
        String plain = client(port, "plain", serverCert, aliceKeys, aliceCert);
        assertTrue(plain, plain.contains("refused"));
    }
}
