/*
 * Tests the server's administration and deploy services end to end, across separate JVMs that all
 * run this class's main. Before any test, the server's home is copied from the project's server
 * directory into a temporary folder, and the ports in serverconf.xml are rewritten to free ones.
 * Next, a server child is started and waited on until it prints "ready", and a client child is run
 * whose whole output is kept in the static client field. Most tests only search that text; the
 * deploy and prefs tests start their own children against the shared port field, which the prefs
 * test moves to a new port.
 */
package com.ixretia.wasp.mgmt;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;

import com.ixretia.wasp.bc.SysServices;

import org.garnetor.wasp.types.MessageAttachment;
import org.ixretia.wasp.StartServer;
import org.ixretia.wasp.Wasp;
import org.ixretia.wasp.admin.DeployService;
import org.ixretia.wasp.admin.InterceptorInfo;
import org.ixretia.wasp.admin.IpFilterRule;
import org.ixretia.wasp.admin.PingService;
import org.ixretia.wasp.admin.ServiceEndpoint;
import org.ixretia.wasp.admin.ServiceEndpointInfo;
import org.ixretia.wasp.admin.ServiceEndpointPerformanceLog;
import org.ixretia.wasp.admin.ServiceInstance;
import org.ixretia.wasp.admin.ServiceInstanceInfo;
import org.ixretia.wasp.mgmt.AdminService;
import org.ixretia.wasp.mgmt.preferences.PrefsMetadata;
import org.ixretia.wasp.webservice.Registry;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The system services of a server started by StartServer from its home, used by a client after
 * Wasp.init() through SysServices: the administration service reads instances and endpoints,
 * stops and starts instances, controls monitoring and interceptors of endpoints, reads the HTTP
 * transport's preferences as a DOM element and moves the transport to another port; the deploy
 * service takes a package jar and gives it back as attachments.
 */
public class AdminServiceTest {

    /**
     * As a class rule, the folder exists before startServerAndRunClient and is deleted after
     * stopServer, so the server home outlives every test.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The server child JVM; it runs until stopServer destroys it.
     */
    private static Process server;
    /**
     * Writing end of the server child's standard input, which the child's server() loop reads
     * until end of stream.
     */
    private static OutputStream serverIn;
    /**
     * Read by untilLine: first during setup up to "ready", then by the drain thread for the rest
     * of the child's life.
     */
    private static BufferedReader serverOut;
    /**
     * HTTP port of the server; every child started later is given this value, and the prefs test
     * replaces it after moving the transport.
     */
    private static int port;
    /**
     * Everything the client child printed, searched by the tests and shown as the assertion
     * message when one fails.
     */
    private static String client;

    /**
     * Entry point of the child JVMs, chosen by args[0]: "server home port", "deploy port jar",
     * "prefs port newPort", and anything else runs the client with args[1] as port.
     */
    public static void main(String[] args) throws Exception {
        if ("server".equals(args[0])) {
            server(args[1], Integer.parseInt(args[2]));
        } else if ("deploy".equals(args[0])) {
            Wasp.init();
            deploy(args[2], "http://127.0.0.1:" + args[1]);
        } else if ("prefs".equals(args[0])) {
            Wasp.init();
            prefs("http://127.0.0.1:" + args[1], Integer.parseInt(args[2]));
        } else {
            Wasp.init();
            client("http://127.0.0.1:" + args[1]);
        }
        // Ends the JVM whatever threads are still running, so the parent's readAllBytes sees end
        // of stream.
        System.exit(0);
    }

    // ------------------------------------------------------------------ the server's program

    private static void server(final String home, int port) throws Exception {
        // StartServer.main runs on a daemon thread so that the main thread can wait for the port
        // and then block on standard input.
        Thread t = new Thread() {
            public void run() {
                StartServer.main(new String[] {home});
            }
        };
        t.setDaemon(true);
        t.start();
        // waitForPort returns silently after its deadline too, so "ready" follows either a
        // successful connect or the timeout.
        waitForPort(port);
        System.out.println("ready");
        // runs until the test closes its input
        while (System.in.read() >= 0) {
        }
    }

