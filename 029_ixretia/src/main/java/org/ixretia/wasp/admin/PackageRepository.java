package org.ixretia.wasp.admin;

/**
 * Repository of the deployed packages.
 */
public interface PackageRepository {

    /**
     * Registers a listener told about deployments; a listener already registered is kept once.
     */
    void addListener(PackageListener packageListener);

    /**
     * Removes a listener.
     */
    void removeListener(PackageListener packageListener);

    /**
     * Returns the package with the given namespace and name visible from the given context,
     * or null.
     */
    PackageInfo findPackage(String targetNamespace, String name, String context);

    /**
     * Returns the configuration id of the default client serialization, or null.
     */
    String getDefaultSerializationID();

}
