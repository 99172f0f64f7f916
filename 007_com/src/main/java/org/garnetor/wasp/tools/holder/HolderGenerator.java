package org.garnetor.wasp.tools.holder;

import org.garnetor.wasp.tools.CompilerIO;

/**
 * Generates the Java source of a holder class for a value type.
 */
public interface HolderGenerator {

    /** where the source is written */
    void setCompilerIO(CompilerIO compilerIO);

    /** the holder's class name, simple or qualified; empty to derive it from the value type */
    void setClassName(String className);

    /** inout (0) or out (1) holder */
    void setHolderType(int type);

    /** the JAX-RPC holder of the value type, or null when there is none */
    String getJAXRPCHolder(String valueType);

    /**
     * Writes the holder.
     * @return the name of the file written
     */
    String generateHolder(String valueType);
}
