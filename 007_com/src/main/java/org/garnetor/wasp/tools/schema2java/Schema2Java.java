/*
 * Declares the settings of a schema-to-Java run and the process call that runs it over an array of
 * schema locations, reporting failure as Schema2JavaException.
 */
package org.garnetor.wasp.tools.schema2java;

import java.util.Map;

import org.garnetor.wasp.tools.CompilerIO;
import org.ixretia.wasp.dd.Processing;

/**
 * Generates Java classes for the types and elements of XML schemas.
 */
public interface Schema2Java {

    void setCompilerIO(CompilerIO compilerIO);

    void setVerbosityLevel(int verbosityLevel);

    void setDDProcessing(Processing processing);

    void setTypesPackage(String typesPackageName);

    /** 0 structures, 1 interfaces, 2 JavaBeans */
    void setTypesGeneratingMode(int typesGeneratingMode);

    void setBeautifyingOutputStructures(boolean beautifyingOutputStructures);

    /**
     * Both mappings are raw Maps, so this interface fixes neither their key nor their value types.
     */
    void setSchema2JavaMapping(Map schema2JavaMapping);

    void setNamespace2PackageMapping(Map namespace2PackageMapping);

    void process(String[] schemaLocation) throws Schema2JavaException;

    void setMapMixedToDom(boolean value);

    /**
     * The backends are given as one string, not a list.
     */
    void setOutputBackends(String outputBackends);
}
