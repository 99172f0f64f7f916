package com.garnetor.wasp.config;

/**
 * Typed view of the PStoreConfig configuration.
 */
public interface PStoreConfig {
    /**
     * KeyStoreConfig entry of the configuration.
     */
    public interface KeyStoreConfig {
    }

    /**
     * Record entry of the configuration.
     */
    public interface Record {
        /**
         * Cert entry of the configuration.
         */
        public interface Cert {
        }

        /**
         * Key entry of the configuration.
         */
        public interface Key {
        }

    }

    /**
     * UserRecord entry of the configuration.
     */
    public interface UserRecord {
        /**
         * Property entry of the configuration.
         */
        public interface Property {
        }

    }

    /**
     * UserStoreConfig entry of the configuration.
     */
    public interface UserStoreConfig {
    }

}
