/*
 * Runs the Java2WSDL generator from the command line. main registers every option with a
 * GetoptManager, naming for each the public option__ handler on a Main instance that receives its
 * argument; the handlers only record values in fields. The leftover arguments go to doMain, which
 * checks the deployment descriptor options, builds a class loader and then either lists method
 * signatures and exits or hands the class names to callJava2WSDL. callJava2WSDL loads the classes,
 * copies every recorded field into a new Java2WSDL and calls process last, so all options must be
 * parsed before doMain runs.
 */
package com.garnetor.wasp.tools.java2wsdl;

import com.garnetor.wasp.tools.common.util.DDUtil;
import com.garnetor.wasp.tools.common.util.SignatureHelper;
import com.garnetor.wasp.tools.common.util.UtilFactory;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Set;

import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.wasp.Context;
import org.garnetor.wasp.tools.CompilerIO;
import org.garnetor.wasp.tools.common.CarefulFileCompilerIO;
import org.garnetor.wasp.tools.common.FileExistsException;
import org.garnetor.wasp.tools.java2wsdl.Java2WSDL;
import org.garnetor.wasp.tools.java2wsdl.Java2WSDLFactory;
import org.ixretia.getopt.manager.GetoptManager;
import org.ixretia.wasp.Version;
import org.ixretia.wasp.dd.DeploymentException;

/**
 * This is the CLI interface for org.garnetor.wasp.tools.java2wsdl.Java2WSDL
 */
public class Main {
    /**
     * Starts as "." and gets a trailing separator only when set through option__OutputDirectory;
     * either form works, because it is wrapped in a File.
     */
    private String destinationDir;
    private String listSignatures;
    /**
     * Filled in callJava2WSDL with Class objects loaded from classNames, in command-line order.
     */
    private List classList;
    private Map packageNamespaceMap;
    /**
     * Keyed by class name; each value is one Java2WSDL.ServiceDefinition shared by the
     * class-mapping and service-mapping options.
     */
    private Map serviceMap;
    private Map namespaceFileNameMap;
    private Set multipartMethods;
    private Set onewayMethods;
    private Map inheritanceMap;
    private boolean javaMappingExtension;
    /**
     * Opaque mode value passed straight to setAttachmentsMappingMode; set-in-attachments swaps the
     * default 288 for 289.
     */
    private int attachmentsMode;
    /**
     * Holds type name strings while options are parsed; callJava2WSDL replaces it with a set of
     * the matching Class objects.
     */
    private Set extraTypes;
    private Set referencedSchemas;
    private Set insertedSchemas;
    /**
     * Passed unchanged to setMode; disable-bindings replaces the default 256 with 258.
     */
    private int processingMode;
    private boolean reuseTypes;

    private Set includedClasses;
    private Set excludedClasses;
    private Set includedMethods;
    private Set excludedMethods;
    private String classpath;
    private boolean multidimArrays;
    /**
     * Bit set built by option__Protocol; 0 means no protocol option was given and setProtocol is
     * not called.
     */
    private int protocol = 0;

    /**
     * -1 means no style was given on the command line, so the matching Java2WSDL setter is skipped
     * and its own default applies.
     */
    private int soapBindingStyle = -1;
    private int soapEncodingStyle = -1;
    private String attachmentType = null;

    private String deploymentDescriptor;
    private String processing;
    /**
     * -1 means unset; only values of 0 or more reach setVerbose.
     */
    private int verbose;
    private boolean force = false;
    /**
     * Null means the option was absent; Boolean.TRUE or FALSE is passed on only when it was given.
     */
    private Boolean useNillable = null;

    /**
     * Null until doMain stores the non-option arguments here for callJava2WSDL to load.
     */
    private String[] classNames;

    /**
     * Maps a method name to a Set of exception class names collected by option__AddFault.
     */
    private Map additionalExceptions;
    /**
     * Both Boolean fields are tri-state: null leaves the Java2WSDL setting untouched.
     */
    private Boolean wsiAttachments = null;
    private Boolean alwaysUseSwaRef = null;

