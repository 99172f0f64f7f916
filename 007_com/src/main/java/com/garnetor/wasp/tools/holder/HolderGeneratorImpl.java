package com.garnetor.wasp.tools.holder;

import com.garnetor.wasp.serialization.JaxRPC;

import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.wasp.tools.CompilerIO;
import org.garnetor.wasp.tools.holder.HolderGenerator;

/**
 * An implementation of {@link HolderGenerator}. Generator
 * generates holder classes for java classes.
 *
 * @see HolderGenerator
 * @see CompilerIO
 * @see HolderGeneratorFactory
 */
public class HolderGeneratorImpl implements HolderGenerator {
    public static final int HOLDER_TYPE_INOUT = 0; // holder is inout
    public static final int HOLDER_TYPE_OUT = 1; // holder is out only

    private static final String HOLDER_INOUT_IFACE
            = "org.garnetor.wasp.types.Holder";
    private static final String HOLDER_OUT_IFACE
            = "org.garnetor.wasp.types.OutHolder";

    /**
     * Shared with Main; if the bundle cannot be found, loading this class fails.
     */
    private static   ResourceBundle bundles = PropertyResourceBundle.getBundle(
        "com/garnetor/wasp/tools/holder/res/MessagesBundle",
         Locale.getDefault());
    
    private String className = "";
    private String packageName = "";
    private int holderType = HOLDER_TYPE_INOUT;
    private CompilerIO compilerIO = null;

    /**
     * Sets compiler output
     *
     * @param compilerIO output for holder
     */
    public void setCompilerIO(CompilerIO compilerIO) {
        this.compilerIO = compilerIO;
    }

    /**
     * Sets holder class name. Name can be in case of
     * one common identifier or in case of java class name
     * ("par1.par2.class1")
     */
    public void setClassName(String className) {
        // Splits at the last dot, e.g. "par1.par2.class1" gives package "par1.par2" and class
        // "class1"; with no dot the package is left empty.
        final int pos = className.lastIndexOf('.');

        if (pos == -1) {
            this.packageName = "";
            this.className = className;
        } else {
            this.packageName = className.substring(0, pos);
            this.className = className.substring(pos + 1);
        }
    }

    /**
     * Can be {@link #HOLDER_TYPE_INOUT} or {@link #HOLDER_TYPE_OUT}
     */
    public void setHolderType(int type) {
        this.holderType = type;
    }

    /**
     * Returns JAXRPC holder type name for a given value type. If JAXRPC holder class
     * is found then no holder is generated. <code>NULL</code> is returned
         * if no JAXRPC holder exists for a give type.
     */
    public String getJAXRPCHolder(String valueType) {
        return JaxRPC.getJAXRPCHolderType(valueType);
    }

    /**
     * Generates holder for a given Class. Only class' name is used for
     * generating java file and to generate class name common rules are
     * applied.
     *
     * @param valueType value type.
     * @return name of the generated java file.
     */
    public String generateHolder(String valueType) {
        // Empty means no name was set, e.g. "a.b.Point" yields "PointHolder". The derived name is
        // kept, so a later call on this instance reuses it even for another value type.
        if (className.length() == 0) {
            // derive holder name from the simple name of the value type
            className = valueType.substring(valueType.lastIndexOf('.') + 1)
                        + "Holder";
        }
        
        try {
            // holder superclass
            String holderSuperClass;
            // Any type other than HOLDER_TYPE_OUT, including unknown values, falls back to the
            // inout interface.
            if (holderType == HOLDER_TYPE_OUT) {
                holderSuperClass = HOLDER_OUT_IFACE;
            } else {
                holderSuperClass = HOLDER_INOUT_IFACE;
            }

            // create class
            StringBuffer holderString = new StringBuffer();
            // The package template is used only when a package was given; a dot-free name produces
            // a class without a package line.
            if (packageName.length() > 0)
                holderString.append( MessageFormat.format( bundles.getString( "holdergenerator.template.package" ), packageName ) );
            // MessageFormat arguments: {0} class name, {1} holder interface, {2} value type.
            holderString.append( MessageFormat.format( bundles.getString( "holdergenerator.template.class" ), className, holderSuperClass, valueType ) );

            // write to output
            String completeFileName = className + ".java";
            // setCompilerIO must have been called first. The file is named after the class, e.g.
            // "PointHolder.java".
            PrintWriter writer = compilerIO.getWriter(completeFileName);
            writer.print(holderString.toString());
            writer.flush();
            writer.close();
            return completeFileName;
        } catch (Exception e) {
            // Every failure, including one from the writer, is rethrown unchecked; Main checks the
            // wrapped cause to tell an existing file from other errors.
            throw new RuntimeWrappedException(e);
        }
    }  
}
