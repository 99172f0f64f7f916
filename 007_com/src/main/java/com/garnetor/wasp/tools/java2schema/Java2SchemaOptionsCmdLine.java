/*
 * Turns Java2Schema command-line arguments into one options object: parseOptions registers long
 * and short option names with handler method names, runs the getopt manager and stores what
 * process returns as the class names. Each option__ handler changes or adds to one field of that
 * single instance, and the getters expose the results through Java2SchemaOptions. Fields start
 * with defaults (current directory, literal encoding, multidimensional arrays, Java mapping
 * extension on) that the handlers override. The help, version and error handlers end the process
 * with System.exit instead of returning.
 */
package com.garnetor.wasp.tools.java2schema;

import com.garnetor.wasp.tools.common.util.UtilFactory;

import java.io.File;
import java.util.Map;
import java.util.Set;

import org.ixretia.getopt.manager.GetoptManager;

/**
 * Configuration of Java2Schema parsed from command line
 */

public class Java2SchemaOptionsCmdLine implements Java2SchemaOptions {

    /**
     * The default "." has no trailing separator, unlike every value set through
     * option__OutputDirectory.
     */
    private String destinationDir = ".";
    private Map packageNamespaceMap = UtilFactory.getMap();
    private Map inheritanceMap = UtilFactory.getMap();
    private boolean javaMappingExtension = true;
    private Set extraTypes = UtilFactory.getSet();
    private Set referencedSchemas = UtilFactory.getSet();
    private Set insertedSchemas = UtilFactory.getSet();
    private String outputFileName = "Schema_definition.wsdl";
    private Set includedClasses = UtilFactory.getSet();
    private Set excludedClasses = UtilFactory.getSet();
    private String classpath = null;
    /**
     * 1 is the value option__SoapEncodingStyle assigns for "literal", and 0 is the value for
     * "encoded".
     */
    private int soapEncodingStyle = 1;
    private boolean multidimArrays = true;
    private String deploymentDescriptor = null;
    private String processing = null;
    private boolean generateWSDL = false;
    /**
     * Stays -1 when --verbose is never given; option__Verbose stores 0 for an unparsable argument,
     * so the two cases stay distinguishable.
     */
    private int verbose = -1;

    /**
     * Builds a fresh instance per call, so options from one argument array never leak into
     * another.
     */
    static Java2SchemaOptions parseOptions(String[] args) {
        Java2SchemaOptionsCmdLine opts = new Java2SchemaOptionsCmdLine();

        // The last argument names the error handler; it and every handler string below must match
        // a method name of this class exactly, so renaming a method means changing its string here
        // too.
        GetoptManager getoptManager = new GetoptManager("Java2Schema", args, opts, "option__ErrorHandler");

        // A long and a short name given the same handler string act as aliases, e.g.
        // --output-directory and -d.
        getoptManager.addOption("output-directory", 2, "option__OutputDirectory");
        getoptManager.addOption('d', 2, "option__OutputDirectory");

        getoptManager.addOption("output-filename", 2, "option__OutputFileName");
        getoptManager.addOption('f', 2, "option__OutputFileName");

        getoptManager.addOption("package-mapping", 2, "option__PackageMapping");
        getoptManager.addOption('p', 2, "option__PackageMapping");

        getoptManager.addOption("include-class", 2, "option__IncludeClass");
        getoptManager.addOption('y', 2, "option__IncludeClass");

        getoptManager.addOption("exclude-class", 2, "option__ExcludeClass");
        getoptManager.addOption('x', 2, "option__ExcludeClass");

        getoptManager.addOption("reference", 2, "option__Reference");
        getoptManager.addOption("insert", 2, "option__Insert");
        getoptManager.addOption("add-type", 2, "option__AddType");
        getoptManager.addOption("inherit", 2, "option__Inherit");

        // Flag options like this one still reach a handler that takes a String argument, which the
        // handler ignores.
        getoptManager.addOption("no-java-mapping-extension", 0, "option__NoJavaMappingExtension");

        getoptManager.addOption("classpath", 2, "option__Classpath");
        getoptManager.addOption("cp", 2, "option__Classpath");

        getoptManager.addOption("soap-encoding-style", 2, "option__SoapEncodingStyle");
        getoptManager.addOption("ses", 2, "option__SoapEncodingStyle");

        getoptManager.addOption("singledim-arrays", 0, "option__SingledimArrays");

        getoptManager.addOption("deployment-descriptor", 2, "option__DeploymentDescriptor");

        getoptManager.addOption("processing", 2, "option__Processing");

        getoptManager.addOption("verbose", 1, "option__Verbose");

        getoptManager.addOption("version", 0, "option__Version");

        getoptManager.addOption('w', 0, "option__WSDL");
        getoptManager.addOption("generate-wsdl", 0, "option__WSDL");

        getoptManager.addOption('v', 0, "option__Version");
        getoptManager.addOption("help", 0, "option__Help");
        getoptManager.addOption('h', 0, "option__Help");

        getoptManager.addOption("force", 0, "option__Force");
        getoptManager.addOption("use-nillable", 2, "option__UseNillable");


        // classNames is private, but this static method belongs to the same class and may assign
        // it directly.
        opts.classNames = getoptManager.process();

        return opts;
    }

