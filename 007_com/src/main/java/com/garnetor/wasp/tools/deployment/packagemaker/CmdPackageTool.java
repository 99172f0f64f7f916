/*
 * Parses the command line of a packaging tool and builds one or two jar packages from it: a server
 * package with services, WSDLs, classes, libraries and a deployment descriptor, and a client
 * package with classes, files and a descriptor. processArguments runs Getopt over the arguments
 * and fills two static InputArgsHolder objects, switching from the server holder to the client
 * holder once -C/--client is seen, so the position of each option matters. doItAll then passes
 * each holder through createLoader and a transform method that builds the package content model;
 * for server packages it also runs setWSDLParams and PackageContentHelper.preparePackageContent
 * before PackageCreator writes the jar. Parsed WSDL definitions are shared through a static cache
 * keyed by canonical URL, which is cleared at the end of a server or combined run.
 */
package com.garnetor.wasp.tools.deployment.packagemaker;

import com.garnetor.debug.Category;
import com.garnetor.wasp.tools.deployment.jarpackager.ClientPackageContent;
import com.garnetor.wasp.tools.deployment.jarpackager.PackageContent;
import com.garnetor.wasp.tools.deployment.jarpackager.PackageCreator;
import com.garnetor.wasp.tools.deployment.jarpackagerimpl.ClientPackageContentFactoryImpl;
import com.garnetor.wasp.tools.deployment.jarpackagerimpl.DefinitionContentItemFactoryImpl;
import com.garnetor.wasp.tools.deployment.jarpackagerimpl.FileContentItemFactoryImpl;
import com.garnetor.wasp.tools.deployment.jarpackagerimpl.PackageContentFactoryImpl;
import com.garnetor.wasp.tools.deployment.jarpackagerimpl.PackageCreatorFactoryImpl;
import com.garnetor.wasp.tools.deployment.jarpackagerimpl.ResourceContentItemImpl;
import com.garnetor.wasp.tools.deployment.packagemaker.PackageContentHelper.ServiceInfoHolder;
import com.garnetor.wsdl.util.WSDLUtil;
import com.ixretia.wasp.dd.BuilderImpl;
import com.ixretia.wasp.dd.DeploymentDescriptorImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;
import java.util.jar.JarOutputStream;

import javax.wsdl.Definition;
import javax.wsdl.Service;
import javax.xml.namespace.QName;

import org.garnetor.transport.client.Endpoint;
import org.garnetor.wasp.tools.common.FileExistsException;
import org.ixretia.getopt.Getopt;
import org.ixretia.getopt.LongOpt;
import org.ixretia.wasp.Version;
import org.ixretia.wasp.dd.Builder;
import org.ixretia.wasp.dd.DeploymentDescriptor;
import org.ixretia.wasp.dd.DeploymentException;

/**
 * Singleton class for user to easy build and create packages.
 */
public class CmdPackageTool {
    /**
     * Logger for the debug trace written at each packaging step.
     */
    private static final Category cat = Category.getCategory("com.garnetor.wasp.tools.deployment.packagemaker.CmdPackageTool");

    /**
     * Created lazily by create(); the static processArguments obtains it there.
     */
    static CmdPackageTool instance;

    /**
     * Program name handed to Getopt, which uses it in the messages it prints.
     */
    private static final String TOOLNAME = "WaspPackager";

    /**
     * Version given to a newly created deployment descriptor when no --pversion or
     * --package-version value was supplied.
     */
    private static final String DEF_VERSION = "1.0";

    /**
     * Parsed javax.wsdl Definition objects keyed by the canonical URL string of the WSDL file, so
     * a WSDL named by several -w options is parsed once per run; readWSDL fills it and
     * processArguments clears it.
     */
    private static final Map wsdlsCache = new HashMap(10);

    /**
     * Holds the help text under the key packagemaker.help, looked up for the default locale when
     * the class is loaded.
     */
    private static ResourceBundle bundles = PropertyResourceBundle.getBundle(
            "com/garnetor/wasp/tools/deployment/packagemaker/MessagesBundle",
            Locale.getDefault());

    /**
     * Receives the options given before -C/--client, or all of them when no client switch appears;
     * main reads its verbose level after a failure.
     */
    private static InputArgsHolder server_iah;

    /**
     * Receives the options that follow -C/--client; processArguments sets its clientPackage flag
     * to true, which makes doItAll build a client package from it.
     */
    private static InputArgsHolder client_iah;

    /**
     * Set once -C/--client is parsed; every later option is routed to client_iah, and main uses it
     * to pick the holder whose verbosity decides on stack traces.
     */
    private static boolean clientPack;

    // short options
    private static final char CHAR_FORCE = 'f';

    /**
     * Each code doubles as a switch label in processArguments; a letter works as a short option
     * only when createShortOpts lists it, otherwise just its long name reaches it.
     */
    private static final char CHAR_PACKAGE = 'p';

    private static final char CHAR_CLIENT_PACKAGE = 'C';

    private static final char CHAR_HELP = 'h';

    /**
     * N is absent from the short option string, so this code is reached only through --version.
     */
    private static final char CHAR_VERSION = 'N';

    private static final char CHAR_SERVICE_NAME = 'n';

    private static final char CHAR_SERVICE_CLASS = 'c';

    private static final char CHAR_SERVICE_URI = 'u';

    /**
     * F is not a short option; this code is reached only through --of, which processArguments
     * reports as deprecated.
     */
    private static final char CHAR_OUTPUT_FORCE = 'F';

    private static final char CHAR_OUTPUT_FILE = 'o';

    private static final char CHAR_WSDL_FILE = 'w';

    private static final char CHAR_WSDL_SERVICE = 'v';

    private static final char CHAR_SOURCE_CLASSES = 's';

    /**
     * The bracket characters are not short options; they only serve as codes for
     * --ses/--soap-encoding-style and --sbs/--soap-binding-style.
     */
    private static final char CHAR_SES = '[';

    private static final char CHAR_SBS = ']';

    private static final char CHAR_ADD = 'a';

    private static final char CHAR_PREFIX = 'x';

    private static final char CHAR_ADD_LIB = 'l';

    private static final char CHAR_LIBRARY_PACKAGE = 'L';

    /**
     * Reached only through --dd or --deployment-descriptor; D is not listed in the short option
     * string.
     */
    private static final char CHAR_DD = 'D';

    private static final char CHAR_GENERATE_WSDL_DD = 'g';

    /**
     * Include and exclude patterns come only from --include and --exclude, and each value is split
     * on the path separator into single patterns.
     */
    private static final char CHAR_INCLUDE = 'i';

    private static final char CHAR_EXCLUDE = 'e';

    // long options only

    private static final char CHAR_PROTOCOL = '\n';

    /**
     * None of the letters from here on is in the short option string except T, so the rest are
     * returned only for their long options.
     */
    private static final char CHAR_MIN_VERSION = 'M';

    private static final char CHAR_DEPENDS = 'd';

    private static final char CHAR_LICENSE = 'R';

    private static final char CHAR_PACKAGE_VERSION = 'V';

    private static final char CHAR_TNS = 'Q';

    private static final char CHAR_ATTACHMENT_TYPE = 'A';

    private static final char CHAR_GENERATE_WSDL = 'G';

    private static final char CHAR_SOURCE_SOURCES = 'J';

    private static final char CHAR_VERBOSE = 'r';

    private static final char CHAR_VALIDATE = 't';

    private static final char CHAR_VALIDATE_MESSAGES = 'T';

