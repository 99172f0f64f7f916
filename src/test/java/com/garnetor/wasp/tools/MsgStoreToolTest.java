/*
 * Fills the reliable-messaging stores of a copied server home with one sequence and two messages,
 * then runs the message store tool on that home several times and checks its output each time.
 * Each step is a separate JVM that run starts with this class's main. The fill mode initialises
 * the runtime and inserts through the SequenceStore and SourceMessageStore from the context, while
 * the tool mode calls the tool's main. Steps share state only through the home's stores, so the
 * order of runs matters: each assertion counts what the earlier deletes left.
 */
package com.garnetor.wasp.tools;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import com.ixretia.wasp.lb_cookies_interceptor.TestServer;
import com.ixretia.wasp.wsrm.store.DbOutputSequenceData;
import org.garnetor.wasp.Context;
import org.ixretia.wasp.Wasp;
import org.ixretia.wasp.wsrm.store.SequenceMetaData;
import org.ixretia.wasp.wsrm.store.SequenceStore;
import org.ixretia.wasp.wsrm.store.SourceMessageStore;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertTrue;

/**
 * The message store tool shows and deletes sequences and messages that the reliable-messaging
 * stores of a server home hold. Each step runs in a JVM of its own on that home.
 */
public class MsgStoreToolTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * fill HOME: stores a sequence with two messages; tool HOME ARGS...: runs the tool as its
     * command line does, so the JVM ends only when the tool leaves nothing running.
     */
    public static void main(String[] args) throws Exception {
        // Set before either mode runs, so the home and config path are in place both for Wasp.init
        // and for the tool.
        System.setProperty("wasp.location", args[1]);
        System.setProperty("wasp.config.location", "conf/serverconf.xml");
        if ("fill".equals(args[0])) {
            Map init = new HashMap();
            init.put("wasp.location", args[1]);
            Wasp.init(init);
            // One stored sequence, key seqA, wire id urn:uuid:seqA and endpoint /a/; these are the
            // values the tool's filters are later run against.
            DbOutputSequenceData d = new DbOutputSequenceData();
            d.idPK = "seqA";
            d.wireId = "urn:uuid:seqA";
            d.endpointPath = "/a/";
            d.sequenceMetadata = new SequenceMetaData();
            ((SequenceStore) Context.getInstance(SequenceStore.class)).insertSequence(d);
            SourceMessageStore ms = (SourceMessageStore) Context.getInstance(SourceMessageStore.class);
            // Messages 1 and 2 of seqA; the ranged delete later removes only message 2.
            ms.insert("seqA", 1, new SequenceMetaData(), new SequenceMetaData(), 0, true);
            ms.insert("seqA", 2, new SequenceMetaData(), new SequenceMetaData(), 0, true);
        } else {
            // Strips the mode and home, so the tool sees only its own arguments.
            String[] toolArgs = new String[args.length - 2];
            System.arraycopy(args, 2, toolArgs, 0, toolArgs.length);
            // No System.exit on this path, so run's 90 s timeout checks that the JVM ends once the
            // tool returns.
            com.ixretia.wasp.tools.msgstoretool.Main.main(toolArgs);
            return;
        }
        // Fill shuts the runtime down before exiting.
        Wasp.destroy();
        System.exit(0);
    }

    /**
     * Builds java -cp CP MsgStoreToolTest MODE HOME, then the remaining arguments, so main finds
     * the home at args[1] and the tool arguments from args[2] on. Output goes to a fresh log file
     * rather than a pipe, so the child cannot block on unread output while the test waits.
     */
    private static String run(File home, String... args) throws Exception {
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        java.util.List<String> cmd = new java.util.ArrayList<>(java.util.Arrays.asList(
            new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", cp,
            MsgStoreToolTest.class.getName(), args[0], home.getPath()));
        cmd.addAll(java.util.Arrays.asList(args).subList(1, args.length));
        File log = File.createTempFile("run", ".log", tmp.getRoot());
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log).start();
        // With a timeout, waitFor returns false if the child is still running; it is then killed,
        // and its log is still read so the assertion message shows what it printed.
        boolean ended = p.waitFor(90, TimeUnit.SECONDS);
        if (!ended) {
            p.destroyForcibly();
        }
        String out = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        assertTrue("still running after 90 s: " + out, ended);
        return out;
    }

    @Test
    public void storedSequencesAndMessagesAreShownAndDeleted() throws Exception {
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
        // Binding port 0 yields an unused port for the HTTP setting; the socket is closed before
        // the config is written.
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        File conf = new File(home, "conf/serverconf.xml");
        String c = new String(Files.readAllBytes(conf.toPath()), "UTF-8");
        // The same rewrite of the four configured numbers as in the other tests, here using
        // TestServer.freePort for the other three.
        Files.write(conf.toPath(), c.replace("port=\"6060\"", "port=\"" + port + "\"").replace("port=\"1161\"", "port=\"" + TestServer.freePort() + "\"")
            .replace("\"1162\"", "\"" + TestServer.freePort() + "\"").replace("\"7500\"", "\"" + TestServer.freePort() + "\"").getBytes("UTF-8"));

        // Must run first: every later step reads the sequence and messages it stores.
        run(home, "fill");
        // A default show lists the one stored sequence by its key.
        String shown = run(home, "tool", "show");
        assertTrue(shown, shown.contains("Sequences: 1") && shown.contains("idPK=seqA"));
        // With --input, the count is 0 even though the default show found the stored sequence.
        String input = run(home, "tool", "--input", "show");
        assertTrue(input, input.contains("Sequences: 0"));
        // The range 2 to 2 with --force deletes only message 2; the sequence stays, so no "Deleted
        // sequences" line is printed.
        String deleted = run(home, "tool", "--sequence-id", "seqA", "--message-from", "2", "--message-to", "2",
            "--force", "delete");
        assertTrue(deleted, deleted.contains("Deleted messages: 1") && !deleted.contains("Deleted sequences"));
        // Message 1 is left, still under seqA.
        String left = run(home, "tool", "--message", "show");
        assertTrue(left, left.contains("Messages: 1") && left.contains("sequence seqA message 1"));
        // Giving both --sequence-id and --sequence-prefix is rejected with that message; the
        // counts in the later steps show nothing was deleted.
        String both = run(home, "tool", "--for-endpoint", "/a/", "--sequence-id", "seqA", "--sequence-prefix", "seq",
            "--force", "delete");
        assertTrue(both, both.contains("--sequence-id and --sequence-prefix exclude each other"));
        // A prefix that matches no sequence deletes no messages.
        String other = run(home, "tool", "--sequence-prefix", "zz", "--message", "--force", "delete");
        assertTrue(other, other.contains("Deleted messages: 0"));
        // A delete by sequence id with no message range removes the remaining message and the
        // sequence itself.
        String all = run(home, "tool", "--sequence-id", "seqA", "--force", "delete");
        assertTrue(all, all.contains("Deleted messages: 1") && all.contains("Deleted sequences: 1"));
    }
}
