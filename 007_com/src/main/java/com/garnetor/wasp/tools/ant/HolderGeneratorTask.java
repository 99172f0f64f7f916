package com.garnetor.wasp.tools.ant;

import java.io.File;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import org.apache.tools.ant.BuildException;
import org.garnetor.wasp.tools.common.CarefulFileCompilerIO;
import org.garnetor.wasp.tools.holder.HolderGenerator;
import org.garnetor.wasp.tools.holder.HolderGeneratorFactory;

/**
 * This task generates JAXRPC Holder for certain Java type indicated by
 * 'valuetype' attributes.
 *
 * <p>Example usage:</p>
 * <pre> &lt;holdergenerator valuetype=&quot;foo.GreatType&quot; classname=&quot;foo.HolderType&quot; /&gt; </pre>
 */
public class HolderGeneratorTask extends Template {

    /**
     * Loaded once per class for the default locale; if the bundle cannot be found, class
     * initialization fails.
     */
    private static ResourceBundle bundles = PropertyResourceBundle
            .getBundle("com/garnetor/wasp/tools/holder/res/MessagesBundle", Locale.getDefault());

    /**
     * Name of the class to generate as the user gave it, package included; the generator
     * writes the package line from it.
     */
    private String className;

    /**
     * Package declaration derived from the class name specified by user.
     */
    private String packageName;

    /**
     * Directory specified by user, always ending with a separator.
     */
    private String directory;

    /**
     * Class that generated holder suppose to hold.
     */
    private String valueType;

    // 0 = inout holder, 1 = out holder
    private int holderType;

    private boolean force;

    public HolderGeneratorTask() {
        super();
        this.className = "";
        this.directory = ".";
        this.valueType = null;
        this.packageName = "";
        this.holderType = 0;
        this.force = false;
    }

    public void setClassName(String cn) {
        int i = cn.lastIndexOf('.');
        // An empty name also lands here, since lastIndexOf gives -1 and length - 1 is -1.
        if (i == (cn.length() - 1)) {
            // dot at the end
            throw new BuildException("Bad class name was specified");
        } else if (i == -1) {
            // single class name is spesified
            packageName = "";
            className = cn;

        } else {
            // E.g. "foo.HolderType" gives packageName "package foo;\n\n" and className
            // "foo.HolderType"; the package text is a complete declaration, blank line included.
            packageName = "package " + cn.substring(0, i) + ";\n\n";
            className = cn;
        }
    }

    public void setDir(String dir) {
        String sep = File.separator;

        // E.g. "out" becomes "out/" on Unix; a name already ending in the separator is kept as is,
        // so it is never doubled.
        this.directory = dir.endsWith(sep) ? dir : dir + sep;
    }

    public void setValuetype(String vt) {
        this.valueType = vt;
    }

    public void setHolderType(String ht) {
        // Matching is exact and case-sensitive: only "inout" (stored as 0) and "out" (stored as 1)
        // get past this check.
        if ((!ht.equals("inout")) && (!ht.equals("out"))) {
            throw new BuildException("holderType must be either inout or out");
        }

        if ("inout".equalsIgnoreCase(ht)) {
            holderType = 0;
        } else if ("out".equalsIgnoreCase(ht)) {
            holderType = 1;
        }
    }

    void processWaspTool() throws BuildException {
        if (valueType == null) {
            throw new BuildException("Value type must be specified");
        }

        generateHolder(valueType);
    }

    public void generateHolder(String vt) {
        HolderGenerator holderGenerator = HolderGeneratorFactory.newHolderGenerator();

        // Check type for JAXRPC holder
        String jaxrpcType = holderGenerator.getJAXRPCHolder(vt);
        // A non-null result names a JAXRPC holder for vt; that name is printed, and generation
        // goes on only when there is none.
        if (jaxrpcType != null) {
            System.out.println(MessageFormat.format(bundles
                    .getString("holdergenerator.jaxrpc.holder"), jaxrpcType));
            throw new BuildException(MessageFormat.format(bundles
                    .getString("holdergenerator.jaxrpc.holder"), jaxrpcType));
        }

        // Set class name to provided value
        holderGenerator.setClassName(className);
        holderGenerator.setHolderType(holderType);
        holderGenerator.setCompilerIO(new CarefulFileCompilerIO(new File(directory), force));

        String generatedClassName = holderGenerator.generateHolder(vt);

        System.out.println("Holder has been succesfully generated: " + generatedClassName);
    }

    public void setForce(boolean force) {
        this.force = force;
    }
}