    /**
     * Static variable holding messages from MessagesBundle, which is fetched according to current Locale
     */
    static ResourceBundle _messages = PropertyResourceBundle.getBundle("com/idoox/wasp/tools/java2wsdl/MessagesBundle", Locale.getDefault());

    /**
     * This starts the whole process
     */
    public static void main(String[] args) throws Exception {

        // With no arguments at all the help text is printed and the JVM exits with status 1 before
        // any option parsing.
        if ( args.length <= 0) {
            printHelpMessage();
            System.exit(1);
        }

        Main mainClass = new Main();

        // option argument kinds: 0 = none, 1 = optional, 2 = required
        GetoptManager getoptManager = new GetoptManager("Java2WSDL", args, mainClass, "option__ErrorHandler");
        // Long and short spellings of an option share one handler, so -d and --output-directory
        // behave the same.
        getoptManager.addOption("output-directory", 2, "option__OutputDirectory");
        getoptManager.addOption('d', 2, "option__OutputDirectory");
        getoptManager.addOption("package-mapping", 2, "option__PackageMapping");
        getoptManager.addOption('p', 2, "option__PackageMapping");
        getoptManager.addOption("output-file-mapping", 2, "option__OutputFileMapping");
        getoptManager.addOption('o', 2, "option__OutputFileMapping");
        getoptManager.addOption("class-mapping", 2, "option__ClassMapping");
        getoptManager.addOption('c', 2, "option__ClassMapping");
        getoptManager.addOption("service-mapping", 2, "option__ServiceMapping");
        getoptManager.addOption('s', 2, "option__ServiceMapping");
        getoptManager.addOption("disable-bindings", 0, "option__DisableBindings");
        getoptManager.addOption('b', 0, "option__DisableBindings");
        getoptManager.addOption("set-in-attachments", 0, "option__SetInAttachments");
        getoptManager.addOption("set-attachment", 2, "option__SetAttachment");
        getoptManager.addOption('a', 2, "option__SetAttachment");
        getoptManager.addOption("include-class", 2, "option__IncludeClass");
        getoptManager.addOption('y', 2, "option__IncludeClass");
        getoptManager.addOption("exclude-class", 2, "option__ExcludeClass");
        getoptManager.addOption('x', 2, "option__ExcludeClass");
        getoptManager.addOption("include-method", 2, "option__IncludeMethod");
        getoptManager.addOption('i', 2, "option__IncludeMethod");
        getoptManager.addOption("exclude-method", 2, "option__ExcludeMethod");
        getoptManager.addOption('e', 2, "option__ExcludeMethod");
        getoptManager.addOption("list-signatures", 2, "option__ListSignatures");
        getoptManager.addOption('l', 2, "option__ListSignatures");
        getoptManager.addOption("reference", 2, "option__Reference");
        getoptManager.addOption("insert", 2, "option__Insert");
        getoptManager.addOption("one-way", 2, "option__OneWay");
        getoptManager.addOption('w', 2, "option__OneWay");
        getoptManager.addOption("reuse-types", 0, "option__ReuseTypes");
        getoptManager.addOption('r', 0, "option__ReuseTypes");
        getoptManager.addOption("add-type", 2, "option__AddType");
        getoptManager.addOption("inherit", 2, "option__Inherit");
        getoptManager.addOption("no-java-mapping-extension", 0, "option__NoJavaMappingExtension");
        getoptManager.addOption("classpath", 2, "option__Classpath");
        getoptManager.addOption("cp", 2, "option__Classpath");
        getoptManager.addOption("soap-binding-style", 2, "option__SoapBindingStyle");
        getoptManager.addOption("sbs", 2, "option__SoapBindingStyle");
        getoptManager.addOption("soap-encoding-style", 2, "option__SoapEncodingStyle");
        getoptManager.addOption("ses", 2, "option__SoapEncodingStyle");
        getoptManager.addOption("protocol", 2, "option__Protocol");
        getoptManager.addOption("singledim-arrays", 0, "option__SingledimArrays");
        getoptManager.addOption("deployment-descriptor", 2, "option__DeploymentDescriptor");
        getoptManager.addOption("processing", 2, "option__Processing");
        getoptManager.addOption("verbose", 1, "option__Verbose");
        getoptManager.addOption("version", 0, "option__Version");
        getoptManager.addOption('v', 0, "option__Version");
        getoptManager.addOption("help", 0, "option__Help");
        getoptManager.addOption("morehelp", 0, "option__MoreHelp");
        getoptManager.addOption('h', 0, "option__Help");
        getoptManager.addOption("force", 0, "option__Force");
        getoptManager.addOption("attachment-type", 2, "option__AttachmentType");
        getoptManager.addOption("use-nillable", 2, "option__UseNillable");
        getoptManager.addOption("add-fault", 2, "option__AddFault");
        getoptManager.addOption("wsi-attachments", 1, "option__WsiAttachments");
        getoptManager.addOption("always-use-swaRef", 1, "option__AlwaysUseSwaRef");

        // Handlers run during process(); a handler such as option__Help or option__Version may
        // exit the JVM before doMain is reached.
        String[] restArgs = getoptManager.process();

        // A FileExistsException wrapped in RuntimeWrappedException is shown as a plain message
        // with exit status 1; every other wrapped failure is rethrown unchanged.
        try {
            mainClass.doMain(restArgs);
        } catch (RuntimeWrappedException e) {
            if (e.getRootException() != null
                    && e.getRootException() instanceof FileExistsException) {
                System.err.println(e.getRootException().getMessage());
                System.exit(1);
            }
            throw e;
        }
    }

