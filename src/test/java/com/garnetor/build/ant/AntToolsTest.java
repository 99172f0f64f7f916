/*
 * Runs the command-line tools as separate Java processes, and the Ant tasks through a Project
 * parsed from a generated build file. Each test writes its input files into a per-test temporary
 * directory, runs a tool or target, and compares the files written there. The java helper starts a
 * child JVM with the test class path and that directory as its working directory, so relative file
 * names in arguments resolve there. project declares each custom task with a taskdef and uses the
 * same directory as the base directory.
 */
package com.garnetor.build.ant;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The Ant launcher, the replace tool, the class runner and the Ant tasks, each run as the
 * install scripts run them: the programs in a JVM of their own, the tasks from a build file.
 */
public class AntToolsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Root of the temporary folder, read in setUp because the rule creates the folder only around
     * each test.
     */
    private File dir;

    @Before
    public void setUp() throws Exception {
        dir = tmp.getRoot();
    }

    /**
     * Creates missing parent directories so nested paths such as in/a.txt can be written, and
     * writes UTF-8, which read decodes again.
     */
    private static void write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        Writer w = new OutputStreamWriter(new FileOutputStream(f), "UTF-8");
        w.write(text);
        w.close();
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    /**
     * Uses the surefire test class path when the build supplies it, else the current class path.
     * Standard error is merged into standard output, which is read to the end before waitFor. A
     * nonzero exit fails the test with that output as the message.
     */
    private String java(String[] args) throws Exception {
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        List cmd = new ArrayList();
        cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        cmd.add("-cp");
        cmd.add(cp);
        // JVM options such as -D go before the main class name in args, and program arguments
        // after it.
        cmd.addAll(Arrays.asList(args));
        ProcessBuilder pb = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true);
        Process p = pb.start();
        String out = new String(p.getInputStream().readAllBytes(), "UTF-8");
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    @Test
    public void antRunnerPassesPropertiesAndArgumentsToTheBuild() throws Exception {
        write(new File(dir, "build.xml"),
              "<project default='run'><target name='run'>"
              + "<echo file='out.txt' message='${greeting} ${arg.1} ${arg.2} ${args}'/>"
              + "</target></project>");
        // Arguments after -- reach the build: -Dgreeting becomes a property, the two words become
        // arg.1 and arg.2, and args holds their count, 2.
        java(new String[] {AntRunner.class.getName(), "-f", "build.xml", "--", "-Dgreeting=hi", "one", "two"});
        assertEquals("hi one two 2", read(new File(dir, "out.txt")));
    }

    @Test
    public void streamReplaceReplacesEveryPairAndKeepsTheRest() throws Exception {
        write(new File(dir, "in.txt"), "host=@HOST@ port=@PORT@ @HOSTNAME@");
        // Each -Dreplace.<token>=<value> property gives one pair. @HOSTNAME@ starts like @HOST@
        // but differs at N, so it is copied unchanged.
        java(new String[] {"-Dinput=in.txt", "-Doutput=out.txt", "-Dreplace.@HOST@=example",
                           "-Dreplace.@PORT@=8080", StreamReplace.class.getName()});
        assertEquals("host=example port=8080 @HOSTNAME@", read(new File(dir, "out.txt")));
        // a partial match broken by the start of a real one
        write(new File(dir, "in.txt"), "aab xaaab");
        // At the start, aab is replaced whole rather than the ab inside it. In xaaab the first a
        // begins an aab that fails at the third character. The second a begins the real aab, so
        // the first a is copied and the result is xaZ.
        java(new String[] {"-Dinput=in.txt", "-Doutput=out.txt", "-Dreplace.ab=Y", "-Dreplace.aab=Z",
                           StreamReplace.class.getName()});
        assertEquals("Z xaZ", read(new File(dir, "out.txt")));
    }

    @Test
    public void runnerSetsPropertiesAndRunsTheNamedMain() throws Exception {
        write(new File(dir, "in.txt"), "a-b");
        // Here torun is a JVM property given before the Runner class name. The -D arguments after
        // it set the properties that StreamReplace reads, so - becomes +.
        java(new String[] {"-Dtorun=" + StreamReplace.class.getName(), Runner.class.getName(),
                           "-Dinput=in.txt", "-Doutput=out.txt", "-Dreplace.-=+"});
        assertEquals("a+b", read(new File(dir, "out.txt")));
        // torun as a program argument, as the class documentation allows
        java(new String[] {Runner.class.getName(), "-Dtorun=" + StreamReplace.class.getName(),
                           "-Dinput=in.txt", "-Doutput=out.txt", "-Dreplace.-=*"});
        assertEquals("a*b", read(new File(dir, "out.txt")));
    }

    /**
     * Writes tasks.xml with the taskdefs, an empty default target and the given targets, and
     * parses it into a Project. Making the temporary folder the base directory lets dir='in' and
     * ${basedir} resolve there.
     */
    private Project project(String targets) throws Exception {
        File build = new File(dir, "tasks.xml");
        write(build,
              "<project default='none'>"
              + "<taskdef name='foreach' classname='com.garnetor.build.ant.ForEachTask'/>"
              + "<taskdef name='choice' classname='com.garnetor.build.ant.InteractiveChoice'/>"
              + "<taskdef name='checksecurity' classname='com.garnetor.build.ant.SecurityRequirementsChecker'/>"
              + "<taskdef name='streamreplace' classname='com.garnetor.build.ant.StreamReplaceTask'/>"
              + "<taskdef name='ebcdic' classname='com.garnetor.build.ant.ConvertToEBCDICTask'/>"
              + "<taskdef name='softantcall' classname='com.ixretia.wasp.ant.SoftAntCall'/>"
              + "<target name='none'/>" + targets + "</project>");
        Project p = new Project();
        // init loads the built-in tasks such as echo, which the generated targets use, before the
        // file is parsed.
        p.init();
        p.setUserProperty("ant.file", build.getAbsolutePath());
        p.setBaseDir(dir);
        ProjectHelper.configureProject(p, build);
        return p;
    }

    @Test
    public void forEachRunsItsTasksOncePerFileWithThePropertySet() throws Exception {
        write(new File(dir, "in/a.txt"), "a");
        write(new File(dir, "in/b.txt"), "b");
        Project p = project("<fileset id='files' dir='in' includes='*.txt'/>"
                            + "<target name='t'><foreach property='file' filesetref='files'>"
                            + "<echo file='seen.txt' append='true' message='x'/>"
                            + "</foreach></target>");
        // Two files match, so echo runs twice and appends x each time. The property is left at the
        // file of the last pass, which ends in b.txt.
        p.executeTarget("t");
        assertEquals("xx", read(new File(dir, "seen.txt")));
        assertTrue(p.getProperty("file").endsWith("b.txt"));
    }

    @Test
    public void interactiveChoiceRepromptsUntilAValidTokenAndTakesTheDefault() throws Exception {
        Project p = project("<target name='t'>"
                            + "<choice message='Go?' property='answer' tokens='yes,no'/></target>"
                            + "<target name='u'>"
                            + "<choice message='Again?' property='second' tokens='yes,no' default='no'/>"
                            + "</target>"
                            + "<target name='v'>"
                            + "<choice message='Unattended?' property='third' tokens='yes,no' default='yes'/>"
                            + "</target>");
        // System.in is replaced for each target and restored in finally, so a failing target
        // cannot leave later tests reading the fake input.
        InputStream in = System.in;
        try {
            // maybe is not one of the tokens, so the task asks again and takes yes from the next
            // line.
            System.setIn(new ByteArrayInputStream("maybe\nyes\n".getBytes("US-ASCII")));
            p.executeTarget("t");
            // An empty line takes the default, no.
            System.setIn(new ByteArrayInputStream("\n".getBytes("US-ASCII")));
            p.executeTarget("u");
            // at the end of the input the default is taken
            System.setIn(new ByteArrayInputStream(new byte[0]));
            p.executeTarget("v");
        } finally {
            System.setIn(in);
        }
        assertEquals("yes", p.getProperty("answer"));
        assertEquals("no", p.getProperty("second"));
        assertEquals("yes", p.getProperty("third"));
    }

    @Test
    public void streamReplaceTaskAndEbcdicConversionAndSecurityCheck() throws Exception {
        write(new File(dir, "t.in"), "Hello NAME");
        write(new File(dir, "e.txt"), "AB");
        // checksecurity comes first in the target, so if it failed, the replace and conversion
        // steps would not run.
        Project p = project("<target name='t'><checksecurity errorMessage='no JCE'/>"
                            + "<streamreplace input='${basedir}/t.in' output='${basedir}/t.out'>"
                            + "<replacefilter token='NAME' value='World'/></streamreplace>"
                            + "<ebcdic file='e.txt'/></target>");
        p.executeTarget("t");
        assertEquals("Hello World", read(new File(dir, "t.out")));
        // ebcdic rewrites e.txt in place, here one output byte for each of the two input
        // characters.
        assertArrayEquals(new byte[] {(byte) 0xC1, (byte) 0xC2}, Files.readAllBytes(new File(dir, "e.txt").toPath()));
    }

    @Test
    public void softAntCallRunsAnExistingTargetAndSkipsAMissingOne() throws Exception {
        Project p = project("<target name='there'><echo file='called.txt' message='ok'/></target>"
                            + "<target name='t'><softantcall target='missing'/>"
                            + "<softantcall target='there'/></target>");
        // The call to the missing target must not fail target t, and the call to there must still
        // run after it.
        p.executeTarget("t");
        assertEquals("ok", read(new File(dir, "called.txt")));
        assertFalse(new File(dir, "missing.txt").exists());
    }
}
