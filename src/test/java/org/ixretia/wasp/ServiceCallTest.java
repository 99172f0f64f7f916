/*
 * Runs an end-to-end test of the web service runtime by starting this same class again as a
 * separate server JVM and client JVM. startServer copies the server directory into a temporary
 * home and rewrites its configuration to use free ports and a configured binding. It then writes a
 * package jar, starts the server process and polls its log for a ready line. The static port and
 * server fields carry that state into the tests, which send HTTP requests or start a client
 * process and check what it prints. stopServer kills the server after all tests.
 */
package org.ixretia.wasp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;

import javax.tools.ToolProvider;

import com.garnetor.wasp.ClassSpace;
import com.ixretia.wasp.lb_cookies_interceptor.TestServer;
import org.ixretia.wasp.calc.Calc;
import org.ixretia.wasp.calc.CalcImpl;
import org.ixretia.wasp.webservice.Registry;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A Java class published as a service three ways on a server started by StartServer: through
 * Registry.publish, through a ServiceBinding in the server's configuration, and as a package
 * jar in the application directory, deployed at start. The runtime serves its WSDL, and a
 * client without a server home (Wasp.init()) calls it through proxies. Server and client each
 * run in a JVM of their own, as they would. A class space finds a class of a sibling space.
 */
public class ServiceCallTest {

    /**
     * Shared by every test of the class; it holds the server home, the logs and the compiled
     * classes, and is removed after the class finishes.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Started once in startServer and killed in stopServer.
     */
    private static Process server;
    /**
     * The HTTP port written into the server configuration; every request and the client process
     * use it.
     */
    private static int port;
    private static File serverLog;

    /** The server and client programs of the test, run in their own JVMs. */
    public static void main(String[] args) throws Exception {
        // args[0] picks the role, matching the arguments that java(...) passes: "server home port"
        // or "client port".
        if ("server".equals(args[0])) {
            final String home = args[1];
            // StartServer.main runs on a daemon thread so that this thread can go on to publish
            // and print; as a daemon it does not keep the JVM alive by itself.
            Thread t = new Thread() {
                public void run() {
                    StartServer.main(new String[] {home});
                }
            };
            t.setDaemon(true);
            t.start();
            waitForPort(Integer.parseInt(args[2]));
            // the port opens while the server boots: this waits until the boot has ended
            Wasp.init();
            Registry.publish("/calc/", new CalcImpl());
            // The parent process polls the redirected output for this exact line before any test
            // runs.
            System.out.println("ready");
            // Keeps the server JVM up for five minutes unless stopServer kills it first.
            Thread.sleep(300000);
        } else {
            Wasp.init();
            String base = "http://127.0.0.1:" + args[1];
            Calc published = (Calc) Registry.lookup(base + "/calc/wsdl", Calc.class);
            // Results are printed rather than asserted, because the test process reads them from
            // the redirected output.
            System.out.println("published add=" + published.add(2, 3) + " repeat=" + published.repeat("ab", 3));
            Calc configured = (Calc) Registry.lookup(base + "/configured/wsdl", Calc.class);
            System.out.println("configured add=" + configured.add(20, 22));
            Calc packaged = (Calc) Registry.lookup(base + "/packaged/wsdl", Calc.class);
            System.out.println("packaged add=" + packaged.add(1, 2));
            try {
                // Looks up the published WSDL with base + "/nowhere/" as an extra argument; the
                // test expects the lookup or the call to throw, so that "nowhere failed" is
                // printed.
                Calc nowhere = (Calc) Registry.lookup(base + "/calc/wsdl", Calc.class, base + "/nowhere/", null);
                System.out.println("nowhere add=" + nowhere.add(1, 1));
            } catch (Exception e) {
                System.out.println("nowhere failed");
            }
        }
        // Ends the JVM even if non-daemon threads are still running.
        System.exit(0);
    }

