package com.ixretia.ifwk.ant;

import com.ixretia.ifwk.IfwkException;

import java.io.File;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.apache.tools.ant.taskdefs.CallTarget;

/** This class is used to run the Ant process from the Java code.
 *
 *  The ant script is allowed to be called only from this class.
 */
public class AntRunner {

    private static int ERR_OUTPUT_LEVEL = Project.MSG_ERR;
    private static int INF_OUTPUT_LEVEL = Project.MSG_INFO;
    private static int VER_OUTPUT_LEVEL = Project.MSG_VERBOSE;
    private static int DEB_OUTPUT_LEVEL = Project.MSG_DEBUG;

    private String buildFileName = null;
    private boolean debug = false;

    private PrintStream logOutput = null;
    private Properties  buildProperties;

    /**
     * One Project for the runner's lifetime; properties set by init and by every runAnt call
     * remain on it.
     */
    private Project project = new Project();

    private File buildFile = null;

    /** Constructor.
     *
     *  @param buildFileName the absolute path to the build file
     *  @param logOutput the stream where the ANT shall put its output
     */
    public AntRunner(String buildFileName, PrintStream logOutput) {
        this.buildFileName = buildFileName;
        this.logOutput = logOutput;
    }

    /** Constructor.
     *
     *  @param buildFileName the absolute path to the build file
     *  @param logOutput the stream where the ANT shall put its output
     *  @param debug true, when output in debug mode is required
     */
    public AntRunner(String buildFileName, PrintStream logOutput, boolean debug) {
        this.buildFileName = buildFileName;
        this.logOutput = logOutput;
        this.debug = debug;
    }

    /** This method configures the project.
     */
    public void init(Properties buildProperties) throws IfwkException {
        buildFile = new File(buildFileName);

        logOutput.println("");
        logOutput.println("Loading build file " + buildFileName);
        logOutput.println("");

        // A missing build file is reported before project.init(), so the project stays
        // unconfigured.
        if (!buildFile.exists()) {

            logOutput.println("Build file " + buildFileName + " not found.");
            throw new IfwkException(new String("Build file " + buildFileName + " not found."));
        }
        try {
            project.init();

            DefaultLogger logger = new DefaultLogger();

            // Debug mode lowers the logger threshold from MSG_INFO to MSG_DEBUG.
            if (debug) {
                logger.setMessageOutputLevel(DEB_OUTPUT_LEVEL);
            } else {
                logger.setMessageOutputLevel(INF_OUTPUT_LEVEL);
            }

            logger.setOutputPrintStream(logOutput);
            // Errors and normal output go to the same stream, so they appear interleaved in one
            // log.
            logger.setErrorPrintStream(logOutput);
            // Emacs mode drops the "[taskname]" prefix from each logged line.
            logger.setEmacsMode(true);
            project.addBuildListener(logger);


            // These are set as user properties before the build file is parsed, so property
            // definitions inside the file cannot override them.
            setProjectProperties(project, buildProperties);

            // Set the same way as when Ant is started from the command line, so the script can
            // locate its own file.
            project.setUserProperty("ant.file", buildFile.getAbsolutePath());

            ProjectHelper.configureProject(project, buildFile);
        } catch (RuntimeException r) {
            logOutput.println(r.getMessage());
            logOutput.println(r.toString());
            throw new IfwkException(r.getMessage());

        } catch (Error er) {
            logOutput.println(er.getMessage());
            logOutput.println(er.toString());
            throw new IfwkException(er.getMessage());
        }
    }

    /** Executes the anttask.
     *
     *  @param buildTarget the target that will be executed
     *  @throws IfwkException is thrown
     */
    public void runAnt(String buildTarget) throws IfwkException {
        runAnt(buildTarget, new Properties());
    }

    /** Executes the anttask with user defined properties.
     *
     *  @param buildTarget the target that will be executed
     *  @param projectProperties the properties that must be available during task execution
     *  @throws IfwkException is thrown
     */
    public void runAnt(String buildTarget, Properties projectProperties) throws IfwkException {
        try {
            // A null, empty or whitespace-only target never starts Ant.
            if (buildTarget == null || buildTarget.trim().length() == 0) {
                logOutput.println("No target was specified, ant process will not be started.");
                throw new IfwkException(new String("No target was specified, ant process will not be started."));
            }


            // These properties stay on the shared project, so later runAnt calls see them unless
            // they are overwritten.
            setProjectProperties(project, projectProperties);

            // init must have configured the project first; antcall runs the named target of that
            // build file.
            CallTarget caller = (CallTarget)project.createTask("antcall");
            caller.setTarget(buildTarget);

            caller.execute();

        } catch (RuntimeException r) {
            logOutput.println(r.toString());
            logOutput.println("Build failed...");

            throw new IfwkException(r.toString());

        } catch (Error er) {
            logOutput.println(er.toString());
            logOutput.println("Build failed...");

            throw new IfwkException(er.toString());
        }
    }


    /**
     * This method sets properties to project
     * @param project project.
     * @param properties properties to set.
     */
    private void setProjectProperties(Project project, Properties properties) {
        // Null or empty properties leave the project unchanged.
        if (properties != null && !properties.isEmpty()) {
            Enumeration enumeration = properties.propertyNames();
            while (enumeration.hasMoreElements()) {
                // propertyNames also lists keys from the Properties defaults, and getProperty
                // resolves them, so default values are passed on too.
                String name = (String)enumeration.nextElement();
                project.setUserProperty(name, properties.getProperty(name));
            }
        }

    }

}
