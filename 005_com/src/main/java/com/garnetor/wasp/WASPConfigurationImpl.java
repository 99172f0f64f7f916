/*
 * Exposes the runtime's configuration: loading registers this object as an initial reference,
 * client stubs (dynamic proxies whose handler is a ClientProxy) are mapped to a
 * ClientStubConfiguration, and serializer and deserializer registration is forwarded to the
 * inherited sRepo. Stub configurations are StubConfigurationImpl objects backed by one
 * PortMetaData; default ones are filled from repositories looked up by name in Context, while
 * those built from a ServiceClient carry only the service URL. Stub setters write into the
 * PortMetaData and, when a receiverConfig endpoint is attached, mirror header processor,
 * interceptor, protocol and instance ID changes onto it. The repositories are fetched from Context
 * on each call, so Context must already hold them.
 */
package com.garnetor.wasp;

import com.garnetor.wasp.interceptor.InterceptorRepositoryImpl;
import com.garnetor.wasp.serialization.SerializationRepositoryImpl;
import com.garnetor.xmlrpc.CorrelatedMessagePool;
import com.garnetor.xmlrpc.header.HeaderProcessorRepositoryImpl;
import com.ixretia.wasp.ServiceManagerImpl;
import com.ixretia.wasp.client.ClientProxy;
import com.ixretia.wasp.webservice.HeaderProcessorsImpl;
import com.ixretia.wasp.webservice.InterceptorsImpl;
import com.ixretia.wasp.webservice.ServiceClientImpl;
import com.ixretia.wasp.webservice.ServiceEndpointImpl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Properties;

import javax.xml.namespace.QName;
import javax.xml.rpc.encoding.Deserializer;
import javax.xml.rpc.encoding.Serializer;

import org.garnetor.config.Configurable;
import org.garnetor.transport.client.Endpoint;
import org.garnetor.wasp.Context;
import org.garnetor.wasp.Module;
import org.garnetor.wasp.ProtocolHandler;
import org.garnetor.wasp.client.config.ClientStubConfiguration;
import org.garnetor.wasp.config.EndpointCreationListener;
import org.garnetor.wasp.config.WASPConfiguration;
import org.garnetor.wasp.server.WSContext;
import org.garnetor.wasp.server.config.ServiceEndpointConfiguration;
import org.ixretia.wasp.webservice.ServiceClient;
import org.ixretia.wasp.webservice.ServiceEndpoint;

/**
 * sRepo, used by every serializer method below, is not declared here and so comes from the
 * superclass.
 */
public class WASPConfigurationImpl extends com.ixretia.wasp.webservice.WASPConfigurationImpl implements WASPConfiguration, Module {

    /**
     * Publishes this instance under the WASPConfiguration interface name so it can be found later;
     * the Configurable argument is not read.
     */
    public void load(Configurable config) {
        InitialReferencesRegistrar.addInitialReference("org.garnetor.wasp.config.WASPConfiguration", this);
    }

    /**
     * Delegates straight to the service context, so a null service throws NullPointerException
     * here.
     */
    public ServiceEndpointConfiguration getEndpointConfiguration(WSContext service) {
        return service.getEndpointConfiguration();
    }

    /**
     * A null stub gives null, and any object that is not a Proxy with a ClientProxy handler gives
     * IllegalArgumentException. The iface argument is never consulted: the configuration is built
     * from the proxy's ServiceClient alone.
     */
    public ClientStubConfiguration getStubConfiguration(Object stub, Class iface) {
        if (stub == null) return null;
        if (Proxy.isProxyClass(stub.getClass())) {
            InvocationHandler invocationHandler = Proxy.getInvocationHandler(stub);
            if (invocationHandler instanceof ClientProxy) {
                return createServiceConfigurationImpl(((ClientProxy) invocationHandler).getServiceClient());
            }
        }
        //ups - we didnt find anything
        throw new IllegalArgumentException("Object not a Ixretia Server client stub: " + stub);
    }

