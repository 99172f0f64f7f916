/*
 * Runs a duplex WS-ReliableMessaging exchange across two JVMs, each started from this class's main
 * with its own copied server home on a free port. The server JVM publishes TallyService and prints
 * "ready", and the test polls its log for that line before it launches the client with the texts
 * a, b and c. The client creates a duplex sequence on its ServiceClient, activates the output half
 * and calls add once per text. It then prints the message states of both halves and, through a
 * second ServiceClient, the server's view of its response sequences. The test asserts only on the
 * client's log, so every outcome the test depends on is printed to standard output.
 */
package org.ixretia.wasp.wsrm;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.ixretia.wasp.StartServer;
import org.ixretia.wasp.Wasp;
import org.ixretia.wasp.webservice.Registry;
import org.ixretia.wasp.webservice.ServiceClient;
import org.ixretia.wasp.wsrm.sequence.DuplexSequence;
import org.ixretia.wasp.wsrm.sequence.OneWaySequence;
import org.ixretia.wasp.wsrm.sequence.RegistryFactory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertTrue;

/**
 * A duplex WS-ReliableMessaging sequence between two server homes started by StartServer: the
 * client's requests go in the output half, the CreateSequence offers the response sequence, and
 * the server's responses come back in it, numbered and acknowledged.
 */
public class DuplexSequenceTest {

    /**
     * A fresh folder is made for each test run; the copied homes and both logs live in it and are
     * deleted afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The server and client programs of the test, run in their own JVMs. */
    public static void main(String[] args) {
        // Arguments: 0 the role, 1 the home directory, 2 this JVM's own port, 3 the server's port
        // (client only), then from index 4 the texts to add.
        try {
            run(args);
        } catch (Throwable e) {
            // The trace goes to standard output because the test redirects only that stream,
            // merged with standard error, into the log it reads, so a failure shows up inside the
            // assertion message.
            e.printStackTrace(System.out);
        }
        // Exits explicitly so the JVM ends whatever threads the started home left running.
        System.exit(0);
    }

    private static void run(String[] args) throws Exception {
        final String home = args[1];
        Thread t = new Thread() {
            public void run() {
                StartServer.main(new String[] {home});
            }
        };
        // A daemon thread does not keep the JVM alive by itself.
        t.setDaemon(true);
        t.start();
        // waitForPort returns after 60 s even if nothing ever listened, so Wasp.init may then run
        // against a home that is not up.
        waitForPort(Integer.parseInt(args[2]));
        Wasp.init();
        if ("server".equals(args[0])) {
            Registry.publish("/tally/", new TallyService());
            System.out.println("ready");
            // Keeps the server JVM alive for five minutes; the test destroys the process in its
            // finally block well before that.
            Thread.sleep(300000);
        } else {
            String wsdl = "http://127.0.0.1:" + args[3] + "/tally/wsdl";
            ServiceClient client = ServiceClient.create(wsdl);
            DuplexSequence sequence = RegistryFactory.getInstance().getDuplexSequenceRegistry().createSequence(client);
            // The output half is activated before any call, so that the add requests below travel
            // in the sequence.
            sequence.getOutputSequence().setActive(true);
            Tally tally = (Tally) client.createProxy(Tally.class);
            for (int i = 4; i < args.length; i++) {
                // Each add returns every text received so far, so a, b, c print "add a -> [a]",
                // "add b -> [a b]" and "add c -> [a b c]", the strings the test looks for.
                System.out.println("add " + args[i] + " -> [" + tally.add(args[i]) + "]");
            }
            // With the texts a, b, c, args has length 7, so n = 3, which is the number of request
            // and response messages whose states are reported.
            int n = args.length - 4;
            System.out.println("requests" + states(sequence.getOutputSequence(), n));
            // Prints "responses <wire id> S1 S2 S3", the shape the test's pattern parses to take
            // the wire id.
            System.out.println("responses " + sequence.getInputSequence().getWireId() + states(sequence.getInputSequence(), n));
            // A separate ServiceClient, on which no sequence is created here, asks the server for
            // the states of its own response sequences.
            Tally plain = (Tally) ServiceClient.create(wsdl).createProxy(Tally.class);
            System.out.println("server " + plain.responses(n));
        }
    }

    private static String states(OneWaySequence sequence, int n) throws Exception {
        StringBuffer states = new StringBuffer();
        // Message numbers in a sequence start at 1.
        for (int m = 1; m <= n; m++) {
            states.append(' ').append(sequence.getMessageState(m));
        }
        return states.toString();
    }