    /** Deploy the jar through the deploy service, call it, get the jar back, undeploy. */
    private static void deploy(String jar, String base) throws Exception {
        // The deploy service is looked up by the server's base URL.
        DeployService deploy = (DeployService) SysServices.lookup(base, SysServices.DEPLOY, SysServices.WASP_46);
        MessageAttachment attachment = new MessageAttachment();
        attachment.setData(new ByteArrayInputStream(Files.readAllBytes(new File(jar).toPath())));
        // The name returned comes from the package.xml in the jar, which the test builds as
        // "echo", so the line reads "deployed echo".
        org.ixretia.wasp.admin.Package p = deploy.deployPackage("test", false, attachment);
        System.out.println("deployed " + p.name);
        // the endpoints of a package deployed to a context are published under the context's path
        Echo echo = (Echo) Registry.lookup(base + "/test/echo/wsdl", Echo.class);
        // EchoImpl prefixes its argument with "echo:", so the expected line is "echo echo:hi".
        System.out.println("echo " + echo.echo("hi"));
        MessageAttachment dd = new MessageAttachment();
        // getPackage fills dd with the package's data, which is then compared byte for byte with
        // the jar file on disk.
        deploy.getPackage(p, dd);
        System.out.println("jar " + Arrays.equals(dd.getData().readAllBytes(), Files.readAllBytes(new File(jar).toPath())));
        deploy.undeployPackage(p, false);
        // The WSDL path is requested once more after undeploy, and the test expects status 404.
        System.out.println("undeployed " + open(base, "/test/echo/wsdl").getResponseCode());
        // The same attachment is reused with bytes that are not a jar; any exception from
        // deployPackage prints the refusal line, and if none is thrown nothing is printed and the
        // test fails.
        attachment.setData(new ByteArrayInputStream("not a jar".getBytes("UTF-8")));
        try {
            deploy.deployPackage("test", false, attachment);
        } catch (Exception e) {
            System.out.println("not a jar refused");
        }
    }

    /** Read the HTTP server transport's preferences and move it to another port. */
    private static void prefs(String base, int newPort) throws Exception {
        AdminService admin = (AdminService) SysServices.lookup(base, SysServices.ADMINISTRATION, SysServices.WASP_46);
        PrefsMetadata[] mds = admin.getPrefsMetadata();
        for (int i = 0; i < mds.length; i++) {
            // Every metadata entry whose name starts with TransportHTTPServer has its port
            // attribute rewritten and set.
            if (mds[i].name.startsWith("TransportHTTPServer")) {
                Element e = admin.getPreferences(mds[i]);
                // The old port is printed so the test can check that it equals the port it started
                // the server on.
                System.out.println("port " + e.getAttribute("port"));
                e.setAttribute("port", String.valueOf(newPort));
                // Only the first element of the array setPreferences returns is printed; the test
                // expects "Transport Preferences was applied."
                System.out.println("set " + admin.setPreferences(mds[i], e)[0]);
            }
        }
        try {
            // Metadata naming a preference the server lacks; the test expects the exception's
            // message "unknown server preference NoSuchTransport".
            admin.getPreferences(new PrefsMetadata("NoSuchTransport", "transport", null, null));
        } catch (Exception e) {
            System.out.println("unknown preferences refused " + e.getMessage());
        }
    }

    // ------------------------------------------------------------------ the client's program