    /**
     * Works like the two-argument form, but the proxy class must implement exactly one interface;
     * zero or several interfaces both fall into the IllegalStateException branch.
     */
    public ClientStubConfiguration getStubConfiguration(Object stub) {
        if (stub == null) return null;
        if (Proxy.isProxyClass(stub.getClass())) {
            InvocationHandler invocationHandler = Proxy.getInvocationHandler(stub);
            if (invocationHandler instanceof ClientProxy) {
                Class[] ifaces = stub.getClass().getInterfaces();
                if (ifaces != null && ifaces.length == 1) {
                    return createServiceConfigurationImpl(((ClientProxy) invocationHandler).getServiceClient());
                }
                else {
                    throw new IllegalStateException("Stub has multiple interfaces (configurations)");
                }
            }
        }
        //ups - we didnt find anything
        throw new IllegalArgumentException("Object not a Ixretia Server client stub: " + stub);
    }

    /**
     * Assumes the object registered as IRegistry is a ServiceManagerImpl; any other type fails
     * with ClassCastException before the listener is added.
     */
    public void registerEndpointCreationListener(EndpointCreationListener listener) {
        ServiceManagerImpl registry = (ServiceManagerImpl) Context.getInstance("org.ixretia.wasp.webservice.IRegistry");
        registry.registerServiceCreationListener(listener);
    }

    /**
     * Builds a new StubConfigurationImpl on every call, so each caller gets its own PortMetaData.
     */
    public ClientStubConfiguration getDefaultClientConfiguration() {
        return createServiceConfigurationImpl();
    }

    /**
     * A null service falls back to the global default instead of throwing.
     */
    public ClientStubConfiguration getDefaultClientConfiguration(WSContext service) {
        if (service == null) return getDefaultClientConfiguration();
        return service.getDefaultClientConfiguration();
    }

    /**
     * Each register method returns a hint string; that hint is the key to pass to the matching
     * unregister method.
     */
    public String registerSerializer(Serializer instance, QName type) {
        return sRepo.registerSerializer(instance, type);
    }

    public String registerSerializer(Serializer instance, Class type) {
        return sRepo.registerSerializer(instance, type);
    }

    public void unregisterSerializer(String hint) {
        sRepo.unregisterSerializer(hint);
    }

    public String registerDeserializer(Deserializer instance, QName type) {
        return sRepo.registerDeserializer(instance, type);
    }

    public void unregisterDeserializer(String hint) {
        sRepo.unregisterDeserializer(hint);
    }

    public String registerFaultSerializer(Serializer instance, Class[] faults) {
        return sRepo.registerFaultSerializer(instance, faults);
    }

    public void unregisterFaultSerializer(String hint) {
        sRepo.unregisterFaultSerializer(hint);
    }

    public String registerFaultDeserializer(Deserializer instance, QName faultCode, String faultActor, QName firstDetailElement) {
        return sRepo.registerFaultDeserializer(instance, faultCode, faultActor, firstDetailElement);
    }

    public void unregisterFaultDeserializer(String hint) {
        sRepo.unregisterFaultDeserializer(hint);
    }

    /**
     * Fills the metadata from the four Context repositories, passing null to each repository call
     * as the name or source ID. Multirefs are switched on, and instance IDs and port type mapping
     * passing are enabled by clearing their negative flags. Polymorphism stays true through the
     * field initializer, while the async timeout stays 0 and the URL stays null.
     */
    public static StubConfigurationImpl createServiceConfigurationImpl() {
        PortMetaData pmd = new PortMetaData();
        ProtocolRepositoryImpl pRepo = (ProtocolRepositoryImpl) Context.getInstance("org.garnetor.wasp.ProtocolRepository");
        SerializationRepositoryImpl serializationRepository = (SerializationRepositoryImpl) Context.getInstance("org.garnetor.wasp.serialization.SerializationRepository");
        HeaderProcessorRepositoryImpl hpRepository = (HeaderProcessorRepositoryImpl) Context.getInstance("com.garnetor.xmlrpc.header.HeaderProcessorRepository");
        InterceptorRepositoryImpl interceptorRepository = (InterceptorRepositoryImpl) Context.getInstance("com.garnetor.wasp.interceptor.InterceptorRepository");

        pmd.handler = pRepo.getProtocolHandler(null);
        pmd.doMultirefs = true;
        pmd.noInstanceIDs = false;
        pmd.noPTMappingPassing = false;
        pmd.headers = hpRepository.cloneHeadersID(null);
        pmd.transportInterceptors = interceptorRepository.cloneInterceptorsID(null, "clientTransportInterceptors");
        pmd.serviceSerializationID = serializationRepository.cloneSerializationID(null);
        pmd.serviceFaultID = serializationRepository.cloneFaultSerializationID(null);
        return new StubConfigurationImpl(pmd, pRepo);
    }

