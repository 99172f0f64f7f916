/*
 * Holds the parsed contents of one deployment descriptor: its identity (name, version, target
 * namespace), package flags, and collections of named parts such as interceptors, handlers,
 * modules, transports and service endpoints. Each kind of part can be added in two ways. One is a
 * factory overload that takes a name and class, rejects a duplicate key, builds the part with this
 * descriptor as its owner and stores it. The other takes a prebuilt part and keys it by the local
 * part of its QName. Dependencies and policy assertions are keyed by full QName, and dependencies
 * and modules also keep an insertion-ordered list. getObjectByGivenQName resolves a QName back to
 * a stored part, optionally only if an export lists it.
 */
package com.ixretia.wasp.dd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.garnetor.transport.client.Endpoint;
import org.ixretia.wasp.dd.Dependency;
import org.ixretia.wasp.dd.DeploymentDescriptor;
import org.ixretia.wasp.dd.DuplicatedNameException;
import org.ixretia.wasp.dd.Export;
import org.ixretia.wasp.dd.FaultSerialization;
import org.ixretia.wasp.dd.Handler;
import org.ixretia.wasp.dd.HeaderProcessor;
import org.ixretia.wasp.dd.Interceptor;
import org.ixretia.wasp.dd.Listener;
import org.ixretia.wasp.dd.Module;
import org.ixretia.wasp.dd.NamedPart;
import org.ixretia.wasp.dd.Packager;
import org.ixretia.wasp.dd.PolicyAssertion;
import org.ixretia.wasp.dd.Processing;
import org.ixretia.wasp.dd.Serialization;
import org.ixretia.wasp.dd.ServiceClient;
import org.ixretia.wasp.dd.ServiceEndpoint;
import org.ixretia.wasp.dd.ServiceInstance;
import org.ixretia.wasp.dd.Transport;
import org.ixretia.wasp.dd.TypeMapping;
import org.ixretia.wasp.dd.Version;

/**
 * Root of the descriptor tree, and every part created by its factory methods receives this
 * instance as its owner. All getters hand out the live collections, so callers that modify them
 * skip the duplicate checks done by the add methods.
 */
public class DeploymentDescriptorImpl extends DeploymentPartDCImpl implements DeploymentDescriptor {

    /**
     * Map containing key-value pairs (QName-Dependency)
     */
    private Map dependencies = new HashMap();

    /**
     * List of Dependency
     */
    private List dependenciesList = new ArrayList();

    /**
     * Map containing key-value pairs (String-Interceptor)
     */
    private Map interceptors = new HashMap();

    /**
     * Map containing key-value pairs (String-Serialization)
     */
    private Map serializations = new HashMap();

    /**
     * Map containing key-value pairs (String-FaultSerialization)
     */
    private Map faultSerializations = new HashMap();

    /**
     * Map containing key-value pairs (String-Processing)
     */
    private Map processings = new HashMap();

    /**
     * Map containinf key-value pairs (String-ServiceEndpoint)
     */
    private Map services = new HashMap();

    /**
     * Map containing key-value pairs (String-HeaderProcessor)
     */
    private Map headerProcessors = new HashMap();

    /**
     * Map containing key-value pairs (String-Handler)
     */
    private Map handlers = new HashMap();

    /**
     * List of Export
     */
    private List exports = new ArrayList();

    /**
     * Map containing key-value pairs (String-Transport)
     */
    private Map transports = new HashMap();

    /**
     * Map containing key-value pairs (String-Module)
     */
    private Map modules = new HashMap();

    /**
     * Mirrors the modules map in the order modules were added; both addModule overloads append
     * here after the map insert, so the two stay in step.
     */
    private List orderedModules = new ArrayList();

    /**
     * Map containing key-value pairs (String-ServiceInstance)
     */
    private Map serviceInstances = new HashMap();

    /**
     * List of ServiceClient
     */
    private List serviceClients = new ArrayList();