    private static void client(String url) throws Exception {
        AdminService admin = (AdminService) SysServices.lookup(url, SysServices.ADMINISTRATION, SysServices.WASP_46);
        PingService ping = (PingService) SysServices.lookup(url, SysServices.PING, SysServices.WASP_46);
        // The instance is named only by its last field, with both other fields empty; the endpoint
        // is named by its path.
        ServiceInstance deploy = new ServiceInstance("", "", "DeployService");
        ServiceEndpoint pingEndpoint = new ServiceEndpoint("/PingService/", null);
        // One try wraps every step, so the first exception prints "failed" and skips all later
        // lines, and the tests looking for them fail.
        try {
            // the version, the instances and their endpoints
            System.out.println("ping " + ping.getVersion().replace('\n', ' '));
            System.out.println("version " + admin.getServerVersion().version);
            ServiceInstanceInfo[] instances = admin.getServiceInstances();
            for (int i = 0; i < instances.length; i++) {
                // Prints one "instance name path" line for every endpoint of every instance.
                ServiceEndpointInfo[] endpoints = admin.getServiceInstanceEndpoints(instances[i].serviceInstance);
                for (int j = 0; j < endpoints.length; j++) {
                    System.out.println("instance " + instances[i].serviceInstance.name + " " + endpoints[j].serviceEndpoint.path);
                }
            }
            // an instance stopped, started, disabled and enabled
            admin.stopServiceInstance(deploy);
            // The state is printed with the status of a bare SOAP POST to the instance; the test
            // expects state 1 with 503 here, state 4 without 503 after start, and 1 with 503 again
            // after disable.
            System.out.println("stopped " + admin.getServiceInstance(deploy).state + " " + post(url + "/DeployService/"));
            admin.startServiceInstance(deploy);
            System.out.println("started " + admin.getServiceInstance(deploy).state + " " + post(url + "/DeployService/"));
            admin.disableServiceInstance(deploy);
            System.out.println("disabled " + admin.getServiceInstance(deploy).state + " " + post(url + "/DeployService/"));
            admin.enableServiceInstance(deploy);
            // READ returns the state without changing it; the test expects 4.
            System.out.println("enabled " + admin.serviceInstanceStateControl(deploy, AdminServiceImpl.READ));
            // debugging, performance and throughput logs of an endpoint
            System.out.println("debug " + admin.debugControl(pingEndpoint, AdminServiceImpl.ENABLE) + " " + admin.getServiceEndpoint(pingEndpoint).debug);
            // Performance and throughput logging are both added before the one isAlive call, so
            // READ reports one hit and nonzero byte totals: "logged 1 true true".
            admin.performanceControl(pingEndpoint, AdminServiceImpl.ADD);
            admin.dataThroughputControl(pingEndpoint, AdminServiceImpl.ADD);
            ping.isAlive();
            ServiceEndpointPerformanceLog perf = admin.performanceControl(pingEndpoint, AdminServiceImpl.READ);
            org.ixretia.wasp.admin.ServiceEndpointThroughputLog data = admin.dataThroughputControl(pingEndpoint, AdminServiceImpl.READ);
            System.out.println("logged " + perf.hits + " " + (data.totalInBytes > 0) + " " + (data.totalOutBytes > 0));
            // RESET returns a log whose hit count is 0.
            System.out.println("reset " + admin.performanceControl(pingEndpoint, AdminServiceImpl.RESET).hits);
            admin.performanceControl(pingEndpoint, AdminServiceImpl.REMOVE);
            admin.dataThroughputControl(pingEndpoint, AdminServiceImpl.REMOVE);
            System.out.println("undebug " + admin.debugControl(pingEndpoint, AdminServiceImpl.DISABLE));
            // interceptors of an endpoint
            InterceptorInfo debug = new InterceptorInfo();
            debug.name = "debugInterceptor";
            // LIST_ALL takes no endpoint and no interceptor and lists every known interceptor.
            System.out.println("known " + names(admin.interceptorControl(null, AdminServiceImpl.LIST_ALL, null)));
            // ADD and REMOVE return the endpoint's interceptor list after the change, formatted by
            // names.
            System.out.println("added " + names(admin.interceptorControl(pingEndpoint, AdminServiceImpl.ADD, debug)));
            System.out.println("removed " + names(admin.interceptorControl(pingEndpoint, AdminServiceImpl.REMOVE, debug)));
            // With a limit of 10 the isAlive call fails, which calls prints as false; after REMOVE
            // the call passes again.
            admin.messageSizeInterceptorControl(pingEndpoint, AdminServiceImpl.ADD, 10);
            System.out.println("limited " + calls(ping));
            admin.messageSizeInterceptorControl(pingEndpoint, AdminServiceImpl.REMOVE, 0);
            System.out.println("unlimited " + calls(ping));
            // The filter is added with false and no rules, and the test expects the call to be
            // refused; removing it lets the call through.
            admin.ipFilterInterceptorControl(pingEndpoint, AdminServiceImpl.ADD, false, null);
            System.out.println("filtered " + calls(ping));
            admin.ipFilterInterceptorControl(pingEndpoint, AdminServiceImpl.REMOVE, false, null);
            System.out.println("unfiltered " + calls(ping));
            IpFilterRule local = new IpFilterRule();
            local.address = "127.0.0.1";
            local.netmask = "255.255.255.255";
            local.allow = true;
            admin.ipFilterInterceptorControl(pingEndpoint, AdminServiceImpl.ADD, false, new IpFilterRule[] {local});
            System.out.println("allowed by rule " + calls(ping));
            admin.ipFilterInterceptorControl(pingEndpoint, AdminServiceImpl.REMOVE, false, null);
            // identity associations of an endpoint
            org.ixretia.wasp.admin.IdentityAssociationImpl ia = new org.ixretia.wasp.admin.IdentityAssociationImpl();
            ia.setProviderName("HttpBasic");
            ia.setIdentityName("pinger");
            ia.setPassword("secret".getBytes("UTF-8"));
            admin.addIdentityAssociation(pingEndpoint, ia);
            org.ixretia.wasp.admin.IdentityAssociationImpl[] ias = admin.getIdentityAssociations(pingEndpoint);
            // The test expects one association named "pinger" whose password reads back as null.
            System.out.println("associated " + ias.length + " " + ias[0].getIdentityName() + " " + (ias[0].getPassword() == null));
            admin.removeIdentityAssociation(pingEndpoint, ia);
            System.out.println("dissociated " + admin.getIdentityAssociations(pingEndpoint).length);
            try {
                // Only IllegalArgumentException for an unknown name and LookupException for
                // WASP_40 are caught here; any other exception reaches the outer catch.
                SysServices.lookup(url, "NoSuchService", SysServices.WASP_46);
            } catch (IllegalArgumentException e) {
                System.out.println("unknown service refused");
            }
            try {
                SysServices.lookup(url, SysServices.ADMINISTRATION, SysServices.WASP_40);
            } catch (org.ixretia.wasp.webservice.LookupException e) {
                System.out.println("unserved version refused");
            }
            try {
                admin.getServiceInstance(new ServiceInstance("", "", "NoSuchInstance"));
            } catch (Exception e) {
                System.out.println("unknown instance refused " + e.getMessage());
            }
        } catch (Exception e) {
            System.out.println("failed " + e);
        }
    }

