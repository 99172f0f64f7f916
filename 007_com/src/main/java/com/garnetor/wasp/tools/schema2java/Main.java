/*
 * Command-line front end for the schema-to-code compiler. main registers short and long options
 * with GetoptManager, and GetoptManager calls the matching public option__ handlers on one Main
 * instance while it scans the arguments. Most handlers only record a setting in an instance field.
 * The arguments left over are passed to doMain as schema locations. doMain loads an optional
 * deployment-descriptor processing, gets a Schema2Java from the factory, copies every recorded
 * setting into it and runs process; help, version, getopt errors and compile failures end the JVM
 * with status -1.
 */
package com.garnetor.wasp.tools.schema2java;

import com.garnetor.wasp.tools.common.util.DDUtil;
import com.garnetor.wasp.tools.wsdl2java.java.Helper;

import java.io.File;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.xml.namespace.QName;

import org.garnetor.wasp.tools.common.CarefulFileCompilerIO;
import org.garnetor.wasp.tools.common.FileExistsException;
import org.garnetor.wasp.tools.schema2java.Schema2Java;
import org.garnetor.wasp.tools.schema2java.Schema2JavaException;
import org.garnetor.wasp.tools.schema2java.Schema2JavaFactory;
import org.ixretia.getopt.manager.GetoptManager;
import org.ixretia.wasp.Version;
import org.ixretia.wasp.dd.DeploymentException;
import org.ixretia.wasp.dd.Processing;

/**
* A command-line entry point for Schema2Java compiler
* This class uses an ugly name convention to make it work with
* getopt-4j.
* This class in NOT thread-safe and DO NOT follow singleton design pattern.
*/
public class Main {

  /**
   * Supplies the texts for the keys schema2java.help, schema2java.error2 and schema2java.version
   * in the default locale; it is loaded when the class initializes, so a missing bundle stops the
   * tool before any option is read.
   */
  private static final ResourceBundle bundle = ResourceBundle.getBundle("com/garnetor/wasp/tools/schema2java/res/main", Locale.getDefault());

  private int verbose = 0;
  private String outputDirectory = ".";
  private String structurePackage = null;
  private boolean generateJavaBeans = false;
  private boolean generateInterfaces = false;
  private String deploymentDescriptor = null;
  private String processingName = null;
  private boolean strictSchema = false;
  private boolean force = false;
  private boolean mapMixedToDom = false;
  /**
   * Keys are the QNames from --map-type and values are Java class names. A repeated schema type
   * keeps the mapping given last.
   */
  private Map schema2JavaMapping = new HashMap();
  /**
   * Maps namespace strings to package names from --map-ns; a namespace given again replaces its
   * earlier package.
   */
  private Map ns2PackageMapping = new HashMap();
  private String outputLanguage = "java";

   /**
    * Parses arguments from command-line
    * and calls corresponding methods of Schema2Java
    * uses getopt-4j
    */
   public static void main(String[] args) throws Exception {
       Main mainClass = new Main();
       // Each option below names its handler by a string, so renaming an option__ method must be
       // matched here. Unrecognised input goes to option__ErrorHandler.
       GetoptManager getoptManager = new GetoptManager("Schema2Java", args, mainClass, "option__ErrorHandler");

       getoptManager.addOption('h', 0, "option__Help");
       getoptManager.addOption("help", 0, "option__Help");

       getoptManager.addOption('v', 1, "option__Verbose");
       getoptManager.addOption("verbose", 1, "option__Verbose");

       getoptManager.addOption('d', 2, "option__OutputDirectory");
       getoptManager.addOption("output-directory", 2, "option__OutputDirectory");

       getoptManager.addOption('s', 2, "option__StructurePackage");
       getoptManager.addOption("structure-package", 2, "option__StructurePackage");

       getoptManager.addOption("generate-javabeans", 0, "option__GenerateJavaBeans");
       getoptManager.addOption("generate-interfaces", 0, "option__GenerateInterfaces");


       getoptManager.addOption('m', 2, "option__MapType");
       getoptManager.addOption("map-type", 2, "option__MapType");
       getoptManager.addOption("deployment-descriptor", 2, "option__DeploymentDescriptor");
       getoptManager.addOption("processing", 2, "option__Processing");

       getoptManager.addOption("strict-schema", 0, "option__StrictSchema");
       getoptManager.addOption("version", 0, "option__Version");
       getoptManager.addOption("force", 0, "option__Force");
       getoptManager.addOption('f', 0, "option__Force");
       getoptManager.addOption("output-language", 2, "option__Language");
       getoptManager.addOption('l', 2, "option__Language");

       getoptManager.addOption("map-ns", 2, "option__MapNS");
       getoptManager.addOption('n', 2, "option__MapNS");

       getoptManager.addOption("mixed-to-dom", 0, "option__MapMixedToDom");

       // Handlers run during this call and fill the fields, so doMain must come after it; the
       // returned non-option arguments are the schema locations.
       String restArgs[] = getoptManager.process();
       mainClass.doMain(restArgs);
    }

