package com.garnetor.wasp.tools.java2schema;

import java.util.Map;
import java.util.Set;

/**
 * The settings of one Java2Schema run, from the command line or from the Ant task.
 */
public interface Java2SchemaOptions {

    /** the directory the output goes to */
    String getDestinationDir();

    /** Java package name -> target namespace */
    Map getPackageNamespaceMap();

    /** class name -> the class name it is mapped as */
    Map getInheritanceMap();

    boolean isJavaMappingExtension();

    /** names of further classes to map */
    Set getExtraTypes();

    Set getReferencedSchemas();

    Set getInsertedSchemas();

    /** the name of the file written */
    String getOutputFileName();

    Set getIncludedClasses();

    Set getExcludedClasses();

    String getClasspath();

    /** 1 literal, 0 encoded */
    int getSoapEncodingStyle();

    boolean isMultidimArrays();

    String getDeploymentDescriptor();

    String getProcessing();

    /** true to wrap the schemas in a WSDL document */
    boolean isGenerateWSDL();

    /** -1 when not given */
    int getVerbose();

    boolean isForce();

    /** null when not given */
    Boolean getUseNillable();

    /** the classes to map */
    String[] getClassNames();
}