    /**
     * Sets up defaults
     */
    public Main() {
        // These defaults hold only until option handlers overwrite them, which happens after
        // construction because main builds this object first.
        destinationDir = ".";
        listSignatures = null;
        classList = UtilFactory.getList();
        packageNamespaceMap = UtilFactory.getMap();
        serviceMap = UtilFactory.getMap();
        namespaceFileNameMap = UtilFactory.getMap();
        multipartMethods = UtilFactory.getSet();
        onewayMethods = UtilFactory.getSet();
        inheritanceMap = UtilFactory.getMap();
        javaMappingExtension = true;
        // The integer defaults here are passed on to Java2WSDL as they are, without being
        // interpreted in this class.
        attachmentsMode = 288;
        extraTypes = UtilFactory.getSet();
        referencedSchemas = UtilFactory.getSet();
        insertedSchemas = UtilFactory.getSet();
        processingMode = 256;
        reuseTypes = false;

        includedClasses = UtilFactory.getSet();
        excludedClasses = UtilFactory.getSet();
        includedMethods = UtilFactory.getSet();
        excludedMethods = UtilFactory.getSet();
        classpath = null;
        multidimArrays = true;
        deploymentDescriptor = null;
        processing = null;
        // -1 keeps setVerbose from being called unless a verbose option was given.
        verbose = -1;

        classNames = null;

        additionalExceptions = UtilFactory.getMap();
    }

    /**
     * Normal main
     */
    public void doMain(String[] args) throws Exception {
        // Runs before the argument checks, so it is done even when doMain then exits on an option
        // error.
        Context.getInstance("org.garnetor.config.Configurator");
        // Exactly one of the two set is an error: e.g. --deployment-descriptor without
        // --processing prints the message and exits 1; both or neither pass.
        if ((deploymentDescriptor != null && processing == null)
                || (deploymentDescriptor == null && processing != null)) {
            System.out.println("Both, deployment-descriptor and processing, must be set at once.");
            System.exit(1);
        }

        ClassLoader classLoader = getCustomClassLoader();

        // listSignatures always exits the JVM, so when --list-signatures is given the class name
        // arguments are never processed.
        if (listSignatures != null) {
            listSignatures(listSignatures, classLoader);
        }

        if (args.length <= 0) {
            printHelpMessage();
            System.exit(1);
        }
        // Non-option arguments are the fully qualified names of the classes to generate WSDL for.
        classNames = args;
        callJava2WSDL(classLoader);
    }

    public void option__ErrorHandler(int getopt, int optopt) {
        // Any parse error reported by the option manager ends the run with status -1 without
        // printing anything here.
        System.exit(-1);
    }

    public void option__OutputDirectory(String argument) {
        destinationDir = argument;
        // E.g. "out" becomes "out/" on a system whose separator is "/"; "out/" stays unchanged.
        if (!destinationDir.endsWith(File.separator)) {
            destinationDir += File.separator;
        }
    }

