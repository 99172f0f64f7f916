package com.garnetor.wasp.config;

/**
 * Configuration-file backed protected store: key store records and user records, held encrypted.
 */
public interface PStoreConfig {

    /**
     * Sets the name.
     */
    public void setName(String name);

    /**
     * Returns the salt of the store's encryption, or null when not set.
     */
    public byte[] getSalt();

    /**
     * Sets the salt of the store's encryption.
     */
    public void setSalt(byte[] salt);

    /**
     * Returns the key store, or null when not set.
     */
    public KeyStoreConfig getKeyStore();

    /**
     * Sets the key store.
     */
    public void setKeyStore(KeyStoreConfig keyStore);

    /**
     * Creates a new key store entry, not yet added to this configuration.
     */
    public KeyStoreConfig newKeyStore();

    /**
     * Returns the user store, or null when not set.
     */
    public UserStoreConfig getUserStore();

    /**
     * Sets the user store.
     */
    public void setUserStore(UserStoreConfig userStore);

    /**
     * Creates a new user store entry, not yet added to this configuration.
     */
    public UserStoreConfig newUserStore();

    /**
     * The key store: one record per alias.
     */
    public interface KeyStoreConfig {
        /**
         * Returns the records, or null when not set.
         */
        public Record[] getRecords();

        /**
         * Sets the records.
         */
        public void setRecords(Record[] records);

        /**
         * Creates a new record entry, not yet added to this configuration.
         */
        public Record newRecord();
    }

    /**
     * A key store entry: an alias with its key and certificate chain.
     */
    public interface Record {
        /**
         * Returns the alias, or null when not set.
         */
        public String getAlias();

        /**
         * Sets the alias.
         */
        public void setAlias(String alias);

        /**
         * Returns the key, or null when not set.
         */
        public Key getKey();

        /**
         * Sets the key.
         */
        public void setKey(Key key);

        /**
         * Creates a new key entry, not yet added to this configuration.
         */
        public Key newKey();

        /**
         * Returns the certificates, or null when not set.
         */
        public Cert[] getCertificates();

        /**
         * Sets the certificates.
         */
        public void setCertificates(Cert[] certificates);

        /**
         * Creates a new certificate entry, not yet added to this configuration.
         */
        public Cert newCertificate();

        /**
         * An encrypted key.
         */
        public interface Key {
            /**
             * Returns the algorithm, or null when not set.
             */
            public byte[] getAlgorithm();

            /**
             * Sets the algorithm.
             */
            public void setAlgorithm(byte[] algorithm);

            /**
             * Returns the format, or null when not set.
             */
            public byte[] getFormat();

            /**
             * Sets the format.
             */
            public void setFormat(byte[] format);

            /**
             * Returns the encoded, or null when not set.
             */
            public byte[] getEncoded();

            /**
             * Sets the encoded.
             */
            public void setEncoded(byte[] encoded);

            /**
             * Returns the salt, or null when not set.
             */
            public byte[] getSalt();

            /**
             * Sets the salt.
             */
            public void setSalt(byte[] salt);
        }

        /**
         * An encrypted certificate of a chain.
         */
        public interface Cert {
            /**
             * Returns the type, or null when not set.
             */
            public String getType();

            /**
             * Sets the type.
             */
            public void setType(String type);

            /**
             * Returns the encoded, or null when not set.
             */
            public byte[] getEncoded();

            /**
             * Sets the encoded.
             */
            public void setEncoded(byte[] encoded);
        }
    }

    /**
     * The user store: one record per user.
     */
    public interface UserStoreConfig {
        /**
         * Returns the user records, or null when not set.
         */
        public UserRecord[] getUserRecords();

        /**
         * Sets the user records.
         */
        public void setUserRecords(UserRecord[] userRecords);

        /**
         * Creates a new user record entry, not yet added to this configuration.
         */
        public UserRecord newUserRecord();
    }

    /**
     * A user entry: an alias with its properties.
     */
    public interface UserRecord {
        /**
         * Returns the alias, or null when not set.
         */
        public String getAlias();

        /**
         * Sets the alias.
         */
        public void setAlias(String alias);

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
         * An encrypted property of a user.
         */
        public interface Property {
            /**
             * Returns the key, or null when not set.
             */
            public String getKey();

            /**
             * Sets the key.
             */
            public void setKey(String key);

            /**
             * Returns the value, or null when not set.
             */
            public byte[] getValue();

            /**
             * Sets the value.
             */
            public void setValue(byte[] value);
        }
    }
}
