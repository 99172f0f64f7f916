/*
 * Builds an installer jar once for the class from a sample directory. Each test then runs Install
 * in a separate JVM with that jar first on the class path, feeds it standard input, and reads back
 * its exit status and combined output. The tests cover unattended installs from a config (-u) in
 * two scenarios, refusal when the licence is declined or the destination is missing, the usage
 * text for an unknown option, and console licence paging with answers. They also run the wizard
 * through WizardDriver and install its saved config, and drive two modal documentation dialogs
 * in-process through proxies.
 */
package com.ixretia.installer;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import com.ixretia.ifwk.ifaces.Ifwk;
import com.ixretia.wizard.Wizard;
import com.ixretia.wizard.panels.AbstractPanel;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The installer (the default-package Install) run as it is shipped: from an installer jar
 * holding META-INF/distribution.xml, the licence, the files and the Ant script of
 * 006_ixretia/src/test/resources/installer-sample, first on the class path, in a JVM of its own.
 */
public class InstallTest {

    /**
     * Class-wide folder: the jar, configs, logs and install targets for every test live here and
     * are removed after the last one.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Built once before any test; install puts it on each child's class path.
     */
    private static File jar;

    @BeforeClass
    public static void buildInstallerJar() throws Exception {
        // basedir falls back to the working directory when it is not set.
        Path sample = new File(System.getProperty("basedir", "."), "006_ixretia/src/test/resources/installer-sample").toPath();
        jar = new File(tmp.getRoot(), "setup.jar");
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar.toPath()));
             Stream<Path> paths = Files.walk(sample)) {
            // Sorting puts each directory before its contents, so the jar gets a parent entry
            // before its children.
            for (Path p : (Iterable<Path>) paths.sorted()::iterator) {
                // Entry names use forward slashes whatever the platform separator is.
                String name = sample.relativize(p).toString().replace(File.separatorChar, '/');
                // The walk begins with the sample directory itself, whose relative name is empty,
                // so it gets no entry.
                if (name.isEmpty()) continue;
                if (Files.isDirectory(p)) {
                    // A trailing slash marks a directory entry.
                    out.putNextEntry(new JarEntry(name + "/"));
                } else {
                    out.putNextEntry(new JarEntry(name));
                    out.write(Files.readAllBytes(p));
                }
                out.closeEntry();
            }
        }
    }

    /** Runs Install with the arguments and the input; returns exit status and output. */
    static Object[] install(String input, String... args) throws Exception {
        // The jar goes first so Install and its resources are found before anything of the same
        // name on the test class path. The surefire property holds that path when it is set;
        // otherwise java.class.path is used.
        String cp = jar.getPath() + File.pathSeparator
                + System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        // Four fixed slots come before the arguments: java, -cp, the class path and the main
        // class.
        String[] cmd = new String[args.length + 4];
        cmd[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
        cmd[1] = "-cp";
        cmd[2] = cp;
        cmd[3] = "Install";
        System.arraycopy(args, 0, cmd, 4, args.length);
        // Output goes to a file rather than a pipe, so a child that prints a lot cannot block on a
        // full pipe while the test waits.
        File log = tmp.newFile();
        Process p = new ProcessBuilder(cmd).directory(tmp.getRoot()).redirectErrorStream(true)
                .redirectOutput(log).start();
        // Closing the stream after writing lets the child see end of input, which the console test
        // relies on when no answer comes.
        try (OutputStream in = p.getOutputStream()) {
            in.write(input.getBytes("UTF-8"));
        }
        int status = p.waitFor();
        // Element 0 is the boxed exit status and element 1 the output. Tests compare element 0
        // with int literals through assertEquals on objects, which boxes the literal to Integer.
        return new Object[] {status, new String(Files.readAllBytes(log.toPath()), "UTF-8")};
    }

    static File config(String text) throws Exception {
        // Each call creates a new temporary file.
        File f = tmp.newFile();
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f;
    }

    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    @Test(timeout = 60000)
    public void configInstallsFilesRunsAntActionsAndWritesTheLog() throws Exception {
        File dest = new File(tmp.getRoot(), "server-install");
        // license.accepted=true skips the licence question; the server scenario and http.port 7070
        // feed the server part.
        File cfg = config("license.accepted=true\ninstallation.destination=" + dest.getPath()
                + "\ninstallation.scenario=server\nhttp.port=7070\n");
        Object[] r = install("", "-u", cfg.getPath());
        // The child's output is the failure message.
        assertEquals(r[1].toString(), 0, r[0]);
        assertTrue(new File(dest, "lib/core.txt").isFile());
        assertTrue(new File(dest, "bin/tools.txt").isFile());
        // the server part's create action and the conditional tools action ran, then post-modify
        String props = read(new File(dest, "conf/server.properties"));
        // The properties file must carry the chosen port and the destination as an absolute path.
        assertTrue(props, props.contains("server.port=7070") && props.contains("server.home=" + dest.getAbsolutePath()));
        assertTrue(new File(dest, "bin/tools.installed").isFile());
        assertTrue(new File(dest, "finished.txt").isFile());
        // The install log records each component together with the part it came from.
        String log = read(new File(dest, "install-log.xml"));
        assertTrue(log, log.contains("<component name=\"core\" part=\"server\"/>")
                && log.contains("<component name=\"tools\" part=\"client\"/>"));

        // the client scenario takes neither the server files nor the server's action
        File client = new File(tmp.getRoot(), "client-install");
        // A second install into another folder, using the client scenario.
        r = install("", "-u", config("license.accepted=true\ninstallation.destination=" + client.getPath()
                + "\ninstallation.scenario=client\n").getPath());
        assertEquals(r[1].toString(), 0, r[0]);
        assertTrue(new File(client, "lib/core.txt").isFile());
        assertFalse(new File(client, "conf").exists());
        assertFalse(new File(client, "configured.txt").exists());
    }

    @Test(timeout = 60000)
    public void declinedLicenceOrMissingDestinationStopsWithAMessage() throws Exception {
        File dest = new File(tmp.getRoot(), "declined");
        // The value no counts as declined: status 1, a message, and no destination folder created.
        Object[] r = install("", "-u", config("license.accepted=no\ninstallation.destination=" + dest.getPath() + "\n").getPath());
        assertEquals(1, r[0]);
        assertTrue(r[1].toString(), r[1].toString().contains("licence was not accepted"));
        assertFalse(dest.exists());

        // A config that accepts the licence but has no destination also ends with status 1.
        r = install("", "-u", config("license.accepted=true\n").getPath());
        assertEquals(1, r[0]);
        assertTrue(r[1].toString(), r[1].toString().contains("gives no installation.destination"));
    }

    @Test(timeout = 60000)
    public void unknownOptionPrintsTheUsageAndFails() throws Exception {
        // There is no -u here; the unknown option alone must produce the usage text and status 1.
        Object[] r = install("", "--no-such-option");
        assertEquals(r[1].toString(), 1, r[0]);
        assertTrue(r[1].toString(), r[1].toString().contains("Usage: java -jar <installer.jar>"));
    }

    @Test(timeout = 60000)
    public void consoleLicencePagesAndOnlyYesGoesOn() throws Exception {
        File dest = new File(tmp.getRoot(), "console");
        // Without license.accepted, the licence is asked for on the console.
        String cfg = config("installation.destination=" + dest.getPath() + "\ninstallation.scenario=client\n").getPath();
        // 26 lines a page; "no", and input ending without an answer, end with status 1
        Object[] r = install("\nno\n", "-u", cfg);
        assertEquals(1, r[0]);
        String out = r[1].toString();
        assertTrue(out, out.contains("--- press Enter to continue ---") && out.contains("Installation was cancelled."));
        assertTrue(out, out.indexOf("24. This") < out.indexOf("--- press Enter") && out.indexOf("--- press Enter") < out.indexOf("25. This"));
        // Only a newline: the first page is passed, then input ends with no answer.
        assertEquals(1, install("\n", "-u", cfg)[0]);
        assertFalse(dest.exists());

        // maybe does not lead on, the following yes does, and the install succeeds.
        r = install("\nmaybe\nyes\n", "-u", cfg);
        assertEquals(r[1].toString(), 0, r[0]);
        assertTrue(new File(dest, "lib/core.txt").isFile());
    }

    /**
     * The wizard (Install -s), driven in a JVM of its own with a display (run the tests under
     * Xvfb; without a display this test is skipped): the screens follow each other as the
     * installation type chooses, Next waits for the licence, and the saved choices install with -u.
     */
    @Test(timeout = 120000)
    public void wizardStepsFollowTheTypeAndSaveAConfigThatInstalls() throws Exception {
        // Skipped rather than failed when no display is available.
        Assume.assumeFalse("needs a display (Xvfb)", GraphicsEnvironment.isHeadless());
        File dir = tmp.newFolder();
        File cfg = new File(dir, "saved.txt");
        File dest = new File(dir, "dest");
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        // The driver runs from the test class path with the installer jar before it, and is given
        // the config file to save and the destination to choose.
        ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", jar.getPath() + File.pathSeparator + cp, WizardDriver.class.getName(),
                cfg.getPath(), dest.getPath()).redirectErrorStream(true);
        // JAVA_HOME is set to the running JVM's home for the child.
        pb.environment().put("JAVA_HOME", System.getProperty("java.home"));
        File log = new File(dir, "wizard.log");
        Process p = pb.redirectOutput(log).start();
        // a driver that has not ended is stopped, so that it does not outlive the test
        if (!p.waitFor(100, java.util.concurrent.TimeUnit.SECONDS)) {
            p.destroyForcibly().waitFor();
        }
        // exitValue is read only after the process has ended or been stopped; the log is the
        // failure message.
        assertEquals(read(log), 0, p.exitValue());
        String out = read(log);
        // (?s) lets .* span newlines. The expected steps show Custom Installation visited and left
        // back to Installation Type before the server path goes on to Target.
        assertTrue(out, out.matches("(?s).*step: Licence\nnext enabled before accepting: false\nstep: Installation Type\nstep: Custom Installation\n"
                + "step: Installation Type\nstep: Target\nstep: Domain\nstep: Default Options\n"
                + "step: Preinstall Summary\nThe configuration was saved in saved.txt .*"));
        // The saved file must hold the accepted licence, the server scenario and the destination
        // as an absolute path.
        String saved = read(cfg);
        assertTrue(saved, saved.contains("license.accepted=true") && saved.contains("installation.scenario=server")
                && saved.contains("installation.destination=" + dest.getAbsolutePath()));

        // The saved config must install unattended just as a hand-written one does.
        Object[] r = install("", "-u", cfg.getPath());
        assertEquals(r[1].toString(), 0, r[0]);
        assertTrue(new File(dest, "conf/server.properties").isFile());
        assertTrue(new File(dest, "install-log.xml").isFile());
    }

    /** A modal documentation dialog starts the copy before it blocks, so its progress shows. */
    @Test(timeout = 60000)
    public void modalDocDialogStartsTheCopyWhileItShows() throws Exception {
        Assume.assumeFalse("needs a display (Xvfb)", GraphicsEnvironment.isHeadless());
        // Written from whichever thread calls the proxy and read from the test thread, hence a
        // thread-safe list.
        final List<Object> copies = new CopyOnWriteArrayList<>();
        // Ifwk proxy that records the second argument of each extractDocumentationToTmp call (dir0
        // or dir1 here) and returns null for every method.
        final Object ifwk = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {Ifwk.class}, (o, m, a) -> {
            if (m.getName().equals("extractDocumentationToTmp")) copies.add(a[1]);
            return null;
        });
        // Wizard proxy whose getSettingsObject returns the Ifwk proxy; every other method returns
        // null.
        final Wizard wizard = (Wizard) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {Wizard.class},
                (o, m, a) -> m.getName().equals("getSettingsObject") ? ifwk : null);
        // Panel whose parent wizard is the proxy and whose resource bundle setting does nothing.
        AbstractPanel panel = new AbstractPanel() {
            public Wizard getParentWizard() { return wizard; }
            public void setResourceBundle(String path) { }
        };
        // Two dialog classes from two packages, both modal, each given its own directory name so
        // the check can tell them apart.
        JDialog[] dialogs = {new com.ixretia.installer.panels.DocCopyProgressDialog(null, true, panel, "l", "dir0"),
                new com.ixretia.wizard.panels.DocCopyProgressDialog(null, true, panel, "l", "dir1")};
        for (int i = 0; i < dialogs.length; i++) {
            // The static flag is reset before each dialog, so the second starts from the same
            // state as the first.
            AbstractPanel.docExtracted = false;
            // A modal show blocks until the dialog closes, so it is queued on the event thread
            // while the test thread polls isShowing.
            SwingUtilities.invokeLater(dialogs[i]::show);
            while (!dialogs[i].isShowing()) Thread.sleep(50);
            // Checked while the dialog is still open, so the copy must have started before show
            // blocked.
            boolean started = copies.contains("dir" + i);
            // Disposed before asserting, so a failure does not leave the dialog open.
            SwingUtilities.invokeAndWait(dialogs[i]::dispose);
            assertTrue(dialogs[i].getClass().getName(), started);
        }
    }
}