    /**
     * Tries to connect every 300 ms for up to 60 seconds and returns on the first accepted
     * connection; on timeout it returns without throwing.
     */
    private static void waitForPort(int port) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                return;
            } catch (Exception e) {
                Thread.sleep(300);
            }
        }
    }

    /**
     * Builds a command that reruns this class's main in a new JVM with stderr merged into stdout;
     * for example, java("client", "6061") gives [java, -cp, cp, ServiceCallTest, client, 6061].
     */
    private static ProcessBuilder java(String... args) {
        // Uses the test class path that Surefire records, or this JVM's own class path when that
        // property is absent.
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        String[] cmd = new String[args.length + 4];
        cmd[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
        cmd[1] = "-cp";
        cmd[2] = cp;
        cmd[3] = ServiceCallTest.class.getName();
        System.arraycopy(args, 0, cmd, 4, args.length);
        return new ProcessBuilder(cmd).redirectErrorStream(true);
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    @BeforeClass
    public static void startServer() throws Exception {
        File home = tmp.newFolder("home");
        // The template directory is "server" under the project base directory, or under the
        // working directory when basedir is unset.
        Path from = new File(System.getProperty("basedir", "."), "server").toPath();
        try (Stream<Path> paths = Files.walk(from)) {
            // Files.walk lists parents before children, so each directory exists before files are
            // copied into it; the root relativizes to an empty path and resolves to home, which
            // already exists.
            for (Path p : (Iterable<Path>) paths::iterator) {
                Path target = home.toPath().resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(p, target);
                }
            }
        }
        // Port 0 lets the OS pick a free port; the socket is closed so that the server process can
        // bind that port.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Path conf = home.toPath().resolve("conf/serverconf.xml");
        String text = new String(Files.readAllBytes(conf), "UTF-8");
        // Swaps each fixed port in the copied configuration for a free one, and adds a Calc
        // instance bound at /configured/ before the closing config tag, for the client's
        // "configured" lookup.
        text = text.replace("port=\"6060\"", "port=\"" + port + "\"").replace("port=\"1161\"", "port=\"" + TestServer.freePort() + "\"")
                .replace("\"1162\"", "\"" + TestServer.freePort() + "\"").replace("\"7500\"", "\"" + TestServer.freePort() + "\"").replace("</config>",
                "  <ServiceInstance name=\"Calc\" class=\"" + CalcImpl.class.getName() + "\"/>\n"
                + "  <ServiceBinding name=\"/configured/\" classRef=\"Calc\" adaptor=\"JavaAdaptor\"/>\n</config>");
        Files.write(conf, text.getBytes("UTF-8"));
        writePackage(new File(home, "app/calc.jar"));

        serverLog = new File(tmp.getRoot(), "server.log");
        server = java("server", home.getPath(), String.valueOf(port)).redirectOutput(serverLog).start();
        long end = System.currentTimeMillis() + 90000;
        // The pattern matches only when "ready" is a whole line: "boot\nready\n" matches, but
        // "already\n" does not. Polling stops early if the server dies, or after 90 seconds.
        while (!read(serverLog).matches("(?s)(.*\\n)?ready\\r?\\n.*") && server.isAlive() && System.currentTimeMillis() < end) {
            Thread.sleep(300);
        }
        // The final check decides either way; on failure its message carries the whole server log.
        assertTrue("server not ready: " + read(serverLog), read(serverLog).matches("(?s)(.*\\n)?ready\\r?\\n.*"));
    }

    /** A package jar: the service class and WASP-INF/package.xml with one endpoint. */
    private static void writePackage(File jar) throws Exception {
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            out.putNextEntry(new JarEntry("WASP-INF/package.xml"));
            out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                    + "<package xmlns=\"http://ixretia.com/wasp/package/1.3\" xmlns:tns=\"urn:test:calc\"\n"
                    + "         name=\"calc\" targetNamespace=\"urn:test:calc\" version=\"1.0\">\n"
                    + "  <serviceInstance name=\"CalcInstance\" implementation=\"" + CalcImpl.class.getName() + "\"/>\n"
                    + "  <serviceEndpoint name=\"CalcEndpoint\" path=\"/packaged/\" instance=\"tns:CalcInstance\"/>\n"
                    + "</package>\n").getBytes("UTF-8"));
            // Copies each class as bytes from the test class path, for example CalcImpl to
            // WASP-INF/classes/org/ixretia/wasp/calc/CalcImpl.class.
            Class[] classes = {Calc.class, CalcImpl.class};
            for (int i = 0; i < classes.length; i++) {
                String name = classes[i].getName().replace('.', '/') + ".class";
                out.putNextEntry(new JarEntry("WASP-INF/classes/" + name));
                try (InputStream in = ServiceCallTest.class.getClassLoader().getResourceAsStream(name)) {
                    out.write(in.readAllBytes());
                }
            }
        }
    }

    @AfterClass
    public static void stopServer() {
        // Null when startServer failed before launching the process.
        if (server != null) {
            server.destroyForcibly();
        }
    }

    private static HttpURLConnection open(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(30000);
        return c;
    }

    private static String body(HttpURLConnection c) throws Exception {
        // Codes of 400 and above carry their body on the error stream, which may be null; the
        // method returns an empty string in that case.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        return in == null ? "" : new String(in.readAllBytes(), "UTF-8");
    }

    @Test(timeout = 120000)
    public void clientWithoutHomeCallsPublishedConfiguredAndDeployedServices() throws Exception {
        File log = new File(tmp.getRoot(), "client.log");
        // The client gets only the port and no server home; waitFor blocks until the client calls
        // System.exit.
        Process client = java("client", String.valueOf(port)).redirectOutput(log).start();
        client.waitFor();
        String out = read(log);
        // Expected values: 2+3=5, "ab" repeated 3 times is "ababab", 20+22=42 and 1+2=3.
        assertTrue(out, out.contains("published add=5 repeat=ababab"));
        assertTrue(out, out.contains("configured add=42"));
        assertTrue(out, out.contains("packaged add=3"));
        assertTrue(out, out.contains("nowhere failed"));
    }

    @Test(timeout = 60000)
    public void runtimeServesTheWsdlOfAPublishedService() throws Exception {
        HttpURLConnection c = open("/calc/wsdl");
        assertEquals(200, c.getResponseCode());
        String wsdl = body(c);
        // Requires definitions, then the add operation before the repeat one; each dot stands for
        // either quote character.
        assertTrue(wsdl, wsdl.matches("(?s).*definitions.*operation name=.add.*operation name=.repeat.*"));
        assertEquals(404, open("/nothere/wsdl").getResponseCode());
    }

    /** Each package in app/ gets a class space; a class of a sibling space is found from another. */
    @Test(timeout = 60000)
    public void implementationInASiblingClassSpaceIsFound() throws Exception {
        File dir = tmp.newFolder("sibling");
        File source = new File(dir, "Sibling.java");
        Files.write(source.toPath(), "public class Sibling implements Runnable { public void run() {} }".getBytes("UTF-8"));
        // Compiles Sibling into the default package in dir; a return value of 0 means success.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.getPath(), source.getPath()));
        ClassSpace root = new ClassSpace(null, "root");
        root.setClassLoader(ClassLoader.getSystemClassLoader());
        // Space "a" has an empty class path and only its sibling "b" holds the compiled class, so
        // a lookup from "a" has to reach "b".
        ClassSpace space = root.createChildClassSpace("a");
        space.setClassPath(new URL[0]);
        root.createChildClassSpace("b").setClassPath(new URL[] {dir.toURI().toURL()});
        assertEquals("Sibling", space.getClass(Runnable.class, "Sibling").getName());
        assertTrue(space.createInstance(Runnable.class, "Sibling") instanceof Runnable);
    }

    @Test(timeout = 60000)
    public void missingOperationIsAnsweredWithASoapFault() throws Exception {
        HttpURLConnection c = open("/calc/");
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        c.setRequestProperty("SOAPAction", "\"\"");
        OutputStream out = c.getOutputStream();
        out.write(("<e:Envelope xmlns:e=\"http://schemas.xmlsoap.org/soap/envelope/\"><e:Body>"
                + "<x:subtract xmlns:x=\"urn:none\"/></e:Body></e:Envelope>").getBytes("UTF-8"));
        out.close();
        // SOAP 1.1 reports faults with HTTP 500 and a Fault element; subtract is not an operation
        // of Calc.
        assertEquals(500, c.getResponseCode());
        assertTrue(body(c).contains("Fault"));
    }
}
