package org.ixretia.wasp.dd;

import java.util.List;

/**
 * Named chain of interceptors, header processors, handlers, serializations and type mappings
 * that a service endpoint or client uses.
 */
public interface Processing extends NamedPart, DocumentablePart, OrderedPart {

    /**
     * Adds an existing Interceptor to this processing.
     */
    void addInterceptor(Interceptor interceptor);

    /**
     * Returns the Interceptors of this processing in declaration order.
     */
    List getInterceptors();
    /**
     * Creates and adds an interceptor.
     */
    Interceptor addInterceptor(String name, String implClass) throws DuplicatedNameException;

    /**
     * Adds an existing Serialization to this processing.
     */
    void addSerialization(Serialization serialization);

    /**
     * Returns the Serializations of this processing in declaration order.
     */
    List getSerializations();
    /**
     * Creates and adds a serialization.
     */
    Serialization addSerialization(String name, String serializerClass, String deserializerClass)
        throws DuplicatedNameException;

    /**
     * Adds an existing FaultSerialization to this processing.
     */
    void addFaultSerialization(FaultSerialization faultSerialization);

    /**
     * Returns the FaultSerializations of this processing in declaration order.
     */
    List getFaultSerializations();
    /**
     * Creates and adds a fault serialization.
     */
    FaultSerialization addFaultSerialization(String name, String serializerClass, String deserializerClass)
        throws DuplicatedNameException;

    /**
     * Adds an existing HeaderProcessor to this processing.
     */
    void addHeaderProcessor(HeaderProcessor headerProcessor);

    /**
     * Returns the HeaderProcessors of this processing in declaration order.
     */
    List getHeaderProcessors();
    /**
     * Creates and adds a header processor.
     */
    HeaderProcessor addHeaderProcessor(String name, String implClass) throws DuplicatedNameException;

    /**
     * Adds an existing Handler to this processing.
     */
    void addHandler(Handler handler);

    /**
     * Returns the Handlers of this processing in declaration order.
     */
    List getHandlers();
    /**
     * Creates and adds a handler.
     */
    Handler addHandler(String name, String implClass) throws DuplicatedNameException;

    /**
     * Adds an existing Processing to this processing.
     */
    void addProcessing(Processing processing);

    /**
     * Returns the nested processings of this processing in declaration order.
     */
    List getProcessings();
    /**
     * Creates a processing in the descriptor and adds it here.
     */
    Processing addProcessing(String name) throws DuplicatedNameException;

    /**
     * Adds an existing TypeMapping to this processing.
     */
    void addTypeMapping(TypeMapping tm);

    /**
     * Returns the TypeMappings of this processing in declaration order.
     */
    List getTypeMappings();
    /**
     * Creates and adds a type mapping.
     */
    TypeMapping addTypeMapping(String name) throws DuplicatedNameException;

    /**
     * Adds an existing Schema to this processing.
     */
    void addSchema(Schema schema);

    /**
     * Returns the schema references of this processing in declaration order.
     */
    List getSchemas();
    /**
     * Creates and adds a schema reference.
     */
    Schema addSchema(String namespaceURI, String location);

    /**
     * Returns true when pushed processing is ignored.
     */
    boolean isIgnorePushed();

    /**
     * Sets whether pushed processing is ignored.
     */
    void setIgnorePushed(boolean ignorePushed);

    /**
     * Returns all parts of this processing, of every kind, in declaration order.
     */
    List getWholeMess();

}
