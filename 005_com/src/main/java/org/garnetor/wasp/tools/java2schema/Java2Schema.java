package org.garnetor.wasp.tools.java2schema;

import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import org.garnetor.wasp.serialization.TypeMappingContext;
import org.ixretia.wasp.dd.Processing;

/**
 * Maps Java classes to XML Schema types and builds the schemas that declare them.
 */
public interface Java2Schema {

    /**
     * Maps the class to a schema type, declaring it in the schemas when needed, and returns the
     * type's name.
     */
    QName mapJavaType(Class typeClass);

    /**
     * Maps the class to the given schema element or type instead of a generated one.
     */
    QName mapSchemaType(Class typeClass, QName schemaElement, QName schemaType);

    /**
     * Returns the generated schemas, keyed by target namespace.
     */
    Map getAllSchemas();

    /**
     * Returns the type mapping context the mapping is recorded in.
     */
    TypeMappingContext getTypeMappingContext();

    /**
     * Returns the names of classes excluded from mapping; callers may add to it.
     */
    Set getExcludedClasses();

    /**
     * Returns the names of classes included in mapping; callers may add to it.
     */
    Set getIncludedClasses();

    /**
     * Sets the mapping of Java packages to target namespaces.
     */
    void setPackageMapping(Map packageNamespaceMap);

    /**
     * Sets how interfaces are mapped.
     */
    void setInterfaceMappingMode(int mode);

    /**
     * Sets the mapping of classes to the subclasses mapped with them.
     */
    void setInheritanceMapping(Map inheritanceMapping);

    /**
     * Sets whether the Java mapping extension is written.
     */
    void setJavaMappingExtension(boolean javaMappingExtension);

    /**
     * Sets the schemas referenced and the schemas inserted into the result.
     */
    void setMappingSchemas(Set referencedSchemas, Set insertedSchemas);

    /**
     * Sets whether fields are sorted by name.
     */
    void setSortingFields(boolean sortingFields);

    /**
     * Sets the SOAP encoding of the mapping.
     */
    void setSOAPEncoding(int soapEncoding);

    /**
     * Sets whether multidimensional arrays are mapped as such.
     */
    void setMultidimArrays(boolean multidimArrays);

    /**
     * Sets the deployment descriptor processing whose mappings are used.
     */
    void setDDProcessing(Processing processing);

    /**
     * Sets the verbosity level.
     */
    void setVerbose(int verbose);

    /**
     * Sets the serialization the mapping is registered with.
     */
    void setSerializationID(String serializationID);

    /**
     * Sets the attachment type, e.g. "multipart/related".
     */
    void setAttachmentType(String attachmentType);

    /**
     * Sets whether fields are declared nillable.
     */
    void setUseNillable(boolean useNillable);

    /**
     * Sets whether attachments are mapped to the WS-I swaRef type.
     */
    void setMapAttachmentToWsiSwaRef(boolean mapAttachmentToWsiSwaRef);
}