    /**
     * Map containing key-value pairs (String-typeMapping)
     */
    private Map typeMappings = new HashMap();

    /**
     * Listeners
     */
    private Map listeners = new HashMap();

    /**
     * Map containing key-value pairs (QName-PolicyAssertion)
     */
    private Map policyAssertions = new HashMap();

    /**
     * Only writable through setLocation, and only while canSetLocation is true.
     */
    private String location;

    private Endpoint originalLocation;

    private Endpoint licence;

    private boolean library = false;

    private boolean clientPackage = false;

    /**
     * Stays null until setName receives a non-empty string; getName reports null as "".
     */
    private String name;

    private Version version;

    private String targetNamespace;

    private Packager packager;

    /**
     * Starts as an empty map but setNamespaces replaces it with the caller's map rather than
     * copying entries into it.
     */
    private HashMap namespaces = new HashMap();

    /**
     * The initializer value never survives construction, because the constructor resets it to 0,
     * so a fresh instance reports 0.
     */
    private int lastGeneratedXmlnsIndex = -1;

    private QName schemaLocation;

    private String defaultXmlns;

    /**
     * Defaults to true; once setCanSetLocation(false) is called, every setLocation call throws
     * until the flag is set back.
     */
    private boolean canSetLocation = true;

    public DeploymentDescriptorImpl() {
        // No enclosing descriptor is passed up because this object is the descriptor itself, so
        // the inherited configuration is built with a null descriptor argument.
        super(null);
        setLastGeneratedXmlnsIndex(0);
    }

    public String getTargetNamespace() {
        return targetNamespace;
    }

    /**
     * Null is stored as "" so that the equals call in getObjectByGivenQName compares against an
     * empty namespace instead of dereferencing null.
     */
    public void setTargetNamespace(String namespace) {
        if (namespace == null) {
            this.targetNamespace = "";
        } else {
            this.targetNamespace = namespace;
        }
    }

    public String getName() {
        return (name == null) ? "" : name;
    }

    /**
     * An empty string is ignored and the earlier name is kept; a null argument throws
     * NullPointerException from the length() call.
     */
    public void setName(String name) {
        if (name.length() > 0) {
            this.name = name;
        }
    }

    public Version getVersion() {
        return version;
    }

    public Version setVersion(String version) {
        // Each call replaces the previous version with a new object and returns it so the caller
        // can keep working with it.
        this.version = new VersionImpl(version);
        return this.version;
    }

    public boolean isLibrary() {
        return library;
    }

    public void setLibrary(boolean isLibrary) {
        this.library = isLibrary;
    }

    public boolean isClientPackage() {
        return clientPackage;
    }

    public void setClientPackage(boolean isClientPackage) {
        this.clientPackage = isClientPackage;
    }

    public Interceptor addInterceptor(final String name, final String implClass)
        throws DuplicatedNameException {

        // The duplicate check runs before anything is built, so a rejected name leaves the map
        // unchanged and the earlier interceptor in place.
        if (interceptors.containsKey(name)) throw new DuplicatedNameException("Interceptor " + name);

        InterceptorImpl interceptor = new InterceptorImpl(this);

        interceptor.setName(name);
        interceptor.setImplementationClass(implClass);

        interceptors.put(name, interceptor);

        return interceptor;

    }


    public Map getInterceptors() {
        return interceptors;
    }

    /**
     * Unlike most parts, dependencies are keyed by the full QName, so {urn:a}x and {urn:b}x can
     * both be added; each is also appended to dependenciesList, which getDependencies returns in
     * add order.
     */
    public Dependency addDependency(final QName name, final String requiredVersion)
        throws DuplicatedNameException {

        if (dependencies.containsKey(name)) throw new DuplicatedNameException("Dependency " + name.toString());

        DependencyImpl dependency = new DependencyImpl(this);

        dependency.setReferredName(name);
        dependency.setRequiredVersion(requiredVersion);

        dependencies.put(name, dependency);
        dependenciesList.add(dependency);

        return dependency;

    }

