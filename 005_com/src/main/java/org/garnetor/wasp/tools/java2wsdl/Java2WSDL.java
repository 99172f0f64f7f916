package org.garnetor.wasp.tools.java2wsdl;

import java.util.Map;
import java.util.Set;

import javax.wsdl.Definition;

import org.garnetor.wasp.tools.CompilerIO;
import org.ixretia.wasp.dd.Processing;

/**
 * Generates WSDL definitions from Java classes.
 */
public interface Java2WSDL {

    /**
     * Generates the WSDL of the classes and writes it through the compiler IO.
     */
    void process(Class[] classes);

    /**
     * Generates the WSDL definition of one class.
     */
    Definition generateDefinition(Class clazz);

    /**
     * Sets where the generated files are written.
     */
    void setCompilerIO(CompilerIO compilerIO);

    /**
     * Adds SOAP headers, with the schemas that define them, to the generated definitions.
     */
    void addHeaders(org.garnetor.xmlrpc.header.Header[] headers, org.garnetor.xmlrpc.header.Schema[] schemas);

    /**
     * Sets the processing mode, e.g. with or without bindings.
     */
    void setMode(int mode);

    /**
     * Sets the protocol of the generated bindings.
     */
    void setProtocol(int protocol);

    /**
     * Sets the binding style, rpc or document.
     */
    void setBindingStyle(int style);

    /**
     * Sets the SOAP encoding of the bindings.
     */
    void setSOAPEncoding(int soapEncodingType);

    /**
     * Sets the attachment type, e.g. "multipart/related".
     */
    void setAttachmentType(String type);

    /**
     * Sets how attachments are mapped.
     */
    void setAttachmentsMappingMode(int mode);

    /**
     * Sets how interfaces are mapped.
     */
    void setInterfaceMappingMode(int mode);

    /**
     * Sets the mapping of Java packages to target namespaces.
     */
    void setPackageMapping(Map packageNamespaceMapping);

    /**
     * Sets the mapping of namespaces to WSDL file names.
     */
    void setNamespaceMapping(Map namespaceFileNameMapping);

    /**
     * Sets the mapping of class names to their ServiceDefinition.
     */
    void setServiceMapping(Map serviceMapping);

    /**
     * Sets the mapping of classes to the subclasses mapped with them.
     */
    void setInheritanceMapping(Map inheritanceMapping);

    /**
     * Sets the schemas referenced and the schemas inserted into the result.
     */
    void setMappingSchemas(Set referencedSchemas, Set insertedSchemas);

    /**
     * Returns the names of classes excluded from mapping; callers may add to it.
     */
    Set getExcludedClasses();

    /**
     * Returns the names of classes included in mapping; callers may add to it.
     */
    Set getIncludedClasses();

    /**
     * Returns the signatures of methods excluded from mapping; callers may add to it.
     */
    Set getExcludedMethods();

    /**
     * Returns the signatures of methods included in mapping; callers may add to it.
     */
    Set getIncludedMethods();

    /**
     * Sets the signatures of the one-way methods.
     */
    void setOneWayMethods(Set oneWayMethods);

    /**
     * Sets the signatures of the methods sent as multipart messages.
     */
    void setMultipartMethods(Set multipartMethods);

    /**
     * Sets classes mapped in addition to those the methods use.
     */
    void setExtraTypes(Set extraTypes);

    /**
     * Sets extra exceptions declared for methods.
     */
    void setAdditionalExceptions(Map map);

    /**
     * Sets whether the Java mapping extension is written.
     */
    void setJavaMappingExtension(boolean javaMappingExtension);

    /**
     * Sets the class path the classes are loaded from.
     */
    void setClasspath(String classPath);

    /**
     * Sets the class loader the classes are loaded with.
     */
    void setClassloader(ClassLoader classLoader);

    /**
     * Sets whether types already mapped are reused.
     */
    void setReusingTypes(boolean reuse);

    /**
     * Switches to runtime mode, with the given endpoint URI.
     */
    void setRuntimeMode(String runtimeURI);

    /**
     * Sets the serialization the mapping is registered with.
     */
    void setSerializationID(String serializationID);

    /**
     * Sets whether sources are read for parameter names.
     */
    void setIntrospectingSources(boolean introspectingSources);

    /**
     * Sets whether multidimensional arrays are mapped as such.
     */
    void setMultidimArrays(boolean use);

    /**
     * Sets the deployment descriptor processing whose mappings are used.
     */
    void setDDProcessing(Processing processing);

    /**
     * Sets whether fields are declared nillable.
     */
    void setUseNillable(boolean useNillable);

    /**
     * Sets whether WS-I MIME attachments are used.
     */
    void setUseWsiMimeAttachments(boolean newValue);

    /**
     * Sets whether attachments always use the WS-I swaRef type.
     */
    void setAlwaysUseWsiSwaref(boolean newValue);

    /**
     * Sets the verbosity level.
     */
    void setVerbose(int verbose);

    /**
     * Service name and endpoint URI to use for one class instead of the defaults; a null field
     * keeps the default.
     */
    public static class ServiceDefinition {
        public String wsdlServiceName;
        public String endpointURI;

        public ServiceDefinition() {
        }
    }
}
