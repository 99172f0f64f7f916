/*
 * Starts the shipped server home in a child JVM, with four extra ping bindings appended to its
 * config and an ACL policy file, then checks each HTTP authentication scheme from outside. The
 * users alice and bob are written into the protected store before startup. As a second JVM, main
 * makes one PingService call with a given security provider and credentials and prints either
 * alive=... or refused: .... Raw HTTP POSTs cover the 401 challenge and the SiteMinder header.
 * Both child JVMs get the JAAS login config of the copied home, and stop kills the server after
 * the class.
 */
package com.garnetor.wasp.security.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.garnetor.security.Credentials;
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
import com.garnetor.wasp.security.pstore.ConfigPStoreSource;

/**
 * The server home's security module with ServiceBindings that accept HttpBasic, HttpDigest and
 * Siteminder: without credentials a call is answered 401 with the challenge; a client whose
 * security module acquired HttpBasic or HttpDigest credentials calls through a proxy as the user
 * of the protected store, and is refused with a wrong password; a request with the SiteMinder
 * header SM-USERDN passes, one without it is refused. A binding that also names the
 * Authorization mediator runs the call of alice, whom the XML ACL policy grants the operation,
 * and refuses bob (right password, no grant).
 */
public class HttpAuthenticationTest {
    /**
     * Holds the copied server home and the server log; JUnit deletes it after the class.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    private static Process server;

    /**
     * Arguments are server HOME, or client PORT PATH PROVIDER USER PASSWORD; PATH begins and ends
     * with a slash, so appending wsdl gives the binding's WSDL URL.
     */
    public static void main(String[] args) throws Exception {
        if ("server".equals(args[0])) {
            StartServer.main(new String[] {args[1]});
            Thread.sleep(300000);
        } else {
            Wasp.init();
            ServiceClient sc = ServiceClient.create("http://127.0.0.1:" + args[1] + args[2] + "wsdl");
            // One provider name picks both the scheme the client initiates and the one that turns
            // user and password into credentials; those credentials are then set on this
            // ServiceClient, and the proxy made from it uses them.
            WaspSecurity.setInitiatingProvider(sc, args[3]);
            Credentials creds = WaspSecurity.acquireClientCredentials(args[4], args[5], args[3]);
            WaspSecurity.setCredentials(sc, new Credentials[] {creds});
            PingService ping = (PingService) sc.createProxy(PingService.class);
            // A refusal is printed rather than thrown, so the test tells the outcomes apart by
            // text; the exception's toString is where "Insufficient privileges" must appear.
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
            // Any connection error, or any status other than 200, counts as not answering, so the
            // poll loop simply retries.
            return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode() == 200;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The command runs this class's main and adds a -D option pointing JAAS at the copied home's
     * jaas.config, hence five fixed entries before the arguments. The path is built from tmp at
     * call time and exists only after the test has created the home folder.
     */
    private static ProcessBuilder java(String... args) {
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        String[] cmd = new String[args.length + 5];
        cmd[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
        cmd[1] = "-Djava.security.auth.login.config=" + new File(tmp.getRoot(), "home/conf/jaas.config");
        cmd[2] = "-cp";
        cmd[3] = cp;
        cmd[4] = HttpAuthenticationTest.class.getName();
        System.arraycopy(args, 0, cmd, 5, args.length);
        return new ProcessBuilder(cmd).redirectErrorStream(true);
    }

    /**
     * Waits for the killed server to exit before the class rule removes the temporary folder it
     * runs from.
     */
    @AfterClass
    public static void stop() throws Exception {
        if (server != null)
            server.destroyForcibly().waitFor();
    }

    /**
     * Runs one client JVM and returns its merged output; the exit code is ignored because the
     * outcome is read from the printed line.
     */
    private static String client(int port, String path, String provider, String user, String password)
            throws Exception {
        Process c = java("client", String.valueOf(port), path, provider, user, password).start();
        String out = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        c.waitFor();
        return out;
    }

    /**
     * POSTs a dummy XML body, with at most one extra header, and returns only the status code, so
     * a refusal comes back as 401 rather than as an exception.
     */
    private static int post(int port, String path, String header, String value) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "text/xml");
        if (header != null)
            c.setRequestProperty(header, value);
        c.getOutputStream().write("<x/>".getBytes(StandardCharsets.UTF_8));
        return c.getResponseCode();
    }

    @Test
    public void httpAuthentication() throws Exception {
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
        // Besides the port rewrite, every closing config tag becomes four ServiceBindings of the
        // built-in PingService followed by the tag itself. /securePing/ accepts HttpBasic,
        // /digestPing/ HttpDigest and /smPing/ Siteminder, while /azPing/ accepts HttpBasic and
        // adds the Authorization mediator.
        String text = new String(Files.readAllBytes(conf), StandardCharsets.UTF_8)
                .replace("port=\"6060\"", "port=\"" + port + "\"").replace("port=\"1161\"", "port=\"" + freePort() + "\"")
                .replace("\"1162\"", "\"" + freePort() + "\"").replace("\"7500\"", "\"" + freePort() + "\"")
                .replace("</config>", "  <ServiceBinding name=\"/securePing/\" classRef=\"PingService\" adaptor=\"JavaAdaptor\""
                        + " interfaceName=\"org.ixretia.wasp.admin.PingService\">\n"
                        + "    <acceptingSecurityProvider>HttpBasic</acceptingSecurityProvider>\n  </ServiceBinding>\n"
                        + "  <ServiceBinding name=\"/digestPing/\" classRef=\"PingService\" adaptor=\"JavaAdaptor\""
                        + " interfaceName=\"org.ixretia.wasp.admin.PingService\">\n"
                        + "    <acceptingSecurityProvider>HttpDigest</acceptingSecurityProvider>\n  </ServiceBinding>\n"
                        + "  <ServiceBinding name=\"/smPing/\" classRef=\"PingService\" adaptor=\"JavaAdaptor\""
                        + " interfaceName=\"org.ixretia.wasp.admin.PingService\">\n"
                        + "    <acceptingSecurityProvider>Siteminder</acceptingSecurityProvider>\n  </ServiceBinding>\n"
                        + "  <ServiceBinding name=\"/azPing/\" classRef=\"PingService\" adaptor=\"JavaAdaptor\""
                        + " interfaceName=\"org.ixretia.wasp.admin.PingService\">\n"
                        + "    <acceptingSecurityProvider>HttpBasic</acceptingSecurityProvider>\n"
                        + "    <mediator>Authorization</mediator>\n  </ServiceBinding>\n</config>");
        // the policy: conf/acl.xml, the updateablePolicy of the shipped server home
        Files.write(home.toPath().resolve("conf/acl.xml"), ("<config><acl name=\"wasp\"><grant>"
                + "<princ class=\"org.garnetor.security.WASPPrincipal\" n=\"alice\"/>"
                + "<perm class=\"org.ixretia.security.perm.WSInvokePermission\" n=\"/azPing/\" actions=\"isAlive\"/>"
                + "</grant></acl></config>").getBytes(StandardCharsets.UTF_8));
        // The config is written only once the string is complete; the ConfigPStoreSource below
        // reads this rewritten file.
        Files.write(conf, text.getBytes(StandardCharsets.UTF_8));
        // the user, written into the server's protected store by the program's own classes
        ConfigPStoreSource source = new ConfigPStoreSource(conf.toString(), false);
        // Both users get the same password, and acl.xml grants isAlive on /azPing/ to alice alone,
        // so the two differ only in authorization.
        PStoreImpl store = new PStoreImpl(null, source, source);
        store.getUserStore().setUserProperty("alice", "password", "secret");
        store.getUserStore().setUserProperty("bob", "password", "secret");

        File log = new File(tmp.getRoot(), "server.log");
        server = java("server", home.getPath()).redirectOutput(log).start();
        long end = System.currentTimeMillis() + 90000;
        boolean up = false;
        // Polls the WSDL of /azPing/, the last appended binding, so startup counts as done only
        // once that binding is published; the assertion message carries the whole server log.
        while (!up && server.isAlive() && System.currentTimeMillis() < end) {
            up = answers("http://127.0.0.1:" + port + "/azPing/wsdl");
            if (!up)
                Thread.sleep(300);
        }
        assertTrue("server not up: " + new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8), up);

        // A bare POST to /securePing/ without credentials must get 401 and a Basic challenge
        // naming the realm WASP.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/securePing/").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "text/xml");
        c.getOutputStream().write("<x/>".getBytes(StandardCharsets.UTF_8));
        assertEquals(401, c.getResponseCode());
        assertEquals("Basic realm=\"WASP\"", c.getHeaderField("WWW-Authenticate"));

        // For both Basic and Digest, the right password gets a reply and the wrong one is refused.
        String ok = client(port, "/securePing/", "HttpBasic", "alice", "secret");
        assertTrue(ok, ok.contains("alive=true"));
        String bad = client(port, "/securePing/", "HttpBasic", "alice", "wrong");
        assertTrue(bad, bad.contains("refused"));
        String digest = client(port, "/digestPing/", "HttpDigest", "alice", "secret");
        assertTrue(digest, digest.contains("alive=true"));
        String badDigest = client(port, "/digestPing/", "HttpDigest", "alice", "wrong");
        assertTrue(badDigest, badDigest.contains("refused"));

        // Siteminder accepts the SM-USERDN header alone. Any status but 401 counts as passing,
        // since the <x/> body is not a valid call and may fail on its own.
        assertEquals(401, post(port, "/smPing/", null, null));
        assertTrue(post(port, "/smPing/", "SM-USERDN", "alice") != 401);

        // Both users authenticate on /azPing/, but only alice is granted, so bob's refusal must
        // carry the privilege message from the authorization check.
        String granted = client(port, "/azPing/", "HttpBasic", "alice", "secret");
        assertTrue(granted, granted.contains("alive=true"));
        String denied = client(port, "/azPing/", "HttpBasic", "bob", "secret");
        assertTrue(denied, denied.contains("refused") && denied.contains("Insufficient privileges"));
    }
}