    public void option__PackageMapping(String argument) {
        // The first '=' splits key from value, so "a.b=urn:x=y" maps "a.b" to "urn:x=y"; repeating
        // a key keeps the later value.
        int index = argument.indexOf("=");
        if (index == -1) {
            throw new RuntimeException("Bad argument syntax for option 'package-mapping'");
        }
        packageNamespaceMap.put(argument.substring(0, index), argument.substring(index+1));
    }

    public void option__OutputFileMapping(String argument) {
        // Unlike the other mappings the last '=' is the split point, so "urn:a=b=file.wsdl" maps
        // "urn:a=b" to "file.wsdl".
        int index = argument.lastIndexOf("=");
        if (index == -1) {
            throw new RuntimeException("Bad argument syntax for option 'output-file-mapping'");
        }
        namespaceFileNameMap.put(argument.substring(0, index), argument.substring(index+1));
    }

    public void option__ClassMapping(String argument) {
        int index = argument.indexOf("=");
        if (index == -1) {
            throw new RuntimeException("Bad argument syntax for option 'class-mapping'");
        }
        String className = argument.substring(0, index);
        // Reuses an entry made by --service-mapping for the same class, so the two options combine
        // in either order instead of replacing each other.
        Java2WSDL.ServiceDefinition serviceDef = (Java2WSDL.ServiceDefinition) serviceMap.get(className);
        if (serviceDef == null) {
            serviceDef = new Java2WSDL.ServiceDefinition();
        }
        serviceDef.endpointURI = argument.substring(index+1);
        serviceMap.put(className, serviceDef);
    }

    public void option__ServiceMapping(String argument) {
        int index = argument.indexOf("=");
        if (index == -1) {
            throw new RuntimeException("Bad argument syntax for option 'service-mapping'");
        }
        String className = argument.substring(0, index);
        // Same merge as option__ClassMapping, but this sets the WSDL service name rather than the
        // endpoint URI.
        Java2WSDL.ServiceDefinition serviceDef = (Java2WSDL.ServiceDefinition) serviceMap.get(className);
        if (serviceDef == null) {
            serviceDef = new Java2WSDL.ServiceDefinition();
        }
        serviceDef.wsdlServiceName = argument.substring(index+1);
        serviceMap.put(className, serviceDef);
    }

    public void option__DisableBindings(String argument) {
        processingMode = 258;
    }

    public void option__SetInAttachments(String argument) {
        attachmentsMode = 289;
    }

    public void option__SetAttachment(String argument) {
        // The set-attachment, one-way, include and exclude options only collect names in sets;
        // repeating a value adds nothing new.
        multipartMethods.add(argument);
    }

    public void option__IncludeClass(String argument) {
        includedClasses.add(argument);
    }

    public void option__ExcludeClass(String argument) {
        excludedClasses.add(argument);
    }

    public void option__IncludeMethod(String argument) {
        includedMethods.add(argument);
    }

    public void option__ExcludeMethod(String argument) {
        excludedMethods.add(argument);
    }

    public void option__OneWay(String argument) {
        onewayMethods.add(argument);
    }

    public void option__ReuseTypes(String argument) {
        reuseTypes = true;
    }

    public void option__ListSignatures(String argument) {
        listSignatures = argument;
    }

    public void option__AddType(String argument) {
        extraTypes.add(argument);
    }

    public void option__Reference(String argument) {
        referencedSchemas.add(argument);
    }

    public void option__Insert(String argument) {
        insertedSchemas.add(argument);
    }

    public void option__Inherit(String argument) {
        // Splits on the first "->" and trims both sides, so "A -> B" maps "A" to "B".
        int sep = argument.indexOf("->");
        if (sep == -1) {
            throw new RuntimeException("Bad argument syntax for option 'inherit'");
        }
        inheritanceMap.put(argument.substring(0, sep).trim(), argument.substring(sep+2).trim());
    }

    public void option__NoJavaMappingExtension(String argument) {
        javaMappingExtension = false;
    }

    public void option__Classpath(String argument) {
        classpath = argument;
    }

