/*
 * Tests the security command-line tools and the PStore and Policy Management services, some
 * against local files and some against one server shared by the whole class. startServer copies
 * the project's server directory into a temporary home, rewrites serverconf.xml with free ports
 * and a generated acl.xml, launches StartServer in a child JVM and polls the PStore WSDL until it
 * answers; stopServer kills that process. Each test starts its program through run, which launches
 * a separate JVM on the test classpath with the temporary folder as working directory and returns
 * the exit code and the combined output for string assertions. The class's own main is one of
 * those programs: a remote client that prints key=value results for the first test to match.
 */
package com.garnetor.wasp.tools.security;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import com.garnetor.security.x509.SubjectPublicKeyInfo;
import com.garnetor.security.x509.TBSCertificate;
import com.garnetor.security.x509.Validity;
import com.garnetor.security.x509.X500Name;
import com.ixretia.wasp.lb_cookies_interceptor.TestServer;
import com.ixretia.wasp.bc.SysServices;
import org.garnetor.security.WASPPrincipal;
import org.garnetor.security.pstore.UserEntry;
import org.garnetor.security.pstore.UserIterator;
import org.ixretia.wasp.Wasp;
import org.ixretia.security.perm.WSInvokePermission;
import org.ixretia.wasp.admin.PolicyManagement;
import org.ixretia.wasp.admin.security.PStoreService;
import org.ixretia.wasp.admin.security.UserStoreProxy;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The security tools against local store / configuration files and against one server started
 * by StartServer (its PStore and Policy Management system services and the serializers of
 * keys, user sets, principals and permissions of the client and server configurations). Every tool runs as its own program (its main, in a JVM
 * of its own), as a user runs it.
 */
public class SecurityToolsTest {

    /**
     * As a class rule the folder is created before startServer and deleted after stopServer, so
     * the server home, acl.xml, logs and tool output files are shared by every test in the class.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Kept so stopServer can kill the server JVM; it stays null if startServer throws before the
     * launch.
     */
    private static Process server;
    private static String url;

    /** The remote PStore and policy client of {@link #pstoreAndPolicyServicesKeepKeysCertificatesUsersAndPermissions}. */
    public static void main(String[] args) throws Exception {
        // the JAAS configuration of the server home: the client login of HTTP Basic (NamePasswordNoAN)
        System.setProperty("java.security.auth.login.config", args[1]);
        // args[0] is the server URL and args[1] the path of the copied home's jaas.config, as
        // passed by the first test.
        Wasp.init();
        // Stub for the server's PStore system service, found by URL, service name and the version
        // string "4.6".
        PStoreService ps = (PStoreService) SysServices.lookup(args[0], "PStore", "4.6");
        // A fresh RSA key pair each run; the stored private key is later compared with what getKey
        // returns.
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(1024);
        KeyPair kp = g.generateKeyPair();
        X500Name dn = new X500Name("CN=remote");
        // Issuer and subject are the same name, so the certificate is self-signed with the pair's
        // own private key.
        TBSCertificate tbs = new TBSCertificate(2, BigInteger.ONE, "SHA256WithRSA", dn, new Validity(1), dn,
            new SubjectPublicKeyInfo(kp.getPublic()), null, null, null);
        // The library certificate is encoded and re-parsed by the JDK's X.509 CertificateFactory,
        // so a standard java.security.cert.Certificate is stored and later compared with equals.
        Certificate cert = CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(
            new com.garnetor.security.x509.Certificate(tbs, kp.getPrivate()).encode()));
        // Alias "remote" becomes a key entry protected by "kpw", while "trusted" holds only the
        // certificate; hence the expected keyEntry=true/false.
        ps.setKeyEntry("remote", "kpw", kp.getPrivate(), new Certificate[] {cert});
        ps.setCertificateEntry("trusted", new Certificate[] {cert});
        // Prints true when both aliases are listed; the store may hold other aliases as well.
        System.out.println("aliases=" + Arrays.asList(ps.getAliases()).containsAll(Arrays.asList("remote", "trusted")));
        // The key is checked by its encoded bytes rather than by object equality, and the chain of
        // the certificate entry must hold the same certificate.
        System.out.println("key=" + Arrays.equals(kp.getPrivate().getEncoded(), ps.getKey("remote", "kpw").getEncoded())
            + " keyEntry=" + ps.isKeyEntry("remote") + "/" + ps.isKeyEntry("trusted")
            + " chain=" + cert.equals(ps.getCertificateChain("trusted")[0]));
        // Builds "alias/type " pairs; the test expects type 1 for the key entry and type 2 for the
        // certificate entry.
        StringBuilder entries = new StringBuilder();
        for (org.garnetor.security.pstore.AliasEntry e : ps.getAliasEntries()) {
            entries.append(e.getAlias()).append('/').append(e.getEntryType()).append(' ');
        }
        System.out.println("entries=" + entries.toString().contains("remote/1") + "/" + entries.toString().contains("trusted/2"));
        // Users are kept through the same PStore service, so the user operations below also go to
        // the server.
        UserStoreProxy users = new UserStoreProxy(ps);
        users.setUserProperty("eve", "password", "secret");
        users.setUserProperty("eve", "X509Certificate", cert);
        // A raw map from property name to value; getUsers should return only the users whose
        // X509Certificate equals cert, which is eve alone, hence more=false.
        Map filter = new HashMap();
        filter.put("X509Certificate", cert);
        UserIterator it = users.getUsers(filter);
        UserEntry eve = it.next();
        // hasUser with a null second argument is checked for an existing and an unknown user,
        // expecting true/false.
        System.out.println("user=" + eve.getUserId() + " more=" + it.hasNext() + " cert=" + cert.equals(eve.getProperty("X509Certificate"))
            + " has=" + users.hasUser("eve", null) + "/" + users.hasUser("nobody", null));
        // After both deletions neither "trusted" nor "eve" may be listed; the "remote" key entry
        // stays in the store.
        users.deleteUser("eve");
        ps.deleteEntry("trusted");
        System.out.println("after=" + Arrays.asList(ps.getAliases()).contains("trusted") + " users=" + Arrays.asList(users.getUserIds()).contains("eve"));