    /**
     * Only the URL is taken from the client, so the IDs stay null, multirefs false and
     * polymorphism true; a ServiceClient of another class fails the ServiceClientImpl cast.
     */
    public static StubConfigurationImpl createServiceConfigurationImpl(ServiceClient serviceClient) {
        ProtocolRepositoryImpl pRepo = (ProtocolRepositoryImpl) Context.getInstance("org.garnetor.wasp.ProtocolRepository");
        return new StubConfigurationImpl((ServiceClientImpl) serviceClient, pRepo);
    }

    /**
     * Keeps its state in pmd and pRepo; the header processor and interceptor methods first update
     * the state inherited from ProcessingConfigurationImpl, then copy the change onto
     * pmd.receiverConfig when one is set.
     */
    private static class StubConfigurationImpl extends ProcessingConfigurationImpl implements ClientStubConfiguration {

        /**
         * Takes the given metadata as is, without copying it, so later changes through this object
         * show up in that PortMetaData.
         */
        public StubConfigurationImpl(PortMetaData portMD, ProtocolRepositoryImpl pRepo) {
            pmd  = portMD;
            this.pRepo = pRepo;
        }

        /**
         * No receiverConfig is set here, so none of the mirroring branches run for configurations
         * built this way.
         */
        public StubConfigurationImpl(ServiceClientImpl serviceClient, ProtocolRepositoryImpl pRepo) {
            this.pRepo = pRepo;
            pmd = new PortMetaData();
            // If reading the URL or building the Endpoint throws, the exception is swallowed and
            // pmd.url stays null.
            try {
                pmd.url = new Endpoint(serviceClient.getServiceURL());
            }
            catch(Exception ignore) {
            }
        }

        /**
         * createIfNotExist has no effect; the stored ID is returned, which is null for
         * configurations built from a ServiceClient.
         */
        @Override
		public String getSerializationID(boolean createIfNotExist) {
            return pmd.serviceSerializationID;
        }

        @Override
		public String getFaultID(boolean createIfNotExist) {
            return pmd.serviceFaultID;
        }

        /**
         * Returns the headers ID stored in the metadata; createIfNotExist is ignored here as well.
         */
        @Override
		public String getHeadersID(boolean createIfNotExist) {
            return pmd.headers;
        }

        @Override
		public String getInterceptorsID(boolean createIfNotExist) {
            return pmd.transportInterceptors;
        }

        private PortMetaData pmd;
        private ProtocolRepositoryImpl pRepo;

        /**
         * detect whether there is some configuration on client side
         */
         @Override
		public boolean isInitConfigUsed() {
            // True only when schemaFromMappingFile has been set; neither constructor in this class
            // sets it.
            return pmd.schemaFromMappingFile != null;
        }

        @Override
		public void setDefaultProtocol(String name) {
            // The name is checked before anything changes, so an unknown protocol throws and
            // leaves both the handler and the endpoint untouched.
            ProtocolHandler pHandler = pRepo.getProtocolHandler(name);
            if (pHandler == null) {
                throw new IllegalArgumentException("No such protocol: " + name);
            }
            pmd.handler = pHandler;
            // Keeps the attached endpoint's XML protocol in step with the handler just chosen.
            if (pmd.receiverConfig != null) {
                pmd.receiverConfig.setXMLProtocol(name);
            }
        }