    public void option__SoapBindingStyle(String argument) {
        // Matching ignores case; each style gets its own opaque constant for setBindingStyle, and
        // any other value throws.
        if ("rpc".equalsIgnoreCase(argument)) {
            soapBindingStyle = 272;
        } else if ("document".equalsIgnoreCase(argument)) {
            soapBindingStyle = 273;
        } else if ("wrapped".equalsIgnoreCase(argument)) {
            soapBindingStyle = 274;
        }else {
            throw new RuntimeException("Unknown soap-binding-style: "+ argument);
        }
    }

    public void option__SoapEncodingStyle(String argument) {
        if ("literal".equalsIgnoreCase(argument)) {
            // "literal" stores 1 and "encoded" stores 0, both distinct from the -1 sentinel.
            soapEncodingStyle = 1;
        } else if ("encoded".equalsIgnoreCase(argument)) {
            soapEncodingStyle = 0;
        } else {
            throw new RuntimeException("Unknown soap-encoding-style: "+ argument);
        }
    }

    public void option__SingledimArrays(String argument) {
        multidimArrays = false;
    }

    public void option__Protocol(String argument) {
        // Substring tests let one argument name several protocols and repeated options accumulate:
        // "soap11,soap12" gives 0x131 | 0x132 = 0x133, and adding httpget gives 0x137.
        if (argument.indexOf("soap11") != -1) {
            protocol |= 0x131;
        }
        if (argument.indexOf("soap12") != -1) {
            protocol |= 0x132;
        }
        if (argument.indexOf("httpget") != -1) {
            protocol |= 0x134;
        }
    }

    public void option__DeploymentDescriptor(String argument) {
        deploymentDescriptor = argument;
    }

    public void option__Processing(String argument) {
        processing = argument;
    }

    public void option__Verbose(String argument) {
        // The argument is optional; a bare --verbose passes null, parseInt throws, and verbose
        // becomes 0, as does any non-numeric text.
        try {
            verbose = Integer.parseInt(argument);
        } catch (Exception e) {
            verbose = 0;
        }
    }

    public void option__Version(String argument) {
        // Version, help and morehelp each print and exit with status 1, so no generation happens.
        printVersionMessage();
        System.exit(1);
    }

    public void option__Help(String argument) {
        printHelpMessage();
        System.exit(1);
    }

    public void option__MoreHelp(String argument) {
        printMoreHelpMessage();
        System.exit(1);
    }

    public void option__AttachmentType(String argument) {
        // Case-insensitive; the choice is turned into the MIME type string that setAttachmentType
        // receives, and anything else exits with status 1.
        if ("mime".equalsIgnoreCase(argument)) {
            attachmentType = "multipart/related";
        } else if ("dime".equalsIgnoreCase(argument)) {
            attachmentType = "application/dime";
        } else {
            System.err.println("Uknown argument of the option --attachmentsType: "+argument);
            System.exit(1);
        }
    }

    public void option__Force(String argument) {
        force = true;
    }

    public void option__UseNillable(String argument) {
        // Only "true" or "false" in any case are accepted; any other text prints an error and
        // exits with status 1.
        if ("false".equalsIgnoreCase(argument)) {
            useNillable = Boolean.FALSE;
        } else if ("true".equalsIgnoreCase(argument)) {
            useNillable = Boolean.TRUE;
        } else {
            System.err.println("Uknown argument of the option --use-nillable: "+argument);
            System.exit(1);
        }
    }

    public void option__AddFault(String argument) {
        // "method -> ExceptionClass" is split on the first "->"; repeated options for the same
        // method collect into one HashSet, and duplicate classes collapse.
        int sep = argument.indexOf("->");
        if (sep == -1) {
            throw new RuntimeException("Bad argument syntax for option 'add-fault': no '->'");
        }
        String method = argument.substring(0, sep).trim();
        String exceptionClass = argument.substring(sep+2).trim();
        Set addExceptionsForMethod = (Set)additionalExceptions.get(method);
        if (addExceptionsForMethod == null) {
            addExceptionsForMethod = new HashSet();
            additionalExceptions.put(method, addExceptionsForMethod);
        }
        addExceptionsForMethod.add(exceptionClass);
    }

