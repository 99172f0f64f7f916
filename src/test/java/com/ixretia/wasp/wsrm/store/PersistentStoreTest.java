/*
 * Every test copies the shipped home, changes its ports and database settings, and runs main in
 * child JVMs, each run with a mode and a home. The "write" run stores a sequence and two messages
 * and the "read" run loads them back, acknowledges one and prints what is left; "number" prints
 * the instance number the run was given. The tests read the children's output and check the
 * printed lines, so the stores share state only through the database.
 */
package com.ixretia.wasp.wsrm.store;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.stream.Stream;

import com.ixretia.wasp.lb_cookies_interceptor.TestServer;
import org.garnetor.util.LongSet;
import org.garnetor.wasp.Context;
import org.ixretia.wasp.Wasp;
import org.ixretia.wasp.wsrm.store.MessageStore;
import org.ixretia.wasp.wsrm.store.OutputSequenceStore;
import org.ixretia.wasp.wsrm.store.SequenceMetaData;
import org.ixretia.wasp.wsrm.store.SequenceStore;
import org.ixretia.wasp.wsrm.store.SourceMessageStore;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The reliable-messaging stores of the server home (modules DbPersistence and WSRMPersistentStore
 * of serverconf.xml, HSQLDB file database under the home): a sequence and its sent messages
 * written by one run of the runtime are there for the next run, and acknowledged messages leave the
 * store. Each run is a JVM of its own, as a server restart is.
 */
public class PersistentStoreTest {

    /**
     * The folder is shared by all tests of the class, and each test makes its home under a name of
     * its own.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The write run and the read run find the same sequence by this id.
     */
    private static final String SEQ = "urn:test-seq";

    /** One run of the runtime on the home: "write" or "read". */
    public static void main(String[] args) throws Exception {
        Map init = new HashMap();
        // The home comes from the second argument, and the configuration path is relative to it.
        init.put("wasp.location", args[1]);
        init.put("wasp.config.location", "conf/serverconf.xml");
        Wasp.init(init);
        OutputSequenceStore sequences = (OutputSequenceStore) Context.getInstance(OutputSequenceStore.class);
        SourceMessageStore messages = (SourceMessageStore) Context.getInstance(SourceMessageStore.class);
        // The instance number is printed for the cluster test, which expects 1, 2 and 3.
        if ("number".equals(args[0])) {
            System.out.println("instance " + WaspInstanceHelper.getWaspInstance());
        } else if ("write".equals(args[0])) {
            DbOutputSequenceData data = new DbOutputSequenceData();
            data.setCommon(SEQ, "wire-1", "/svc/", -1, 0, System.currentTimeMillis() + 3600000L, -1, new SequenceMetaData());
            // The length is set to 2 to match the two stored messages; the read run prints it
            // after the wire id, as in "sequence wire-1 2".
            data.currentLength = 2;
            sequences.insertSequence(data);
            for (int n = 1; n <= 2; n++) {
                SequenceMetaData payload = new SequenceMetaData();
                // The cookie value carries the text by which pending() names each message.
                payload.setCookieValue("message " + n);
                // The messages get numbers 1 and 2 and times just under a second ago, with message
                // 1 one millisecond before message 2.
                messages.insert(SEQ, n, payload, null, System.currentTimeMillis() - 1000 + n, false);
            }
            System.out.println("written");
        } else {
            SequenceStore.SequenceData data = sequences.getSequence(SEQ);
            // The current length is only available on the database form of the sequence data.
            System.out.println("sequence " + data.getWireId() + " " + ((DbOutputSequenceData) data).getCurrentLength());
            messages.setBlocked(SEQ, false); // a start blocks the stored messages until their sequence is loaded
            System.out.println("pending " + pending(messages));
            LongSet acked = new LongSet();
            // Acknowledging number 1 deletes it, so only [message 2] should be left.
            acked.add(1);
            messages.delete(SEQ, acked);
            System.out.println("after ack " + pending(messages));
        }
        Wasp.destroy();
        System.exit(0);
    }