    public List getDependencies() {
        return dependenciesList;
    }

    public Packager getPackager() {
        return packager;
    }

    /**
     * A null ID clears the packager; any other value discards the current packager and builds a
     * new one named with that ID.
     */
    public Packager setPackager(String packagerID) {
        if (packagerID == null) {
            packager = null;
        } else {
            packager = new PackagerImpl(this);
            packager.setName(packagerID);
        }

        return packager;
    }

    public Endpoint getLicense() {
        return licence;
    }

    public void setLicense(Endpoint licenceLocation) {
        this.licence = licenceLocation;
    }

    /**
     * @see org.ixretia.wasp.dd.DeploymentDescriptor#getLocation
     */
    public String getLocation() {
        return location;
    }

    /**
     * @see org.ixretia.wasp.dd.DeploymentDescriptor#setLocation
     */
    public void setLocation(String location) throws IllegalStateException {
        // Once location changes are locked by setCanSetLocation(false), this throws and the stored
        // location stays as it was.
        if (!canSetLocation) throw new IllegalStateException();
        this.location = location;
    }

    public Endpoint getOriginalLocation() {
        return originalLocation;
    }

    public void setOriginalLocation(Endpoint originalLocation) {
        this.originalLocation = originalLocation;
    }


    public Serialization addSerialization(final String name, final String serializerClass,
                                          final String deserializerClass) throws DuplicatedNameException {

        // Keyed by the plain name string; the same pattern of check, build, name and store is used
        // by every named factory method below.
        if (serializations.containsKey(name)) throw new DuplicatedNameException("Serialization " + name);

        SerializationImpl serialization = new SerializationImpl(this);

        serialization.setName(name);
        serialization.setSerializerClass(serializerClass);
        serialization.setDeserializerClass(deserializerClass);

        serializations.put(name, serialization);

        return serialization;

    }

    public Map getSerializations() {
        return serializations;
    }

    public FaultSerialization addFaultSerialization(final String name, final String serializerClass,
                                                    final String deserializerClass) throws DuplicatedNameException {

        if (faultSerializations.containsKey(name)) throw new DuplicatedNameException("FaultSerialization " + name);

        FaultSerializationImpl faultSerialization = new FaultSerializationImpl(this);

        faultSerialization.setName(name);
        faultSerialization.setSerializerClass(serializerClass);
        faultSerialization.setDeserializerClass(deserializerClass);

        faultSerializations.put(name, faultSerialization);

        return faultSerialization;

    }

    public Map getFaultSerializations() {
        return faultSerializations;
    }

    public Processing addProcessing(final String name) throws DuplicatedNameException {

        if (processings.containsKey(name)) throw new DuplicatedNameException("Processing " + name);

        ProcessingImpl processing = new ProcessingImpl(this);

        processing.setName(name);
        processings.put(name, processing);

        return processing;

    }

    public Map getProcessings() {
        return processings;
    }

    /**
     * The service instance is stored on the endpoint as given; it is not looked up in or added to
     * serviceInstances.
     */
    public ServiceEndpoint addServiceEndpoint(final String name, final String path, ServiceInstance serviceInstance)
        throws DuplicatedNameException {

        if (services.containsKey(name)) throw new DuplicatedNameException("Service " + name);

        ServiceEndpointImpl service = new ServiceEndpointImpl(this);

        service.setName(name);
        service.setPath(path);
        service.setServiceInstance(serviceInstance);

        services.put(name, service);

        return service;

    }

    public Map getServiceEndpoints() {
        return services;
    }

    public HeaderProcessor addHeaderProcessor(final String name, final String implClass)
        throws DuplicatedNameException {

        if (headerProcessors.containsKey(name)) throw new DuplicatedNameException("HeaderProcessor " + name);

        HeaderProcessorImpl headerProcessor = new HeaderProcessorImpl(this);

        headerProcessor.setName(name);
        headerProcessor.setImplementationClass(implClass);

        headerProcessors.put(name, headerProcessor);

        return headerProcessor;

    }

