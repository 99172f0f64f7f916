/*
 * Command-line tool that prints or edits the mail transport settings of a configuration.
 * getPararameters parses the arguments into a MailSetupToolParameters, and main passes it to doIt.
 * doIt loads the configurator, either from a given file or from the Context default, and narrows
 * the "transport"/"mail" configurable to MailConfig. If no change option was given it prints the
 * output and input sections; otherwise it updates them and flushes.
 */
package com.garnetor.transport.tools;

import com.garnetor.config.xml.XMLConfigurator;

import java.io.File;
import java.util.HashMap;

import org.garnetor.config.Configurable;
import org.garnetor.config.IConfigurator;
import org.garnetor.transport.config.MailConfig;
import org.garnetor.wasp.Context;
import org.ixretia.getopt.Getopt;
import org.ixretia.getopt.LongOpt;
import org.ixretia.wasp.Version;

/**
 *  Tool for the mail transport configuration.
 */
public class MailSetupTool {

	/**
	 * When true, doIt also prints the init map and a note before the file configurator is
	 * initialised.
	 */
	private static boolean debug = false;

	private static String TOOL_NAME = "MailSetupTool";

	/**
	 * Filled by getPararameters, which also returns it; main uses the returned value.
	 */
	private static MailSetupToolParameters params;

	private static MailSetupToolParameters getPararameters(String[] args) throws MailSetupToolException {

		params = new MailSetupToolParameters(); 

		// Long options map to the same codes as short ones, so --oserver and -o take the same
		// branch. P, N, v and t are not in the short-option string, so preload, notpreload,
		// version and print exist only as long options.
		Getopt opts = new Getopt(TOOL_NAME, args, "-f:o:m:i:p:h", getCommandLineOpts());

		args = opts.includeArgFiles();
		int c;
		while ((c = opts.getopt()) != -1) {
			switch (c) {
				case 'f' :
					params.filename = opts.getOptarg();
					break;
				case 'o' :
					// Each option that supplies a value clears readOnly, which makes doIt change
					// and save the configuration instead of printing it.
					params.outputServer = opts.getOptarg();
					params.readOnly = false;
					break;
				case 'm' :
					params.outputFrom = opts.getOptarg();
					params.readOnly = false;
					break;
				case 'p' :
					params.inputPassword = opts.getOptarg();
					params.readOnly = false;
					break;
				case 'i' :
					params.inputServer = opts.getOptarg();
					params.readOnly = false;
					break;
				case 'P' :
					params.preload = MailSetupToolParameters.PRELOAD;
					params.readOnly = false;
					break;
				case 'N' :
					params.preload = MailSetupToolParameters.NOTPRELOAD;
					params.readOnly = false;
					break;
				// --print leaves the parameters untouched, so it changes nothing by itself.
				case 't' :
					break;
				case 'v' :
					printVersion();
					System.exit(1);
				case '?' :
					System.err.println("Unknown option " + (char) opts.getOptopt());
					System.exit(-1);
					break;
				case ':' :
					System.err.println("Argument for option " + (char) c + " is mandatory.");
					System.exit(-1);
					break;
				// Reached for -h and any other code the parser returns; the usage text is printed
				// and the process exits.
				default :
					help();
					System.exit(1);
					break;
			}
		}
		return params;
	}

