package org.ixretia.wasp.wsrm;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.ixretia.wasp.StartServer;
import org.ixretia.wasp.Wasp;
import org.ixretia.wasp.webservice.Registry;
import org.ixretia.wasp.webservice.ServiceClient;
import org.ixretia.wasp.wsrm.sequence.OneWaySequence;
import org.ixretia.wasp.wsrm.sequence.OutputSequence;
import org.ixretia.wasp.wsrm.sequence.OutputSequenceRegistry;
import org.ixretia.wasp.wsrm.sequence.RegistryFactory;
import org.ixretia.wasp.wsrm.sequence.SequenceException;
import org.ixretia.wasp.wsrm.sequence.SequenceListener;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertTrue;

/**
 * WS-ReliableMessaging between two server homes started by StartServer, each with the RM
 * modules and its HSQLDB store: the client home creates an output sequence to a service of the
 * server home and sends one-way messages in it.
 */
public class ReliableMessagingTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static Process server;
    private static int serverPort;
    private static File serverLog;

    /** The server and client programs of the test, run in their own JVMs. */
    public static void main(String[] args) throws Exception {
        final String home = args[1];
        Thread t = new Thread() {
            public void run() {
                StartServer.main(new String[] {home});
            }
        };
        t.setDaemon(true);
        t.start();
        waitForPort(Integer.parseInt(args[2]));
        Wasp.init();
        if ("server".equals(args[0])) {
            Registry.publish("/inbox/", new InboxService());
            System.out.println("ready");
            Thread.sleep(300000);
        } else {
            String base = "http://127.0.0.1:" + args[3];
            ServiceClient client = ServiceClient.create(base + "/inbox/wsdl");
            OutputSequenceRegistry registry = RegistryFactory.getInstance().getOutputSequenceRegistry();
            final List events = new ArrayList();
            registry.addSequenceListener(new SequenceListener() {
                public void onCreate(OneWaySequence sequence) {
                    events.add("create");
                }

                public void onComplete(OneWaySequence sequence, OneWaySequence.State state) {
                    events.add("complete " + state);
                }

                public void onBreak(SequenceException reason, OneWaySequence.State state) {
                    events.add("break " + state);
                }

                public void onExpire(String id, boolean output) {
                    events.add("expire");
                }
            }, client);
            OutputSequence sequence = registry.createSequence(client);
            sequence.setActive(true);
            Inbox inbox = (Inbox) client.createProxy(Inbox.class);
            for (int i = 0; i < args.length - 4; i++) {
                try {
                    inbox.put(args[4 + i]);
                } catch (Exception e) {
                    System.out.println("put failed " + e);
                }
            }
            sequence.finish();
            long end = System.currentTimeMillis() + 15000;
            while (sequence.getState() != OneWaySequence.State.TERMINATED && System.currentTimeMillis() < end) {
                Thread.sleep(200);
            }
            System.out.println("state " + sequence.getState());
            System.out.println("events " + events);
            Inbox plain = (Inbox) ServiceClient.create(base + "/inbox/wsdl").createProxy(Inbox.class);
            System.out.println("inbox [" + plain.list() + "]");
        }
        System.exit(0);
    }

    @BeforeClass
    public static void startServer() throws Exception {
        serverPort = freePort();
        File home = home("server", serverPort);
        serverLog = tmp.newFile("server.log");
        server = java("server", home.getPath(), String.valueOf(serverPort)).redirectErrorStream(true)
            .redirectOutput(serverLog).start();
        long end = System.currentTimeMillis() + 90000;
        while (!new String(Files.readAllBytes(serverLog.toPath()), "UTF-8").contains("ready")) {
            assertTrue("server did not start", server.isAlive() && System.currentTimeMillis() < end);
            Thread.sleep(200);
        }
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.destroy();
        }

    }

    /**
     * The sequence is created (its listener hears it), the CreateSequence handshake with the
     * server opens it (the CreateSequenceResponse is correlated by WS-Addressing RelatesTo), and
     * the messages sent in it reach the service once each and in order, although the engine
     * copies each lazily built request for every send.
     */
    @Test
    public void anOutputSequenceDeliversEachMessageOnceInOrder() throws Exception {
        String out = client("a", "b", "c");
        assertTrue(out, out.contains("events [create"));
        assertTrue(out, out.contains("state OPEN") || out.contains("state DELIVERED") || out.contains("state COMPLETED")
            || out.contains("state TERMINATED"));
        assertTrue(out, out.contains("inbox [a b c]"));
    }

    private static String client(String... texts) throws Exception {
        int port = freePort();
        File home = home("client" + port, port);
        List command = new ArrayList();
        command.add("client");
        command.add(home.getPath());
        command.add(String.valueOf(port));
        command.add(String.valueOf(serverPort));
        for (String text : texts) {
            command.add(text);
        }
        File log = tmp.newFile("client" + port + ".log");
        Process p = java((String[]) command.toArray(new String[0])).redirectErrorStream(true).redirectOutput(log).start();
        p.waitFor();

        return new String(Files.readAllBytes(log.toPath()), "UTF-8");
    }

    private static ProcessBuilder java(String... args) {
        List command = new ArrayList();
        command.add(System.getProperty("java.home") + "/bin/java");
        command.add("-cp");
        command.add(System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")));
        command.add(ReliableMessagingTest.class.getName());
        for (String arg : args) {
            command.add(arg);
        }
        return new ProcessBuilder(command);
    }

    /** A copy of the shipped server home listening on the port. */
    private static File home(String name, int port) throws IOException {
        File base = new File(System.getProperty("basedir", "."), "server");
        Path target = tmp.newFolder(name).toPath();
        try (Stream<Path> files = Files.walk(base.toPath())) {
            for (Object o : files.toArray()) {
                Path p = (Path) o;
                Path to = target.resolve(base.toPath().relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(to);
                } else if (p.endsWith("serverconf.xml")) {
                    Files.write(to, new String(Files.readAllBytes(p), "UTF-8").replace("6060", String.valueOf(port))
                        .replace("port=\"1161\"", "port=\"" + freePort() + "\"").getBytes("UTF-8"));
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

    private static void waitForPort(int port) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                Thread.sleep(2000);
                return;
            } catch (IOException e) {
                Thread.sleep(200);
            }
        }
    }
}
