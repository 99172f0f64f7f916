package org.ixretia.wasp.dd;

import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.garnetor.transport.client.Endpoint;

/**
 * Root of a deployment descriptor (WASP-INF/package.xml): the package identity and every part
 * it declares. Parts are keyed by their local name.
 */
public interface DeploymentDescriptor extends DocumentablePart, ConfigurablePart, ExtensiblePart {

    /**
     * Returns the target namespace of the package.
     */
    String getTargetNamespace();

    /**
     * Sets the target namespace of the package.
     */
    void setTargetNamespace(String namespace);

    /**
     * Returns the package name.
     */
    String getName();

    /**
     * Sets the package name.
     */
    void setName(String name);

    /**
     * Returns the package version, or null.
     */
    Version getVersion();

    /**
     * Sets the package version.
     */
    Version setVersion(String version);

    /**
     * Returns true when the package is a library without services.
     */
    boolean isLibrary();

    /**
     * Sets whether the package is a library.
     */
    void setLibrary(boolean isLibrary);

    /**
     * Returns true when the package is a client package.
     */
    boolean isClientPackage();

    /**
     * Sets whether the package is a client package.
     */
    void setClientPackage(boolean isClientPackage);

    /**
     * Returns the packager, or null.
     */
    Packager getPackager();

    /**
     * Creates the packager with the given id; null removes it.
     */
    Packager setPackager(String packagerID);

    /**
     * Returns the location of the licence, or null.
     */
    Endpoint getLicense();

    /**
     * Sets the location of the licence.
     */
    void setLicense(Endpoint licenceLocation);

    /**
     * Returns the URI the descriptor was read from.
     */
    String getLocation();

    /**
     * Sets the URI of the descriptor; fails once the builder has fixed it.
     */
    void setLocation(String location) throws IllegalStateException;

    /**
     * Returns the location the descriptor originally came from, or null.
     */
    Endpoint getOriginalLocation();

    /**
     * Sets the location the descriptor originally came from.
     */
    void setOriginalLocation(Endpoint originalLocation);

    /**
     * Adds a dependency on another package; fails when it is already declared.
     */
    Dependency addDependency(QName name, String requiredVersion) throws DuplicatedNameException;

    /**
     * Returns the dependencies (Dependency) in declaration order.
     */
    List getDependencies();

    /**
     * Creates and adds a interceptor; fails when the name is taken.
     */
    Interceptor addInterceptor(String name, String implClass) throws DuplicatedNameException;

    /**
     * Returns the interceptors, local name (String) to Interceptor.
     */
    Map getInterceptors();

    /**
     * Creates and adds a serialization; fails when the name is taken.
     */
    Serialization addSerialization(String name, String serializerClass, String deserializerClass) throws DuplicatedNameException;

    /**
     * Returns the serializations, local name (String) to Serialization.
     */
    Map getSerializations();

    /**
     * Creates and adds a fault serialization; fails when the name is taken.
     */
    FaultSerialization addFaultSerialization(String name, String serializerClass, String deserializerClass) throws DuplicatedNameException;

    /**
     * Returns the fault serializations, local name (String) to FaultSerialization.
     */
    Map getFaultSerializations();

    /**
     * Creates and adds a processing; fails when the name is taken.
     */
    Processing addProcessing(String name) throws DuplicatedNameException;

    /**
     * Returns the processings, local name (String) to Processing.
     */
    Map getProcessings();

    /**
     * Creates and adds a service endpoint; fails when the name is taken.
     */
    ServiceEndpoint addServiceEndpoint(String name, String path, ServiceInstance serviceInstance) throws DuplicatedNameException;

    /**
     * Returns the service endpoints, local name (String) to ServiceEndpoint.
     */
    Map getServiceEndpoints();

    /**
     * Creates and adds a header processor; fails when the name is taken.
     */
    HeaderProcessor addHeaderProcessor(String name, String implClass) throws DuplicatedNameException;

    /**
     * Returns the header processors, local name (String) to HeaderProcessor.
     */
    Map getHeaderProcessors();

    /**
     * Creates and adds a handler; fails when the name is taken.
     */
    Handler addHandler(String name, String implClass) throws DuplicatedNameException;

    /**
     * Returns the handlers, local name (String) to Handler.
     */
    Map getHandlers();

    /**
     * Creates and adds an export.
     */
    Export addExport();

    /**
     * Returns the exports (Export).
     */
    List getExports();

    /**
     * Creates and adds a transport; fails when the name is taken.
     */
    Transport addTransport(String name, String implClass) throws DuplicatedNameException;

    /**
     * Returns the transports, local name (String) to Transport.
     */
    Map getTransports();

    /**
     * Creates and adds a module; fails when the name is taken.
     */
    Module addModule(String name, String implClass) throws DuplicatedNameException;

    /**
     * Returns the modules, local name (String) to Module.
     */
    Map getModules();

    /**
     * Returns the modules (Module) in declaration order.
     */
    List getOrderedModules();

    /**
     * Creates and adds a service instance; fails when the name is taken.
     */
    ServiceInstance addServiceInstance(String name, String implClass) throws DuplicatedNameException;

    /**
     * Returns the service instances, local name (String) to ServiceInstance.
     */
    Map getServiceInstances();

    /**
     * Creates and adds client settings for a port type or, when it is null, a service URL.
     */
    ServiceClient addServiceClient(QName servicePortType, Endpoint serviceURL) throws RuntimeException;

    /**
     * Returns the service clients (ServiceClient).
     */
    List getServiceClients();

    /**
     * Creates and adds a type mapping; fails when the name is taken.
     */
    TypeMapping addTypeMapping(String name) throws DuplicatedNameException;

    /**
     * Returns the type mappings, local name (String) to TypeMapping.
     */
    Map getTypeMappings();

    /**
     * Creates and adds a listener; fails when the name is taken.
     */
    Listener addListener(String name, String implClass) throws DuplicatedNameException;

    /**
     * Returns the listeners, local name (String) to Listener.
     */
    Map getListeners();

    /**
     * Creates and adds a policy assertion type; fails when the name is taken.
     */
    PolicyAssertion addPolicyAssertion(QName name, String implClass) throws DuplicatedNameException;

    /**
     * Returns the policy assertion types by name (QName to PolicyAssertion).
     */
    Map getPolicyAssertions();

}
