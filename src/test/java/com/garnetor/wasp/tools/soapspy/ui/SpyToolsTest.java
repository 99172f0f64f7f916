/*
 * Runs the SOAP spy panel and the HTTP proxy against real traffic. startServer copies the server
 * directory, rewrites serverconf.xml with free ports and appends a Calc service bound at
 * /configured/, then starts this class's main in "server" mode in a child JVM and waits for its
 * port; the same main in "client" mode calls add(20, 22). The first test routes that client
 * through the spy with the JVM http.proxy properties, finds the captured SOAPCall in the shared
 * HTTPCallList, and checks the table selection, the viewer and a plain-text export and import. The
 * other tests check that the spy fails on a taken port and that the proxy forwards header bytes
 * unchanged.
 */
package com.garnetor.wasp.tools.soapspy.ui;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import javax.swing.SwingUtilities;

import com.garnetor.wasp.tools.httpproxyimpl.HttpProxyImpl;
import com.garnetor.wasp.tools.soapspy.HTTPCall;
import com.garnetor.wasp.tools.soapspy.HTTPCallList;
import com.garnetor.wasp.tools.soapspy.SOAPCall;
import com.garnetor.wasp.tools.soapspy.export.FileInputStreamProvider;
import com.garnetor.wasp.tools.soapspy.export.FileOutputStreamProvider;
import com.sun.net.httpserver.HttpServer;
import org.garnetor.wasp.tools.soapspy.export.ExportImportHelper;
import org.garnetor.wasp.tools.soapspy.export.ExportImportProvider;
import org.ixretia.wasp.StartServer;
import org.ixretia.wasp.Wasp;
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
import static org.junit.Assert.fail;

/**
 * The SOAP spy and the HTTP proxy tool between a client and a server started by StartServer
 * (each in a JVM of its own) that serves the Calc service at /configured/.
 */
public class SpyToolsTest {

    /**
     * Shared by all tests: the server home and its log live here.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static Process server;
    /**
     * The server's HTTP port, set by startServer and passed to the client JVM.
     */
    private static int port;

    /** The server, and a client calling add(20, 22) through the proxy its JVM is given. */
    public static void main(String[] args) throws Exception {
        // args[0] picks the mode; in server mode args[1] is the home directory.
        if ("server".equals(args[0])) {
            StartServer.main(new String[] {args[1]});
            // Keeps the server JVM alive for five minutes; stopServer kills it earlier.
            Thread.sleep(300000);
        } else {
            Wasp.init();
            // In client mode args[1] is the server's port; the service is looked up by its WSDL at
            // /configured/wsdl.
            Calc calc = (Calc) Registry.lookup("http://127.0.0.1:" + args[1] + "/configured/wsdl", Calc.class);
            // The test expects add=42 in the client's output.
            System.out.println("add=" + calc.add(20, 22));
        }
        System.exit(0);
    }