    public void option__WsiAttachments(String argument) {
        // A bare option means true; with a value Boolean.valueOf gives true only for "true" in any
        // case, so "yes" yields false.
        if (argument == null) {
            wsiAttachments = Boolean.TRUE;
        } else {
            wsiAttachments = Boolean.valueOf(argument);
        }
    }

    public void option__AlwaysUseSwaRef(String argument) {
        if (argument == null) {
            alwaysUseSwaRef = Boolean.TRUE;
        } else {
            alwaysUseSwaRef = Boolean.valueOf(argument);
        }
    }

    public ClassLoader getCustomClassLoader() {
        ClassLoader classLoader = null;
        try {
            // Main's own loader is passed as the first argument together with the classpath, which
            // is still null when --classpath was not given.
            classLoader = UtilFactory.createURLClassLoader(Main.class.getClassLoader(), classpath);
        } catch (MalformedURLException e) {
            throw new RuntimeException("ERROR: cannot create URLClassLoader : "+e.toString());
        }
        return classLoader;
    }

    public void callJava2WSDL(ClassLoader classLoader) throws DeploymentException {
        Java2WSDL java2WSDL;
        CompilerIO compilerIO;
        Class[] classArray;

        for (int i=0; i<classNames.length; i++) {
            try {
                // Any failure to load a name stops the run with a RuntimeException naming that
                // class.
                classList.add(classLoader.loadClass(classNames[i]));
            } catch (Exception e) {
                throw new RuntimeException("ERROR: Loading class '"+classNames[i]+"': "+e.toString());
            }
        }

        // Converts the collected type names into Class objects and replaces the field, so the
        // set's element type changes from String to Class here.
        if (extraTypes.size() > 0) {
            Set extraTypeNames = extraTypes;
            extraTypes = UtilFactory.getSet();
            String className = null;
            Iterator extraIter = extraTypeNames.iterator();
            while (extraIter.hasNext()) {
                try {
                    className = (String)extraIter.next();
                    int dims = 0;
                    // Strips each trailing "[]" and counts it: "int[][]" gives base "int" and dims
                    // 2.
                    while (className.endsWith("[]")) {
                        dims++;
                        className = className.substring(0, className.length()-2);
                    }
                    Class classToMap = SignatureHelper.getPrimitiveClass(className);
                    // When the helper gives no primitive class for the base name, it is loaded
                    // through the custom class loader.
                    if (classToMap == null) {
                        classToMap = classLoader.loadClass(className);
                    }
                    // Rebuilds the array type one level per stripped "[]": int becomes int[], then
                    // int[][].
                    while (dims-- > 0) {
                        classToMap = Array.newInstance(classToMap, 0).getClass();
                    }
                    extraTypes.add(classToMap);

                } catch (Exception e) {
                    throw new RuntimeException("ERROR: Loading class '"+className+"' : "+e.toString());
                }
            }
        }

        java2WSDL = Java2WSDLFactory.newJava2WSDL();
        // force is passed to CarefulFileCompilerIO; a FileExistsException from this output path is
        // the case main reports as a plain message.
        compilerIO = new CarefulFileCompilerIO(new File(destinationDir), force);
        classArray = (Class[])classList.toArray(new Class[0]);

        java2WSDL.setPackageMapping(packageNamespaceMap);
        java2WSDL.setNamespaceMapping(namespaceFileNameMap);
        java2WSDL.setServiceMapping(serviceMap);
        java2WSDL.setMultipartMethods(multipartMethods);
        java2WSDL.setOneWayMethods(onewayMethods);
        // Optional settings are passed only when given, so unset ones keep the Java2WSDL defaults.
        if (inheritanceMap.size() > 0) {
            java2WSDL.setInheritanceMapping(inheritanceMap);
        }
        if (extraTypes.size() > 0) {
            java2WSDL.setExtraTypes(extraTypes);
        }
        java2WSDL.setJavaMappingExtension(javaMappingExtension);
        java2WSDL.setMode(processingMode);
        java2WSDL.setReusingTypes(reuseTypes);
        java2WSDL.setAttachmentsMappingMode(attachmentsMode);
        // Filters are added to the generator's own collections rather than replacing them.
        java2WSDL.getIncludedClasses().addAll(includedClasses);
        java2WSDL.getExcludedClasses().addAll(excludedClasses);
        java2WSDL.getIncludedMethods().addAll(includedMethods);
        java2WSDL.getExcludedMethods().addAll(excludedMethods);
        if (soapBindingStyle != -1) {
            java2WSDL.setBindingStyle(soapBindingStyle);
        }
        if (soapEncodingStyle != -1) {
            java2WSDL.setSOAPEncoding(soapEncodingStyle);
        }
        java2WSDL.setMultidimArrays(multidimArrays);
        if (protocol != 0) {
            java2WSDL.setProtocol(protocol);
        }
        java2WSDL.setMappingSchemas(referencedSchemas, insertedSchemas);
        java2WSDL.setCompilerIO(compilerIO);
        if (classpath != null) {
            java2WSDL.setClasspath(classpath);
        }
        if (deploymentDescriptor != null) {
            // doMain has already made sure processing is set whenever deploymentDescriptor is, so
            // both reach DDUtil.parseDDFile together.
            java2WSDL.setDDProcessing(DDUtil.parseDDFile(deploymentDescriptor, processing, "by --processing option"));
        }
        if (attachmentType != null) {
            java2WSDL.setAttachmentType(attachmentType);
        }
        if (verbose >= 0) {
            java2WSDL.setVerbose(verbose);
        }
        if (useNillable != null) {
            java2WSDL.setUseNillable(useNillable.booleanValue());
        }
        java2WSDL.setAdditionalExceptions(additionalExceptions);
        if (wsiAttachments != null) {
            java2WSDL.setUseWsiMimeAttachments(wsiAttachments.booleanValue());
        }
        if (alwaysUseSwaRef != null) {
            java2WSDL.setAlwaysUseWsiSwaref(alwaysUseSwaRef.booleanValue());
        }

        // Must stay last: it runs generation over the loaded classes using every setting applied
        // above.
        java2WSDL.process(classArray);
    }


