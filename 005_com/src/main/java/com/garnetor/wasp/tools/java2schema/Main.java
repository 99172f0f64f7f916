/*
 * Reads the Java2Schema command line and hands the parsed options to Java2SchemaTool. The process
 * exits with status 1 when there are no arguments or no class names, when only one of
 * deployment-descriptor and processing is given, or when the tool throws FileExistsException.
 * Before the mapping starts, the runtime context is set up and a class loader over the given
 * classpath is built.
 */
package com.garnetor.wasp.tools.java2schema;

import com.garnetor.wasp.tools.common.util.UtilFactory;

import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import org.garnetor.wasp.Context;
import org.garnetor.wasp.tools.common.FileExistsException;
import org.ixretia.wasp.Version;

/**
 * The command line of Java2Schema: options (see the help), then the names of the classes whose
 * schema is written.
 */
public class Main {

    /**
     * Loaded for the default locale when the class is initialized; the help text is under the key
     * java2schema.help.
     */
    static ResourceBundle _messages = PropertyResourceBundle.getBundle(
            "com/garnetor/wasp/tools/java2schema/MessagesBundle", Locale.getDefault());

    public static void main(String[] args) throws Exception {
        if (args.length <= 0) {
            printHelpMessage();
            System.exit(1);
        }
        Java2SchemaOptions opts = Java2SchemaOptionsCmdLine.parseOptions(args);
        if (opts.getClassNames().length == 0) {
            printHelpMessage();
            System.exit(1);
        }
        // The two null tests differ exactly when one of the options is given without the other.
        if ((opts.getDeploymentDescriptor() == null) != (opts.getProcessing() == null)) {
            System.out.println("Both, deployment-descriptor and processing, must be set at once.");
            System.exit(1);
        }
        // The context is obtained before the class loader is built and before any class is mapped.
        Context.getInstance("org.garnetor.config.Configurator");
        ClassLoader loader = UtilFactory.createURLClassLoader(Main.class.getClassLoader(),
                opts.getClasspath());
        try {
            new Java2SchemaTool(opts).doMain(loader);
        } catch (FileExistsException e) {
            System.err.println(e.getMessage());
            System.exit(1);
        }
    }

    static void printVersionMessage() {
        System.out.println();
        System.out.println("Java2Schema is part of " + Version.getVersionDescription());
        System.out.println();
        System.out.println(Version.getCopyright());
        System.out.println();
    }

    static void printHelpMessage() {
        System.out.println(_messages.getString("java2schema.help"));
    }
}
