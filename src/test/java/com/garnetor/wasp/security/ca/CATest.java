/*
 * Runs the shipped server home in a child JVM and drives its certificate-authority service from a
 * second JVM; main serves both roles, chosen by its first argument. The test copies the server
 * directory into a temporary home and rewrites its configured ports to free ones. Before the
 * server starts, it stores an RSA CA key with its self-signed certificate in the protected store
 * and makes a PKCS#10 request with keytool. The client writes the issued certificate to a file and
 * prints how a repeated request ended, and the test checks both. The static server field links the
 * test to the after-class hook that kills the child.
 */
package com.garnetor.wasp.security.ca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.math.BigInteger;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.stream.Stream;

import org.ixretia.wasp.StartServer;
import org.ixretia.wasp.Wasp;
import org.ixretia.wasp.webservice.Registry;
import org.junit.AfterClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.garnetor.security.pstore.PStoreImpl;
import com.garnetor.security.x509.Certificate;
import com.garnetor.security.x509.SubjectPublicKeyInfo;
import com.garnetor.security.x509.TBSCertificate;
import com.garnetor.security.x509.Validity;
import com.garnetor.security.x509.X500Name;
import com.garnetor.wasp.security.pstore.ConfigPStoreSource;

/**
 * The certificate-authority service of the shipped server configuration, with a CA key put into
 * the server's protected store by the program's own classes: a client sends a PKCS#10 request and
 * gets a certificate for its subject that verifies against the CA key; a second request for the
 * same subject is refused.
 */
public class CATest {
    /**
     * Holds the copied server home, bob's keystore, the request and the issued certificate; JUnit
     * deletes it after the class.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Set once the server JVM starts, so stop can kill it even when an assertion fails partway
     * through the test.
     */
    private static Process server;

    /**
     * Entry point of both child JVMs, with the arguments java(...) builds: server HOME, or client
     * PORT REQUEST_FILE CERT_FILE.
     */
    public static void main(String[] args) throws Exception {
        if ("server".equals(args[0])) {
            StartServer.main(new String[] {args[1]});
            // Keeps this JVM from reaching System.exit for five minutes; the test normally ends it
            // sooner with destroyForcibly.
            Thread.sleep(300000);
        } else {
            Wasp.init();
            // Builds a proxy from the service's WSDL at the HTTP port the test wrote into the
            // config.
            CAIface ca = (CAIface) Registry.lookup("http://127.0.0.1:" + args[1] + "/CertificateAuthority/wsdl", CAIface.class);
            byte[] req = Files.readAllBytes(new File(args[2]).toPath());
            // If the first request throws, the exception leaves main before the second attempt, so
            // no "second request" line is printed and the final assertion fails.
            Files.write(new File(args[3]).toPath(), ca.requestCertificate(req));
            // Repeats the identical request; the test expects a refusal and reads the exception's
            // class name from the printed line.
            try {
                ca.requestCertificate(req);
                System.out.println("second request issued");
            } catch (Exception e) {
                System.out.println("second request refused: " + e.getClass().getName() + ": " + e.getMessage());
            }
        }
        // Ends the JVM even if threads started by the runtime are still running.
        System.exit(0);
    }

    /**
     * Binding port 0 lets the operating system pick an unused port; the socket is closed and its
     * number is returned for the config.
     */
    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /**
     * Runs this class's main in a new JVM with the same java binary and classpath, preferring
     * surefire.test.class.path when it is set. The four fixed entries are the java path, -cp, the
     * classpath and the class name, hence args.length + 4. Stderr is merged into stdout.
     */
    private static ProcessBuilder java(String... args) {
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        String[] cmd = new String[args.length + 4];
        cmd[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
        cmd[1] = "-cp";
        cmd[2] = cp;
        cmd[3] = CATest.class.getName();
        System.arraycopy(args, 0, cmd, 4, args.length);
        return new ProcessBuilder(cmd).redirectErrorStream(true);
    }

    /**
     * Runs after the test even when it fails, so a started server JVM is always killed.
     */
    @AfterClass
    public static void stop() {
        if (server != null)
            server.destroyForcibly();
    }

    @Test
    public void caSignsRequestWithItsKey() throws Exception {
        File home = tmp.newFolder("home");
        // Copies the server directory (under basedir, or the working directory when that property
        // is unset) into the temp home; Files.walk visits each directory before its entries, so
        // target directories exist before files are copied into them.
        Path from = new File(System.getProperty("basedir", "."), "server").toPath();
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                Path target = home.toPath().resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(target); else Files.copy(p, target);
            }
        }
        // The first free port replaces the HTTP port, which the test later connects to; the other
        // three fixed numbers also get free ports, so the server does not need those numbers to be
        // available.
        int port = freePort();
        Path conf = home.toPath().resolve("conf/serverconf.xml");
        String text = new String(Files.readAllBytes(conf), StandardCharsets.UTF_8)
                .replace("port=\"6060\"", "port=\"" + port + "\"").replace("port=\"1161\"", "port=\"" + freePort() + "\"")
                .replace("\"1162\"", "\"" + freePort() + "\"").replace("\"7500\"", "\"" + freePort() + "\"");
        Files.write(conf, text.getBytes(StandardCharsets.UTF_8));