	/**
	 *  Prints or changes the mail transport configuration
	 *
	 *@param  params                  The tool parameters
	 */
	public static void doIt(MailSetupToolParameters params) throws Exception {

		IConfigurator cfg = null;

		// Whether a file was given decides where the configuration comes from.
		if (params.filename != null) {
			//load file with configuration
			File f = null;
			f = new File(params.filename);
			if (f == null) {
				System.err.println("Could not open file " + params.filename);
				System.exit(1);
			} else
				System.out.println("Using config file " + f.getAbsolutePath());

			HashMap map = new HashMap();
			// The configurator gets the bare file name plus the canonical parent directory. For
			// example, --file ../conf/serverconf.xml run from /opt/x/bin gives "serverconf.xml"
			// and "/opt/x/conf".
			map.put("wasp.config.location", f.getName());
			map.put("wasp.location", f.getCanonicalFile().getParent());

			if (debug)
				System.out.println(map.toString());

			if (debug)
				System.out.println("initializing configurator ");
			cfg = new XMLConfigurator();
			cfg.init(map);
		} else {
			// Without --file, the configurator already registered in the Context is used.
			cfg = (IConfigurator) Context.getInstance(IConfigurator.class.getName());
			System.out.println("Using default configuration file.");
		}

		if (params.readOnly)
			System.out.println("Printing configuration of the mail transport...");
		else
			System.out.println("Changing configuration of the mail transport...");

		System.out.println("-----------------------------------------------");

		//the same mail config also for input

		Configurable c = cfg.getConfigurable("transport", "mail");

		// Without a mail transport entry, nothing is printed or changed; only the closing
		// separator is printed.
		if (c != null) {

			MailConfig config = (MailConfig) c.narrow(MailConfig.class);

			if (params.readOnly) {

				// The preload flag is printed only when an output section exists.
				if (config.getOutput() != null) {
					System.out.println("\nGlobal configuration");
					System.out.println("  transport is preloaded : " + config.getPreload());
					System.out.println("-----------------------------------------------");
					System.out.println("\nOutput configuration");
					System.out.println("-----------------------------------------------");
					System.out.println("  server : " + config.getOutput().getServer());
					System.out.println("  from   : " + config.getOutput().getFrom());
				}

				if (config.getInput() != null) {
					System.out.println("\nInput ConfigurationHelper");
					System.out.println("-----------------------------------------------");
					System.out.println("  server : " + config.getInput().getServer());

				}
			} else {
				// A section is created and attached only when a value for it is supplied. The from
				// check reuses the output created by the server check, so both values end up in
				// one section.
				MailConfig.Output output = config.getOutput();
				if (params.outputServer != null) {
					if (output == null) {
						output = config.newOutput();
						config.setOutput(output);
					}
					output.setServer(params.outputServer);
				}
				if (params.outputFrom != null) {
					if (output == null) {
						output = config.newOutput();
						config.setOutput(output);
					}
					output.setFrom(params.outputFrom);
				}

				// If no input server is given but an input section exists, its current server is
				// copied into params.
				MailConfig.Input input = config.getInput();
				if (params.inputServer != null) {
					if (input == null) {
						input = config.newInput();
						config.setInput(input);
					}
					input.setServer(params.inputServer);
				} else if (input != null)
					params.inputServer = input.getServer();

				// Preload is changed only when --preload or --notpreload was given; otherwise the
				// stored value stays.
				if (params.preload == MailSetupToolParameters.PRELOAD)
					config.setPreload(true);
				else if (params.preload == MailSetupToolParameters.NOTPRELOAD) {
					config.setPreload(false);

				}

				if (params.inputPassword != null) {
					if (input == null) {
						input = config.newInput();
						config.setInput(input);
					}
					input.setPassword(params.inputPassword);
				}
				// Writes all the changes above in one step, after every setter has run.
				cfg.flush();
				System.out.println("Settings saved.");

				// The warning appears only for an explicit file whose saved configuration disables
				// preload.
				if (!config.getPreload() && params.filename != null) {
					System.out.println();
					System.out.println("Warning: mail transport is set to be not preloaded.");
				}

			}

		}
		System.out.println("-----------------------------------------------");
		if (params.readOnly)
			System.out.println(" Too see help run this tool with --help option.");

	}

	// main entry point
	public static void main(String[] args) throws Exception {

		MailSetupToolParameters params = getPararameters(args);
		doIt(params);
	}

	private static LongOpt[] getCommandLineOpts() {

		// Every long option is mapped to the character that the switch in getPararameters handles.
		LongOpt[] params =
			new LongOpt[] {
					new LongOpt("oserver", LongOpt.OPTIONAL_ARGUMENT, null, 'o'),
					new LongOpt("ofrom", LongOpt.OPTIONAL_ARGUMENT, null, 'm'),
					new LongOpt("iserver", LongOpt.OPTIONAL_ARGUMENT, null, 'i'),
					new LongOpt("ipassword", LongOpt.OPTIONAL_ARGUMENT, null, 'p'),
					new LongOpt("file", LongOpt.OPTIONAL_ARGUMENT, null, 'f'),
					new LongOpt("version", LongOpt.NO_ARGUMENT, null, 'v'),
					new LongOpt("print", LongOpt.NO_ARGUMENT, null, 't'),
					new LongOpt("help", LongOpt.NO_ARGUMENT, null, 'h'),
					new LongOpt("preload", LongOpt.NO_ARGUMENT, null, 'P'),
					new LongOpt("notpreload", LongOpt.NO_ARGUMENT, null, 'N')
			};

		return params;
	}

	private static void help() {

		System.out.println("Tool for the mail transport configuration.");
		System.out.println("Usage: " + TOOL_NAME + " [options]");
		System.out.println("where [options] are:");
		System.out.println("\n -f|--file filename    - configuration file");
		System.out.println("\ncommon options");
		System.out.println(" --preload               - preload mail transport");
		System.out.println(" --notpreload            - do not preload mail transport");
		System.out.println("\noutput options");
		System.out.println(" -o|--oserver URL        - output server URL (like smtp://smtp.company.com)");
		System.out.println(" -m|--ofrom email        - from value (like server@company.com)");

		System.out.println("\ninput options");
		System.out.println(" -i|--iserver URL        - input server URL (like pop://server@company.com)");
		System.out.println(" -p|--ipassword password - input server password");

		System.out.println("\nother options");
		System.out.println(" --version               - print Ixretia Server version");
		System.out.println(" -h|--help               - print help screen");
		System.out.println("\nExamples:\n");
		System.out.println(TOOL_NAME + " --file ..\\conf\\clientconf.xml\n");
		System.out.println(TOOL_NAME + " --file ..\\conf\\serverconf.xml --oserver smtp://smtp.my.org");
		System.out.println("              --ofrom server@my.org --iserver pop://server@pop.my.org");
		System.out.println("              --ipassword changeit --preload");
		System.out.println("");
	}

	private static void printVersion() {
		System.out.println("");
		System.out.println(Version.getVersionDescription());
		System.out.println(Version.getCopyright());
	}

}
