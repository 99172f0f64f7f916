package com.garnetor.wasp.server.config;

/**
 * Configuration of a service binding: the path of a service endpoint and how its service instance is bound, processed and secured.
 */
public interface ServiceBindingConfig {

    /**
     * Returns the name, or null when not set.
     */
    public String getName();

    /**
     * Sets the name.
     */
    public void setName(String name);

    /**
     * Returns the service class ref, or null when not set.
     */
    public String getServiceClassRef();

    /**
     * Sets the service class ref.
     */
    public void setServiceClassRef(String serviceClassRef);

    /**
     * Returns the name of the interface the service is published with, or null when not set.
     */
    public String getInterfaceName();

    /**
     * Returns the adaptor, or null when not set.
     */
    public String getAdaptor();

    /**
     * Sets the adaptor.
     */
    public void setAdaptor(String adaptor);

    /**
     * Returns the protocol, or null when not set.
     */
    public String getProtocol();

    /**
     * Sets the protocol.
     */
    public void setProtocol(String protocol);

    /**
     * Returns the version, or null when not set.
     */
    public String getVersion();

    /**
     * Returns the service url, or null when not set.
     */
    public String getServiceURL();

    /**
     * Sets the service url.
     */
    public void setServiceURL(String serviceURL);

    /**
     * Sets the interface name.
     */
    public void setInterfaceName(String interfaceName);

    /**
     * Returns the style, or null when not set.
     */
    public String getStyle();

    /**
     * Returns the encoding, or null when not set.
     */
    public String getEncoding();

    /**
     * Returns the encoding id, or null when not set.
     */
    public String getEncodingId();

    /**
     * Returns the serialization, or null when not set.
     */
    public String getSerialization();

    /**
     * Returns the fault serialization, or null when not set.
     */
    public String getFaultSerialization();

    /**
     * Returns the handlers, or null when not set.
     */
    public String getHandlers();

    /**
     * Returns the transport interceptors, or null when not set.
     */
    public String getTransportInterceptors();

    /**
     * Returns how long (s) an idle stateful service instance is kept.
     */
    public long getDefaultTTL();

    /**
     * Sets how long (s) an idle stateful service instance is kept.
     */
    public void setDefaultTTL(long defaultTTL);

    /**
     * Returns the max instances, or null when not set.
     */
    public Integer getMaxInstances();

    /**
     * Sets the max instances.
     */
    public void setMaxInstances(Integer maxInstances);

    /**
     * Tells whether the service instance is created when the binding is loaded.
     */
    public boolean getPreload();

    /**
     * Tells whether the endpoint runs in debug mode.
     */
    public boolean isDebug();

    /**
     * Tells whether multi-references are serialized, or null when not set.
     */
    public Boolean isMultirefs();

    /**
     * Tells whether polymorphism is enabled, or null when not set.
     */
    public Boolean isPolymorphismEnabled();

    /**
     * Returns the no ptmapping passing, or null when not set.
     */
    public Boolean isNoPTMappingPassing();

    /**
     * Returns the namespace optimization, or null when not set.
     */
    public Boolean getNamespaceOptimization();

    /**
     * Tells whether the service instance is created automatically, or null when not set.
     */
    public Boolean isAutomaticallyInstantiated();

    /**
     * Sets whether the service instance is created automatically.
     */
    public void setAutomaticallyInstantiated(Boolean automaticallyInstantiated);

    /**
     * Returns the mediators, or null when not set.
     */
    public String[] getMediators();

    /**
     * Returns the listeners, or null when not set.
     */
    public Listener[] getListeners();

    /**
     * Returns the envelope prefix, or null when not set.
     */
    public EnvelopePrefix getEnvelopePrefix();

    /**
     * Returns the wsdl, or null when not set.
     */
    public WSDLConfig getWsdl();

    /**
     * Sets the wsdl.
     */
    public void setWsdl(WSDLConfig wsdl);

    /**
     * Creates a new wsdl entry, not yet added to this configuration.
     */
    public WSDLConfig newWsdl();

    /**
     * Returns the allows, or null when not set.
     */
    public SmartStubConfig getAllows();

    /**
     * Returns the uses, or null when not set.
     */
    public SmartStubConfig getUses();

    /**
     * Returns the initiating security provider, or null when not set.
     */
    public String getInitiatingSecurityProvider();

    /**
     * Sets the initiating security provider.
     */
    public void setInitiatingSecurityProvider(String initiatingSecurityProvider);

    /**
     * Returns the accepting security providers, or null when not set.
     */
    public String[] getAcceptingSecurityProviders();

    /**
     * Sets the accepting security providers.
     */
    public void setAcceptingSecurityProviders(String[] acceptingSecurityProviders);

    /**
     * Tells whether callers must be authorized.
     */
    public boolean isAuthorizationRequired();

    /**
     * Sets whether callers must be authorized.
     */
    public void setAuthorizationRequired(boolean authorizationRequired);

    /**
     * Returns the identity associations, or null when not set.
     */
    public IdentityAssociation[] getIdentityAssociations();

    /**
     * Sets the identity associations.
     */
    public void setIdentityAssociations(IdentityAssociation[] identityAssociations);

    /**
     * Creates a new identity association entry, not yet added to this configuration.
     */
    public IdentityAssociation newIdentityAssociation();

    /**
     * Reference to a configured listener by name.
     */
    public interface Listener {
        /**
         * Returns the ref, or null when not set.
         */
        public String getRef();
    }

    /**
     * The prefix of the SOAP envelope namespace.
     */
    public interface EnvelopePrefix {
        /**
         * Returns the value, or null when not set.
         */
        public String getValue();
    }

    /**
     * Service bindings allowed to or used by smart stubs.
     */
    public interface SmartStubConfig {
        /**
         * Returns the service bindings, or null when not set.
         */
        public SmartStubBindingConfig[] getServiceBindings();
    }

    /**
     * A service binding referenced from a smart stub configuration, with its level.
     */
    public interface SmartStubBindingConfig {
        /**
         * Returns the ref, or null when not set.
         */
        public String getRef();

        /**
         * Returns the level, or null when not set.
         */
        public String getLevel();
    }

    /**
     * The identity a security provider uses for the service.
     */
    public interface IdentityAssociation {
        /**
         * Returns the provider name, or null when not set.
         */
        public String getProviderName();

        /**
         * Sets the provider name.
         */
        public void setProviderName(String providerName);

        /**
         * Returns the identity name, or null when not set.
         */
        public String getIdentityName();

        /**
         * Sets the identity name.
         */
        public void setIdentityName(String identityName);

        /**
         * Returns the password, or null when not set.
         */
        public byte[] getPassword();

        /**
         * Sets the password.
         */
        public void setPassword(byte[] password);
    }
}