    public Map getHeaderProcessors() {
        return headerProcessors;
    }

    public Handler addHandler(final String name, final String implClass)
        throws DuplicatedNameException {

        if (handlers.containsKey(name)) throw new DuplicatedNameException("Handler " + name);

        HandlerImpl handler = new HandlerImpl(this);

        handler.setName(name);
        handler.setImplementationClass(implClass);
        handlers.put(name, handler);

        return handler;

    }

    public Map getHandlers() {
        return handlers;
    }

    /**
     * Exports have no name, so there is no duplicate check and every call appends a fresh, empty
     * export.
     */
    public Export addExport() {

        ExportImpl export = new ExportImpl(this);

        exports.add(export);

        return export;

    }

    public List getExports() {
        return exports;
    }

    public Transport addTransport(final String name, final String implClass) throws DuplicatedNameException {

        if (transports.containsKey(name)) throw new DuplicatedNameException("Transport " + name);

        TransportImpl transport = new TransportImpl(this);

        transport.setName(name);
        transport.setImplementationClass(implClass);

        transports.put(name, transport);

        return transport;

    }

    public Map getTransports() {
        return transports;
    }

    public Module addModule(final String name, final String implClass)
        throws DuplicatedNameException {

        // A rejected name is added to neither the map nor the ordered list, keeping both
        // collections consistent.
        if (modules.containsKey(name)) throw new DuplicatedNameException("Module " + name);

        ModuleImpl module = new ModuleImpl(this);

        module.setName(name);
        module.setImplementationClass(implClass);

        modules.put(name, module);
        orderedModules.add(module);

        return module;

    }

    public Map getModules() {
        return modules;
    }

    public List getOrderedModules() {
        return orderedModules;
    }

    public ServiceInstance addServiceInstance(final String name, final String implClass) throws DuplicatedNameException {
        if (serviceInstances.containsKey(name)) throw new DuplicatedNameException("ServiceInstance " + name);
        ServiceInstanceImpl serviceInstance = new ServiceInstanceImpl(this);
        serviceInstance.setName(name);
        serviceInstance.setImplementationClass(implClass);
        serviceInstances.put(name, serviceInstance);
        return serviceInstance;
    }

    public Map getServiceInstances() {
        return serviceInstances;
    }

    /**
     * The port type takes precedence: if both arguments are non-null, only the port type is set
     * and the URL is ignored. If both are null, IllegalArgumentException is thrown before anything
     * is added. Clients are kept in a list with no duplicate check.
     */
    public ServiceClient addServiceClient(final QName servicePortType, final Endpoint serviceURL) throws RuntimeException {
        ServiceClientImpl serviceClient = new ServiceClientImpl(this);
        if (servicePortType != null) {
            serviceClient.setServicePortType(servicePortType);
        }
        else if (serviceURL != null) {
            serviceClient.setServiceURL(serviceURL);
        }
        else {
            throw new IllegalArgumentException();
        }
        serviceClients.add(serviceClient);
        return serviceClient;
    }

    public List getServiceClients() {
        return serviceClients;
    }

    public TypeMapping addTypeMapping(final String name) throws DuplicatedNameException {
        if (typeMappings.containsKey(name)) throw new DuplicatedNameException("TypeMapping " + name);
        TypeMappingImpl typeMapping = new TypeMappingImpl(this);
        typeMapping.setName(name);
        typeMappings.put(name, typeMapping);
        return typeMapping;
    }

    public Map getTypeMappings() {
        return typeMappings;
    }

    // ===================================================
    // additional methods