    /**
     * Joins the names with a trailing semicolon each: one interceptor "debugInterceptor" gives
     * "[debugInterceptor;]", and an empty array gives "[]".
     */
    private static String names(InterceptorInfo[] infos) {
        StringBuilder b = new StringBuilder("[");
        for (int i = 0; i < infos.length; i++) {
            b.append(infos[i].name).append(';');
        }
        return b.append(']').toString();
    }

    /**
     * Turns any exception into false, so a printed line shows only whether the call got through.
     */
    private static boolean calls(PingService ping) {
        try {
            return ping.isAlive();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Posts an envelope with an empty body and returns the status; HttpURLConnection gives a code
     * such as 503 back without throwing from getResponseCode.
     */
    private static int post(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        c.getOutputStream().write("<e:Envelope xmlns:e=\"http://schemas.xmlsoap.org/soap/envelope/\"><e:Body/></e:Envelope>".getBytes("UTF-8"));
        return c.getResponseCode();
    }

    /**
     * No connection is made here; it happens at the first call such as getResponseCode, bounded by
     * a 5 second connect and 30 second read timeout.
     */
    private static HttpURLConnection open(String base, String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(30000);
        return c;
    }

    /**
     * Tries a TCP connect every 300 ms and returns on the first success, or silently once 60
     * seconds have passed.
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

    // ------------------------------------------------------------------ the test

    private static ProcessBuilder java(String... args) {
        // Maven Surefire sets surefire.test.class.path; otherwise this JVM's class path is used,
        // so the child can load this class and the server libraries.
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        // Four fixed elements come before the arguments: java("client", "6061") gives java, -cp,
        // the class path, this class's name, client, 6061.
        String[] cmd = new String[args.length + 4];
        cmd[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
        cmd[1] = "-cp";
        cmd[2] = cp;
        cmd[3] = AdminServiceTest.class.getName();
        System.arraycopy(args, 0, cmd, 4, args.length);
        // Standard error is merged into standard output, so reading the input stream collects
        // both.
        return new ProcessBuilder(cmd).redirectErrorStream(true);
    }

    private static int freePort() throws Exception {
        // Binding port 0 lets the system choose a free port; the socket is closed before the
        // number is returned.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    @BeforeClass
    public static void startServerAndRunClient() throws Exception {
        File home = tmp.newFolder("home");
        Path from = new File(System.getProperty("basedir", "."), "server").toPath();
        try (Stream<Path> paths = Files.walk(from)) {
            // Files.walk visits a directory before its contents, so createDirectories runs before
            // any file is copied into it.
            for (Path p : (Iterable<Path>) paths::iterator) {
                // The relative path is turned into a string before being resolved against home, so
                // it works even when the source path belongs to another file system.
                Path target = home.toPath().resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(p, target);
                }
            }
        }
        port = freePort();
        Path conf = home.toPath().resolve("conf/serverconf.xml");
        // The port attribute "6060" becomes the test port, and each other listed value gets its
        // own port from a separate freePort call.
        String text = new String(Files.readAllBytes(conf), "UTF-8").replace("port=\"6060\"", "port=\"" + port + "\"").replace("port=\"1161\"", "port=\"" + freePort() + "\"")
                .replace("\"1162\"", "\"" + freePort() + "\"").replace("\"7500\"", "\"" + freePort() + "\"");
        Files.write(conf, text.getBytes("UTF-8"));
        // The server's standard error is discarded and not merged, so its standard output carries
        // only the lines untilLine reads.
        server = java("server", home.getPath(), String.valueOf(port)).redirectError(ProcessBuilder.Redirect.DISCARD)
            .redirectErrorStream(false).start();
        serverIn = server.getOutputStream();
        serverOut = new BufferedReader(new InputStreamReader(server.getInputStream(), "UTF-8"));
        // untilLine returns null if the server's output ends before "ready", which fails this
        // assertion.
        assertEquals("ready", untilLine("ready"));
        // No line starts with "never", so this daemon thread keeps reading the server's output to
        // its end and the child never blocks on a full pipe.
        Thread drain = new Thread(() -> untilLine("never"));
        drain.setDaemon(true);
        drain.start();
        Process c = java("client", String.valueOf(port)).start();
        // readAllBytes returns only when the client closes its output, which happens when
        // System.exit ends it.
        client = new String(c.getInputStream().readAllBytes(), "UTF-8");
        c.waitFor();
    }

    /** Reads the server's output up to the line that starts with the prefix; returns it. */
    private static String untilLine(String prefix) {
        try {
            // readLine returns null at end of stream, ending the loop.
            for (String line = serverOut.readLine(); line != null; line = serverOut.readLine()) {
                if (line.startsWith(prefix)) {
                    return line;
                }
            }
        } catch (java.io.IOException e) {
            // the server has gone
        }
        return null;
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            // Forcibly ending the child is what stops the server's stdin loop and its daemon
            // StartServer thread.
            server.destroyForcibly();
        }
    }

    @Test
    public void clientReadsVersionInstancesAndEndpointsThroughSysServices() {
        assertTrue(client, client.contains("interface version"));
        assertTrue(client, client.contains("version " + org.ixretia.wasp.Version.getVersion()));
        assertTrue(client, client.contains("instance PingService /PingService/"));
        assertTrue(client, client.contains("instance MgmtAdminService /mgmt/AdminService/"));
        assertTrue(client, client.contains("unknown instance refused"));
        assertTrue(client, client.contains("unknown service refused"));
        assertTrue(client, client.contains("unserved version refused"));
    }

    @Test
    public void stoppedOrDisabledInstanceAnswers503UntilStartedOrEnabled() {
        assertTrue(client, client.contains("stopped 1 503"));
        // (?s) lets . match line breaks; the lookahead requires that the status after "started 4 "
        // is not 503.
        assertTrue(client, client.matches("(?s).*started 4 (?!503).*"));
        assertTrue(client, client.contains("disabled 1 503"));
        assertTrue(client, client.contains("enabled 4"));
    }

    @Test
    public void debugPerformanceAndThroughputOfAnEndpoint() {
        assertTrue(client, client.contains("debug true true"));
        assertTrue(client, client.contains("logged 1 true true"));
        assertTrue(client, client.contains("reset 0"));
        assertTrue(client, client.contains("undebug false"));
    }

    @Test
    public void interceptorsOfAnEndpointTakeEffectOnTheNextCall() {
        // [^\n]* keeps the search for debugInterceptor within the printed line.
        assertTrue(client, client.matches("(?s).*known \\[[^\\n]*debugInterceptor;.*"));
        assertTrue(client, client.matches("(?s).*added \\[[^\\n]*debugInterceptor;\\].*"));
        // Negated: the line printed after REMOVE must not name debugInterceptor.
        assertTrue(client, !client.matches("(?s).*removed \\[[^\\n]*debugInterceptor.*"));
        assertTrue(client, client.contains("limited false"));
        assertTrue(client, client.contains("unlimited true"));
        assertTrue(client, client.contains("filtered false"));
        assertTrue(client, client.contains("unfiltered true"));
        assertTrue(client, client.contains("allowed by rule true"));
    }

    @Test
    public void identityAssociationsAreKeptInTheEndpointsBinding() {
        assertTrue(client, client.contains("associated 1 pinger true"));
        assertTrue(client, client.contains("dissociated 0"));
    }

    @Test
    public void packageIsDeployedCalledReadAndUndeployed() throws Exception {
        // Builds a package jar from a package.xml that maps /echo/ to EchoImpl, plus the class
        // files of Echo and EchoImpl under WASP-INF/classes.
        File jar = tmp.newFile("echo.jar");
        try (JarOutputStream out = new JarOutputStream(new java.io.FileOutputStream(jar))) {
            out.putNextEntry(new JarEntry("WASP-INF/package.xml"));
            out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                    + "<package xmlns=\"http://ixretia.com/wasp/package/1.3\" xmlns:tns=\"urn:test:echo\"\n"
                    + "         name=\"echo\" targetNamespace=\"urn:test:echo\" version=\"1.0\">\n"
                    + "  <serviceInstance name=\"EchoInstance\" implementation=\"" + EchoImpl.class.getName() + "\"/>\n"
                    + "  <serviceEndpoint name=\"EchoEndpoint\" path=\"/echo/\" instance=\"tns:EchoInstance\"/>\n"
                    + "</package>\n").getBytes("UTF-8"));
            Class[] classes = {Echo.class, EchoImpl.class};
            for (int i = 0; i < classes.length; i++) {
                String name = classes[i].getName().replace('.', '/') + ".class";
                out.putNextEntry(new JarEntry("WASP-INF/classes/" + name));
                // Each class file is read from this test's own class path by its resource name.
                try (InputStream in = AdminServiceTest.class.getClassLoader().getResourceAsStream(name)) {
                    out.write(in.readAllBytes());
                }
            }
        }
        // The arguments follow main's deploy order: port first, then the jar path.
        Process c = java("deploy", String.valueOf(port), jar.getPath()).start();
        String out = new String(c.getInputStream().readAllBytes(), "UTF-8");
        assertTrue(out, out.contains("deployed echo"));
        assertTrue(out, out.contains("echo echo:hi"));
        assertTrue(out, out.contains("jar true"));
        assertTrue(out, out.contains("not a jar refused"));
        assertTrue(out, out.contains("undeployed 404"));
    }

    @Test
    public void httpServerTransportMovesToThePortItsPreferencesName() throws Exception {
        int newPort = freePort();
        // The prefs child moves the server's HTTP transport to newPort.
        Process c = java("prefs", String.valueOf(port), String.valueOf(newPort)).start();
        String out = new String(c.getInputStream().readAllBytes(), "UTF-8");
        assertTrue(out, out.contains("port " + port));
        assertTrue(out, out.contains("set Transport Preferences was applied."));
        assertTrue(out, out.contains("unknown preferences refused unknown server preference NoSuchTransport"));
        // The transport needs time to open the new port, so the test waits for it before
        // requesting the WSDL.
        waitForPort(newPort);
        assertEquals(200, open("http://127.0.0.1:" + newPort, "/PingService/wsdl").getResponseCode());
        // Later children are started against the new port.
        port = newPort;
    }

    /** The service of the deployed package. */
    public interface Echo {
        String echo(String text);
    }

    /** Its implementation. */
    public static class EchoImpl implements Echo {
        /**
         * Returns the text with "echo:" in front, the value the deploy test checks.
         */
        public String echo(String text) {
            return "echo:" + text;
        }
    }
}
