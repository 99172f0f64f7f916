/*
 * Command-line driver that reads options into the fields below and then generates a holder for the
 * one value type given as a positional argument. It first stops if a JAXRPC holder already exists
 * for that type. Otherwise it sets the class name, the holder type and a CarefulFileCompilerIO on
 * the output directory, and then generates. The strings passed to GetoptManager name the option__
 * methods below, so a renamed method must be renamed there too. A wrapped FileExistsException ends
 * the run with exit code 1 and prints only its message; any other failure propagates.
 */
package com.garnetor.wasp.tools.holder;

import java.io.File;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.wasp.tools.common.CarefulFileCompilerIO;
import org.garnetor.wasp.tools.common.FileExistsException;
import org.garnetor.wasp.tools.holder.HolderGenerator;
import org.garnetor.wasp.tools.holder.HolderGeneratorFactory;
import org.ixretia.getopt.manager.GetoptManager;

/**
 * Command line interface to holder generator.
 * Holder will be generated only for non JAXRPC value types.
 * JAXRPC value types holders already exists so no holder is
 * generated for such types.
 *
 * See help for available command line parameters.
 *
 * @see HolderGenerator
 * @see HolderGeneratorFactory
 */
public class Main {
    /**
     * Stays empty unless -c or --class-name is given, and is passed unchanged to the generator's
     * setClassName.
     */
    private String className = "";
    /**
     * Defaults to the current directory; a value set by option__OutputDir always ends with the
     * platform separator.
     */
    private String directory = ".";
    private int holderType = HolderGeneratorImpl.HOLDER_TYPE_INOUT;
    /**
     * Set only by -f or --force, and handed to CarefulFileCompilerIO together with the output
     * directory.
     */
    private boolean force = false;

    private static   ResourceBundle bundles = PropertyResourceBundle.getBundle(
        "com/garnetor/wasp/tools/holder/res/MessagesBundle",
         Locale.getDefault());

    public static void main(String[] args) {
        Main gen = new Main();

        GetoptManager getopt = new GetoptManager("HolderGenerator", args,
            gen, "option__ErrorHandler");

        // argument modes: 2 = argument required, 0 = no argument
        getopt.addOption('c', 2,
                         "option__ClassName");
        getopt.addOption("class-name", 2,
                         "option__ClassName");
        getopt.addOption('d', 2,
                         "option__OutputDir");
        getopt.addOption("output-dir", 2,
                         "option__OutputDir");
        getopt.addOption('t', 2,
                         "option__Type");
        getopt.addOption("type", 2,
                         "option__Type");
        getopt.addOption('h', 0,
                         "option__Help");
        getopt.addOption("help", 0,
                         "option__Help");
        getopt.addOption('f', 0,
                         "option__Force");
        getopt.addOption("force", 0,
                         "option__Force");

        // process returns the arguments left after the options, and exactly one of them, the value
        // type, is required.
        String[] values = getopt.process();
        // With zero or several positional values the run ends inside option__Help, so values[0]
        // below is reached only when exactly one value was given.
        if (values.length != 1) {
            System.out.println("ERROR: Value to create holder for wasn't specified\n");

            gen.option__Help(null); // shows help and exit
        }

        try{
          gen.generateHolder(values[0]);
        } catch ( RuntimeWrappedException re ) {
          // Only a FileExistsException cause counts as an ordinary user error here; a wrapper with
          // no root cause, or with any other cause, is rethrown unchanged.
          if ( re.getRootException()==null || !( re.getRootException() instanceof FileExistsException ) )
            throw re;
          // dont print stack for a simple check
          System.err.println( re.getMessage() );
          System.exit( 1 );
        }
    }

    /**
     * Called by GetoptManager on a parse error. It prints usage to standard output, whereas
     * option__Help uses standard error, and exits with -1.
     */
    public void option__ErrorHandler(int status, int option) {
        System.out.println( bundles.getString( "holdergenerator.help" ) );
        System.exit(-1);
    }

    public void option__ClassName(String machingOption) {
        className = machingOption;
    }

    public void option__OutputDir(String machingOption) {
        String separator = File.separator;
        // For example, where the separator is '/', 'gen' becomes 'gen/' and 'gen/' is kept as it
        // is.
        directory = machingOption.endsWith(separator)
                    ? machingOption
                    : machingOption + separator;
    }

    public void option__Type(String machingOption) {
        // Matching ignores case, so 'OUT' and 'InOut' are both accepted; any other value prints
        // the bad choice and exits through option__Help.
        if ("inout".equalsIgnoreCase(machingOption)) {
            holderType = HolderGeneratorImpl.HOLDER_TYPE_INOUT;
        } else if ("out".equalsIgnoreCase(machingOption)) {
            holderType = HolderGeneratorImpl.HOLDER_TYPE_OUT;
        } else {
            System.out.println("Unknown choice for 'type' option: " + machingOption);
            option__Help(null);
        }
    }

    public void option__Help(String matchingOption) {
        System.err.println( bundles.getString( "holdergenerator.help" ) );
        System.exit(-1);
    }

    public void option__Force(String matchingOption) {
         force = true;
     }


    public void generateHolder(String valueType) {
        // Gets a fresh generator through the factory for each call, not from a fixed class.
        HolderGenerator gen
            = HolderGeneratorFactory.newHolderGenerator();

        // JAXRPC holder check
        String jaxrpcHolder = gen.getJAXRPCHolder(valueType);
        // A non-null name means a JAXRPC holder already covers this type, so nothing is written
        // and the process exits with -1 after naming that holder.
        if (jaxrpcHolder != null) {
            System.out.println( MessageFormat.format( bundles.getString( "holdergenerator.jaxrpc.holder" ), jaxrpcHolder ) );
            System.exit(-1);
        }

        // These setters must run before generateHolder, which writes the file through the
        // CompilerIO set here.
        gen.setClassName(className);
        gen.setHolderType(holderType);
        gen.setCompilerIO(new CarefulFileCompilerIO(new File(directory), force));
        // holder generation
        String holderName = gen.generateHolder(valueType);

        // report status
        System.out.println("Holder has been successfully generated: " + holderName);
    }
}
