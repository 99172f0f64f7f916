package com.ixretia.wasp.wsrm.store;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.garnetor.wasp.Context;
import org.ixretia.wasp.StartServer;
import org.ixretia.wasp.Wasp;
import org.ixretia.wasp.webservice.Registry;
import org.ixretia.wasp.webservice.ServiceClient;
import org.ixretia.wasp.wsrm.Inbox;
import org.ixretia.wasp.wsrm.InboxService;
import org.ixretia.wasp.wsrm.sequence.OutputSequence;
import org.ixretia.wasp.wsrm.sequence.RegistryFactory;
import org.ixretia.wasp.wsrm.store.OutputSequenceStore;
import org.ixretia.wasp.wsrm.store.SequenceStore;
import org.ixretia.wasp.wsrm.store.SourceMessageStore;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertTrue;

/**
 * Reliable messaging across restarts, each side a server home with the persistent store (HSQLDB
 * under the home): the receiving home crashes after acknowledging "a" but before delivering it,
 * and "b", "c" and "d", sent while it is down, stay with their sequence in the sender's database.
 * After both restart, the receiver delivers "a" when its service, now bound in the home's
 * configuration (its call with "b" takes a moment), is published again, and the
 * sender, having loaded its sequence, sends the others again: each is delivered once, in the
 * order of its number. Every run is a JVM of its
 * own started from a copy of the shipped server home.
 */