    private void doMain(String[] args) throws DeploymentException {
        // option__Help exits the JVM, so with no schema location nothing below runs.
        if (args.length == 0)
            option__Help(null);

        Processing processing = null;
        if (deploymentDescriptor != null)
            processing = DDUtil.parseDDFile(deploymentDescriptor, processingName, "by --processing option");

        Schema2Java schema2Java = Schema2JavaFactory.newInstance();
        schema2Java.setVerbosityLevel(verbose);

        // Files are written under outputDirectory, and the --force flag is handed to this compiler
        // IO.
        schema2Java.setCompilerIO(new CarefulFileCompilerIO(new File(outputDirectory), force));
        schema2Java.setTypesPackage(structurePackage);

        // 2 = JavaBeans, 1 = interfaces, 0 = default mode
        if (generateJavaBeans)
            schema2Java.setTypesGeneratingMode(2);
        else if (generateInterfaces)
            schema2Java.setTypesGeneratingMode(1);
        else
            schema2Java.setTypesGeneratingMode(0);

        schema2Java.setDDProcessing(processing);
        // --strict-schema turns beautifying off; without it the output structures are beautified.
        schema2Java.setBeautifyingOutputStructures(!strictSchema);
        schema2Java.setSchema2JavaMapping(schema2JavaMapping);
        schema2Java.setNamespace2PackageMapping(ns2PackageMapping);
        schema2Java.setOutputBackends(outputLanguage);
        schema2Java.setMapMixedToDom(mapMixedToDom);

        try {
            schema2Java.process(args);
        } catch (Schema2JavaException e) {
            // A file-exists root cause is reported as its message alone; any other failure prints
            // the full stack trace. Both exit with -1.
            if (e.getRootException() != null && e.getRootException() instanceof FileExistsException) {
                System.err.println(e.getMessage());
                System.exit(-1);
            }
            e.printStackTrace();
            System.exit(-1);
        }
    }

    // Options handlers required by GetoptManager
    public void option__ErrorHandler(int getopt, int optopt) {
        // Any getopt error ends the run without a message of its own.
        System.exit(-1);
    }
    public void option__Help(String arg) {
        System.err.println(bundle.getString("schema2java.help"));
        System.exit(-1);
    }
    public void option__Verbose(String arg) {
        try {
            // A non-numeric level such as "high" fails the whole command line with the error2
            // message instead of leaving the level at 0.
            verbose = Integer.parseInt(arg);
        } catch (NumberFormatException e) {
            throw new RuntimeException(bundle.getString("schema2java.error2"));
        }
    }
    public void option__OutputDirectory(String arg) {
        // Appends a separator so that "out" becomes "out/" on Unix; an argument that already ends
        // in one is kept as it is.
        if (!arg.endsWith(File.separator))
            arg += File.separator;
        outputDirectory = arg;
    }
    public void option__StructurePackage(String arg) {
        structurePackage = arg;
    }
    public void option__GenerateJavaBeans(String arg) {
        generateJavaBeans = true;
    }
    public void option__GenerateInterfaces(String arg) {
        generateInterfaces = true;
    }

    /*
    * Map type to another type.
    * Syntax: *schema-type* = *java-type
    * Eg. custom-date=java.util.Date or customInteger=java.lang.Integer
    */
    public void option__MapType(String arg) {
        boolean arrow = false;
        // "=" is searched first, so it wins even when "->" also occurs. For example,
        // "customInteger=java.lang.Integer" splits at index 13.
        int index = arg.indexOf("=");
        if (index < 0) {
            // Used only when there is no "="; "a->b" gives index 1, and the Java type starts two
            // characters later.
            index = arg.indexOf("->");
            arrow = true;
        }
        if (index < 0)
            throw new IllegalArgumentException("Invalid type mapping: " + arg + " Systax: {ns}local=packagename.Classname");
        QName schema = Helper.parseQName(arg.substring(0, index));
        // Skips one character after "=" or two after "->", so "x->java.util.Date" yields
        // "java.util.Date".
        String javaType = arg.substring(index + (arrow ? 2 : 1));
        schema2JavaMapping.put(schema, javaType);
    }

    /*
    * Map namespace to package.
    * Syntax: *namespace* = *package*
    * Eg. http://yyy.example/zzz=yyy.zzz
    */
    public void option__MapNS(String arg) {
        boolean arrow = false;
        // Same split rule as option__MapType: "=" first, then "->". The namespace is kept as a raw
        // string rather than parsed.
        int index = arg.indexOf("=");
        if (index < 0) {
            index = arg.indexOf("->");
            arrow = true;
        }
        if (index < 0)
            throw new IllegalArgumentException("Invalid namespace to package mapping: " + arg  + " Syntax: namespace=package");
        String ns = arg.substring(0, index);
        String javaPackage = arg.substring(index + (arrow ? 2 : 1));
        ns2PackageMapping.put(ns, javaPackage);
    }

    public void option__DeploymentDescriptor(String arg) {
        deploymentDescriptor = arg;
    }
    public void option__Processing(String arg) {
        processingName = arg;
    }
    public void option__StrictSchema(String arg) {
        strictSchema = true;
    }
    public void option__Version(String arg) {
        System.err.println(MessageFormat.format(bundle.getString("schema2java.version"), new Object[]{ Version.getVersionDescription(), Version.getCopyright() }));
        System.exit(-1);
    }
    public void option__Force(String arg) {
        force = true;
    }
    public void option__Language(String arg) {
        outputLanguage = arg;
    }
    public void option__MapMixedToDom(String arg) {
        mapMixedToDom = true;
    }
}
