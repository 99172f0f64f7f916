package com.garnetor.wasp.server;

/**
 * One implementation object registered in a ServiceRegistry, with its instance ID and its time
 * to live. Times are in seconds; expireTime is measured from the epoch.
 */
class ServiceRegistryEntry {
    /**
     * The instance ID of the object.
     */
    String id;

    /**
     * The registered implementation object.
     */
    Object implementationObject;

    /**
     * The time to live in seconds; a negative value means the object never expires.
     */
    long ttl;

    /**
     * The time the object expires at, in seconds since the epoch.
     */
    long expireTime;
}