    public boolean checkQName(final QName qName) {
        // Dependencies are matched by the full QName, but every other collection only by its local
        // part, so {urn:a}foo reports true when a handler named "foo" exists. Listeners and policy
        // assertions are not consulted.
        String name = qName.getLocalPart();
        if (interceptors.containsKey(name)
            || dependencies.containsKey(qName)
            || serializations.containsKey(name)
            || faultSerializations.containsKey(name)
            || processings.containsKey(name)
            || services.containsKey(name)
            || headerProcessors.containsKey(name)
            || handlers.containsKey(name)
            || transports.containsKey(name)
            || modules.containsKey(name)
            || serviceInstances.containsKey(name)
            || typeMappings.containsKey(name)) {
            return true;
        }
        return false;
    }

    public void setPackager(Packager pkg) {
        this.packager = pkg;
    }

    public void addSerialization(Serialization s) throws DuplicatedNameException {
        // The key is the local part of the part's own QName, so two serializations that differ
        // only in namespace collide and the second is rejected.
        String name = s.getName().getLocalPart();
        if (serializations.containsKey(name)) throw new DuplicatedNameException("Serialization " + name);
        serializations.put(name, s);
    }

    public void addFaultSerialization(FaultSerialization fs) throws DuplicatedNameException {
        String name = fs.getName().getLocalPart();
        if (faultSerializations.containsKey(name)) throw new DuplicatedNameException("FaultSerialization " + name);
        faultSerializations.put(name, fs);
    }

    public void addExport(Export export) {
        // Null exports are silently dropped, so the list never holds null; the same holds for
        // nothing else here, since addServiceClient accepts null.
        if (export != null) exports.add(export);
    }

    public void addInterceptor(Interceptor i) throws DuplicatedNameException {
        String name = i.getName().getLocalPart();
        if (interceptors.containsKey(name)) throw new DuplicatedNameException("Interceptor " + name);
        interceptors.put(name, i);
    }

    public void addHeaderProcessor(HeaderProcessor hp) throws DuplicatedNameException {
        String name = hp.getName().getLocalPart();
        if (headerProcessors.containsKey(name)) throw new DuplicatedNameException("HeaderProcessor " + name);
        headerProcessors.put(name, hp);
    }

    public void addHandler(Handler h) throws DuplicatedNameException {
        String name = h.getName().getLocalPart();
        if (handlers.containsKey(name)) throw new DuplicatedNameException("Handler " + name);
        handlers.put(name, h);
    }

    public void addDependency(Dependency d) throws DuplicatedNameException {
        QName qName = d.getReferredName();
        if (dependencies.containsKey(qName)) throw new DuplicatedNameException("Dependency " + qName.toString());
        dependencies.put(qName, d);
        dependenciesList.add(d);
    }

    public void removeDependency(Dependency d) {
        // If no dependency is registered under d's QName, nothing changes; otherwise the map entry
        // and d are removed from both collections.
        QName qName = d.getReferredName();
        if (dependencies.containsKey(qName)) {
            dependencies.remove(qName);
            dependenciesList.remove(d);
        }
    }

    public void addModule(Module m) throws DuplicatedNameException {
        String name = m.getName().getLocalPart();
        if (modules.containsKey(name)) throw new DuplicatedNameException("Module " + name);
        modules.put(name, m);
        orderedModules.add(m);
    }

    public void addServiceEndpoint(ServiceEndpoint s) throws DuplicatedNameException {
        String name = s.getName().getLocalPart();
        if (services.containsKey(name)) throw new DuplicatedNameException("Service " + name);
        services.put(name, s);
    }

    public void addServiceClient(ServiceClient s) {
        // No duplicate or null check; each call appends, so the same client can appear several
        // times.
        serviceClients.add(s);
    }

    public void addServiceInstance(ServiceInstance installer) throws DuplicatedNameException {
        String name = installer.getName().getLocalPart();
        if (serviceInstances.containsKey(name)) throw new DuplicatedNameException("ServiceInstance " + name);
        serviceInstances.put(name, installer);
    }