        @Override
		public String getDefaultProtocol() {
            // Any failure of the reverse lookup, for example when no handler is set, is reported
            // as null.
            try {
                return pRepo.getProtocolHandlerName(pmd.handler);
            }
            catch(Exception e ) {
                return null;
            }
        }

        public void addInHeaderProcessor(String processorName, QName[] understoodHeaders) {
            // The inherited list is updated first, then the same processor is added to the
            // endpoint's HeaderProcessorsImpl, with false as its last argument.
            super.addInHeaderProcessor(processorName, understoodHeaders);
            if (pmd.receiverConfig != null) {
                HeaderProcessorsImpl headerProcessors = (HeaderProcessorsImpl)pmd.receiverConfig.getHeaderProcessors();
                headerProcessors.addInHeaderProcessor(processorName, understoodHeaders, false);
            }
        }

        public void addInHeaderProcessor(String processorName, QName[] understoodHeaders, int index) {
            // Same as the form above, but the position is passed to both lists, so the index must
            // be valid for each.
            super.addInHeaderProcessor(processorName, understoodHeaders, index);
            if (pmd.receiverConfig != null) {
                HeaderProcessorsImpl headerProcessors = (HeaderProcessorsImpl)pmd.receiverConfig.getHeaderProcessors();
                headerProcessors.addInHeaderProcessor(processorName, understoodHeaders, index, false);
            }
        }

        public void removeInHeaderProcessor(String processorName) {
            // Removal goes to both the inherited list and the endpoint so the two do not drift
            // apart.
            super.removeInHeaderProcessor(processorName);
            if (pmd.receiverConfig != null) {
                HeaderProcessorsImpl headerProcessors = (HeaderProcessorsImpl)pmd.receiverConfig.getHeaderProcessors();
                headerProcessors.removeInHeaderProcessor(processorName);
            }
        }

        public void addInFaultHeaderProcessor(String processorName, QName[] understoodHeaders) {
            // Fault header processors follow the same two-step update as ordinary in-header
            // processors.
            super.addInFaultHeaderProcessor(processorName, understoodHeaders);
            if (pmd.receiverConfig != null) {
                HeaderProcessorsImpl headerProcessors = (HeaderProcessorsImpl)pmd.receiverConfig.getHeaderProcessors();
                headerProcessors.addInFaultHeaderProcessor(processorName, understoodHeaders, false);
            }
        }

        public void addInFaultHeaderProcessor(String processorName, QName[] understoodHeaders, int index) {
            super.addInFaultHeaderProcessor(processorName, understoodHeaders, index);
            if (pmd.receiverConfig != null) {
                HeaderProcessorsImpl headerProcessors = (HeaderProcessorsImpl)pmd.receiverConfig.getHeaderProcessors();
                headerProcessors.addInFaultHeaderProcessor(processorName, understoodHeaders, index, false);
            }
        }

        public void removeInFaultHeaderProcessor(String processorName) {
            super.removeInFaultHeaderProcessor(processorName);
            if (pmd.receiverConfig != null) {
                HeaderProcessorsImpl headerProcessors = (HeaderProcessorsImpl)pmd.receiverConfig.getHeaderProcessors();
                headerProcessors.removeInFaultHeaderProcessor(processorName);
            }
        }

        public void addInterceptor(String interceptorName, int phase) {
            // The interceptor is registered for the given phase both locally and on the endpoint's
            // InterceptorsImpl.
            super.addInterceptor(interceptorName, phase);
            if (pmd.receiverConfig != null) {
                InterceptorsImpl interceptorsImpl = (InterceptorsImpl)pmd.receiverConfig.getInterceptors();
                interceptorsImpl.addInterceptor(interceptorName, phase);
            }
        }