    /**
     * Binds port 0 to get a port the system reports free, then closes it and returns the number.
     */
    static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /**
     * Connects every 200 ms for up to 60 seconds; true at the first accepted connection, which is
     * closed at once, false on timeout.
     */
    static boolean waitForPort(int port) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                return true;
            } catch (Exception e) {
                Thread.sleep(200);
            }
        }
        return false;
    }

    /**
     * Same command layout as a plain java launch: executable, -cp, classpath, main class, then
     * args; callers may insert JVM options after the executable.
     */
    static ProcessBuilder java(String main, String... args) {
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        String[] cmd = new String[args.length + 4];
        cmd[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
        cmd[1] = "-cp";
        cmd[2] = cp;
        cmd[3] = main;
        System.arraycopy(args, 0, cmd, 4, args.length);
        return new ProcessBuilder(cmd).redirectErrorStream(true);
    }

    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    @BeforeClass
    public static void startServer() throws Exception {
        File home = tmp.newFolder("home");
        Path from = new File(System.getProperty("basedir", "."), "server").toPath();
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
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
        String text = new String(Files.readAllBytes(conf), "UTF-8");
        // Besides new ports, inserts a Calc service instance and its binding at /configured/ just
        // before the closing </config> tag.
        text = text.replace("port=\"6060\"", "port=\"" + port + "\"").replace("port=\"1161\"", "port=\"" + freePort() + "\"")
                .replace("\"1162\"", "\"" + freePort() + "\"").replace("\"7500\"", "\"" + freePort() + "\"").replace("</config>",
                "  <ServiceInstance name=\"Calc\" class=\"" + CalcImpl.class.getName() + "\"/>\n"
                + "  <ServiceBinding name=\"/configured/\" classRef=\"Calc\" adaptor=\"JavaAdaptor\"/>\n</config>");
        Files.write(conf, text.getBytes("UTF-8"));
        File log = new File(tmp.getRoot(), "server.log");
        // Runs this class's main in server mode with the edited home.
        server = java(SpyToolsTest.class.getName(), "server", home.getPath()).redirectOutput(log).start();
        // The server counts as ready once its HTTP port accepts connections.
        assertTrue("server not listening: " + read(log), waitForPort(port));
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.destroyForcibly();
        }
    }

    /**
     * Searches only the children of c, depth first, and returns the first component of the given
     * type, or null.
     */
    private static <T> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) return type.cast(child);
            if (child instanceof Container) {
                T t = find((Container) child, type);
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test(timeout = 120000)
    public void spyShowsTheCallAndExportsIt() throws Exception {
        // The port is static and must be set before startSpy.
        JSpyPanel panel = new JSpyPanel();
        int spyPort = freePort();
        JSpyPanel.setPort(spyPort);
        panel.startSpy(true);
        try {
            assertTrue(waitForPort(spyPort));
            File log = new File(tmp.getRoot(), "client.log");
            ProcessBuilder client = java(SpyToolsTest.class.getName(), "client", String.valueOf(port));
            // Indexes 1 and 2 put the proxy options right after the java executable, before -cp,
            // where JVM options belong; the test then expects the call to appear in the spy.
            client.command().add(1, "-Dhttp.proxyHost=localhost");
            client.command().add(2, "-Dhttp.proxyPort=" + spyPort);
            assertEquals(0, client.redirectOutput(log).start().waitFor());
            assertTrue(read(log), read(log).contains("add=42"));

            SOAPCall call = null;
            // Polls up to 100 times at 100 ms; each pass keeps the last SOAPCall in the list, and
            // the loop stops after the first pass that found one.
            for (int i = 0; i < 100 && call == null; i++) {
                for (HTTPCall c : HTTPCallList.getInstance().getHTTPCalls()) {
                    if (c instanceof SOAPCall) call = (SOAPCall) c;
                }
                Thread.sleep(100);
            }
            assertTrue("no SOAP call seen", call != null);
            assertTrue(call.getRequest(), call.getRequest().startsWith("POST /configured/ ")
                    && call.getRequestBody().contains("Envelope"));
            assertTrue(call.getResponse(), call.getResponse().startsWith("HTTP/1.1 200 OK") && call.getResponseBody().contains(">42<"));

            // the table lists it; selected, the viewer shows request and response
            final SOAPCall shown = call;
            // Selection runs on the event dispatch thread; invokeAndWait returns only after it, so
            // the viewer is read afterwards.
            SwingUtilities.invokeAndWait(() -> panel.callTable.setSelectedItem(shown));
            JViewerPanel viewer = find(panel, JViewerPanel.class);
            assertEquals(call.getRequest(), viewer.getRequestText());
            assertEquals(call.getResponse(), viewer.getResponseText());

            // exported as plain text and imported back
            ExportImportProvider plain = ExportImportHelper.getInstance().getProvider("plain");
            File export = new File(tmp.getRoot(), "calls.txt");
            // The call is written twice, so reading back must yield two records and the second
            // must still parse as a SOAPCall.
            plain.writeMessages(new HTTPCall[] {call, call}, new FileOutputStreamProvider(export.getPath()));
            // Each record starts with a header line holding the call's full URL.
            assertTrue(read(export).startsWith("=== CALL http://127.0.0.1:" + port + "/configured/"));
            HTTPCall[] back = plain.readMessages(new FileInputStreamProvider(export.getPath()));
            assertEquals(2, back.length);
            assertTrue(back[1] instanceof SOAPCall);
            assertEquals(call.getRequest(), back[1].getRequest());
            assertEquals(call.getResponse(), back[1].getResponse());
        } finally {
            // Stopped even when an assertion fails, so the spy's port is released.
            panel.startSpy(false);
        }
    }

    /** The spy on a port another program listens on fails to start rather than saying it started. */
    @Test(timeout = 60000)
    public void spyOnATakenPortFailsToStart() throws Exception {
        // The socket stays open for the whole test, so the port is taken; a RuntimeException
        // naming the port is the expected outcome.
        try (ServerSocket taken = new ServerSocket(0)) {
            JSpyPanel panel = new JSpyPanel();
            JSpyPanel.setPort(taken.getLocalPort());
            try {
                panel.startSpy(true);
                fail("the spy started on port " + taken.getLocalPort() + ", which is taken");
            } catch (RuntimeException e) {
                assertTrue(e.toString(), e.getMessage().contains(String.valueOf(taken.getLocalPort())));
            }
        }
    }

    @Test(timeout = 60000)
    public void proxyForwardsTheRequestHeaderAsSent() throws Exception {
        // Bound to port 0; it answers with the Referer and X-Name values joined by "|", encoded as
        // ISO-8859-1 so é is one byte.
        HttpServer echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        echo.createContext("/echo", x -> {
            byte[] b = (x.getRequestHeaders().getFirst("Referer") + "|" + x.getRequestHeaders().getFirst("X-Name"))
                    .getBytes("ISO-8859-1");
            x.sendResponseHeaders(200, b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        echo.start();
        int proxyPort = freePort();
        // A proxy listening on a free port; startHTTPProxy begins accepting before the port wait.
        HttpProxyImpl proxy = new HttpProxyImpl(proxyPort, false);
        proxy.startHTTPProxy();
        try {
            assertTrue(waitForPort(proxyPort));
            String url = "http://127.0.0.1:" + echo.getAddress().getPort() + "/echo";
            try (Socket s = new Socket("127.0.0.1", proxyPort)) {
                // An absolute URL in the request line, as sent to a proxy; the é of X-Name goes
                // out as a single ISO-8859-1 byte.
                s.getOutputStream().write(("GET " + url + " HTTP/1.1\r\nReferer: " + url + "\r\nX-Name: caf\u00e9\r\n\r\n")
                        .getBytes("ISO-8859-1"));
                // Reads until the connection closes, so the assertion sees the whole response
                // including its body.
                String answer = new String(s.getInputStream().readAllBytes(), "ISO-8859-1");
                // the URL is shortened in the request line only, and the header bytes pass unchanged
                assertTrue(answer, answer.startsWith("HTTP/1.1 200") && answer.endsWith("\r\n\r\n" + url + "|caf\u00e9"));
            }
        } finally {
            // Both servers are stopped even when an assertion fails.
            proxy.stopHTTPProxy();
            echo.stop(0);
        }
    }
}
