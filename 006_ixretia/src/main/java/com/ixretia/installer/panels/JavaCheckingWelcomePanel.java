package com.ixretia.installer.panels;

import com.ixretia.wizard.Wizard;
import com.ixretia.wizard.panels.WelcomePanel;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.apache.tools.ant.taskdefs.Execute;

/**
 * Checks if the Java runtime referenced by JAVA_HOME is the one running this installer and shows warning messages if not.
 */
public class JavaCheckingWelcomePanel extends WelcomePanel {

    public JavaCheckingWelcomePanel(com.ixretia.wizard.Wizard wizard) {
        super(wizard);
    }


    /**
     * Constructor.
     * @param wizard The wizard that contains this panel
     * @param welcomeText The welcome text
     */
    public JavaCheckingWelcomePanel(Wizard wizard, String welcomeText) {
        super(wizard, welcomeText);
    }


    /**
     * The check only shows warnings; navigation moves on to the next panel whatever it finds.
     */
    public void next() {
        checkIfCurrentJavaIsAlsoJavaHome();
        super.next();
    }


    /**
     * Compares the version of the Java executable
     * located under JAVA_HOME environment variable with the one being used to run this installer.
     * In case of disagreement a warning is displayed.
     */
    private void checkIfCurrentJavaIsAlsoJavaHome() {
        String environmentJavaHome = getEnvironmentJavaHome();
        // Unset and empty are treated alike: warn once and skip the remaining checks.
        if ((environmentJavaHome == null) || (environmentJavaHome.length() == 0)) {
            showMessage("Environment variable JAVA_HOME is not set as recommended.", "Warning");
            return;
        }

        String javaExePath = environmentJavaHome + File.separator + "bin" + File.separator + "java";

        if (System.getProperty("os.name").toLowerCase().indexOf("windows") != -1) {
            javaExePath += ".exe";
        }

        File f = new File(javaExePath);
        if (!f.canRead()) {
            showMessage("Cannot find the java executable in the path given by environment variable JAVA_HOME.", "Warning");
            return;
        }

        if (!checkJavaVersion(javaExePath)) {
            showMessage("This installation program was probably started with a version " +
                        "of the Java runtime other than that referenced by the JAVA_HOME " +
                        "environment variable. This is not recommended.",
                "Warning");
        }
    }


    /**
     * Gets value of JAVA_HOME environment variable, if any.
     *
     * @return value JAVA_HOME environment variable
     */
    private String getEnvironmentJavaHome() {
        Iterator envLineIter = Execute.getProcEnvironment().iterator();

        while (envLineIter.hasNext()) {
            String line = (String)envLineIter.next();
            // The first line for the variable JAVA_HOME wins.
            if (line.startsWith("JAVA_HOME=")) {
                // Only the text between the first and second '=' is kept; e.g. JAVA_HOME=/usr/java
                // gives /usr/java. JAVA_HOME= with no value gives null.
                StringTokenizer t = new StringTokenizer(line, "=");
                t.nextToken(); // skip variable name
                if (t.hasMoreTokens()) {
                    return t.nextToken().trim();
                }
                else return null;
            }
        }

        return null;
    }


    /**
     * Invokes the java command at the specified location and compares its version with the version
     * of the runtime used to run this installer.
     *
     * @param javaExePath The path to the java executable of the alternative JRE which shall be version checked
     *
     * @return true If the checked JRE is the same version as the JRE used for this JVM.
     */
    private boolean checkJavaVersion(String javaExePath) {
        String thisJavaVersion = System.getProperty("java.version");
        try {
            // The array form keeps a path containing spaces as one argument.
            Process childProc = Runtime.getRuntime().exec(new String[] {
                    javaExePath, "-version"
            });
            // Closing stdin means the child never waits for input.
            childProc.getOutputStream().close();

            StringBuffer buf = new StringBuffer();

            // java -version writes to standard error. Each line is checked for this JVM's
            // java.version string, and the first matching line returns true.
            InputStream err = childProc.getErrorStream();
            int c;
            while ((c = err.read()) != -1) {
                if (c == '\n') {
                    // New line detected: check if buffer contains result of 'java -version' called with the same Java as ourselves
                    if (buf.indexOf(thisJavaVersion) > -1) {
                        err.close();
                        childProc.getInputStream().close();
                        childProc.destroy();
                        return true; // Yes, this is the same JAVA
                    }
                    buf = new StringBuffer();
                }
                else {
                    buf.append((char)c);
                }
            }
            err.close();
            childProc.getInputStream().close();
            childProc.destroy();
            // The stream ended without any line matching.
            return false;
        }
        catch (IOException e) {
            // Failing to start the process counts as a match, so no warning is shown.
            return true; // We couldn't invoke Java so do not report this as a suspicious JAVA_HOME
        }
    }

}