public class RestartDeliveryTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * One run of a server home: args mode (server, server-hold, send, resend), home, port, [port
     * of the server home with the inbox, sequence id].
     */
    public static void main(String[] args) throws Exception {
        final String home = args[1];
        Thread t = new Thread(() -> StartServer.main(new String[] {home}));
        t.setDaemon(true);
        t.start();
        waitForPort(Integer.parseInt(args[2]));
        Wasp.init();
        if (args[0].startsWith("server")) {
            if ("server-hold".equals(args[0])) {
                Registry.publish("/inbox/", new HoldingInbox());
            } // "server": the home's configuration binds /inbox/
            System.out.println("ready");
            Thread.sleep(300000);
        }
        String base = "http://127.0.0.1:" + args[3] + "/inbox/";
        ServiceClient client = ServiceClient.create(base + "wsdl");
        SequenceStore sequences = (SequenceStore) Context.getInstance(OutputSequenceStore.class);
        SourceMessageStore messages = (SourceMessageStore) Context.getInstance(SourceMessageStore.class);
        if ("send".equals(args[0])) {
            OutputSequence sequence = RegistryFactory.getInstance().getOutputSequenceRegistry().createSequence(client);
            String id = sequence.getID();
            put(client, sequence, "a");
            waitUntil(() -> messages.selectMessage(id, 1, null) == null);
            System.out.println("acked " + id + " " + (messages.selectMessage(id, 1, null) == null));
            new BufferedReader(new InputStreamReader(System.in)).readLine(); // the destination is down now
            String[] texts = {"b", "c", "d"};
            for (int i = 0; i < texts.length; i++) {
                final long number = i + 2;
                put(client, sequence, texts[i]);
                waitUntil(() -> messages.selectMessage(id, number, null) != null && length(sequences, id) == number);
            }
            System.out.println("pending " + sequences.getSequence(id).getWireId() + " " + length(sequences, id) + " "
                + (messages.selectMessage(id, 4, null) != null));
        } else {
            Inbox plain = (Inbox) ServiceClient.create(base + "wsdl").createProxy(Inbox.class);
            waitUntil(() -> plain.list().length() > 0);
            System.out.println("before [" + plain.list() + "]");
            OutputSequence sequence = RegistryFactory.getInstance().getOutputSequenceRegistry().loadSequence(args[4], client);
            System.out.println("loaded " + (sequence != null));
            waitUntil(() -> messages.selectMessage(args[4], 2, null) == null && messages.selectMessage(args[4], 4, null) == null);
            Thread.sleep(3500); // a retransmission interval, for a second delivery to show
            System.out.println("inbox [" + plain.list() + "]");
        }
        System.exit(0);
    }

    /** Puts the text in the sequence from a thread of its own, which waits for the answer. */
    private static void put(ServiceClient client, OutputSequence sequence, String text) throws Exception {
        Inbox inbox = (Inbox) client.createProxy(Inbox.class);
        Thread call = new Thread(() -> {
            try {
                sequence.setActive(true); // the sequence of this thread's calls
                inbox.put(text);
            } catch (Exception e) {
                System.out.println("put " + text + ": " + e);
            }
        });
        call.setDaemon(true);
        call.start();
    }

    /** An inbox whose service never returns from a call: what it receives is not delivered. */
    public static class HoldingInbox extends InboxService {
        public void put(String text) {
            try {
                Thread.sleep(Long.MAX_VALUE);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** An inbox whose put of "b" takes a moment: "c" and "d" arrive while that call still runs. */
    public static class SlowInbox extends InboxService {
        public void put(String text) {
            if ("b".equals(text)) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
            super.put(text);
        }
    }

    /** The number of messages sent in the stored sequence. */
    private static long length(SequenceStore sequences, String id) throws Exception {
        SequenceStore.SequenceData data = sequences.getSequence(id);
        return data == null ? -1 : ((OutputSequenceStore.OutputSequenceData) data).getCurrentLength();
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    private static void waitUntil(Condition c) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!c.holds() && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
    }

    @Test
    public void anUnacknowledgedMessageIsDeliveredAfterARestart() throws Exception {
        int serverPort = freePort();
        int clientPort = freePort();
        File server = home("server", serverPort);
        File client = home("client", clientPort);
        Process s1 = start("s1", "server-hold", server.getPath(), String.valueOf(serverPort));
        try {
            waitFor("s1", s1, "\nready");
            Process c1 = start("c1", "send", client.getPath(), String.valueOf(clientPort), String.valueOf(serverPort));
            String acked = waitFor("c1", c1, "acked ");
            String id = acked.substring(acked.indexOf("acked ") + 6).split("\\s")[0];
            assertTrue(acked, acked.contains(id + " true"));
            Thread.sleep(1000); // the database writes its log every half second
            s1.destroyForcibly().waitFor(); // a crash: the message "a" is received, not delivered
            Path conf = new File(server, "conf/serverconf.xml").toPath();
            Files.write(conf, new String(Files.readAllBytes(conf), "UTF-8").replace("</config>",
                "  <ServiceInstance name=\"Inbox\" class=\"" + SlowInbox.class.getName() + "\"/>\n"
                + "  <ServiceBinding name=\"/inbox/\" classRef=\"Inbox\" adaptor=\"JavaAdaptor\" interfaceName=\""
                + Inbox.class.getName() + "\"/>\n</config>").getBytes("UTF-8"));
            try (OutputStream in = c1.getOutputStream()) {
                in.write("go\n".getBytes());
            }
            c1.waitFor();
            String sent = log("c1");
            assertTrue(sent, sent.matches("(?s).*pending \\S+ 4 true.*"));

            s1 = start("s2", "server", server.getPath(), String.valueOf(serverPort));
            waitFor("s2", s1, "\nready");
            Process c2 = start("c2", "resend", client.getPath(), String.valueOf(clientPort), String.valueOf(serverPort), id);
            c2.waitFor();
            String resent = log("c2");
            assertTrue(resent, resent.contains("before [a]"));
            assertTrue(resent, resent.contains("loaded true"));
            assertTrue(resent, resent.contains("inbox [a b c d]"));
        } finally {
            s1.destroyForcibly();
        }
    }

    private static Process start(String name, String... args) throws IOException {
        List<String> command = new ArrayList<>();
        command.add(System.getProperty("java.home") + "/bin/java");
        command.add("-cp");
        command.add(System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")));
        command.add(RestartDeliveryTest.class.getName());
        for (String arg : args) {
            command.add(arg);
        }
        return new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(new File(tmp.getRoot(), name + ".log")).start();
    }

    private static String log(String name) throws IOException {
        return new String(Files.readAllBytes(new File(tmp.getRoot(), name + ".log").toPath()), "UTF-8");
    }

    private static String waitFor(String name, Process p, String text) throws Exception {
        long end = System.currentTimeMillis() + 90000;
        String out;
        while (!(out = log(name)).contains(text)) {
            assertTrue(name + " did not print " + text + ":\n" + out, p.isAlive() && System.currentTimeMillis() < end);
            Thread.sleep(200);
        }
        return out;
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
