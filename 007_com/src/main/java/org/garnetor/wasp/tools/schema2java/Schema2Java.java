package org.garnetor.wasp.tools.schema2java;

import java.util.Map;

import org.garnetor.transport.client.Endpoint;
import org.garnetor.wasp.tools.CompilerIO;
import org.garnetor.xml.schema.Schema;
import org.ixretia.wasp.dd.Processing;
import org.w3c.dom.Element;

/**
 * Generates Java classes for the types and elements of XML schemas.
 */
public interface Schema2Java {

    void setCompilerIO(CompilerIO compilerIO);

    CompilerIO getCompilerIO();

    void setVerbosityLevel(int verbosityLevel);

    int getVerbosityLevel();

    void setDDProcessing(Processing processing);

    Processing getDDProcessing();

    void setTypesPackage(String typesPackageName);

    String getTypesPackage();

    /** 0 structures, 1 interfaces, 2 JavaBeans */
    void setTypesGeneratingMode(int typesGeneratingMode);

    int getTypesGeneratingMode();

    boolean isBeautifyingOutputStructures();

    void setBeautifyingOutputStructures(boolean beautifyingOutputStructures);

    Map getSchema2JavaMapping();

    void setSchema2JavaMapping(Map schema2JavaMapping);

    void setNamespace2PackageMapping(Map namespace2PackageMapping);

    Map getNamespace2PackageMapping();

    void process(String schemaLocation) throws Schema2JavaException;

    void process(String[] schemaLocation) throws Schema2JavaException;

    void process(Endpoint schemaLocation) throws Schema2JavaException;

    void process(Endpoint[] schemaLocation) throws Schema2JavaException;

    void process(Element element, String schemaLocation) throws Schema2JavaException;

    void process(Element[] element, String schemaLocation) throws Schema2JavaException;

    void process(Schema schema) throws Schema2JavaException;

    String[] getAvailableBackends();

    void setMapMixedToDom(boolean value);

    boolean isMapMixedToDom();

    void setOutputBackends(String outputBackends);
}
