package org.garnetor.wasp.tools.wsdl2java.backend;

import java.util.Map;
import java.util.Set;

import javax.wsdl.Definition;

import org.garnetor.wasp.serialization.TypeMappingContext;
import org.garnetor.wasp.tools.CompilerIO;
import org.garnetor.wasp.wsdl.SOAPMethodInfo;
import org.garnetor.wasp.wsdl.SOAPPortInfo;
import org.garnetor.wasp.wsdl.SOAPServiceInfo;
import org.garnetor.xml.schema.Attribute;
import org.garnetor.xml.schema.Member;
import org.garnetor.xml.schema.Type;

/**
 * The working data of one WSDL2Java run, shared by the driver and the backends: the WSDL, where
 * the output goes, the variables, and the construct being processed at each level.
 */
public class WSDL2JavaData {
    /** the WSDL processed */
    public Definition definition;
    /** scoped variables the backends pass to each other */
    public VariableStack variables;
    /** where the generated files go */
    public CompilerIO compilerIO;
    /** class names written so far (case-insensitive: one file per name on every file system) */
    public Map writtenClasses;
    /** names of types and elements that are not generated */
    public Set excludedTypes;
    /** the type mapping of the operation processed */
    public TypeMappingContext typeContext;

    /** the service processed */
    public SOAPServiceInfo service;
    /** the port processed */
    public SOAPPortInfo port;
    /** the operation processed */
    public SOAPMethodInfo operation;
    /** the type processed */
    public Type type;
    /** the element processed */
    public Member element;
    /** the attribute processed */
    public Attribute attribute;
}