    public void addProcessing(Processing p) throws DuplicatedNameException {
        String name = p.getName().getLocalPart();
        if (processings.containsKey(name)) throw new DuplicatedNameException("Processing " + name);
        processings.put(name, p);
    }

    public void addTransport(Transport t) throws DuplicatedNameException {
        String name = t.getName().getLocalPart();
        if (transports.containsKey(name)) throw new DuplicatedNameException("Transport " + name);
        transports.put(name, t);
    }

    public void addTypeMapping(TypeMapping tm) throws DuplicatedNameException {
        String name = tm.getName().getLocalPart();
        if (typeMappings.containsKey(name)) throw new DuplicatedNameException("TypeMapping " + name);
        typeMappings.put(name, tm);
    }

    /**
     * Gets object from current deployment descriptor according to parametr qName.
     * If the parameter hasToBeExported is set to true and the object is not exported, null is returned.
     *
     * @param qName
     * @param hasToBeExported
     * @return object from current deployment descriptor according to parametr qName
     */
    public Object getObjectByGivenQName(final QName qName, final boolean hasToBeExported) {
        // targetNamespace must have been set before this is called, since it starts null and is
        // dereferenced here. A name in another namespace always yields null.
        String name = qName.getLocalPart();

        if (targetNamespace.equals(qName.getNamespaceURI())) {
            // When hasToBeExported is false, any local part defined here is found. When it is
            // true, the full QName must also be listed by an export.
            if (!hasToBeExported || exports(qName)) {
                // Collections are searched in a fixed order and the first hit wins, so if "foo" is
                // both an interceptor and a handler, the interceptor is returned. Dependencies,
                // listeners and policy assertions are never returned, and null comes back when
                // nothing matches.
                if (interceptors.containsKey(name))
                    return interceptors.get(name);
                else {
                    if (serializations.containsKey(name))
                        return serializations.get(name);
                    else {
                        if (faultSerializations.containsKey(name))
                            return faultSerializations.get(name);
                        else {
                            if (processings.containsKey(name))
                                return processings.get(name);
                            else {
                                if (services.containsKey(name))
                                    return services.get(name);
                                else {
                                    if (headerProcessors.containsKey(name))
                                        return headerProcessors.get(name);
                                    else {
                                        if (handlers.containsKey(name))
                                            return handlers.get(name);
                                        else {
                                            if (transports.containsKey(name))
                                                return transports.get(name);
                                            else {
                                                if (modules.containsKey(name))
                                                    return modules.get(name);
                                                else {
                                                    if (serviceInstances.containsKey(name))
                                                        return serviceInstances.get(name);
                                                    else {
                                                        if (typeMappings.containsKey(name))
                                                            return typeMappings.get(name);
                                                    }

                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Verifies if the given object is exported by any export part.
     *
     * @param qName object of type QName which will be searched among exports
     * @return true in case that the object is exported, otherwise false
     */
    protected boolean exports(QName qName) {
        // Every stored export must be an ExportImpl, because each is cast to read its getWholeMess
        // contents; exports added through addExport(Export) have to meet this too.
        for (Iterator i1 = exports.iterator(); i1.hasNext();) {
            ExportImpl oneExport = (ExportImpl) i1.next();
            for (Iterator i2 = oneExport.getWholeMess().iterator(); i2.hasNext();) {
                Object exportedObject = i2.next();
                // Entries that are not NamedPart instances carry no name and are skipped rather
                // than failing the search.
                if (exportedObject instanceof NamedPart) {
                    // QName.equals compares namespace URI and local part and ignores the prefix,
                    // so a part exported as {urn:a}x matches a lookup of {urn:a}x whatever prefix
                    // either side used.
                    if (((NamedPart)exportedObject).getName().equals(qName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void setNamespaces(HashMap namespaces) {
        // The given map is stored as is, so later changes by the caller show through
        // getNamespaces.
        this.namespaces = namespaces;
    }

    public HashMap getNamespaces() {
        return namespaces;
    }

    public int getLastGeneratedXmlnsIndex() {
        return lastGeneratedXmlnsIndex;
    }

    public void setLastGeneratedXmlnsIndex(int lastGeneratedXmlnsIndex) {
        // Overwrites the counter directly; nothing here increments it, so callers that generate
        // prefixes must read, advance and store it themselves.
        this.lastGeneratedXmlnsIndex = lastGeneratedXmlnsIndex;
    }

    public void setSchemaLocation(QName qname) {
        this.schemaLocation = qname;
    }

    public QName getSchemaLocation() {
        return schemaLocation;
    }

    public String getDefaultXmlns() {
        return defaultXmlns;
    }

    public void setDefaultXmlns(String defaultXmlns) {
        this.defaultXmlns = defaultXmlns;
    }

    public void setCanSetLocation(boolean canSetLocation) {
        // Controls the guard in setLocation; it can be switched back to true to allow changes
        // again.
        this.canSetLocation = canSetLocation;
    }

    /**
     * Both this and requiredNamespace start from the same literal and change only through their
     * own setters, independently of targetNamespace.
     */
    private String namespace = "http://ixretia.com/wasp/package/1.3";
    public String getNamespace(){
       return namespace;
    }
    public void setNamespace(String ns){
       this.namespace = ns;
    }

    private String requiredNamespace = "http://ixretia.com/wasp/package/1.3";
    public String getRequiredNamespace() {
        return requiredNamespace;
    }

    public void setRequiredNamespace(String requiredNamespace) {
        this.requiredNamespace = requiredNamespace;
    }

    /**
     * A fixed three-slot array with no setter; the getter returns the array itself, so callers
     * read and fill its slots in place.
     */
    private Object[] bCClientProcessingData = new Object[3];
    public Object[] getBCClientProcessingData(){
        return bCClientProcessingData;
    }

    public Listener addListener(String name, String implClass) throws DuplicatedNameException {
        // Listeners follow the same check-build-store pattern, keyed by plain name, and are kept
        // apart from checkQName and getObjectByGivenQName.
        if (listeners.containsKey(name)) throw new DuplicatedNameException("Listener " + name);

        ListenerImpl listener = new ListenerImpl(this);

        listener.setName(name);
        listener.setImplementationClass(implClass);

        listeners.put(name, listener);

        return listener;
    }

    public Map getListeners() {
        return listeners;
    }

    public void addListener(Listener listener) throws DuplicatedNameException {
        String name = listener.getName().getLocalPart();
        // Shares the key space with the factory overload, so a prebuilt listener is rejected if a
        // listener with the same local name was created by name earlier.
        if (listeners.containsKey(name)) throw new DuplicatedNameException("listener " + name);
        listeners.put(name, listener);
    }

    public PolicyAssertion addPolicyAssertion(QName name, String implClass) throws DuplicatedNameException {
        // Policy assertions are keyed by full QName, so the same local name in two namespaces
        // yields two separate assertions.
        if (policyAssertions.containsKey(name)) throw new DuplicatedNameException("PolicyAssertion " + name);

        // Name and implementation class go straight to the constructor instead of through setters,
        // unlike the other factory methods.
        PolicyAssertion assertion = new PolicyAssertionImpl(this, name, implClass);

        policyAssertions.put(name, assertion);

        return assertion;
    }

    public void addPolicyAssertion(PolicyAssertion policyAssertion) throws DuplicatedNameException {
        // Uses the assertion's own QName as the key, so a prebuilt assertion and one created by
        // name collide only when both namespace and local part match.
        if (policyAssertions.containsKey(policyAssertion.getName())) throw new DuplicatedNameException("PolicyAssertion " + policyAssertion.getName());
        policyAssertions.put(policyAssertion.getName(), policyAssertion);
    }

    public Map getPolicyAssertions() {
        return policyAssertions;
    }
}
