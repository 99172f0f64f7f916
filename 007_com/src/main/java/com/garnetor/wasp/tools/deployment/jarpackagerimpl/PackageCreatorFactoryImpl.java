/*
 * Keeps one shared factory; each create call returns a new PackageCreatorImpl.
 */
package com.garnetor.wasp.tools.deployment.jarpackagerimpl;

import com.garnetor.wasp.tools.deployment.jarpackager.PackageCreator;

/**
 * Creates package writers.
 */
public class PackageCreatorFactoryImpl {

    private static final PackageCreatorFactoryImpl INSTANCE = new PackageCreatorFactoryImpl();

    public static PackageCreatorFactoryImpl instance() {
        return INSTANCE;
    }

    public PackageCreator create() {
        return new PackageCreatorImpl();
    }
}