    private Java2SchemaOptionsCmdLine() {
    }

    private boolean force = false;

    /**
     * Left null when --use-nillable is absent, so callers can tell "not given" apart from an
     * explicit false.
     */
    private Boolean useNillable = null;

    private String[] classNames;

    public String getDestinationDir() {
        return destinationDir;
    }

    public Map getPackageNamespaceMap() {
        return packageNamespaceMap;
    }

    public Map getInheritanceMap() {
        return inheritanceMap;
    }

    public boolean isJavaMappingExtension() {
        return javaMappingExtension;
    }

    public Set getExtraTypes() {
        return extraTypes;
    }

    public Set getReferencedSchemas() {
        return referencedSchemas;
    }

    public Set getInsertedSchemas() {
        return insertedSchemas;
    }

    public String getOutputFileName() {
        return outputFileName;
    }

    public Set getIncludedClasses() {
        return includedClasses;
    }

    public Set getExcludedClasses() {
        return excludedClasses;
    }

    public String getClasspath() {
        return classpath;
    }

    public int getSoapEncodingStyle() {
        return soapEncodingStyle;
    }

    public boolean isMultidimArrays() {
        return multidimArrays;
    }

    public String getDeploymentDescriptor() {
        return deploymentDescriptor;
    }

    public String getProcessing() {
        return processing;
    }

    public boolean isGenerateWSDL() {
        return generateWSDL;
    }

    public int getVerbose() {
        return verbose;
    }

    public boolean isForce() {
        return force;
    }

    public Boolean getUseNillable() {
        return useNillable;
    }

    public String[] getClassNames() {
        return classNames;
    }

    /**
     * Exits with -1 for any parse error, whatever the two codes passed in.
     */
    public void option__ErrorHandler(int getopt, int optopt) {
        System.exit(-1);
    }

    public void option__OutputDirectory(String argument) {
        destinationDir = argument;
        // Ensures a trailing separator, e.g. "out" becomes "out/" on Unix, while "out/" is left
        // unchanged.
        if (!destinationDir.endsWith(File.separator))
            destinationDir = destinationDir + File.separator;
    }

    public void option__OutputFileName(String argument) {
        outputFileName = argument;
    }

    public void option__PackageMapping(String argument) {
        // Splits at the first '=', so "com.a = urn:x=y" maps "com.a" to "urn:x=y" after trimming.
        int index = argument.indexOf("=");
        if (index == -1)
            throw new RuntimeException("Bad argument syntax for option 'package-mapping'");
        // A repeated package replaces its earlier mapping.
        packageNamespaceMap.put(argument.substring(0, index).trim(), argument.substring(index+1).trim());
    }

    public void option__IncludeClass(String argument) {
        includedClasses.add(argument);
    }

    public void option__ExcludeClass(String argument) {
        excludedClasses.add(argument);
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
        // Splits at the first "->", e.g. "A -> B" maps "A" to "B"; the +2 skips the two arrow
        // characters.
        int sep = argument.indexOf("->");
        if (sep == -1)
            throw new RuntimeException("Bad argument syntax for option 'inherit'");
        inheritanceMap.put(argument.substring(0,sep).trim(), argument.substring(sep+2).trim());
    }

    public void option__NoJavaMappingExtension(String argument) {
        javaMappingExtension = false;
    }

    public void option__Classpath(String argument) {
        classpath = argument;
    }

    public void option__SoapEncodingStyle(String argument) {
        // The match ignores case, so "LITERAL" also selects 1; any other value aborts parsing with
        // a RuntimeException.
        if ("literal".equalsIgnoreCase(argument)) {
            soapEncodingStyle = 1;
        }
        else if ("encoded".equalsIgnoreCase(argument)) {
            soapEncodingStyle = 0;
        }
        else
            throw new RuntimeException("Unknown soap-encoding-style: " + argument);
    }

    public void option__SingledimArrays(String argument) {
        multidimArrays = false;
    }

    public void option__DeploymentDescriptor(String argument) {
        deploymentDescriptor = argument;
    }

    public void option__Processing(String argument) {
        processing = argument;
    }

    public void option__Verbose(String argument) {
        try {
            // A non-numeric argument such as "high" falls through to the catch and yields 0.
            verbose = Integer.parseInt(argument);
        } catch ( Exception e ) {
            verbose = 0;
        }
    }

    public void option__WSDL(String argument) {
        generateWSDL = true;
    }

    public void option__Version(String argument) {
        // Prints the version and exits with status 1, the same status as --help.
        Main.printVersionMessage();
        System.exit(1);
    }

    public void option__Help(String argument) {
        Main.printHelpMessage();
        System.exit(1);
    }
    public void option__Force(String argument) {
        force = true;
    }
    public void option__UseNillable(String argument) {
        // Only "true" or "false", in any case, are accepted; anything else prints a message and
        // exits with status 1.
        if ("false".equalsIgnoreCase(argument))
            useNillable = Boolean.FALSE;
        else if ("true".equalsIgnoreCase(argument))
            useNillable = Boolean.TRUE;
        else {
            System.err.println("Uknown argument of the option --use-nillable: "+argument);
            System.exit(1);
        }
    }
}