        // the Policy Management endpoint asks for HTTP Basic: a user of the store with a password
        users.setUserProperty("admin", "password", "adminpw");
        // The principal that acl.xml grants "add" on /Calc/.
        WASPPrincipal alice = new WASPPrincipal("alice");
        // A stub without credentials; any exception on the call prints "refused", which the test
        // expects because the endpoint asks for HTTP Basic.
        PolicyManagement anonymous = (PolicyManagement) SysServices.lookup(args[0], "Policy Management", "4.6");
        try {
            anonymous.getPrincipalPermissions(null, alice);
            System.out.println("anonymous=accepted");
        } catch (Exception e) {
            System.out.println("anonymous=refused");
        }
        // A second stub obtained through the typed overload with an empty options map, so
        // credentials and the initiating provider can be set on it.
        PolicyManagement pm = (PolicyManagement) SysServices.lookup(args[0], "Policy Management", PolicyManagement.class, "4.6", new HashMap());
        // The test expects exactly [HttpBasic] as the endpoint's authentication requirements.
        System.out.println("requirements=" + Arrays.asList(SysServices.getAnRequirementsForEndpoint(args[0], "Policy Management")));
        // Attaches admin's HttpBasic client credentials and makes HttpBasic the initiating
        // provider, so calls through pm authenticate as the store user created above.
        SysServices.setCredentials(pm, new org.garnetor.security.Credentials[] {
            org.garnetor.wasp.WaspSecurity.acquireClientCredentials("admin", "adminpw", "HttpBasic")});
        SysServices.setInitiatingProvider(pm, "HttpBasic");
        // The existing grant must imply /Calc/ add; adding /Other/ with "*" returns true the first
        // time and false for the duplicate, after which action "x" on /Other/ is implied.
        System.out.println("policy=" + pm.getPrincipalPermissions(null, alice).implies(new WSInvokePermission("/Calc/", "add"))
            + " added=" + pm.addPermission(null, alice, new WSInvokePermission("/Other/", "*"))
            + " again=" + pm.addPermission(null, alice, new WSInvokePermission("/Other/", "*"))
            + " now=" + pm.getPrincipalPermissions(null, alice).implies(new WSInvokePermission("/Other/", "x")));
        // The test asserts this exit code 0.
        System.exit(0);
    }

    /**
     * Reads the whole file and decodes it as UTF-8.
     */
    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    /** Runs a program's main in a JVM of its own; returns its exit code and output. */
    private static String[] run(String mainClass, String... args) throws Exception {
        // Uses the surefire test classpath when running under Maven, otherwise this JVM's
        // classpath, so the child sees the test classes and all dependencies.
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        // Layout: java executable, -cp, classpath, main class, then the program's own arguments;
        // hence four slots more than args.
        String[] cmd = new String[args.length + 4];
        cmd[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
        cmd[1] = "-cp";
        cmd[2] = cp;
        cmd[3] = mainClass;
        System.arraycopy(args, 0, cmd, 4, args.length);
        // Output goes to a log file rather than a pipe, so the child never blocks on an unread
        // pipe while waitFor waits.
        File log = File.createTempFile("tool", ".log", tmp.getRoot());
        // The temporary root is the working directory, so relative file names given to tools
        // (alice.pem, g.pem) resolve there; stderr is merged into the same log.
        Process p = new ProcessBuilder(cmd).directory(tmp.getRoot()).redirectErrorStream(true).redirectOutput(log).start();
        // No timeout of its own; the calling test's timeout bounds the wait.
        int rc = p.waitFor();
        return new String[] {String.valueOf(rc), read(log)};
    }

    /**
     * True when the class can be loaded; tests use it to skip a tool that is not on the classpath.
     */
    private static boolean built(String className) {
        try {
            // initialize=false loads the class without running its static initializers.
            Class.forName(className, false, SecurityToolsTest.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // The copied home is named "home" inside the class's temporary folder; later tests read
        // files under home/conf.
        File home = tmp.newFolder("home");
        // basedir is set by Maven to the project directory; without it the current directory is
        // used.
        Path from = new File(System.getProperty("basedir", "."), "server").toPath();
        try (Stream<Path> paths = Files.walk(from)) {
            // Files.walk yields a directory before its contents, so each directory is created
            // before files are copied into it.
            for (Path p : (Iterable<Path>) paths::iterator) {
                Path target = home.toPath().resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(p, target);
                }
            }
        }
        // A free port is found by binding port 0 and closing the socket; this becomes the server's
        // HTTP port.
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // Only the copy in the temporary home is edited; the project's file stays unchanged.
        Path conf = home.toPath().resolve("conf/serverconf.xml");
        String text = new String(Files.readAllBytes(conf), "UTF-8");
        // the server's authorization policy: an XML policy file granting alice one operation
        File acl = new File(tmp.getRoot(), "acl.xml");
        // Class names come from getName, so the policy file names the same classes the test uses.
        Files.write(acl.toPath(), ("<config>\n<acl name=\"wasp\">\n  <grant><princ class=\"" + WASPPrincipal.class.getName()
            + "\" n=\"alice\"/><perm class=\"" + WSInvokePermission.class.getName() + "\" n=\"/Calc/\" actions=\"add\"/></grant>\n"
            // everyone (the tools' anonymous calls) may administer the server
            + "<grant><perm class=\"java.security.AllPermission\" n=\"*\" actions=\"*\"/></grant>\n"
            + "</acl>\n</config>\n").getBytes("UTF-8"));
        // Purely textual: port="6060" becomes the chosen HTTP port used in url, the other port
        // literals get further free ports, and the acl.xml reference becomes the generated file's
        // absolute path; a literal that is absent leaves the text unchanged.
        text = text.replace("port=\"6060\"", "port=\"" + port + "\"").replace("port=\"1161\"", "port=\"" + TestServer.freePort() + "\"")
            .replace("\"1162\"", "\"" + TestServer.freePort() + "\"").replace("\"7500\"", "\"" + TestServer.freePort() + "\"").replace("${.}/conf/acl.xml", acl.getPath());
        Files.write(conf, text.getBytes("UTF-8"));
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        File log = new File(tmp.getRoot(), "server.log");
        // The server runs in its own JVM with the edited home, writing everything to server.log.
        server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", cp,
            "org.ixretia.wasp.StartServer", home.getPath()).redirectErrorStream(true).redirectOutput(log).start();
        url = "http://127.0.0.1:" + port;
        // Polls for up to 90 seconds, every 300 ms, and stops early if the server process dies.
        long end = System.currentTimeMillis() + 90000;
        while (System.currentTimeMillis() < end && server.isAlive()) {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(url + "/PStoreService/wsdl").openConnection();
                // Ready only once the PStore WSDL answers 200; refused connections before the
                // server listens are caught below.
                if (c.getResponseCode() == 200) {
                    return;
                }
            } catch (Exception e) {
                // not up yet
            }
            Thread.sleep(300);
        }
        // Reached on timeout or when the server exited; the server log becomes the failure
        // message.
        throw new AssertionError("server not ready: " + read(log));
    }

    @AfterClass
    public static void stopServer() {
        // Null when startServer failed before launching the process.
        if (server != null) {
            // Kills the process without waiting for a clean shutdown.
            server.destroyForcibly();
        }
    }

    /**
     * Runs this class's main as the client, with the server URL and the copied jaas.config.
     */
    @Test(timeout = 120000)
    public void pstoreAndPolicyServicesKeepKeysCertificatesUsersAndPermissions() throws Exception {
        String[] r = run(SecurityToolsTest.class.getName(), url, new File(tmp.getRoot(), "home/conf/jaas.config").getPath());
        // r[0] is the exit code and r[1] the output, which serves as the message of each
        // assertion.
        assertEquals(r[1], "0", r[0]);
        assertTrue(r[1], r[1].contains("aliases=true"));
        assertTrue(r[1], r[1].contains("key=true keyEntry=true/false chain=true"));
        assertTrue(r[1], r[1].contains("user=eve more=false cert=true has=true/false"));
        assertTrue(r[1], r[1].contains("after=false users=false"));
        assertTrue(r[1], r[1].contains("entries=true/true"));
        assertTrue(r[1], r[1].contains("anonymous=refused") && r[1].contains("requirements=[HttpBasic]"));
        assertTrue(r[1], r[1].contains("policy=true added=true again=false now=true"));
        // The added /Other/ permission must have been written to the server's policy file.
        assertTrue(read(new File(tmp.getRoot(), "acl.xml")).contains("/Other/"));
    }

    @Test(timeout = 180000)
    public void identityToolManagesLocalAndServerIdentities() throws Exception {
        // The tool is launched by class name, as its own program.
        String tool = "com.garnetor.wasp.security.tools.IdentityTool";
        Assume.assumeTrue("IdentityTool is not built yet", built(tool));
        File store = new File(tmp.getRoot(), "store.xml");
        // Creates key entry alice with key password pw in a local store file.
        String[] r = run(tool, "new", "-alias", "alice", "-keyPassword", "pw", "-config", store.getPath());
        assertTrue(r[1], r[1].contains("Done."));
        // The relative -certFile name resolves in the temporary root, the child's working
        // directory.
        r = run(tool, "export", "-alias", "alice", "-certFile", "alice.pem", "-config", store.getPath());
        assertTrue(read(new File(tmp.getRoot(), "alice.pem")).startsWith("-----BEGIN CERTIFICATE-----"));
        File trust = new File(tmp.getRoot(), "trust.xml");
        // Imports alice's certificate into a separate trust store, which must then list CN=alice.
        run(tool, "add", "-certFile", "alice.pem", "-config", trust.getPath());
        r = run(tool, "lsTrusted", "-config", trust.getPath());
        assertTrue(r[1], r[1].contains("CN=alice"));
        // Removes the entry by its subject name as alias; afterwards the listing must show no
        // alice.
        run(tool, "remove", "-alias", "CN=alice", "-config", trust.getPath());
        r = run(tool, "list", "-config", trust.getPath());
        assertFalse(r[1], r[1].contains("alice"));
        // a PKCS#12 file holding only a trusted certificate is imported as a trusted entry
        java.security.KeyStore p12 = java.security.KeyStore.getInstance("PKCS12");
        // Loading from null initializes an empty PKCS#12 key store.
        p12.load(null, null);
        p12.setCertificateEntry("a", CertificateFactory.getInstance("X.509").generateCertificate(
            Files.newInputStream(new File(tmp.getRoot(), "alice.pem").toPath())));
        File p12File = new File(tmp.getRoot(), "alice.p12");
        try (java.io.OutputStream o = Files.newOutputStream(p12File.toPath())) {
            // Saved with password pw, the same value passed as -keyPassword on import.
            p12.store(o, "pw".toCharArray());
        }
        // The imported entry must be listed as a trusted entry under the alias p12alice.
        run(tool, "import", "-alias", "p12alice", "-pkcs12File", p12File.getPath(), "-keyPassword", "pw", "-config", trust.getPath());
        r = run(tool, "lsTrusted", "-config", trust.getPath());
        assertTrue(r[1], r[1].contains("p12alice"));
        // Exporting an unknown alias must exit non-zero with a message and no stack trace lines
        // (no "\tat ").
        r = run(tool, "export", "-alias", "ghost", "-certFile", "g.pem", "-config", store.getPath());
        assertFalse(r[1], "0".equals(r[0]));
        assertTrue(r[1], r[1].contains("Alias 'ghost' cannot be found") && !r[1].contains("\tat "));

        // The same operations on the server's store through its URL.
        r = run(tool, "newServer", "-alias", "bob", "-keyPassword", "pw", "-url", url);
        assertTrue(r[1], r[1].contains("Done."));
        r = run(tool, "listServer", "-url", url);
        assertTrue(r[1], r[1].contains("bob") && r[1].contains("CN=bob"));
        run(tool, "removeServer", "-alias", "bob", "-url", url);
        r = run(tool, "listServer", "-url", url);
        assertFalse(r[1], r[1].matches("(?s).*^bob$.*"));
    }

    @Test(timeout = 180000)
    public void identitiesManagerAddsListsAndRemovesUsers() throws Exception {
        String tool = "com.garnetor.wasp.tools.security.IdentitiesManager";
        Assume.assumeTrue("IdentitiesManager is not built yet", built(tool));
        // A local user file seeded with an empty configuration named main.
        File users = new File(tmp.getRoot(), "users.xml");
        Files.write(users.toPath(), "<config name=\"main\">\n</config>\n".getBytes("UTF-8"));
        // Adds user carol with property password set to secret.
        run(tool, "--file=" + users.getPath(), "-a", "carol", "-p", "password", "-v", "secret");
        String[] r = run(tool, "--file=" + users.getPath(), "--list");
        assertTrue(r[1], r[1].contains("user ID: carol") && r[1].contains("password"));
        // Removal and listing in one run; the listing must already lack carol.
        r = run(tool, "--file=" + users.getPath(), "--rem=carol", "--list");
        assertFalse(r[1], r[1].contains("carol"));

        // -t targets the running server instead of a file.
        run(tool, "-t", url, "-a", "dave", "-p", "password", "-v", "secret");
        r = run(tool, "-t", url, "--list");
        assertTrue(r[1], r[1].contains("user ID: dave"));
        r = run(tool, "-t", url, "--rem=dave", "--list");
        assertFalse(r[1], r[1].contains("dave"));
    }

    @Test(timeout = 120000)
    public void providersManagerEditsTheProvidersOfAConfigurationFile() throws Exception {
        String tool = "com.garnetor.wasp.tools.security.ProvidersManager";
        Assume.assumeTrue("ProvidersManager is not built yet", built(tool));
        // Works on a copy of the edited server configuration, so the server's own file is
        // unchanged by the local steps.
        File cfg = new File(tmp.getRoot(), "cfg.xml");
        Files.copy(new File(tmp.getRoot(), "home/conf/serverconf.xml").toPath(), cfg.toPath());
        // Adds provider Test and sets HttpBasic as initiating and as the only accepting provider,
        // then lists the result.
        String[] r = run(tool, "--file=" + cfg.getPath(), "--add=Test", "-c", "com.example.TestProvider",
            "-i", "HttpBasic", "-a", "HttpBasic", "--list");
        // The listing must show HttpBasic as initiating and then as accepting, in that order.
        assertTrue(r[1], r[1].matches("(?s).*Initiating security provider:\\s+Provider name:HttpBasic\\s+Accepting providers:\\s+Provider name:HttpBasic.*"));
        String saved = read(cfg);
        assertTrue(saved, saved.contains("providerClass=\"com.example.TestProvider\"") && saved.contains("providerName=\"Test\""));
        // Removes Test, drops HttpBasic from the accepting list and clears the initiating
        // provider.
        r = run(tool, "--file=" + cfg.getPath(), "--rem=Test", "--ra=HttpBasic", "--no-initiating", "--list");
        // With no initiating provider the name prints as "not set" and the accepting list is
        // empty.
        assertTrue(r[1], r[1].matches("(?s).*Provider name:not set\\s+Accepting providers:\\s+Security providers:.*"));
        assertFalse(read(cfg).contains("com.example.TestProvider"));
        // the same through the running server's Administration service, which stores its configuration
        r = run(tool, "-t", url, "--add=Remote", "-c", "com.example.RemoteProvider", "-a", "Remote", "--list");
        // Remote must appear among the accepting providers and as a provider with its class.
        assertTrue(r[1], r[1].matches("(?s).*Accepting providers:\\s+Provider name:Remote\\s.*Provider name:Remote\\s+Provider class:com.example.RemoteProvider.*"));
        // The server's own configuration in the home must now hold the provider.
        assertTrue(read(new File(tmp.getRoot(), "home/conf/serverconf.xml")).contains("com.example.RemoteProvider"));
        // Removing Remote through the server must report Done. and no longer list it.
        r = run(tool, "-t", url, "--rem=Remote", "--list");
        assertTrue(r[1], r[1].contains("Done.") && !r[1].contains("Remote"));
    }
}
