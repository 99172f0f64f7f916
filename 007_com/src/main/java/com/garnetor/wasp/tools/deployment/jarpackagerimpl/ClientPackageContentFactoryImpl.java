/*
 * Hands out new, empty package contents through one shared instance; each create call makes a
 * fresh PackageContentImpl, typed for callers as a ClientPackageContent.
 */
package com.garnetor.wasp.tools.deployment.jarpackagerimpl;

import com.garnetor.wasp.tools.deployment.jarpackager.ClientPackageContent;

/**
 * Creates empty client package contents.
 */
public class ClientPackageContentFactoryImpl {

    private static final ClientPackageContentFactoryImpl INSTANCE = new ClientPackageContentFactoryImpl();

    public static ClientPackageContentFactoryImpl instance() {
        return INSTANCE;
    }

    public ClientPackageContent create() {
        return new PackageContentImpl();
    }
}