        // the CA key and its self-signed certificate, made with the program's classes, into the
        // server's protected store (opened with the null password, as the server opens it)
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        // A 2048-bit RSA pair for the CA; its public half later verifies the issued certificate.
        kpg.initialize(2048);
        KeyPair caKeys = kpg.generateKeyPair();
        X500Name caName = new X500Name("CN=Test CA, O=Example");
        // Issuer and subject are both caName and the certificate is signed with the CA's own
        // private key, which makes it self-signed.
        Certificate caCert = new Certificate(new TBSCertificate(2, BigInteger.ONE, "SHA256WithRSA", caName,
                new Validity(10), caName, new SubjectPublicKeyInfo(caKeys.getPublic()), null, null, null),
                caKeys.getPrivate());
        // Re-parses the encoded certificate with the JDK factory to get the java.security.cert
        // type that setKeyEntry takes.
        X509Certificate caX509 = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(caCert.encode()));
        // Done before the server JVM starts, so the server opens a store that already holds the
        // alias CA.
        ConfigPStoreSource source = new ConfigPStoreSource(conf.toString(), false);
        new PStoreImpl(null, source, source).getKeyStore().setKeyEntry("CA", "abcd", caKeys.getPrivate(),
                new java.security.cert.Certificate[] {caX509});

        // a PKCS#10 request of bob
        File p12 = new File(tmp.getRoot(), "bob.p12");
        File csr = new File(tmp.getRoot(), "bob.csr");
        String keytool = System.getProperty("java.home") + "/bin/keytool";
        // keytool makes bob's RSA pair in a PKCS12 file; exit code 0 shows that it succeeded.
        assertEquals(0, new ProcessBuilder(keytool, "-genkeypair", "-keystore", p12.getPath(), "-storetype", "PKCS12",
                "-storepass", "bobpass", "-alias", "bob", "-dname", "CN=bob,O=Example", "-keyalg", "RSA").start().waitFor());
        // -certreq writes a PEM CSR signed with bob's key, and its subject is the one the issued
        // certificate must carry.
        assertEquals(0, new ProcessBuilder(keytool, "-certreq", "-keystore", p12.getPath(), "-storepass", "bobpass",
                "-alias", "bob", "-file", csr.getPath()).start().waitFor());
        String pem = new String(Files.readAllBytes(csr.toPath()), StandardCharsets.US_ASCII);
        // Strips the BEGIN and END marker lines and decodes the rest with the MIME decoder, which
        // skips line breaks, leaving the DER request the service receives.
        byte[] der = Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", ""));
        File req = new File(tmp.getRoot(), "bob.req");
        Files.write(req.toPath(), der);

        File log = new File(tmp.getRoot(), "server.log");
        server = java("server", home.getPath()).redirectOutput(log).start();
        // Polls every 300 ms, for up to 90 s, until the HTTP port accepts a TCP connection, and
        // stops early if the server JVM has died.
        long end = System.currentTimeMillis() + 90000;
        boolean up = false;
        while (!up && server.isAlive() && System.currentTimeMillis() < end) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                up = true;
            } catch (Exception e) {
                Thread.sleep(300);
            }
        }
        assertTrue("server not up", up);

        File out = new File(tmp.getRoot(), "bob.cer");
        // The client gets the port, the request file and the file to receive the issued
        // certificate.
        Process client = java("client", String.valueOf(port), req.getPath(), out.getPath()).start();
        // All output is read before waitFor, so the child cannot block on a full pipe; the text
        // doubles as the failure message below.
        String clientOut = new String(client.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(clientOut, 0, client.waitFor());
        X509Certificate issued = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(Files.readAllBytes(out.toPath())));
        // verify throws unless the certificate's signature checks against the CA public key, which
        // shows the service signed with the stored key.
        issued.verify(caKeys.getPublic());
        assertEquals(caX509.getSubjectX500Principal(), issued.getIssuerX500Principal());
        // getName() gives the RFC 2253 form, with commas and no spaces, which matches the dname
        // given to keytool.
        assertEquals("CN=bob,O=Example", issued.getSubjectX500Principal().getName());
        // the service's declared exception arrives as its class
        assertTrue(clientOut, clientOut.contains("second request refused: " + CAException.class.getName()));
    }
}
