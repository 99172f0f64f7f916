/*
 * The test starts an HSQLDB server, then server instances A and B one after the other, each a
 * child JVM of this class, and puts an in-process HttpServer in front of them as the balancer. A
 * client JVM sends three messages in one sequence through the balancer. The route handler forwards
 * each request and records in routed and created where the "second" message went and which cookies
 * came back, and the assertions compare those records with the client's printed inbox contents.
 * main decides by its first argument whether a JVM acts as an instance or as the client.
 */
package com.ixretia.wasp.wsrm.lb;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.ixretia.wasp.StartServer;
import org.ixretia.wasp.Wasp;
import org.ixretia.wasp.webservice.Registry;
import org.ixretia.wasp.webservice.ServiceClient;
import org.ixretia.wasp.wsrm.Inbox;
import org.ixretia.wasp.wsrm.InboxService;
import org.ixretia.wasp.wsrm.sequence.OutputSequence;
import org.ixretia.wasp.wsrm.sequence.RegistryFactory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertTrue;

/**
 * The cluster handler (module WSRMLoadBalancing of the shipped serverconf.xml): two server
 * instances A and B, started by StartServer with -Dwasp.instance.name, share one store database
 * (an HSQLDB server). A load balancer routes by the sticky cookie; the client starts a sequence on
 * A, whose reply to CreateSequence names A in the cookie, and the balancer sends the second
 * message of it to B, which finds A as the sequence's owner in the shared store and answers with
 * A's cookie; the resent message goes to A, which delivers it in order.
 */