    /**
     * Up to 10 records are selected with this class's loader, and their cookie values are joined
     * in brackets, for example "[message 1][message 2]".
     */
    private static String pending(SourceMessageStore messages) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Iterator i = messages.select(10, PersistentStoreTest.class.getClassLoader()); i.hasNext(); ) {
            sb.append('[').append(((SequenceMetaData) ((MessageStore.MessageRecord) i.next()).getMessage()).getCookieValue()).append(']');
        }
        return sb.toString();
    }

    private static Process start(String mode, File home) throws Exception {
        // Runs that need no particular name use the instance name "default".
        return start(mode, home, "default");
    }

    /** A run as the server instance of the name (wasp.instance.name). */
    private static Process start(String mode, File home, String instanceName) throws Exception {
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        return new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", cp,
                "-Dwasp.instance.name=" + instanceName, PersistentStoreTest.class.getName(), mode, home.getPath())
                .redirectErrorStream(true).start();
    }

    private static String run(String mode, File home) throws Exception {
        return output(start(mode, home));
    }

    private static String output(Process p) throws Exception {
        // The output is read to its end before waitFor, so a child that fills its output pipe
        // cannot block both processes.
        String out = new String(p.getInputStream().readAllBytes(), "UTF-8");
        p.waitFor();
        return out;
    }

    /** A copy of the shipped server home on free ports. */
    private static File home(String name) throws Exception {
        File home = tmp.newFolder(name);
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
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Path conf = home.toPath().resolve("conf/serverconf.xml");
        // port="6060" takes one free port, and 1161, 1162 and 7500 each take another from
        // TestServer.freePort.
        String text = new String(Files.readAllBytes(conf), "UTF-8").replace("port=\"6060\"", "port=\"" + port + "\"").replace("port=\"1161\"", "port=\"" + TestServer.freePort() + "\"")
                .replace("\"1162\"", "\"" + TestServer.freePort() + "\"").replace("\"7500\"", "\"" + TestServer.freePort() + "\"");
        Files.write(conf, text.getBytes("UTF-8"));
        return home;
    }

    @Test
    public void sequencesAndMessagesOutliveARestart() throws Exception {
        File home = home("home");
        // Write and read are separate JVMs, so the read run can only find what the database under
        // the home kept.
        String written = run("write", home);
        assertTrue(written, written.contains("written"));
        String read = run("read", home);
        assertTrue(read, read.contains("sequence wire-1 2"));
        assertTrue(read, read.contains("pending [message 1][message 2]"));
        assertTrue(read, read.contains("after ack [message 2]"));
        assertTrue(new File(home, "db").isDirectory());
    }

    /**
     * Another program holds the database while the runtime starts, so the stores' first calls
     * cannot make their tables; once it lets go, a later call makes them and the run works.
     */
    @Test(timeout = 120000)
    public void tablesAreMadeOnceALockedDatabaseIsFree() throws Exception {
        File home = home("locked");
        // This in-process connection opens the home's file database first, so the child's stores
        // cannot connect to it.
        Connection held = DriverManager.getConnection("jdbc:hsqldb:file:" + new File(home, "db/wasp"), "SA", "");
        Process p = start("write", home);
        BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream(), "UTF-8"));
        String text = "";
        try {
            // Lines are read until the end of the output or until the main thread dies with an
            // uncaught exception; at the first "Cannot connect" the database is shut down, and
            // held is set to null so that this is done only once.
            for (String line; (line = out.readLine()) != null && !line.contains("Exception in thread \"main\""); ) {
                text += line + "\n";
                if (held != null && line.contains("Cannot connect")) {
                    held.createStatement().execute("SHUTDOWN");
                    held = null;
                }
            }
        } finally {
            // The child is destroyed in every case, because the loop can stop early.
            p.destroy();
        }
        // "written" appears only if a later call made the tables and the write went through.
        assertTrue(text, text.contains("written"));
    }

    /**
     * Two instances of a cluster (own names, one HSQLDB server) number themselves at the same
     * moment, both waiting for the WaspInstances table another session holds: each takes a code
     * of its own after the instance started before them.
     */
    @Test(timeout = 180000)
    public void instancesNumberedAtOnceTakeCodesOfTheirOwn() throws Exception {
        int port = TestServer.freePort();
        org.hsqldb.server.Server server = new org.hsqldb.server.Server();
        server.setDatabasePath(0, "file:" + new File(tmp.newFolder("shared"), "store"));
        server.setDatabaseName(0, "store");
        server.setPort(port);
        server.setSilent(true);
        // With noSystemExit, shutting the server down does not end the test JVM.
        server.setNoSystemExit(true);
        server.start();
        try {
            File[] homes = new File[3];
            for (int i = 0; i < homes.length; i++) {
                // Each home's dbName is pointed at the one HSQLDB server, so all three runs number
                // themselves in the same table.
                homes[i] = home("cluster" + i);
                Path conf = homes[i].toPath().resolve("conf/database.xml");
                Files.write(conf, new String(Files.readAllBytes(conf), "UTF-8")
                        .replace("dbName=\"db/wasp\"", "dbName=\"hsql://localhost:" + port + "/store\"").getBytes("UTF-8"));
            }
            // The first instance runs alone and takes 1.
            String first = output(start("number", homes[0], "first"));
            assertTrue(first, first.contains("instance 1"));
            Connection held = DriverManager.getConnection("jdbc:hsqldb:hsql://localhost:" + port + "/store", "SA", "");
            // Autocommit is off so that the table lock lasts until the commit.
            held.setAutoCommit(false);
            held.createStatement().execute("LOCK TABLE WaspInstances WRITE");
            Process a = start("number", homes[1], "a");
            Process b = start("number", homes[2], "b");
            ResultSet waiting;
            // The loop polls every 100 ms until two sessions show a LATCH_COUNT above zero, which
            // means a and b both wait on the lock.
            do {
                Thread.sleep(100);
                waiting = held.createStatement().executeQuery(
                        "SELECT COUNT(*) FROM INFORMATION_SCHEMA.SYSTEM_SESSIONS WHERE LATCH_COUNT > 0");
                waiting.next();
            } while (waiting.getInt(1) < 2);
            // The commit releases the lock, and both waiting runs go on at the same time.
            held.commit();
            held.close();
            String both = output(a) + output(b);
            // a and b may take 2 and 3 in either order, so only the joined output is checked.
            assertTrue(both, both.contains("instance 2") && both.contains("instance 3"));
        } finally {
            server.shutdown();
        }
    }
}
