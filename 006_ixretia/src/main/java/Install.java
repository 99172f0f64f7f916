import com.ixretia.ifwk.IfwkException;
import com.ixretia.ifwk.IfwkFactory;
import com.ixretia.ifwk.ifaces.Ifwk;
import com.ixretia.installer.GUI;
import com.ixretia.installer.NoninteractiveUI;
import com.ixretia.installer.UI;
import com.ixretia.installer.panels.InstallationTypePanel;

import java.io.File;
import java.io.IOException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.jar.JarFile;

import org.ixretia.getopt.manager.GetoptManager;

/**
 * The entry point class. This class parses the program
 * parameter and instantiates a user interface.
 */
public class Install {

    /**
     * It specifies that you whih to install a product with
     * a graphical input.
     */
    private static String OPT_GUI =  "gui";

    /**
     * This option enables the debug mode in the VM process of
     * the IFWK. Thus it is possible to get more detailed output
     * of the product installation.
     */
    private static String OPT_DBG =  "debug";

    /**
     * This option will display help.
     */
    private static String OPT_HELP =  "help";

    /**
     * It specifies that you which to use a configuration file as the
     * command line options constraints. The user can specify the installation
     * input and parameters in the file and use this file as the option
     * bundle (for non-interactive installation, e.g.)
     */
    private static String OPT_USE_CONF =  "use-config";

    /**
     * It specifies that you which to save the config file with installation's
     * parameters. This config can be used for non-interactive installations.
     */
    private static String OPT_SAV_CONF =  "save-config";

    /**
     * It prevent the check of security requirements (not security compatible java version
     * is specified in the file reference, e.g.) which is performed in IFWK by the default.
     *
     */
    private static String OPT_NO_SEC_CHCK =  "no-sec-check";

    /**
     * The default name for the configuration file.
     */
    private static String CONFIG_FILE = "InstallConfig.txt";

    /**
     * Only GUI is matched by value in run(); CONSOLE and NONINTERACTIVE both reach the default
     * branch and get a NoninteractiveUI.
     */
    private static final int GUI = 0;
    private static final int CONSOLE = 1;
    private static final int NONINTERACTIVE = 2;

    /**
     * Static but assigned in the constructor, so each new Install replaces the instance every
     * other reference sees.
     */
    private static Ifwk ifwk;

    private boolean onlySaveConfig = false;
    private int instType = GUI;
    private File configFile = null;

    /**
     * This is the default constructor.
     */
    public Install  () {
        // Every later ifwk call depends on setIfwk() having loaded a descriptor into this new
        // instance.
        this.ifwk = IfwkFactory.getNewIfwk();
    }

    /**
     * The main method which starts installation.
     */
    public static void main(String[] args) {
        Install install = new Install();
        try {
            // Any exception from run() prints its stack trace and ends the process with status 1.
            install.run(args);
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }
    }

    /**
     * This method parses the program options. Five options are currently
     * supported:
     * <ul>
     * <li>-u --use-config [--file]</li>
     * <li>-s --save-config [--file]</li>
     * <li>-d --debug</li>
     * <li>-h --help</li>
     * <li>--no-sec-check</li>
     * </ul>
     * This method should be invoked after the IFWK initialization,
     * because the options can depend on product specific properties
     * (default path for configuration file, etc.).
     *
     *
     * @param args Program parameters.
     */
    private void getopt(String [] args) {
        // The handlers are looked up by these names on this object, so renaming a handler method
        // means changing its string here too. getopt() must run after setIfwk(), because
        // option_debug calls ifwk.setProperty, which throws while no descriptor is set.
        GetoptManager getoptManager = new GetoptManager("Installer", args, this, "defaultHandler");

        // save or parse config
        getoptManager.addOption(OPT_USE_CONF, 2, "option_parseConfigFile");
        // Both config handlers accept a null filename and fall back to CONFIG_FILE. If -u and -s
        // are both given, configFile comes from whichever was processed last, and -u still forces
        // the non-interactive type.
        getoptManager.addOption('u', 2, "option_parseConfigFile");
        getoptManager.addOption(OPT_SAV_CONF, 2, "option_saveConfigOnly");
        getoptManager.addOption('s', 2, "option_saveConfigOnly");

        getoptManager.addOption(OPT_DBG, 0, "option_debug");
        getoptManager.addOption('d', 0, "option_debug");
        getoptManager.addOption(OPT_HELP, 0, "option_help");
        getoptManager.addOption('h', 0, "option_help");

        // disable Security Check (java version, etc)
        getoptManager.addOption(OPT_NO_SEC_CHCK, 0, "option_disableSecurityCheck");

        // go the arguments
        args = getoptManager.process();
    }

    /**
     * The default hadler for parameter parsing.
     *
     * @param code The error code.
     * @param index The argument index.
     */
    public void defaultHandler(int code, int index) {
        // Any unrecognised or malformed argument prints the same usage text as --help.
        ResourceBundle bundle = ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle");
        System.out.println(bundle.getString("MSG_Help"));
        System.out.println(bundle.getString("MSG_Examples"));
        System.exit(1);
    }

    /**
     * This method checks if an appropriate java version is used.
     * @throws IfwkException if incompatible version od JDK is used.
     *
     */
    private void checkJavaVersion() throws IfwkException {
        // Prefix test only: "1.2.2" is rejected, while "1.4.2" or "1.3.1" passes.
        String jdkVersion = System.getProperty("java.vm.version");
        if (jdkVersion.startsWith("1.2") ||
        	jdkVersion.startsWith("1.1") ||
        	jdkVersion.startsWith("1.0")) {
        		throw new IfwkException("You must use JDK version 1.3 or higher!");
        }
    }