public class ClusterSequenceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each request containing "second" is recorded here as the cookie it carried, the instance it
     * went to and the Set-Cookie it got back; while it is still empty, such a request goes to B.
     */
    private final StringBuffer routed = new StringBuffer();

    /** The Set-Cookie of the replies to CreateSequence. */
    private final StringBuffer created = new StringBuffer();

    /** A server instance, or the client: mode, home, port [, balancer port, A's port, B's port]. */
    public static void main(String[] args) throws Exception {
        final String home = args[1];
        // The server runs in a daemon thread so that it does not keep the JVM alive once main is
        // done.
        Thread t = new Thread(() -> StartServer.main(new String[] {home}));
        t.setDaemon(true);
        t.start();
        // The loop waits up to 60 s for the server port to accept a connection and then 2 s more;
        // if it never does, the run goes on anyway after the timeout.
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            try (Socket s = new Socket("127.0.0.1", Integer.parseInt(args[2]))) {
                Thread.sleep(2000);
                break;
            } catch (IOException e) {
                Thread.sleep(200);
            }
        }
        Wasp.init();
        if ("server".equals(args[0])) {
            // The "ready" line is what ready() looks for in the instance's log.
            Registry.publish("/inbox/", new InboxService());
            System.out.println("ready");
            Thread.sleep(300000);
        } else {
            // The WSDL is read from A directly, while the service URL sends every call through the
            // balancer, whose port is args[3].
            ServiceClient client = ServiceClient.create("http://127.0.0.1:" + args[4] + "/inbox/wsdl");
            client.setServiceURL("http://127.0.0.1:" + args[3] + "/inbox/");
            // The sequence is created for this client and made active, so all three puts travel in
            // it.
            OutputSequence sequence = RegistryFactory.getInstance().getOutputSequenceRegistry().createSequence(client);
            sequence.setActive(true);
            Inbox inbox = (Inbox) client.createProxy(Inbox.class);
            inbox.put("first");
            inbox.put("second");
            inbox.put("third");
            // These proxies go straight to A and to B, bypassing the balancer, to read each inbox.
            Inbox onA = (Inbox) ServiceClient.create("http://127.0.0.1:" + args[4] + "/inbox/wsdl").createProxy(Inbox.class);
            Inbox onB = (Inbox) ServiceClient.create("http://127.0.0.1:" + args[5] + "/inbox/wsdl").createProxy(Inbox.class);
            end = System.currentTimeMillis() + 30000;
            // The loop waits up to 30 s for A's list to end with "third", which happens once the
            // resent second and the third are delivered.
            while (!onA.list().endsWith("third") && System.currentTimeMillis() < end) {
                Thread.sleep(200);
            }
            System.out.println("inbox A [" + onA.list() + "] inbox B [" + onB.list() + "]");
        }
        // System.exit ends the JVM whatever threads the runtime left running.
        System.exit(0);
    }

    @Test
    public void aSequenceStartedOnOneInstanceIsContinuedThereByItsCookie() throws Exception {
        int dbPort = freePort();
        org.hsqldb.server.Server db = new org.hsqldb.server.Server();
        db.setLogWriter(null);
        db.setErrWriter(null);
        db.setDatabaseName(0, "store");
        // The store lives in a file database in the temporary folder and is served over the port
        // that both instances reach.
        db.setDatabasePath(0, "file:" + tmp.newFolder("db").getPath() + "/store");
        db.setPort(dbPort);
        db.start();
        List<Process> processes = new ArrayList<>();
        HttpServer lb = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        try {
            int a = freePort();
            int b = freePort();
            // one after the other: each instance takes the next free number in the shared store
            processes.add(start("A", a, dbPort));
            assertTrue("A did not start", ready(processes.get(0), "A"));
            processes.add(start("B", b, dbPort));
            assertTrue("B did not start", ready(processes.get(1), "B"));
            // The handler is set up only after both instances are ready, since it forwards to
            // their ports.
            lb.createContext("/", exchange -> route(exchange, a, b));
            lb.start();
            int c = freePort();
            // The client home gets no database replacement because the client uses no shared
            // store.
            File home = home("client", c, null);
            File log = tmp.newFile("client.log");
            // No instance name is given to the client; its arguments are mode, home, its own port,
            // the balancer port, A's port and B's port.
            Process client = java(null, "client", home.getPath(), String.valueOf(c), String.valueOf(lb.getAddress().getPort()),
                String.valueOf(a), String.valueOf(b)).redirectErrorStream(true).redirectOutput(log).start();
            processes.add(client);
            client.waitFor();
            // The client's output and both records are joined so that every failed assertion shows
            // all of them.
            String out = new String(Files.readAllBytes(log.toPath()), "UTF-8") + "\nrouted: " + routed + "\ncreated: " + created;
            assertTrue(out, created.toString().startsWith("sticky-cookie=A;")); // the reply to CreateSequence names A
            // B, reached by the first "second", answered with A's cookie, as it found A as the
            // owner in the shared store.
            assertTrue(out, routed.indexOf("to B, set sticky-cookie=A;") >= 0);
            // The resend carried A's cookie and was routed to A.
            assertTrue(out, routed.indexOf("second (A) to A") >= 0);
            // A holds all three messages in order and B's inbox stays empty.
            assertTrue(out, out.contains("inbox A [first second third] inbox B []"));
        } finally {
            lb.stop(0);
            for (Process p : processes) {
                p.destroy();
            }
            db.shutdown();
        }
    }

    /**
     * The balancer: a request carrying the sticky cookie goes to the instance it names, any other
     * to A, but the first request of the text "second" is switched to B.
     */
    private void route(HttpExchange exchange, int a, int b) throws IOException {
        // The body is read once because it is needed both for forwarding and for the text checks.
        byte[] body = exchange.getRequestBody().readAllBytes();
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        String sticky = cookie == null ? null : com.ixretia.wasp.lb_cookies_interceptor.Utils.getCookie(cookie, "sticky-cookie");
        boolean second = new String(body, "UTF-8").contains(">second<");
        // Since && binds tighter than ||, B is chosen when the cookie names B, or for a "second"
        // request while routed is empty. For example, the first "second" arrives with cookie A and
        // an empty routed and goes to B; the resend also carries A, but routed now has an entry,
        // so it goes to A.
        boolean toB = "B".equals(sticky) || second && routed.length() == 0;
        HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1:" + (toB ? b : a)
            + exchange.getRequestURI()).openConnection();
        con.setRequestMethod(exchange.getRequestMethod());
        for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
            // These headers are left out because HttpURLConnection sets them itself from the
            // target and the body.
            if (!h.getKey().equalsIgnoreCase("Host") && !h.getKey().equalsIgnoreCase("Content-Length")
                && !h.getKey().equalsIgnoreCase("Transfer-Encoding") && !h.getKey().equalsIgnoreCase("Connection")) {
                for (String v : h.getValue()) {
                    con.addRequestProperty(h.getKey(), v);
                }
            }
        }
        // Output is enabled only when there is a body, since HttpURLConnection turns a GET with
        // output enabled into a POST.
        if (body.length > 0) {
            con.setDoOutput(true);
            try (OutputStream o = con.getOutputStream()) {
                o.write(body);
            }
        }
        int status = con.getResponseCode();
        // For statuses of 400 and up getInputStream throws, so the error stream is read instead;
        // it can be null, which gives an empty reply.
        InputStream in = status >= 400 ? con.getErrorStream() : con.getInputStream();
        byte[] reply = in == null ? new byte[0] : in.readAllBytes();
        for (Map.Entry<String, List<String>> h : con.getHeaderFields().entrySet()) {
            // The status line comes back under a null key and is skipped; only Set-Cookie and
            // Content-Type are passed back to the client.
            if (h.getKey() != null && (h.getKey().equalsIgnoreCase("Set-Cookie") || h.getKey().equalsIgnoreCase("Content-Type"))) {
                exchange.getResponseHeaders().put(h.getKey(), h.getValue());
            }
        }
        // Every reply to a request mentioning CreateSequence has its Set-Cookie added, with " | "
        // after each entry.
        if (new String(body, "UTF-8").contains("CreateSequence")) {
            created.append(con.getHeaderField("Set-Cookie")).append(" | ");
        }
        if (second) {
            // An entry reads, for example, "second (A) to B, set sticky-cookie=A; ... | ".
            routed.append("second (" + sticky + ") to " + (toB ? "B" : "A") + ", set " + con.getHeaderField("Set-Cookie") + " | ");
        }
        // A length of -1 sends no body when the reply is empty.
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        if (reply.length > 0) {
            exchange.getResponseBody().write(reply);
        }
        exchange.close();
    }

    private Process start(String name, int port, int dbPort) throws Exception {
        // Instances get the shared store URL in place of the home's own database path, and their
        // output goes to NAME.log, which ready() reads.
        File home = home(name, port, "hsql://localhost:" + dbPort + "/store");
        return java(name, "server", home.getPath(), String.valueOf(port)).redirectErrorStream(true)
            .redirectOutput(new File(tmp.getRoot(), name + ".log")).start();
    }

    /**
     * The log is checked every 200 ms for up to 90 s, but only while the process is alive; the
     * pattern needs "ready" as a whole line, either at the start or after a newline.
     */
    private boolean ready(Process p, String name) throws Exception {
        File log = new File(tmp.getRoot(), name + ".log");
        long end = System.currentTimeMillis() + 90000;
        while (p.isAlive() && System.currentTimeMillis() < end) {
            if (new String(Files.readAllBytes(log.toPath()), "UTF-8").matches("(?s)(.*\\n)?ready\\r?\\n.*")) {
                return true;
            }
            Thread.sleep(200);
        }
        return false;
    }

    private static ProcessBuilder java(String instance, String... args) {
        List<String> command = new ArrayList<>();
        // Children run on the same Java as the test and on surefire's test class path when it is
        // set, or on java.class.path otherwise.
        command.add(System.getProperty("java.home") + "/bin/java");
        if (instance != null) {
            // The instance name is passed only for servers; the client runs without one.
            command.add("-Dwasp.instance.name=" + instance);
        }
        command.add("-cp");
        command.add(System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")));
        command.add(ClusterSequenceTest.class.getName());
        for (String arg : args) {
            command.add(arg);
        }
        return new ProcessBuilder(command);
    }

    /** A copy of the shipped server home on the port, with the shared database when given. */
    private File home(String name, int port, String database) throws IOException {
        // The shipped home is read from "server" under the basedir property, or under the working
        // directory when that property is not set.
        File base = new File(System.getProperty("basedir", "."), "server");
        Path target = tmp.newFolder(name).toPath();
        try (Stream<Path> files = Files.walk(base.toPath())) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Path to = target.resolve(base.toPath().relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(to);
                } else if (p.endsWith("serverconf.xml")) {
                    // Every "6060" becomes the instance port, and 1161, 1162 and 7500 each get a
                    // fresh free port, so the three homes do not compete for the same ports.
                    Files.write(to, new String(Files.readAllBytes(p), "UTF-8").replace("6060", String.valueOf(port))
                        .replace("port=\"1161\"", "port=\"" + freePort() + "\"").replace("1162", String.valueOf(freePort()))
                        .replace("7500", String.valueOf(freePort())).getBytes("UTF-8"));
                } else if (p.endsWith("database.xml") && database != null) {
                    // The shared database replaces db/wasp only when a database URL is given.
                    Files.write(to, new String(Files.readAllBytes(p), "UTF-8").replace("db/wasp", database).getBytes("UTF-8"));
                } else {
                    Files.copy(p, to);
                }
            }
        }
        return target.toFile();
    }

    private static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }
}
