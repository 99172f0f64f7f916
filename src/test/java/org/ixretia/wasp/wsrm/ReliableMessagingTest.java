package org.ixretia.wasp.wsrm;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.ixretia.wasp.bc.SysServices;
import com.ixretia.wasp.mgmt.AdminServiceImpl;

import org.ixretia.wasp.StartServer;
import org.ixretia.wasp.Wasp;
import org.ixretia.wasp.admin.ServiceEndpoint;
import org.ixretia.wasp.mgmt.AdminService;
import org.ixretia.wasp.webservice.Registry;
import org.ixretia.wasp.webservice.ServiceClient;
import org.ixretia.wasp.wsrm.feb2005.IGenericSequenceListener;
import org.ixretia.wasp.wsrm.sequence.OneWaySequence;
import org.ixretia.wasp.wsrm.sequence.OutputSequence;
import org.ixretia.wasp.wsrm.sequence.OutputSequenceRegistry;
import org.ixretia.wasp.wsrm.sequence.RegistryFactory;
import org.ixretia.wasp.wsrm.sequence.SequenceException;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * WS-ReliableMessaging between two server homes started by StartServer, each with the RM
 * modules and its HSQLDB store: the client home creates an output sequence to a service of the
 * server home and sends messages in it.
 */
public class ReliableMessagingTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /** The retransmission interval of the client's policy (ms). */
    private static final int RETRANSMISSION = 2000;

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
            final List events = Collections.synchronizedList(new ArrayList());
            registry.addSequenceListener(new IGenericSequenceListener() {
                public void onCreate(OneWaySequence sequence) {
                    events.add("create");
                }

                public void onHandshake(OneWaySequence sequence, OneWaySequence.State previous) {
                    events.add("handshake " + previous);
                }

                public void onDelivered(OneWaySequence sequence, OneWaySequence.State previous) {
                    events.add("delivered " + previous);
                }

                public void onComplete(OneWaySequence sequence, OneWaySequence.State previous) {
                    events.add("complete " + previous);
                }

                public void onTerminate(OneWaySequence sequence, OneWaySequence.State previous) {
                    events.add("terminate " + previous);
                }

                public void onBreak(SequenceException reason, OneWaySequence.State previous) {
                    events.add("break " + previous);
                }

                public void onExpire(String id, boolean output) {
                    events.add("expire");
                }
            }, client);
            final OutputSequence sequence = registry.createSequence(client);
            sequence.setActive(true);
            Inbox inbox = (Inbox) client.createProxy(Inbox.class);
            // a text marked "*" is sent while /inbox/ has a message size limit (the server refuses it
            // with 413); the limit is lifted a second later, so only a retransmission delivers it
            final AdminService admin = (AdminService) SysServices.lookup(base, SysServices.ADMINISTRATION, SysServices.WASP_46);
            final ServiceEndpoint endpoint = new ServiceEndpoint("/inbox/", null);
            for (int i = 0; i < args.length - 4; i++) {
                final String text = args[4 + i].replace("*", "");
                final long number = i + 1;
                Thread lift = null;
                if (args[4 + i].startsWith("*")) {
                    waitFor(sequence, number - 1, OneWaySequence.MessageState.DELIVERED);
                    admin.messageSizeInterceptorControl(endpoint, AdminServiceImpl.ADD, 16);
                    lift = new Thread() {
                        public void run() {
                            try {
                                Thread.sleep(1000);
                                System.out.println("refused " + text + " " + sequence.getMessageState(number));
                                admin.messageSizeInterceptorControl(endpoint, AdminServiceImpl.REMOVE, 0);
                            } catch (Exception e) {
                                e.printStackTrace(System.out);
                            }
                        }
                    };
                    lift.start();
                }
                long sent = System.currentTimeMillis();
                try {
                    inbox.put(text);
                } catch (Exception e) {
                    System.out.println("put failed " + e);
                }
                if (lift != null) {
                    long took = System.currentTimeMillis() - sent;
                    lift.join();
                    waitFor(sequence, number, OneWaySequence.MessageState.DELIVERED);
                    System.out.println("delivered " + text + " after " + took + " ms " + sequence.getMessageState(number));
                }
            }
            sequence.finish();
            long end = System.currentTimeMillis() + 15000;
            // the listeners hear of a change once its transaction has ended, after the state is set
            while ((sequence.getState() != OneWaySequence.State.TERMINATED || !events.contains("terminate COMPLETED"))
                    && System.currentTimeMillis() < end) {
                Thread.sleep(200);
            }
            System.out.println("state " + sequence.getState());
            System.out.println("events " + events);
            Inbox plain = (Inbox) ServiceClient.create(base + "/inbox/wsdl").createProxy(Inbox.class);
            System.out.println("inbox [" + plain.list() + "]");
        }
        System.exit(0);
    }

    /** Waits (up to 15 s) until the message of the number is in the state (number 0: none). */
    private static void waitFor(OneWaySequence sequence, long number, OneWaySequence.MessageState state) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (number > 0 && sequence.getMessageState(number) != state && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        serverPort = freePort();
        File home = home("server", serverPort);
        serverLog = tmp.newFile("server.log");
        server = java("server", home.getPath(), String.valueOf(serverPort)).redirectErrorStream(true)
            .redirectOutput(serverLog).start();
        long end = System.currentTimeMillis() + 90000;
        while (!new String(Files.readAllBytes(serverLog.toPath()), "UTF-8").matches("(?s)(.*\\n)?ready\\r?\\n.*")) {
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
     * The sequence is created, the CreateSequence handshake with the server opens it (the
     * CreateSequenceResponse is correlated by WS-Addressing RelatesTo), and the messages sent in
     * it reach the service once each and in order. finish() sends LastMessage from the
     * asynchronous sender's thread in the sequence; once every message is acknowledged the
     * sequence completes, TerminateSequence goes out and the sequence is terminated; its listener
     * hears each state change in that order.
     */
    @Test
    public void anOutputSequenceDeliversEachMessageOnceInOrderAndTerminates() throws Exception {
        String out = client("a", "b", "c");
        assertTrue(out, out.contains("state TERMINATED"));
        assertTrue(out, out.matches("(?s).*events \\[create, handshake NEW, (delivered OPEN, )+complete [A-Z]+, terminate COMPLETED\\].*"));
        assertTrue(out, inbox(out).contains(" a b c ") && count(inbox(out), "b") == 1);
    }

    /**
     * The server refuses the first delivery of a message (a message size limit on the endpoint,
     * set and lifted through the administration service): it is not acknowledged, the client
     * sends it again after the retransmission interval of its policy, and the service gets it
     * once, in its place; the sequence still terminates.
     */
    @Test
    public void aRefusedMessageIsSentAgainAfterTheRetransmissionInterval() throws Exception {
        String out = client("r1", "*r2", "r3");
        assertTrue(out, out.contains("refused r2 NOT_DELIVERED"));
        Matcher m = Pattern.compile("delivered r2 after (\\d+) ms DELIVERED").matcher(out);
        assertTrue(out, m.find() && Long.parseLong(m.group(1)) >= RETRANSMISSION);
        assertTrue(out, inbox(out).contains(" r1 r2 r3 "));
        assertEquals(out, 1, count(inbox(out), "r2"));
        assertTrue(out, out.contains("state TERMINATED"));
    }

    /** The texts the service holds, as the client printed them. */
    private static String inbox(String out) {
        Matcher m = Pattern.compile("inbox \\[(.*)\\]").matcher(out);
        return m.find() ? " " + m.group(1) + " " : "";
    }

    private static int count(String list, String text) {
        return Collections.frequency(Arrays.asList(list.trim().split(" ")), text);
    }

    private static int clients;

    private static String client(String... texts) throws Exception {
        int port = freePort();
        // named by a count: the system may hand the same free port to two clients
        String name = "client" + (++clients);
        File home = home(name, port);
        // the client resends an unacknowledged message after the interval of its policy
        Path policy = home.toPath().resolve("conf/policy.xml");
        Files.write(policy, new String(Files.readAllBytes(policy), "UTF-8").replace("</wsp:Policy>",
            "<wsrm:BaseRetransmissionInterval xmlns:wsrm=\"http://schemas.xmlsoap.org/ws/2005/02/rm\" Milliseconds=\""
            + RETRANSMISSION + "\" wsp:Usage=\"wsp:Observed\"/></wsp:Policy>").getBytes("UTF-8"));
        List command = new ArrayList();
        command.add("client");
        command.add(home.getPath());
        command.add(String.valueOf(port));
        command.add(String.valueOf(serverPort));
        for (String text : texts) {
            command.add(text);
        }
        File log = tmp.newFile(name + ".log");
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