    /**
     * The main run method.
     *
     * @param args Program parameters.
     */
    private void run(String[] args) throws IfwkException {

	    // check security reference
        checkJavaVersion();

        // set descriptor and source
        setIfwk();

        // check args and properties
        getopt(args);

        UI installerUI;

        // onlySaveConfig reaches only the GUI; the non-interactive UI receives just the config
        // file.
        switch (instType) {
            case GUI :
                installerUI = new GUI(ifwk, configFile, onlySaveConfig);
                break;
            default :
                installerUI = new NoninteractiveUI(ifwk, configFile);
                break;
        }

        // run the execution of the user interface
        try {
            // InternalError is reduced to its message and exit status 1; other exceptions
            // propagate to main.
            installerUI.run();
        } catch (InternalError e) {
        	System.err.println(e.getMessage());
        	System.exit(1);
        }
    }


    /**
     * This method loads the distribution descriptor and the classpath
     * to be set into the Ifwk.
     * @throws IfwkException if the source or descriptor are not set properly.
     */
    private void setIfwk () throws IfwkException {

		// descriptor must be loaded as a resource!!!
		String jarFileName = System.getProperty("java.class.path");
		// Looked up inside the JAR opened below, not on the file system.
		String descriptorPath = "META-INF/distribution.xml";

		// With several classpath entries the first is used only if it contains ".jar". For
		// "setup.jar:lib/x.jar" this gives "setup.jar"; for "classes:setup.jar" the whole string
		// is kept and the JarFile open below fails.
		if (jarFileName.indexOf(File.pathSeparator) > -1) {
		    // more classpath items, get the first
		    StringTokenizer tokenizer = new StringTokenizer(jarFileName, File.pathSeparator);
		    String firstEntry = tokenizer.nextToken();
		    if (firstEntry.indexOf(".jar") > -1) {
			// first classpath item is a JAR file
			jarFileName = firstEntry;
		    }
		}

		JarFile sourceFile = null;

		try {
			sourceFile = new JarFile(jarFileName);
		} catch (IOException e) {
			// Only the message is carried over; the IOException itself is dropped.
			throw new IfwkException (e.getMessage());
		}

        // The descriptor must be set before the source, because setSource throws while no
        // descriptor exists. Both read from the same JarFile.
        ifwk.setDescriptor(sourceFile, descriptorPath);
        ifwk.setSource(sourceFile);
    }

    /**
     * This method enables the console user interface.
     *
     * @param arg The string following option. It is not evaluated
     * in this case.
     */
    public void option_console(String arg) {
        instType = CONSOLE;
    }

    /**
     * This method initiates a configuration file, which can be
     * used for a future installation.
     *
     * @param filename The string following option. The parameter is
     * used to set the new config file name.
     */
    public void option_saveConfig(String filename) {

        if (filename == null) {
            filename = CONFIG_FILE;
        }

        configFile = new File(filename);
        // Any existing file with this name is deleted first, so saving always starts from an empty
        // file.
        configFile.delete();
        try {
            configFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            System.exit(1);
        }
        // An unwritable location ends the process with status 1 before the installation starts.
        if (!configFile.canWrite()) {
            System.err.println("It is not possible to write into " + filename);
            System.exit(1);
        }
        // Tells the GUI to write the parameters to configFile.
        onlySaveConfig = true;
    }

    /**
     * This method handles the -s option (also --save-config).
     * It initiates the configuration file used to save the
     * installation parameters.
     *
     * @param filename The string following option. The parameter is
     * used to set the new config file name.
     */
    public void option_saveConfigOnly(String filename) {
        if (filename == null) {
            filename = CONFIG_FILE;
        }
        option_saveConfig(filename);
    }

    /**
     * This method handles the -u option (also --use-config).
     * This method initiates a non-interactive mode, that uses
     * a configuration file as a form for the installation parameters
     *
     * @param filename The string following option. The parameter is
     * used to set the new config file name.
     */
    public void option_parseConfigFile(String filename) {
        if (filename == null) {
            filename = CONFIG_FILE;
        }
        // The file's existence is not checked here.
        configFile = new File(filename);
        instType = NONINTERACTIVE;
    }

    /**
     * This method handles the -d option (also --debug).
     * This method sets the installation.debug property via the
     * IFWK class.
     *
     * @param arg The string following option. It is not evaluated
     * in this case.
     */
    public void option_debug(String arg) {
        try {
            // Throws if setIfwk() has not run yet, which is why options are parsed after it.
            ifwk.setProperty("installation.debug", "true");
        } catch (IfwkException e) {
            e.printStackTrace();
            System.exit(1);
        }

    }

    /**
     * This method disables security checking in the installation.
     *
     * @param arg The string following option. It is not evaluated
     * in this case.
     */
    public void option_disableSecurityCheck(String arg) {
        // Static field, so this affects every InstallationTypePanel in this VM.
        InstallationTypePanel.securityOK = true;
    }

    /**
     * This method handles -h option (also --help).
     * This method prints help for this program.
     *
     * @param arg The string following option. It is not evaluated
     * in this case.
     */
    public void option_help(String arg) {

		// get messages from the resource bundle
		final String help = ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle"
			).getString("MSG_Help");

		// getString throws MissingResourceException if either key is absent from the bundle.
		final String examples = ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle"
			).getString("MSG_Examples");

        System.out.println(help);

        System.out.println(examples);

        // Exits with status 0, so no later option is processed and run() never starts the UI.
        System.exit(0);
    }

}