    /**
     * Prints version information
     */
    private static void printVersionMessage() {
        System.out.println();
        System.out.println("Java2WSDL is part of " + Version.getVersionDescription());
        System.out.println();
        System.out.println(Version.getCopyright());
        System.out.println();
    }

    /**
     * Prints help message
     */
    private static void printHelpMessage() {
        // Messages come from the locale-specific bundle loaded with the class; a missing key makes
        // getString throw MissingResourceException.
        System.out.println(_messages.getString("java2wsdl.basichelp"));
        System.out.println(_messages.getString("java2wsdl.examples"));
    }

    /**
     * Prints more detailed help message
     */
    private static void printMoreHelpMessage() {
        // Same as printHelpMessage with the extended help text placed between the basic help and
        // the examples.
        System.out.println(_messages.getString("java2wsdl.basichelp"));
        System.out.println(_messages.getString("java2wsdl.morehelp"));
        System.out.println(_messages.getString("java2wsdl.examples"));
    }

    /**
     * this method loads given class, lists all public method signatures
     * not declared by Object and exits JVM.
     */
    public static void listSignatures(String className,
            ClassLoader classLoader) {
        try {
            Class clazz = classLoader.loadClass(className);
            // getMethods returns public methods including inherited ones; those declared only by
            // Object are skipped, but overrides such as a class's own toString are listed.
            Method[] methods = clazz.getMethods();
            for (int i = 0; i < methods.length; i ++) {
                if (methods[i].getDeclaringClass() != Object.class) {
                    // Uses com.garnetor.util.SignatureHelper, a different class from the
                    // SignatureHelper imported above; each line is the class name, method name and
                    // signature.
                    System.out.println(
                            clazz.getName()
                            + "."
                            + methods[i].getName()
                            + com.garnetor.util.SignatureHelper.getSignature(methods[i]));
                }
            }
            // Exits with status 0 after listing and with status 1 when loading fails.
            System.exit(0);
        } catch (Exception e) {
            System.err.println("Error loading class "
                    + className
                    + ": "
                    + e.getClass().getName()
                    + ": "
                    + e.getMessage());
            System.exit(1);
        }
    }
}