    /**
     * Maps every long option name to the code used in the processArguments switch, so aliases such
     * as dd and deployment-descriptor, or pversion and package-version, need no extra case.
     * Options declared OPTIONAL_ARGUMENT may arrive without a value, in which case getOptarg
     * returns null. The deprecated -S has no long form here.
     */
    private LongOpt[] createLongOpts()
    {
        // possible values are no_argument required_argument optional_argument
        LongOpt[] longopts = { new LongOpt("package", LongOpt.OPTIONAL_ARGUMENT, null,
                CHAR_PACKAGE), new LongOpt("client", LongOpt.NO_ARGUMENT, null,
                CHAR_CLIENT_PACKAGE), new LongOpt("service-name", LongOpt.OPTIONAL_ARGUMENT,
                null, CHAR_SERVICE_NAME), new LongOpt("class", LongOpt.OPTIONAL_ARGUMENT,
                null, CHAR_SERVICE_CLASS), new LongOpt("uri", LongOpt.OPTIONAL_ARGUMENT, null,
                CHAR_SERVICE_URI), new LongOpt("classpath", LongOpt.OPTIONAL_ARGUMENT, null,
                CHAR_SOURCE_CLASSES),
                new LongOpt("include", LongOpt.OPTIONAL_ARGUMENT, null, CHAR_INCLUDE),
                new LongOpt("exclude", LongOpt.OPTIONAL_ARGUMENT, null, CHAR_EXCLUDE),
                new LongOpt("sourcepath", LongOpt.OPTIONAL_ARGUMENT, null, CHAR_SOURCE_SOURCES),
                new LongOpt("add", LongOpt.OPTIONAL_ARGUMENT, null, CHAR_ADD),
                new LongOpt("lib", LongOpt.OPTIONAL_ARGUMENT, null, CHAR_ADD_LIB),
                new LongOpt("prefix", LongOpt.OPTIONAL_ARGUMENT, null, CHAR_PREFIX),
                new LongOpt("output", LongOpt.OPTIONAL_ARGUMENT, null, CHAR_OUTPUT_FILE),
                new LongOpt("force", LongOpt.NO_ARGUMENT, null, CHAR_FORCE),
                new LongOpt("of", LongOpt.OPTIONAL_ARGUMENT, null, CHAR_OUTPUT_FORCE),
                new LongOpt("dd", LongOpt.OPTIONAL_ARGUMENT, null, CHAR_DD),
                new LongOpt("deployment-descriptor", LongOpt.OPTIONAL_ARGUMENT, null, CHAR_DD),
                new LongOpt("wsdl-file", LongOpt.OPTIONAL_ARGUMENT, null, CHAR_WSDL_FILE),
                new LongOpt("wsdl-service", LongOpt.OPTIONAL_ARGUMENT, null, CHAR_WSDL_SERVICE),
                new LongOpt("generate-wsdl-dd", LongOpt.NO_ARGUMENT, null, CHAR_GENERATE_WSDL_DD),
                new LongOpt("ses", LongOpt.OPTIONAL_ARGUMENT, null, CHAR_SES),
                new LongOpt("soap-encoding-style", LongOpt.OPTIONAL_ARGUMENT, null, CHAR_SES),
                new LongOpt("sbs", LongOpt.OPTIONAL_ARGUMENT, null, CHAR_SBS),
                new LongOpt("soap-binding-style", LongOpt.OPTIONAL_ARGUMENT, null, CHAR_SBS),
                new LongOpt("protocol", LongOpt.OPTIONAL_ARGUMENT, null, CHAR_PROTOCOL),
                new LongOpt("attachment-type", LongOpt.OPTIONAL_ARGUMENT, null, CHAR_ATTACHMENT_TYPE),
                new LongOpt("generate-wsdl", LongOpt.OPTIONAL_ARGUMENT, null, CHAR_GENERATE_WSDL),
                new LongOpt("validate-messages", LongOpt.OPTIONAL_ARGUMENT, null, CHAR_VALIDATE_MESSAGES),
                new LongOpt("library", LongOpt.NO_ARGUMENT, null, CHAR_LIBRARY_PACKAGE),
                new LongOpt("pversion", LongOpt.OPTIONAL_ARGUMENT, null, CHAR_PACKAGE_VERSION),
                new LongOpt("package-version", LongOpt.OPTIONAL_ARGUMENT, null, CHAR_PACKAGE_VERSION),
                new LongOpt("license", LongOpt.OPTIONAL_ARGUMENT, null, CHAR_LICENSE),
                new LongOpt("tns", LongOpt.OPTIONAL_ARGUMENT, null, CHAR_TNS),
                new LongOpt("depends", LongOpt.OPTIONAL_ARGUMENT, null, CHAR_DEPENDS),
                new LongOpt("minversion", LongOpt.OPTIONAL_ARGUMENT, null, CHAR_MIN_VERSION),
                new LongOpt("min-version", LongOpt.OPTIONAL_ARGUMENT, null, CHAR_MIN_VERSION),
                new LongOpt("version", LongOpt.NO_ARGUMENT, null, CHAR_VERSION),
                new LongOpt("help", LongOpt.NO_ARGUMENT, null, CHAR_HELP),
                new LongOpt("verbose", LongOpt.OPTIONAL_ARGUMENT, null, CHAR_VERBOSE),
                new LongOpt("validate", LongOpt.OPTIONAL_ARGUMENT, null, CHAR_VALIDATE), };
        return longopts;
    }

    private static void printVersion()
    {
        System.out.println("");
        System.out.println(Version.getVersionDescription());
        System.out.println(Version.getCopyright());
    }

    /**
     * Collects everything parsed for one package, server or client; processArguments fills it and
     * doItAll consumes it. inputDirs, libs and sourcesDirs hold File objects, otherDirs holds
     * FileSource entries, and included and excluded hold pattern strings.
     */
    static class InputArgsHolder {

        //inner use
        Map serviceInfos = new HashMap();

        /**
         * Service class names from -c; after -C the class name is only recorded here, since the
         * client holder keeps no services.
         */
        Set serviceClasses = new HashSet(5);

        /**
         * Class roots from -s/--classpath; each is walked recursively into the package and also
         * comes first in the class loader's URL list.
         */
        Vector inputDirs = new Vector();

        /**
         * Exclude and include patterns; the transform methods join each set into a comma-separated
         * string, and an empty include set becomes "*".
         */
        HashSet excluded = new HashSet();

        HashSet included = new HashSet();

        /**
         * Source roots from -J/--sourcepath; they are only put on the class loader's search path,
         * after class roots and libraries.
         */
        Vector sourcesDirs = new Vector();

        /**
         * Library files from -l/--lib; they sit on the class loader's path and, for server
         * packages, are added to the package as libraries.
         */
        Vector libs = new Vector();

        /**
         * FileSource entries built from -a and -x, one entry per path-separator segment of an -a
         * value.
         */
        Vector otherDirs = new Vector();

        /**
         * WSDL files from -w; being a set, the same File named twice is kept once.
         * processArguments only fills the server holder's set.
         */
        Set wsdls = new HashSet(5);

        /**
         * Output jar from -o or --of; doItAll fails when it is still null.
         */
        File jarFile;

        boolean forceOverwrite = false;

        boolean generateWSDL = false;

        /**
         * Package-wide encoding and binding style codes from --ses and --sbs given after --dd;
         * both stay -1 when not set and are passed to preparePackageContent as they are.
         */
        int gEncStyle = -1;

        int gBidStyle = -1;

        /**
         * Protocol flags combined with OR by --protocol values given after --dd and -g; 0 when
         * none was given.
         */
        int protocol = 0;

        String attachmentType = null;

        /**
         * Package-level values (name, version, license, tns, dependencies) used to build or
         * override the deployment descriptor.
         */
        PackageParams pp = new PackageParams(); //inner use

        /**
         * Existing descriptor from --dd; when present it is read and then overridden by any
         * package values given on the command line.
         */
        File deploymentDescriptor;

        boolean clientPackage; //inner use

        /**
         * A value above 0 makes the descriptor reader location aware, and above 1 makes main print
         * the stack trace of a failure.
         */
        int verbose = 1; //inner use

        /**
         * Passed to the descriptor builder as its validating flag when a --dd file is read.
         */
        boolean validate = true; //inner use

        /**
         * Message validation direction from -T given before any -n; each service created later
         * copies it as its default.
         */
        String validateMessages = null;

    }

    /**
     * Package metadata read by the transform methods; the boolean fields are only written to the
     * descriptor when true.
     */
    static class PackageParams {

        public String packageName;

        public String version;

        public String license;

        public boolean library;

        public String tns;

        public boolean clientPackage;

        public String classLoader;

        /**
         * Dependency entries from --depends/--minversion pairs, checked and turned into QNames in
         * transformHolderToPackageContent.
         */
        public List dependencies = new ArrayList();
    }

    /**
     * One --depends entry; packageName may carry a namespace before its last colon, and minversion
     * must be set before the server package is built.
     */
    static class Dependency {

        String packageName;

        String minversion;
    }

    /**
     * Namespace and service local name taken from a service's WSDL; getWSDLParams fills only tns
     * and serviceName.
     */
    static class WSDLParams {

        public String endpoint;

        public String serviceName;

        public String tns;
    }

    /**
     * One -a value with its optional -x prefix; files may hold several paths joined by the path
     * separator until processFileSource splits them.
     */
    static class FileSource {

        public String files;

        /**
         * Directory under which the files are placed in the package; null when no -x followed the
         * -a.
         */
        public String context;

        /**
         * Marks an -a parsed after -C; after the loop, the pending entry uses it to choose its
         * holder.
         */
        public boolean client;

        public FileSource()
        {

        }

        public FileSource(String files, String context, boolean client)
        {
            this.files = files;
            this.context = context;
            this.client = client;
        }
    }

    /**
     * Private so that instances are obtained only through create().
     */
    private CmdPackageTool()
    {

    }

    /**
     * Returns the single instance, constructing it on the first call.
     */
    public static CmdPackageTool create()
    {
        if (instance == null) {
            instance = new CmdPackageTool();
        }
        return instance;
    }

    /**
     * Prints the help and ends the JVM with status 1; processArguments uses it when no arguments
     * are given.
     */
    private void helpAndExit()
    {
        help();
        System.exit(1);
    }

    /**
     * Prints help for user.
     */
    private void help()
    {
        // ResourceBundle.getString throws MissingResourceException when the bundle lacks the key.
        System.out.println(bundles.getString("packagemaker.help"));
    }

    private String createShortOpts()
    {
        // Builds the Getopt short option string: the leading '-' makes Getopt return code 1 for
        // each non-option argument, which processArguments rejects, and a ':' after a letter marks
        // an option that takes an argument, e.g. -p name. Letters left out here, such as D, N, i
        // or e, are reachable only by their long names.
        return "-:" 
                + CHAR_PACKAGE + ":" + CHAR_OUTPUT_FILE + ":" + CHAR_SERVICE_NAME + ":"
                + CHAR_SERVICE_URI + ":" + CHAR_SERVICE_CLASS + ":" + 
                CHAR_SOURCE_CLASSES
                + ":" + CHAR_WSDL_FILE + ":" + CHAR_VALIDATE_MESSAGES + ":" + CHAR_CLIENT_PACKAGE
                + CHAR_HELP + CHAR_GENERATE_WSDL_DD + CHAR_ADD + ":" + CHAR_PREFIX + ":"
                + CHAR_ADD_LIB + ":" + "S:" + CHAR_WSDL_SERVICE + ":" + CHAR_FORCE
                + CHAR_SOURCE_SOURCES + ":";
    }