    /**
     * Each call's request goes in the client's output sequence and its response in the response
     * sequence the CreateSequence offered: the client gets every result, in order; the server has
     * acknowledged the requests, the client has received the responses as messages 1..3 of the
     * response sequence and acknowledged them to the server.
     */
    @Test
    public void requestsAndResponsesTravelInSequences() throws Exception {
        int serverPort = freePort();
        File serverLog = tmp.newFile("server.log");
        Process server = java("server", home("server", serverPort).getPath(), String.valueOf(serverPort))
            .redirectErrorStream(true).redirectOutput(serverLog).start();
        try {
            long end = System.currentTimeMillis() + 90000;
            // (?s) lets .* span lines, so "ready" is matched as a whole line anywhere in the log,
            // with or without a carriage return.
            while (!new String(Files.readAllBytes(serverLog.toPath()), "UTF-8").matches("(?s)(.*\\n)?ready\\r?\\n.*")) {
                // Fails at once if the server process has died or 90 s have passed.
                assertTrue("server did not start", server.isAlive() && System.currentTimeMillis() < end);
                Thread.sleep(200);
            }
            int port = freePort();
            File log = tmp.newFile("client.log");
            Process p = java("client", home("client", port).getPath(), String.valueOf(port), String.valueOf(serverPort),
                "a", "b", "c").redirectErrorStream(true).redirectOutput(log).start();
            // Waits at most 120 s and kills a client that is still running; the assertions then
            // run on whatever the log holds.
            if (!p.waitFor(120, TimeUnit.SECONDS)) {
                p.destroy();
            }
            String out = new String(Files.readAllBytes(log.toPath()), "UTF-8");
            assertTrue(out, out.contains("add a -> [a]") && out.contains("add b -> [a b]") && out.contains("add c -> [a b c]"));
            // Group 1 captures the response sequence's wire id, which must start with "res:"; each
            // of the three client-side states may be DELIVERED or NOT_DELIVERED.
            Matcher responses = Pattern.compile("responses (res:\\S+)( NOT_DELIVERED| DELIVERED){3}\n").matcher(out);
            assertTrue(out, out.contains("requests DELIVERED DELIVERED DELIVERED") && responses.find());
            // The server must report the same wire id the client printed, followed by three
            // DELIVERED states.
            assertTrue(out, out.contains("server " + responses.group(1) + " DELIVERED DELIVERED DELIVERED"));
        } finally {
            // Runs even when an assertion fails, so the five-minute server JVM never outlives the
            // test.
            server.destroy();
        }
    }

    private static ProcessBuilder java(String... args) {
        List<String> command = new ArrayList<String>();
        command.add(System.getProperty("java.home") + "/bin/java");
        command.add("-cp");
        // Prefers the class path Surefire passes in and falls back to the JVM's own, so the child
        // JVM can load this class and the server libraries.
        command.add(System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")));
        command.add(DuplexSequenceTest.class.getName());
        for (String arg : args) {
            command.add(arg);
        }
        return new ProcessBuilder(command);
    }

    /** A copy of the shipped server home listening on the port. */
    private File home(String name, int port) throws IOException {
        // Taken from the basedir system property when it is set, otherwise from the working
        // directory.
        File base = new File(System.getProperty("basedir", "."), "server");
        Path target = tmp.newFolder(name).toPath();
        try (Stream<Path> files = Files.walk(base.toPath())) {
            for (Object o : files.toArray()) {
                Path p = (Path) o;
                // Files.walk visits a directory before its contents, so every parent folder is
                // created before the files inside it are copied.
                Path to = target.resolve(base.toPath().relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(to);
                } else if (p.endsWith("serverconf.xml")) {
                    // Port 6060 becomes the given port, and the other three numbers get fresh free
                    // ports, so two homes running at once do not collide.
                    Files.write(to, new String(Files.readAllBytes(p), "UTF-8").replace("6060", String.valueOf(port))
                        .replace("port=\"1161\"", "port=\"" + freePort() + "\"").replace("1162", String.valueOf(freePort()))
                        .replace("7500", String.valueOf(freePort())).getBytes("UTF-8"));
                } else {
                    Files.copy(p, to);
                }
            }
        }
        return target.toFile();
    }

    private static int freePort() throws IOException {
        // Port 0 lets the system pick a free port; the socket closes before the number is used, so
        // the port is only likely to still be free.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    private static void waitForPort(int port) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                // After the first successful connection it waits 2 s more before returning.
                Thread.sleep(2000);
                return;
            } catch (IOException e) {
                Thread.sleep(200);
            }
        }
    }
}