        public void addInterceptor(String interceptorName, int phase, int index) {
            // The index is applied to both lists, so the two lists should hold their entries in
            // the same order.
            super.addInterceptor(interceptorName, phase, index);
            if (pmd.receiverConfig != null) {
                InterceptorsImpl interceptorsImpl = (InterceptorsImpl)pmd.receiverConfig.getInterceptors();
                interceptorsImpl.addInterceptor(interceptorName, phase, index);
            }
        }

        public void removeInterceptor(String interceptorName) {
            // Removal is mirrored onto the endpoint in the same way as addition.
            super.removeInterceptor(interceptorName);
            if (pmd.receiverConfig != null) {
                InterceptorsImpl interceptorsImpl = (InterceptorsImpl)pmd.receiverConfig.getInterceptors();
                interceptorsImpl.removeInterceptor(interceptorName);
            }
        }

        @Override
		public boolean isMultirefsEnabled() {
            return pmd.doMultirefs;
        }

        @Override
		public void setMultirefsEnabled(boolean enable) {
            // Only the metadata changes; no endpoint is updated.
            pmd.doMultirefs = enable;
        }

        @Override
		public boolean isPolymorphismEnabled() {
            return pmd.doPolymorphism;
        }

        @Override
		public void setPolymorphismEnabled(boolean enable) {
            pmd.doPolymorphism = enable;
        }

         @Override
		public boolean isInstanceIDEnabled() {
            // The flag is stored negated, so the field's default of false means instance IDs are
            // on.
            return !pmd.noInstanceIDs;
        }

        @Override
		public void setInstanceIDEnabled(boolean enable) {
            // The endpoint is cast to ServiceEndpointImpl, so an attached endpoint of another
            // class throws ClassCastException after pmd has already been changed.
            pmd.noInstanceIDs = !enable;
            if (pmd.receiverConfig != null) {
                ((ServiceEndpointImpl)pmd.receiverConfig).setInstanceIDEnabled(enable);
            }
        }

        @Override
		public boolean isPortTypeMappingPassingEnabled() {
            return !pmd.noPTMappingPassing;
        }

        @Override
		public void setPortTypeMappingPassingEnabled(boolean enable) {
            // Unlike the instance ID flag, this setting is not mirrored onto receiverConfig.
            pmd.noPTMappingPassing = !enable;
        }

        @Override
		public String getAsyncProtocol() {
            return pmd.asyncProtocol;
        }

        @Override
		public void setAsyncProtocol(String protocol) {
            // Stored as given; no check is made against the protocol repository, unlike
            // setDefaultProtocol.
            pmd.asyncProtocol = protocol;
        }

        @Override
		public int getAsyncTimeout() {
            return pmd.asyncTimeout;
        }

        @Override
		public void setAsyncTimeout(int msecs) {
            // Stored without validation; the unit follows only from the parameter name, and a
            // configuration that never sets it keeps 0.
            pmd.asyncTimeout = msecs;
        }
    }

    /**
     * A mutable holder shared by reference with StubConfigurationImpl; most fields are
     * package-private, while headers, transportInterceptors and receiverConfig are public.
     */
    public static class PortMetaData {
        Endpoint url;
        org.garnetor.xml.schema.Schema schemaFromMappingFile;
        Properties lookupProps;
        org.garnetor.config.Configurable usedConfigurable;
        ProtocolHandler handler;
        String encodingId;
        String encoding;
        public String headers;
        public String transportInterceptors;
        String serviceSerializationID;
        String serviceFaultID;
        String securityProvider;
        boolean doMultirefs;
        /**
         * The only field with an initializer, which is why polymorphism is on even for
         * configurations built from a ServiceClient.
         */
        boolean doPolymorphism = true;
        boolean noInstanceIDs;
        boolean noPTMappingPassing;
        String asyncProtocol;
        CorrelatedMessagePool pool;
        String reverseAddress;
        int asyncTimeout;

        /**
         * When non-null, the stub setters mirror their changes onto this endpoint; neither
         * StubConfigurationImpl constructor sets it.
         */
        public  ServiceEndpoint receiverConfig;
    }

}