    /**
     * This method provides packages creation.
     * @param iah Holder for all service parameters. It's populated in {@link #processArguments(String[])}.
     * @throws PackageMakerException Thrown on exceptiona during package creation.
     * @throws FileExistsException Thrown if destination package filename exists and {@code --force} option is not used.
     */
    private void doItAll(InputArgsHolder iah) throws PackageMakerException, FileExistsException
    {
        // Both helpers are created before the null check; a null holder then does nothing and
        // returns normally.
        PackageContentHelper pch = PackageContentHelperImpl.create();
        PackageCreator pc = PackageCreatorFactoryImpl.instance().create();

        cat.debug("[DEBUG]CmdPackageTool.doItAll - start");

        if (iah != null) {
            // The loader is built first because service classes and preparePackageContent resolve
            // classes through it.
            ClassLoader loader = createLoader(iah);
            PackageContent pack = null;
            ClientPackageContent clientPack = null;
            // The output checks come before any content is built, so a missing -o, or an existing
            // jar without --force, fails before any work is done.
            if (iah.jarFile == null) {
                throw new PackageMakerException("Output file wasn't specified");
            }
            else if (iah.jarFile.exists() && !iah.forceOverwrite) {
                throw new FileExistsException(iah.jarFile.getAbsolutePath());
            }
            // A server package needs a name: from -p or, failing that, the name stored in the --dd
            // descriptor, which is read here and read again in transformHolderToPackageContent.
            if (!iah.clientPackage) {
                if (iah.pp.packageName == null && iah.deploymentDescriptor == null) {
                    throw new PackageMakerException(
                            "Package name or deployment descriptor must be specified.");
                } 
                else if (iah.pp.packageName == null && iah.deploymentDescriptor != null) {
                    iah.pp.packageName = readDeploymentDescriptor(iah.deploymentDescriptor,
                            iah.verbose, iah.validate).getName();
                }

                cat
                        .debug("[DEBUG]CmdPackageTool.doItAll - transforming holder to package content...");
                // Builds the descriptor and content from the holder; setWSDLParams must then run
                // before preparePackageContent, so that services bringing their own WSDL are
                // marked to get none generated and carry their WSDL service QName.
                pack = transformHolderToPackageContent(iah, loader);

                cat.debug("[DEBUG]CmdPackageTool.doItAll - setting wsdl params...");
                setWSDLParams(iah.serviceInfos);

                cat.debug("[DEBUG]CmdPackageTool.doItAll - preparing package content...");
                try {
                    // The descriptor read above may hold no name, so the name is checked again
                    // before it goes into the package QName.
                    if (iah.pp.packageName == null) {
                        throw new PackageMakerException("Package name must be specified");
                    }
                    // The package QName combines the --tns value with the package name; the
                    // package-wide styles, protocol and attachment type are passed along with the
                    // per-service holders.
                    pack = pch.preparePackageContent(pack, iah.serviceInfos, loader, new QName(
                            iah.pp.tns, iah.pp.packageName), iah.generateWSDL, iah.gBidStyle,
                            iah.gEncStyle, iah.protocol, iah.attachmentType);
                }
                catch (PackageContentException e) {
                    // Only the message of the helper's exception is kept in the new one.
                    throw new PackageMakerException("Unable to create package:" + e.getMessage());
                }
            }
            else {
                clientPack = transformHolderToClientPackageContent(iah);
            }
            try {
                cat.debug("[DEBUG]CmdPackageTool.doItAll - creating file...");
                // Opening the stream creates or truncates the target file; any failure from here
                // on, including one from the package creator, is printed and rethrown as a
                // PackageMakerException.
                JarOutputStream jos = new JarOutputStream(new FileOutputStream(iah.jarFile));
                if (!iah.clientPackage) {
                    pc.makePackage(jos, pack, null);
                }
                else {
                    pc.makeClientPackage(jos, clientPack, null);
                }
                jos.close();
            }
            catch (Exception e) {
                e.printStackTrace();
                throw new PackageMakerException("Unable to create package:" + e.getMessage());
            }
            // Printed once for each package built, so a combined run reports two lines.
            System.out.println("Package " + iah.jarFile.getAbsolutePath() + " successfully created");
        }
    }

