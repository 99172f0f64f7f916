package org.ixretia.wasp.admin;

import org.garnetor.config.Configurable;

/**
 * Told by the package repository when a package is deployed or undeployed.
 */
public interface PackageListener {

    /**
     * Called after a package is deployed, with the class loader of its classes and its
     * configuration entry.
     */
    void onDeploy(PackageInfo packageInfo, ClassLoader classLoader, Configurable configurable);

    /**
     * Called when a package is undeployed.
     */
    void onUndeploy(PackageInfo packageInfo);

}
