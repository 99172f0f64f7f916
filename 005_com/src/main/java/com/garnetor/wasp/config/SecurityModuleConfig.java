package com.garnetor.wasp.config;

/**
 * Configuration of the security module: system properties, protected store, policy, access controller and security providers.
 */
public interface SecurityModuleConfig {

    /**
     * Returns the properties, or null when not set.
     */
    public Property[] getProperties();

    /**
     * Sets the properties.
     */
    public void setProperties(Property[] properties);

    /**
     * Creates a new property entry, not yet added to this configuration.
     */
    public Property newProperty();

    /**
     * Returns the pstore init params, or null when not set.
     */
    public PStoreInitParams getPStoreInitParams();

    /**
     * Returns the updateable policy, or null when not set.
     */
    public ProviderConfig getUpdateablePolicy();

    /**
     * Returns the access controller, or null when not set.
     */
    public ProviderConfig getAccessController();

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
     * Returns the security providers, or null when not set.
     */
    public SecurityProvider[] getSecurityProviders();

    /**
     * Sets the security providers.
     */
    public void setSecurityProviders(SecurityProvider[] securityProviders);

    /**
     * Creates a new security provider entry, not yet added to this configuration.
     */
    public SecurityProvider newSecurityProvider();

    /**
     * An implementation class with its properties.
     */
    public interface ProviderConfig {
        /**
         * Returns the provider class, or null when not set.
         */
        public String getProviderClass();

        /**
         * Sets the provider class.
         */
        public void setProviderClass(String providerClass);

        /**
         * Returns the properties, or null when not set.
         */
        public Property[] getProperties();

        /**
         * Sets the properties.
         */
        public void setProperties(Property[] properties);
    }

    /**
     * Initialization parameters of the protected store.
     */
    public interface PStoreInitParams {
        /**
         * Returns the properties, or null when not set.
         */
        public Property[] getProperties();

        /**
         * Sets the properties.
         */
        public void setProperties(Property[] properties);

        /**
         * Returns the property serializers, or null when not set.
         */
        public PropertySerializer[] getPropertySerializers();

        /**
         * Sets the property serializers.
         */
        public void setPropertySerializers(PropertySerializer[] propertySerializers);

        /**
         * Creates a new property serializer entry, not yet added to this configuration.
         */
        public PropertySerializer newPropertySerializer();
    }

    /**
     * An additional property serializer of the protected store.
     */
    public interface PropertySerializer extends ProviderConfig {
        /**
         * Returns the serializer name, or null when not set.
         */
        public String getSerializerName();

        /**
         * Sets the serializer name.
         */
        public void setSerializerName(String serializerName);
    }

    /**
     * A security provider: its name and implementation class.
     */
    public interface SecurityProvider {
        /**
         * Returns the provider name, or null when not set.
         */
        public String getProviderName();

        /**
         * Sets the provider name.
         */
        public void setProviderName(String providerName);

        /**
         * Returns the provider class, or null when not set.
         */
        public String getProviderClass();

        /**
         * Sets the provider class.
         */
        public void setProviderClass(String providerClass);
    }
}