    private ClassLoader createLoader(InputArgsHolder iah) throws PackageMakerException
    {
        // One slot per entry, laid out as class roots, then libraries, then source roots; e.g. 2
        // roots, 1 library and 1 source dir fill indices 0-1, 2 and 3.
        URL[] urls = new URL[iah.inputDirs.size() + iah.libs.size() + iah.sourcesDirs.size()];

        try {
            //classpath
            for (int i = 0; i < iah.inputDirs.size(); i++) {
                // Class roots are canonicalized before conversion while libraries and source dirs
                // are converted as given; File.toURL appends a slash for an existing directory,
                // which URLClassLoader needs to treat the entry as a directory rather than a jar.
                urls[i] = ((File) iah.inputDirs.elementAt(i)).getCanonicalFile().toURL();
                cat.debug("URL added:"
                        + ((File) iah.inputDirs.elementAt(i)).getCanonicalFile().toURL());
            }
            //lib
            for (int i = 0; i < iah.libs.size(); i++) {
                urls[i + iah.inputDirs.size()] = ((File) iah.libs.elementAt(i)).toURL();
                cat.debug("Lib added:" + ((File) iah.libs.elementAt(i)).toURL());
            }
            //sources
            for (int i = 0; i < iah.sourcesDirs.size(); i++) {
                urls[i + iah.inputDirs.size() + iah.libs.size()] = ((File) iah.sourcesDirs.elementAt(i)).toURL();
                cat.debug("Source dir added:" + ((File) iah.sourcesDirs.elementAt(i)).toURL());
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            // Any conversion failure aborts the build with the underlying message.
            throw new PackageMakerException("Unable to create classloader:" + e.getMessage());
        }

        // The system class loader is the parent, so with the usual parent-first lookup classes
        // visible to the tool itself win over the supplied paths.
        ClassLoader loader = new URLClassLoader(urls, ClassLoader.getSystemClassLoader());

        return loader;
    }

    /**
     * Splits one -a value on File.pathSeparator into one FileSource per segment, each keeping the
     * -x prefix of the original.
     */
    private Vector processFileSource(FileSource fs)
    {
        Vector retList = new Vector();

        String line = fs.files;

        int pos = 0;
        int prev = 0;

        // A trailing separator is added so the last segment is also emitted; e.g. with ':' the
        // value "a:b" becomes "a:b:" and yields "a" then "b", while "a::b" also yields an empty
        // segment.
        if (!line.endsWith(File.pathSeparator)) {
            line += File.pathSeparator;
        }

        pos = line.indexOf(File.pathSeparator);

        // pos is the next separator and prev the start of the current segment; the loop ends when
        // indexOf returns -1.
        while (pos < line.length() && pos > -1) {

            String element = line.substring(prev, pos);

            prev = pos + 1;
            pos = line.indexOf(File.pathSeparator, pos + 1);
            cat.debug(element);
            // New entries get client set to false; the caller decides which holder's list receives
            // them.
            retList.add(new FileSource(element, fs.context, false));
        }
        return retList;
    }

    /**
     * Same splitting as processFileSource, but each segment becomes a File added to the caller's
     * collection, which is changed in place and returned; callers cast the result back to their
     * field's type.
     */
    private Collection processSeparatedInput(String line, Collection inputList)
    {
        Collection sourceList = inputList;
        int pos = 0;
        int prev = 0;
        if (!line.endsWith(File.pathSeparator)) {
            line += File.pathSeparator;
        }

        pos = line.indexOf(File.pathSeparator);

        while (pos < line.length() && pos > -1) {
            String element = line.substring(prev, pos);
            prev = pos + 1;
            pos = line.indexOf(File.pathSeparator, pos + 1);
            sourceList.add(new File(element));
        }
        return sourceList;
    }

    /**
     * String variant of the same splitting, used for include and exclude patterns; with a HashSet
     * target a repeated pattern is stored once.
     */
    private Collection processSeparatedInputAsStrings(String line, Collection inputList)
    {
        Collection sourceList = inputList;
        int pos = 0;
        int prev = 0;
        if (!line.endsWith(File.pathSeparator)) {
            line += File.pathSeparator;
        }

        pos = line.indexOf(File.pathSeparator);

        while (pos < line.length() && pos > -1) {
            String element = line.substring(prev, pos);
            prev = pos + 1;
            pos = line.indexOf(File.pathSeparator, pos + 1);
            sourceList.add(element);
        }
        return sourceList;
    }

    /**
     * Reads an existing deployment descriptor from the given file.
     * @param source Deployment descriptor file.
     * @param verbose Verbosity level; location awareness is turned on when greater than 0.
     * @param validate Whether the descriptor is validated while read.
     * @return Deployment descriptor read from the file.
     * @throws PackageMakerException
     */
    private DeploymentDescriptor readDeploymentDescriptor(File source, int verbose, boolean validate)
            throws PackageMakerException
    {
        cat.debug("CmdPackageTool.readDeploymentDescriptor start");
        Builder b = null;
        try {
            // A fresh builder factory is made per call; location awareness follows the verbosity
            // and validation follows the --validate value.
            BuilderImpl.BuilderFactoryImpl bf = new BuilderImpl.BuilderFactoryImpl();
            if (verbose > 0) {
                bf.setLocationAware(true);
            }
            bf.setValidating(validate);
            b = bf.createBuilder();
            b.setResolvingMode(0);
        }
        catch (DeploymentException e) {
            throw new PackageMakerException("Unable to create new deployment descriptor:" + e.getMessage(), e);
        }
        DeploymentDescriptor dd;
        try {
            cat.debug("CmdPackageTool.readDeploymentDescriptor before read");
            // The file is handed to the builder as a URL string.
            dd = b.read(source.toURL().toString());
            cat.debug("CmdPackageTool.readDeploymentDescriptor after read");
            ((DeploymentDescriptorImpl) dd).setCanSetLocation(true);
            // The cast above requires the builder to return a DeploymentDescriptorImpl; the
            // location is then set to null, and any failure in these steps is wrapped with the
            // read message.
            dd.setLocation(null);
        }
        catch (Exception e) {
            throw new PackageMakerException("Unable to read deployment descriptor:" + e.getMessage(), e);
        }
        cat.debug("CmdPackageTool.readDeploymentDescriptor end");
        return dd;
    }

    /**
     * This method is called to create client package content from InputArgsHolder object.
     * @param iah InputArgsHolder object from which this method will create package.
     * @return Client package content representation in object model.
     * @throws PackageMakerException
     */
    private ClientPackageContent transformHolderToClientPackageContent(InputArgsHolder iah)
            throws PackageMakerException
    {
        cat.debug("processing client holder");
        // The descriptor comes from the --dd file when given; otherwise one is created from the
        // package name, --tns and --pversion, with DEF_VERSION when no version was given.
        ClientPackageContent pc = ClientPackageContentFactoryImpl.instance().create();
        if (iah.deploymentDescriptor != null) {
            pc.setDeploymentDescriptor(readDeploymentDescriptor(iah.deploymentDescriptor,
                    iah.verbose, iah.validate));
        }
        else {
            try {
                cat.debug("Setting deployment descriptor");
                Builder b = new BuilderImpl.BuilderFactoryImpl().createBuilder();
                DeploymentDescriptor dd = null;

                // This check is inside the try, so the catch below replaces its message with the
                // generic one and prints the stack trace.
                if (iah.pp.packageName == null) {
                    throw new PackageMakerException("Package name has to be specified");
                }

                if (iah.pp.version != null) {
                    dd = b.create(iah.pp.packageName, iah.pp.tns, iah.pp.version);
                }
                else {
                    dd = b.create(iah.pp.packageName, iah.pp.tns, DEF_VERSION);
                }

                pc.setDeploymentDescriptor(dd);
            }
            catch (Exception e) {
                e.printStackTrace();
                throw new PackageMakerException("Exception while creating deployment descriptor");
            }
        }
        DeploymentDescriptor dd = pc.getDeploymentDescriptor();
        try {
            // Values given on the command line override those read from --dd; library is only ever
            // set to true here, so a descriptor already marked as a library stays one.
            if (iah.pp.packageName != null) {
                dd.setName(iah.pp.packageName);
            }
            if (iah.pp.library) {
                dd.setLibrary(iah.pp.library);
            }
            if (iah.pp.tns != null) {
                dd.setTargetNamespace(iah.pp.tns);
            }
            if (iah.pp.license != null) {
                dd.setLicense(new Endpoint(iah.pp.license));
            }
            if (iah.pp.version != null) {
                dd.setVersion(iah.pp.version);
            }

            // Always marks the descriptor as a client package, whatever the --dd file said.
            dd.setClientPackage(true);
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new PackageMakerException("Exception while setting parameters of package");
        }

        // Exclusions are joined with a trailing comma in set iteration order, e.g. {"*.java",
        // "*.bak"} gives "*.java,*.bak,", and the string stays null when none were given.
        String excludedItems = null;
        Iterator excludedIt = iah.excluded.iterator();
        if (excludedIt.hasNext()) {
            excludedItems = "";
        }

        while (excludedIt.hasNext()) {
            String excludedString = (String) excludedIt.next();
            excludedItems += excludedString;
            excludedItems += ",";
        }
        cat.debug("Excluded items: " + excludedItems);

        // With no --include the pattern is "*"; otherwise the listed patterns are joined the same
        // way as the exclusions.
        String includedItems = "*";
        Iterator includedIt = iah.included.iterator();
        if (includedIt.hasNext()) {
            includedItems = "";
        }

        while (includedIt.hasNext()) {
            String includedString = (String) includedIt.next();
            includedItems += includedString;
            includedItems += ",";
        }

        cat.debug("excluded items = " + excludedItems);
        cat.debug("included items = " + includedItems);

        // Each class root and every directory below it becomes its own content item, whose path in
        // the package is the directory's path relative to the root.
        for (Iterator it = iah.inputDirs.iterator(); it.hasNext();) {
            File classSource = (File) it.next();
            try {
                String classSourceAbsPath = classSource.getCanonicalPath();
                cat.debug("source path is " + classSourceAbsPath);
                ArrayList allDirectories = new ArrayList();
                // getAllSubDirectories lists the root first, so the root itself maps to the empty
                // path.
                getAllSubDirectories(allDirectories, classSource);
                int size = allDirectories.size();
                for (int i = 0; i < size; i++) {

                    String directoryAbsPath = ((File) allDirectories.get(i)).getCanonicalPath();
                    cat.debug("adding all files from " + directoryAbsPath);

                    // Canonical paths of subdirectories start with the root's canonical path, so
                    // beginIndex is expected to be 0; any other value is only logged.
                    int beginIndex = directoryAbsPath.indexOf(classSourceAbsPath);
                    if (beginIndex != 0) {
                        cat.debug("Index of " + classSourceAbsPath + " in " + directoryAbsPath
                                + " must be 0, and it it " + beginIndex);
                    }
                    
                    // E.g. root /w/classes and directory /w/classes/com/x give "/com/x", which
                    // normalizePath turns into "com/x".
                    beginIndex += classSourceAbsPath.length();
                    String absolutePathInPackage = directoryAbsPath.substring(beginIndex);
                    absolutePathInPackage = normalizePath(absolutePathInPackage);
                    cat.debug("absolutePathInPackage = " + absolutePathInPackage);
                    String newExcludedItems = excludedItems;
                    // When the output jar lies in this directory its name is appended to the
                    // exclusions, so the jar being written is not packed into itself.
                    if (!(iah.jarFile.getCanonicalFile().getParentFile() == null)
                            && iah.jarFile.getCanonicalFile().getParentFile().equals(
                                    ((File) allDirectories.get(i)).getCanonicalFile())) { //must not overwrite file with results
                        newExcludedItems += ("," + iah.jarFile.getName());
                        cat.debug("Omitting output file ");
                    }

                    if (absolutePathInPackage != null) {
                        // Jar entry names use forward slashes, so Windows separators are
                        // converted.
                        absolutePathInPackage = absolutePathInPackage.replace('\\', '/');
                    }
                    pc.addClass(FileContentItemFactoryImpl.instance().create(directoryAbsPath,
                            null, absolutePathInPackage, newExcludedItems, includedItems, false));

                }
            }
            catch (IOException ioe) {
                // A directory whose canonical path cannot be resolved is logged and skipped, and
                // packaging goes on with the rest.
                cat.error(ioe.getMessage(), ioe);
            }
        }

        cat.debug("Number of other dirs:" + iah.otherDirs.size());
        // Extra files from -a: a directory goes in under its own name, below the -x prefix when
        // one was given, while a plain file uses the prefix alone as its context.
        for (Iterator it = iah.otherDirs.iterator(); it.hasNext();) {
            FileSource fileSource = (FileSource) it.next();
            cat.debug("Files:" + fileSource.files);
            cat.debug("Context:" + fileSource.context);

            File file = new File(fileSource.files);

            try {
                if (file.isDirectory()) {
                    // E.g. -a conf -x META-INF on a directory named conf gives the context
                    // META-INF/conf after separator conversion.
                    String context = (fileSource.context == null) ? file.getName()
                            : fileSource.context + File.separator + file.getName();
                    if (context != null) {
                        context = context.replace('\\', '/');
                    }
                    pc.addOtherFile(FileContentItemFactoryImpl.instance().create(
                            file.getCanonicalPath(), context, null, null, null, true));
                }
                else {
                    String context = fileSource.context;
                    if (context != null) {
                        context = context.replace('\\', '/');
                    }
                    pc.addOtherFile(FileContentItemFactoryImpl.instance().create(
                            file.getCanonicalPath(), context, null, null, null, true));
                }
            }
            catch (IOException ioe) {
                cat.error(ioe.getMessage(), ioe);
            }
        }

        return pc;
    }

    /**
     * This method is called to create package content from InputArgsHolder object.
     * @param iah InputArgsHolder object from which this method will create package.
     * @return Package content representation in object model.
     * @throws PackageMakerException
     */
    private PackageContent transformHolderToPackageContent(InputArgsHolder iah, ClassLoader loader)
            throws PackageMakerException
    {
        cat.debug("CmdPackageTool.transformHolderToPackageContent start");
        PackageContent pc = PackageContentFactoryImpl.instance().create();
        cat.debug("new package content created.");
        // A --dd descriptor is read here, even when doItAll already read it for its name; without
        // one a descriptor is built from the package name, tns and version.
        if (iah.deploymentDescriptor != null) {
            System.out.println("Setting existing deployment descriptor "
                    + iah.deploymentDescriptor);
            pc.setDeploymentDescriptor(readDeploymentDescriptor(iah.deploymentDescriptor,
                    iah.verbose, iah.validate));
            cat.debug(" DONE");

        }
        else {
            try {
                cat.debug("Creating and setting deployment descriptor");
                Builder b = new BuilderImpl.BuilderFactoryImpl().createBuilder();

                DeploymentDescriptor dd = null;

                // The package name is not null on this branch, because doItAll rejects a holder
                // that has neither a name nor a descriptor.
                if (iah.pp.version != null) {
                    dd = b.create(iah.pp.packageName, iah.pp.tns, iah.pp.version);
                }
                else {
                    dd = b.create(iah.pp.packageName, iah.pp.tns, DEF_VERSION);
                }

                pc.setDeploymentDescriptor(dd);
                cat.debug("DD created and set.");
            }
            catch (Exception e) {
                e.printStackTrace();
                throw new PackageMakerException("Exception while creating deployment descriptor");
            }
        }
        DeploymentDescriptor dd = pc.getDeploymentDescriptor();
        cat.debug("Setting all required values on DD...");
        try {
            // Command-line values override the descriptor, and the boolean flags are only applied
            // when true.
            if (iah.pp.packageName != null) {
                dd.setName(iah.pp.packageName);
            }
            if (iah.pp.library) {
                dd.setLibrary(iah.pp.library);
            }
            if (iah.pp.tns != null) {
                dd.setTargetNamespace(iah.pp.tns);
            }
            if (iah.pp.license != null) {
                dd.setLicense(new Endpoint(iah.pp.license));
            }
            if (iah.pp.version != null) {
                dd.setVersion(iah.pp.version);
            }
            if (iah.pp.clientPackage) {
                dd.setClientPackage(iah.pp.clientPackage);
            }

            // Each --depends pair becomes a descriptor dependency; a missing version or name
            // aborts, and because both throws sit inside this try, the catch below reports them
            // with its generic message.
            for (Iterator it = iah.pp.dependencies.iterator(); it.hasNext();) {
                Dependency dep = (Dependency) it.next();
                String pname = dep.packageName;
                if (dep.minversion == null) {
                    throw new PackageMakerException(
                            "Minimum version for each dependency has to be specified.");
                }
                if (pname == null) {
                    throw new PackageMakerException(
                            "Package name for each dependency has to be specified.");
                }
                QName qname;
                // Text after the last colon is the local part and the rest the namespace; e.g.
                // "urn:x:core" gives namespace "urn:x" and local part "core", and a name without a
                // colon gets an empty namespace.
                if (pname.indexOf(":") < 0) {
                    qname = new QName(pname);
                }
                else {
                    qname = new QName(pname.substring(0, pname.lastIndexOf(":")), pname
                            .substring(pname.lastIndexOf(":") + 1));
                }

                dd.addDependency(qname, dep.minversion);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new PackageMakerException("Exception while setting parameters of package");
        }
        cat.debug("Setting all required values on DD...DONE");
        cat.debug("Adding all WDSLs...");
        // Every -w file is added to the package under its file name; readWSDL returns the cached
        // Definition when processArguments already parsed it for a service.
        for (Iterator it = iah.wsdls.iterator(); it.hasNext();) {
            File wsdlFile = (File) it.next();
            pc.addWSDL(DefinitionContentItemFactoryImpl.instance().create(null,
                    readWSDL(wsdlFile), wsdlFile.getName()));
            cat.debug("\tadding WSDL " + wsdlFile.toString() + " DONE!");
        }

        cat.debug("Adding all service classes...");

        // Each service class is added as a class-path resource found through the loader, e.g.
        // com.x.Echo becomes com/x/Echo.class, used as both resource name and path in the package.
        for (Iterator it = iah.serviceInfos.values().iterator(); it.hasNext();) {
            ServiceInfoHolder si = (ServiceInfoHolder) it.next();
            String serviceClass = si.getServiceClass();
            // A service given with -n but no -c stops the build here.
            if (serviceClass == null) {
                throw new PackageMakerException("No service class supplied for service:"
                        + si.getServiceName());
            }
            String pathInPackage = serviceClass.replace('.', '/');
            serviceClass = pathInPackage + ".class";

            pc.addClass(new ResourceContentItemImpl(serviceClass, serviceClass, null, loader));
            cat.debug("Service class " + serviceClass + " added");
        }

        cat.debug("Adding all service classes...DONE");

        // The pattern strings are built exactly as in transformHolderToClientPackageContent.
        String excludedItems = null;
        Iterator excludedIt = iah.excluded.iterator();
        if (excludedIt.hasNext()) {
            excludedItems = "";
        }

        while (excludedIt.hasNext()) {
            String excludedString = (String) excludedIt.next();
            excludedItems += excludedString;
            excludedItems += ",";
        }
        cat.debug("Excluded items: " + excludedItems);

        String includedItems = "*";
        Iterator includedIt = iah.included.iterator();
        if (includedIt.hasNext()) {
            includedItems = "";
        }

        while (includedIt.hasNext()) {
            String includedString = (String) includedIt.next();
            includedItems += includedString;
            includedItems += ",";
        }

        cat.debug("excluded items = " + excludedItems);
        cat.debug("included items = " + includedItems);

        // Same directory walk as for client packages: one item per directory, with the output jar
        // excluded from its own folder.
        for (Iterator it = iah.inputDirs.iterator(); it.hasNext();) {
            File classSource = (File) it.next();
            try {
                String classSourceAbsPath = classSource.getCanonicalPath();
                cat.debug("source path is " + classSourceAbsPath);
                ArrayList allDirectories = new ArrayList();
                getAllSubDirectories(allDirectories, classSource);
                int size = allDirectories.size();
                for (int i = 0; i < size; i++) {

                    String directoryAbsPath = ((File) allDirectories.get(i)).getCanonicalPath();
                    cat.debug("adding all files from " + directoryAbsPath);

                    int beginIndex = directoryAbsPath.indexOf(classSourceAbsPath);
                    if (beginIndex != 0) {
                        cat.debug("Index of " + classSourceAbsPath + " in " + directoryAbsPath
                                + " must be 0, and it it " + beginIndex);
                    }
                    int length = classSourceAbsPath.length();
                    beginIndex = beginIndex + length;
                    String absolutePathInPackage = directoryAbsPath.substring(beginIndex);
                    absolutePathInPackage = normalizePath(absolutePathInPackage);
                    cat.debug("path in package = " + absolutePathInPackage);
                    String newExcludedItems = excludedItems;
                    if (!(iah.jarFile.getCanonicalFile().getParentFile() == null)
                            && iah.jarFile.getCanonicalFile().getParentFile().equals(
                                    ((File) allDirectories.get(i)).getCanonicalFile())) { //must not overwrite file with results
                        newExcludedItems += ("," + iah.jarFile.getName());
                        cat.debug("Omitting output file ");
                    }
                    cat.debug("excluded items: " + newExcludedItems);
                    cat.debug("included items: " + includedItems);
                    if (absolutePathInPackage != null) {
                        absolutePathInPackage = absolutePathInPackage.replace('\\', '/');
                    }
                    pc.addClass(FileContentItemFactoryImpl.instance().create(directoryAbsPath,
                            null, absolutePathInPackage, newExcludedItems, includedItems, false));
                }
            }
            catch (IOException ioe) {
                cat.error(ioe.getMessage(), ioe);
                ioe.printStackTrace();

            }
        }

        cat.debug("Number of other dirs:" + iah.otherDirs.size());
        // Same placement of -a entries as for client packages, except that each failure is also
        // printed to the console.
        for (Iterator it = iah.otherDirs.iterator(); it.hasNext();) {
            FileSource fileSource = (FileSource) it.next();
            cat.debug("Files:" + fileSource.files);
            cat.debug("Context:" + fileSource.context);

            File file = new File(fileSource.files);
            if (file.isDirectory()) {
                String context = (fileSource.context == null) ? file.getName()
                        : fileSource.context + File.separator + file.getName();
                if (context != null) {
                    context = context.replace('\\', '/');
                }
                try {
                    pc.addOtherFile(FileContentItemFactoryImpl.instance().create(
                            file.getCanonicalPath(), context, null, null, null, true));
                }
                catch (IOException ioe) {
                    cat.error(ioe.getMessage(), ioe);
                    ioe.printStackTrace();

                }
            }
            else {
                try {
                    String context = fileSource.context;
                    if (context != null) {
                        context = context.replace('\\', '/');
                    }
                    pc.addOtherFile(FileContentItemFactoryImpl.instance().create(
                            file.getCanonicalPath(), context, null, null, null, true));
                }
                catch (IOException ioe) {
                    cat.error(ioe.getMessage(), ioe);
                    ioe.printStackTrace();

                }
            }
        }
        // Each -l library becomes a package library item from its canonical path, while the class
        // loader uses the path as given.
        for (Iterator it = iah.libs.iterator(); it.hasNext();) {

            File lib = (File) it.next();

            try {
                pc.addLib(FileContentItemFactoryImpl.instance().create(lib.getCanonicalPath(),
                        null, null, null));
            }
            catch (IOException ioe) {
                cat.error(ioe.getMessage(), ioe);
            }

        }
        cat.debug("CmdPackageTool.transformHolderToPackageContent end");
        return pc;
    }

    /**
     * This method setup required values to reference wsdl definition for packages.
     * It's called from {@link #doItAll(InputArgsHolder)}.
     * @param serviceInfos Map that is in InputArgsHolder object, which have all information about a single service.
     * @throws PackageMakerException
     */
    private void setWSDLParams(Map serviceInfos) throws PackageMakerException
    {
        // Only services that have a -w WSDL are changed: WSDL generation is turned off for them
        // and their WSDL service name is replaced by a QName built from the WSDL's target
        // namespace and the matched service's local name.
        for (Iterator it = serviceInfos.keySet().iterator(); it.hasNext();) {
            String serviceName = (String) it.next();
            ServiceInfoHolder si = (ServiceInfoHolder) serviceInfos.get(serviceName);
            if (si.getWsdl() != null) {
                si.setCreateWSDL(false);
                WSDLParams wp = getWSDLParams(si);
                si.setWsdlServiceName(new QName(wp.tns, wp.serviceName));
            }
        }
    }

    /**
     * @param sih
     * @throws PackageMakerException
     */
    private WSDLParams getWSDLParams(ServiceInfoHolder sih) throws PackageMakerException
    {
        Definition def = sih.getWsdl();
        WSDLParams wp = new WSDLParams();
        // The namespace always comes from the WSDL's target namespace, whatever was given with -v.
        wp.tns = def.getTargetNamespace();

        Service wsdlService = null;
        Map wsdlServiceMap = def.getServices();
        Iterator it = wsdlServiceMap.values().iterator();
        // With -v the services are matched by local part only, and the loop leaves wsdlService
        // null when none matches, which leads to the exception below.
        if (sih.getWsdlServiceName() != null) {
            while (it.hasNext()) {
                wsdlService = (Service) it.next();
                if (wsdlService.getQName().getLocalPart().equals(sih.getWsdlServiceName().getLocalPart())) {
                    break;
                }
                wsdlService = null;
            }
            if (wsdlService == null) {
                throw new PackageMakerException("Unable to find service in supplied wsdl:"
                        + sih.getWsdlServiceName());
            }
            else {
                wp.serviceName = wsdlService.getQName().getLocalPart();
                return wp;
            }
        }

        // Without -v a WSDL holding exactly one service is accepted; two or more services are
        // ambiguous, and none is an error.
        if (wsdlServiceMap.size() == 1) {
            // The key looked up here is null, so when the map has no such key the single service
            // is taken from the iterator.
            wsdlService = (Service) wsdlServiceMap.get(sih.getWsdlServiceName());
            if (wsdlService == null) {
                wsdlService = (Service) it.next();
            }
            wp.serviceName = wsdlService.getQName().getLocalPart();
            return wp;
        }
        else if (wsdlServiceMap.size() > 1) {
            throw new PackageMakerException(
                    "Unable to state service name due to more than one service in wsdl");
        }
        else {
            throw new PackageMakerException("Supplied wsdl doesn't contain any service definition");
        }

    }

    /**
     * Creates WSDL4J Definition from given file.
     * @param wsdlFile File of wsdl representation.
     * @return WSDL4J Definition representation of given wsdl file
     * @throws PackageMakerException
     */
    private Definition readWSDL(File wsdlFile) throws PackageMakerException
    {
        cat.debug("CmdPackageTool.readWSDL start: " + wsdlFile);
        URL wsdl = null;
        String contextUrl = null;
        try {
            // The canonical URL string is the cache key, so different relative spellings of one
            // file share an entry.
            wsdl = wsdlFile.getCanonicalFile().toURL();
            contextUrl = null;
        }
        catch (Exception e) {
            throw new PackageMakerException("Unable to read supplied wsdl:" + e.getMessage());
        }

        Definition def;
        try {
            if (wsdlsCache.containsKey(wsdl.toString())) {
                def = (Definition) wsdlsCache.get(wsdl.toString());
                cat.debug(" wsdlsCache: get " + wsdl.toString());
            }
            else {
                // No context URL is given; the WSDL is read from its absolute URL.
                def = WSDLUtil.readWSDL(contextUrl, wsdl.toString());
                // Only a definition that was parsed without error is cached; a failure is rethrown
                // with its message and nothing is stored.
                wsdlsCache.put(wsdl.toString(), def);
                cat.debug(" wsdlsCache: put " + wsdl.toString());
            }
        }
        catch (Exception mue) {
            throw new PackageMakerException("Unable to read supplied wsdl:" + mue.getMessage());
        }

        cat.debug("CmdPackageTool.readWSDL end: " + wsdlFile);
        return def;
    }

    /**
     * This method is primary method for this class. It processes all arguments specified
     * by user from command line and then creates the requested packages.
     * @param args Arguments specified by user.
     * @throws PackageMakerException
     * @throws FileExistsException
     */
    public static void processArguments(String[] args) throws PackageMakerException,
            FileExistsException
    {

        CmdPackageTool tool = CmdPackageTool.create();
        // With no arguments the help is printed and the JVM exits, so args[0] below is only read
        // when it exists.
        if (args == null || args.length == 0)
            tool.helpAndExit();

        // A first argument of --client or -C means only the client package is built; every option
        // then goes to client_iah.
        boolean clientOnly = (args[0].equals("--client") || args[0].equals("-C")) ? true : false;

        Getopt g = new Getopt(TOOLNAME, args, tool.createShortOpts(), tool.createLongOpts());
        args = g.includeArgFiles();
        ServiceInfoHolder sih = null;
        FileSource fileSource = null;
        // Fresh holders are made per call; being static, they stay readable by main after a
        // failure.
        server_iah = new InputArgsHolder();
        client_iah = new InputArgsHolder();
        client_iah.clientPackage = true;
        // after_desc turns true once --dd is seen; from then on a -w file is only added to the
        // package and no longer bound to the current service.
        boolean after_desc = false;
        Dependency dep = null;
        clientPack = false;

        int c;
        // Options are handled strictly in order: sih is the service opened by the latest -n,
        // fileSource the pending -a and dep the pending --depends, and each is stored when the
        // next one starts or after the loop.
        while ((c = g.getopt()) != -1) {
            switch (c) {
                // Code 1 is a non-option argument, reported because the short option string starts
                // with '-'.
                case 1:
                    throw new IllegalArgumentException("Arguments are not in order.");
                // Getopt returns '?' for an unrecognized option; getOptopt gives the offending
                // character.
                case '?':
                    throw new IllegalArgumentException("Unknown option " + (char) g.getOptopt());
                case CHAR_VERSION:
                    printVersion();
                    return;

                case CHAR_HELP:
                    tool.help();
                    return;

                // Sets the name of the package currently being described; a second -p fails.
                case CHAR_PACKAGE:
                    String packName = g.getOptarg();
                    if (!clientPack) {
                        if (server_iah.pp.packageName == null) {
                            server_iah.pp.packageName = packName;
                        }
                        else {
                            throw new PackageMakerException(
                                    "Incorrect number of arguments: -p was used twice.");
                        }
                    }
                    else {
                        if (server_iah.pp.packageName == null) {
                            client_iah.pp.packageName = packName;
                        }
                        else {
                            throw new PackageMakerException(
                                    "Incorrect number of arguments: -p was used twice.");
                        }
                    }
                    break;
                case CHAR_OUTPUT_FILE:
                    // Sets the output jar of the current mode; a later -o replaces an earlier one.
                    if (!clientPack)
                        server_iah.jarFile = new File(g.getOptarg());
                    else
                        client_iah.jarFile = new File(g.getOptarg());
                    break;
                // Opening a new service stores the previous one under its name, so of two services
                // with the same name only the later is kept; -n after -C is ignored.
                case CHAR_SERVICE_NAME:
                    if (!clientPack) {
                        if (sih != null) {
                            server_iah.serviceInfos.put(sih.getServiceName(), sih);
                        }
                        sih = new ServiceInfoHolder();
                        sih.setServiceName(g.getOptarg());
                        // A -T given before this -n becomes the new service's default.
                        if (server_iah.validateMessages != null) {
                            sih.setValidateMessages(server_iah.validateMessages);
                        }
                    }
                    //there is no service for client package
                    break;
                // Allows doItAll to overwrite an existing output jar of the current mode.
                case CHAR_FORCE:
                    if (!clientPack)
                        server_iah.forceOverwrite = true;
                    else
                        client_iah.forceOverwrite = true;
                    break;

                // -u and -c belong to the latest -n, and each may be given once per service.
                case CHAR_SERVICE_URI:
                    if (!clientPack) {
                        if (sih == null) {
                            throw new PackageMakerException(
                                    "Incorrect order of arguments(endpoint): service name(-n) must be specified before uri(-u). See help for mor details.");
                        }
                        else if (sih.getEndpoint() != null) {
                            throw new PackageMakerException(
                                    "Incorrect order of arguments(endpoint): only one uri (-u) can be defined for one service:"
                                            + sih.getServiceName());
                        }
                        sih.setEndpoint(g.getOptarg());
                    }
                    break;
                case CHAR_SERVICE_CLASS:
                    if (!clientPack) {
                        String serviceClass = g.getOptarg();
                        if (sih == null) {
                            throw new PackageMakerException(
                                    "Incorrect order of arguments(classes): service name(-n) must be specified before service class(-c):"
                                            + serviceClass);
                        }
                        else if (sih.getServiceClass() != null) {
                            throw new PackageMakerException(
                                    "Incorrect order of arguments(classes):more than one classes(-c) defined for one service:"
                                            + sih.getServiceName());
                        }
                        server_iah.serviceClasses.add(serviceClass);
                        sih.setServiceClass(serviceClass);
                        // Classes that PackageContentHelperImpl reports as JNDI classes get no
                        // generated WSDL.
                        if (PackageContentHelperImpl.isJndiClass(sih.getServiceClass())) {
                            sih.setCreateWSDL(false);
                        }
                    }
                    else
                        client_iah.serviceClasses.add(g.getOptarg());

                    break;
                // Source roots are only collected for the server package; in client mode the value
                // is dropped.
                case CHAR_SOURCE_SOURCES:
                    if (!clientPack) {
                        server_iah.sourcesDirs = (Vector) tool.processSeparatedInput(g.getOptarg(),
                                server_iah.sourcesDirs);
                    }
                    break;
                // -S prints a deprecation warning and then falls through to the -v handling.
                case 'S':
                    System.err
                            .println("Switch '-S' is deprecated. Use '-v' or '--wsdl-service' instead.");
                case CHAR_WSDL_SERVICE:
                    String serviceName = g.getOptarg();
                    if (sih == null) {
                        throw new PackageMakerException(
                                "Incorrect order of arguments:service name(-n) must be specified before wsdl service name(-v):"
                                        + serviceName);
                    }
                    else if (sih.getWsdlServiceName() != null) {
                        throw new PackageMakerException(
                                "Incorrect order of arguments: more than one wsdl service name specified for service:"
                                        + sih.getServiceName());
                    }
                    // Only the local part is stored; getWSDLParams matches on it and supplies the
                    // namespace from the WSDL.
                    sih.setWsdlServiceName(new QName("", serviceName));
                    break;
                // A new -a first stores the previous one, split into segments, in the holder of
                // the current mode.
                case CHAR_ADD:
                    //adding previous file to collection
                    if (fileSource != null) {
                        if (!clientPack) {
                            server_iah.otherDirs.addAll(tool.processFileSource(fileSource));
                        }
                        else {
                            client_iah.otherDirs.addAll(tool.processFileSource(fileSource));
                        }
                    }
                    fileSource = new FileSource();
                    if (clientPack) {
                        fileSource.client = true;
                    }
                    String file = g.getOptarg();
                    fileSource.files = file;
                    cat.debug(file);
                    break;
                // -x sets the prefix of the latest -a only once; a second -x for the same -a, or
                // an -x before any -a, is ignored.
                case CHAR_PREFIX:
                    if (fileSource != null) {
                        if (fileSource.context == null) {
                            fileSource.context = g.getOptarg();
                        }
                    }
                    break;
                case CHAR_ADD_LIB:
                    if (!clientPack) {
                        server_iah.libs = (Vector) tool.processSeparatedInput(g.getOptarg(),
                                server_iah.libs);
                    }
                    else
                        client_iah.libs = (Vector) tool.processSeparatedInput(g.getOptarg(),
                                client_iah.libs);
                    break;
                // Include and exclude values are split on the path separator and added to the
                // current mode's pattern sets.
                case CHAR_INCLUDE:
                    if (!clientPack) {
                        server_iah.included = (HashSet) tool.processSeparatedInputAsStrings(g
                                .getOptarg(), server_iah.included);
                    }
                    else
                        client_iah.included = (HashSet) tool.processSeparatedInputAsStrings(g
                                .getOptarg(), client_iah.included);
                    break;
                case CHAR_EXCLUDE:
                    if (!clientPack) {
                        server_iah.excluded = (HashSet) tool.processSeparatedInputAsStrings(g
                                .getOptarg(), server_iah.excluded);
                    }
                    else
                        client_iah.excluded = (HashSet) tool.processSeparatedInputAsStrings(g
                                .getOptarg(), client_iah.excluded);
                    break;
                // -s values are split on the path separator and appended as class roots to the
                // current mode's holder.
                case CHAR_SOURCE_CLASSES:
                    if (!clientPack) {
                        server_iah.inputDirs = (Vector) tool.processSeparatedInput(g.getOptarg(),
                                server_iah.inputDirs);
                    }
                    else
                        client_iah.inputDirs = (Vector) tool.processSeparatedInput(g.getOptarg(),
                                client_iah.inputDirs);
                    break;
                // The WSDL is parsed right away for the current service when that service has none
                // yet and --dd has not been seen; in every case the file is recorded in the server
                // holder's WSDL set.
                case CHAR_WSDL_FILE:
                    File wsdlFile = new File(g.getOptarg());
                    if (!after_desc) {
                        if (sih != null && sih.getWsdl() == null) {
                            sih.setWsdl(tool.readWSDL(wsdlFile));
                            sih.setWsdlURI(wsdlFile.getName());
                        }
                    }

                    if (!server_iah.wsdls.contains(wsdlFile)) {
                        server_iah.wsdls.add(wsdlFile);
                    }

                    //Everything to packages;done in transformHolderToPackageContent
                    break;
                // Once the server descriptor is set, later --ses, --sbs, --protocol and
                // --attachment-type values apply to the whole package rather than to the current
                // service.
                case CHAR_DD:
                    if (!clientPack)
                        server_iah.deploymentDescriptor = new File(g.getOptarg());
                    else
                        client_iah.deploymentDescriptor = new File(g.getOptarg());
                    after_desc = true;
                    break;
                // The deprecated --of sets the output jar and forced overwrite together, after a
                // warning.
                case CHAR_OUTPUT_FORCE:
                    System.err
                            .println("The switch '--of <file.jar>' is deprecated. Use '--force --output <file.jar>' instead.");
                    if (!clientPack) {
                        server_iah.jarFile = new File(g.getOptarg());
                        server_iah.forceOverwrite = true;
                    }
                    else {
                        client_iah.jarFile = new File(g.getOptarg());
                        client_iah.forceOverwrite = true;
                    }
                    break;
                // Needed before --protocol when that option follows --dd; also passed to
                // preparePackageContent.
                case CHAR_GENERATE_WSDL_DD:
                    server_iah.generateWSDL = true;
                    break;
                // ENCODED and LITERAL map to codes 0 and 1, and any other value only prints a
                // warning. After --dd the code is package-wide; otherwise it needs a preceding -n
                // and goes to that service.
                case CHAR_SES:
                    String estyle = g.getOptarg();
                    if (!clientPack) {
                        if (server_iah.deploymentDescriptor != null) {
                            if (estyle.equalsIgnoreCase("ENCODED")) {
                                server_iah.gEncStyle = 0;
                            }
                            else if (estyle.equalsIgnoreCase("LITERAL")) {
                                server_iah.gEncStyle = 1;
                            }
                            else {
                                System.out
                                        .println("WARNING:Invalid SOAP encoding style specified.Default value used.");
                            }
                        }
                        else { //compatible way
                            if (sih == null) {
                                throw new PackageMakerException(
                                        "Incorrect order of arguments: service name(-n) must be specified before soap encoding style(--ses). See help for mor details.");
                            }
                            if (estyle.equalsIgnoreCase("ENCODED")) {
                                sih.setEncodingStyle(0);
                            }
                            else if (estyle.equalsIgnoreCase("LITERAL")) {
                                sih.setEncodingStyle(1);
                            }
                            else {
                                System.out
                                        .println("WARNING:Invalid SOAP encoding style specified.Default value used.");
                            }
                        }
                    }
                    //there is no encoding style for client package
                    break;
                // RPC, DOCUMENT and WRAPPED map to the codes set below, under the same
                // package-wide or per-service rule as --ses.
                case CHAR_SBS:
                    String bstyle = g.getOptarg();
                    if (!clientPack) {
                        if (server_iah.deploymentDescriptor != null) {
                            if (bstyle.equalsIgnoreCase("RPC")) {
                                server_iah.gBidStyle = 272;
                            }
                            else if (bstyle.equalsIgnoreCase("DOCUMENT")) {
                                server_iah.gBidStyle = 273;
                            }
                            else if (bstyle.equalsIgnoreCase("WRAPPED")) {
                                server_iah.gBidStyle = 274;
                            }
                            else {
                                System.out
                                        .println("WARNING:Invalid SOAP binding style specified. Default value used.");
                            }
                        }
                        else { //compatible way
                            if (sih == null) {
                                throw new PackageMakerException(
                                        "Incorrect order of arguments: service name(-n) must be specified before soap binding style style(--sbs). See help for mor details.");
                            }
                            if (bstyle.equalsIgnoreCase("RPC")) {
                                sih.setBindingStyle(272);
                            }
                            else if (bstyle.equalsIgnoreCase("DOCUMENT")) {
                                sih.setBindingStyle(273);
                            }
                            else if (bstyle.equalsIgnoreCase("WRAPPED")) {
                                sih.setBindingStyle(274);
                            }
                            else {
                                System.out
                                        .println("WARNING:Invalid SOAP binding style specified. Default value used.");
                            }
                        }
                    }
                    //there is no binding style for client package
                    break;
                // The value is searched for the substrings soap11, soap12 and httpget, so one
                // argument such as "soap11,httpget" sets several flags, and repeated options add
                // theirs with OR. After --dd it requires -g first.
                case CHAR_PROTOCOL:
                    if (clientPack) {
                        throw new PackageMakerException(
                                "Option --protocol has no meaning while creating client package!");
                    }
                    String protocol = g.getOptarg();
                    if (server_iah.deploymentDescriptor != null) {
                        if (server_iah.generateWSDL) {
                            if (protocol.indexOf("soap11") != -1)
                                server_iah.protocol |= 0x131;
                            if (protocol.indexOf("soap12") != -1)
                                server_iah.protocol |= 0x132;
                            if (protocol.indexOf("httpget") != -1)
                                server_iah.protocol |= 0x134;
                        }
                        else {
                            throw new PackageMakerException(
                                    "Option --protocol must be preceded by -g if used after --dd option.");
                        }
                    }
                    else { //compatible way
                        if (sih == null) {
                            throw new PackageMakerException(
                                    "Incorrect order of arguments: service name(-n) must be specified before service protocol(--protocol):"
                                            + protocol);
                        }
                        if (protocol.indexOf("soap11") != -1)
                            sih
                                    .setProtocol(sih.getProtocol()
                                            | 0x131);
                        if (protocol.indexOf("soap12") != -1)
                            sih
                                    .setProtocol(sih.getProtocol()
                                            | 0x132);
                        if (protocol.indexOf("httpget") != -1)
                            sih
                                    .setProtocol(sih.getProtocol()
                                            | 0x134);
                    }
                    // there is no protocol for client package
                    break;
                // mime and dime become the MIME types set below, under the same package-wide or
                // per-service rule as --ses.
                case CHAR_ATTACHMENT_TYPE:
                    String attType = g.getOptarg();
                    if (!clientPack) {
                        if (server_iah.deploymentDescriptor != null) {
                            if (attType.equalsIgnoreCase("mime")) {
                                server_iah.attachmentType = "multipart/related";
                            }
                            else if (attType.equalsIgnoreCase("dime")) {
                                server_iah.attachmentType = "application/dime";
                            }
                            else {
                                System.out
                                        .println("WARNING:Invalid attachment type. Default value used.");
                            }
                        }
                        else { //compatible way
                            if (sih == null) {
                                throw new PackageMakerException(
                                        "Incorrect order of arguments: service name(-n) must be specified before attachment type. See help for more details.");
                            }
                            if (attType.equalsIgnoreCase("mime")) {
                                sih.setAttachmentType("multipart/related");
                            }
                            else if (attType.equalsIgnoreCase("dime")) {
                                sih.setAttachmentType("application/dime");
                            }
                            else {
                                System.out
                                        .println("WARNING:Invalid attachment type. Default value used.");
                            }
                        }
                    }
                    //there is no attachment type for client package
                    break;
                // From here on options are routed to client_iah.
                case CHAR_CLIENT_PACKAGE:
                    clientPack = true;
                    break;
                // Marks the package of the current mode as a library in its descriptor.
                case CHAR_LIBRARY_PACKAGE:
                    if (!clientPack) {
                        server_iah.pp.library = true;
                    }
                    else
                        client_iah.pp.library = true;
                    break;
                // The version of the current mode's package, used when the descriptor is created
                // or overridden.
                case CHAR_PACKAGE_VERSION:
                    if (!clientPack) {
                        server_iah.pp.version = g.getOptarg();
                    }
                    else
                        client_iah.pp.version = g.getOptarg();
                    break;
                // The target namespace is set on both holders, whatever the mode.
                case CHAR_TNS:
                    String tns = g.getOptarg();
                    server_iah.pp.tns = tns;
                    client_iah.pp.tns = tns;
                    break;
                // The license value is later wrapped in an Endpoint and set on the descriptor.
                case CHAR_LICENSE:
                    if (!clientPack) {
                        server_iah.pp.license = g.getOptarg();
                    }
                    else
                        client_iah.pp.license = g.getOptarg();
                    break;
                // Only the value false has an effect: it turns off WSDL generation for the current
                // service.
                case CHAR_GENERATE_WSDL:
                    //for jndi classes
                    if ("false".equalsIgnoreCase(g.getOptarg())) {
                        if (sih != null) {
                            sih.setCreateWSDL(false);
                        }
                    }
                    break;
                // A new --depends stores the previous dependency; in client mode it is ignored.
                case CHAR_DEPENDS:
                    if (!clientPack) {
                        String packageName = g.getOptarg();
                        //adding previous dependency
                        if (dep != null) {
                            server_iah.pp.dependencies.add(dep);
                        }
                        dep = new Dependency();
                        dep.packageName = packageName;
                    }
                    break;
                // Sets the minimum version of the latest --depends; a second value for it fails,
                // and a value with no --depends is ignored.
                case CHAR_MIN_VERSION:
                    if (!clientPack) {
                        String version = g.getOptarg();
                        if (dep != null) {
                            if (dep.minversion == null) {
                                dep.minversion = version;
                            }
                            else {
                                throw new PackageMakerException(
                                        "Incorrect order of arguments:minimum version(--minversion) has to be after dependency package(--depends)");
                            }
                        }
                    }
                    break;
                // Integer.parseInt throws NumberFormatException for a value that is not a number.
                case CHAR_VERBOSE:
                    String arg = g.getOptarg();
                    if (arg != null) {
                        if (!clientPack) {
                            server_iah.verbose = Integer.parseInt(arg);
                        }
                        else
                            client_iah.verbose = Integer.parseInt(arg);
                    }
                    break;
                case CHAR_VALIDATE:
                    arg = g.getOptarg();
                    if (arg != null) {
                        if (!clientPack) {
                            // new Boolean yields true only for "true" in any case, so any other
                            // value turns validation off.
                            server_iah.validate = new Boolean(arg).booleanValue();
                        }
                        else
                            client_iah.validate = new Boolean(arg).booleanValue();
                    }
                    break;
                // inout, in and out map to direction strings, and none or an empty value to null;
                // anything else fails. The result goes to the current service, or becomes the
                // server default for later services when no -n came yet.
                case CHAR_VALIDATE_MESSAGES:
                    arg = g.getOptarg();
                    String direction = null;
                    if (arg != null) {
                        if ("inout".equals(arg)) {
                            direction = "in out";
                        }
                        else if ("in".equals(arg)) {
                            direction = "in";
                        }
                        else if ("out".equals(arg)) {
                            direction = "out";
                        }
                        else if ("none".equals(arg) || "".equals(arg)) {
                            //null value for no message validation
                            direction = null;
                        }
                        else {
                            throw new PackageMakerException(
                                    "Validation of messages for service: incorrect value for direction: must be 'none', 'inout', 'in' or 'out'. It is: "
                                            + arg);
                        }
                    }
                    if (sih != null) {
                        sih.setValidateMessages(direction);
                    }
                    else if (!clientPack) {
                        server_iah.validateMessages = direction;
                    }
                    break;
                // Any other code ends processing without building a package.
                default:
                    return;
            }
        }

        //adding service to collection
        if (sih != null) {
            // The last service is only stored here, after the loop.
            server_iah.serviceInfos.put(sih.getServiceName(), sih);
        }

        //adding last file to collection
        if (fileSource != null) {
            // The last -a entry goes to the holder chosen by its client flag.
            if (fileSource.client) {
                client_iah.otherDirs.addAll(tool.processFileSource(fileSource));
            }
            else {
                server_iah.otherDirs.addAll(tool.processFileSource(fileSource));
            }
        }

        //adding last dependency
        if (dep != null) {
            server_iah.pp.dependencies.add(dep);
        }
        // A client-only run builds just client_iah and returns before the WSDL cache is cleared.
        if (clientOnly) {
            cat.debug("creating only client package");
            tool.doItAll(client_iah);
            return;
        }
        // When both kinds were described, the client package takes the server name if it has none,
        // and the server package is built first.
        if (clientPack) {
            if (client_iah.pp.packageName == null) {
                client_iah.pp.packageName = server_iah.pp.packageName;
            }
            cat.debug("creating both kind of packs");
            tool.doItAll(server_iah);
            tool.doItAll(client_iah);
        }
        else {
            cat.debug("creating only server package");
            tool.doItAll(server_iah);
        }
        // Drops the parsed WSDLs so a later call in the same JVM reads them again.
        wsdlsCache.clear(); //cleaning wsdl cache
    }

    public static void main(String[] args)
    {
        // Argument errors, an existing output file and packaging errors print a message and exit
        // with status 1.
        try {
            CmdPackageTool.processArguments(args);
        }
        catch (IllegalArgumentException ia) {
            System.err.println(ia.getMessage());
            System.exit(1);
        }
        catch (FileExistsException fe) {
            System.err.println(fe.getMessage());
            System.exit(1);
        }
        catch (PackageMakerException pe) {
            if (pe.getMessage() != null)
                System.err.println("Exception:\n" + pe.getMessage());
            // The holder of the mode active when parsing stopped decides on the stack trace: it is
            // printed when verbose is above 1 or the failure has no message.
            int verbose = clientPack ? client_iah.verbose : server_iah.verbose;
            if (verbose > 1 || pe.getMessage() == null) {
                System.err.println("Stack trace:");
                pe.printStackTrace();
            }
            System.exit(1);
        }
    }

    /**
     * Adds the given directory and all its subdirectories, recursively, to the given list.
     * @param l List to which all directories are added.
     * @param f File object of base directory
     */
    private void getAllSubDirectories(List l, File f)
    {
        // Pre-order walk: each directory is added before its children, and plain files are
        // skipped.
        if (f != null && f.isDirectory() && f.exists()) {
            l.add(f);
            File[] childs = f.listFiles();
            for (int i = 0; i < childs.length; i++) {
                getAllSubDirectories(l, childs[i]);
            }
        }
    }

    /**
     * Removes a leading and a trailing file separator from the given path.
     * @param path Path which to be normalized
     * @return normalized Path
     */
    private String normalizePath(String path)
    {
        // At most one separator is removed at each end; e.g. "/com/x/" becomes "com/x", and an
        // empty string stays empty.
        if (path.startsWith(File.separator)) {
            path = path.substring(1);
        }
        if (path.endsWith(File.separator)) {
            path = path.substring(0, path.length() - 1);
        }
        return path;
    }
}
