/*
 * Keeps one shared factory; each create call returns a new, empty PackageContentImpl, so no two
 * callers get the same content object.
 */
package com.garnetor.wasp.tools.deployment.jarpackagerimpl;

import com.garnetor.wasp.tools.deployment.jarpackager.PackageContent;

/**
 * Creates empty service package contents.
 */
public class PackageContentFactoryImpl {

    private static final PackageContentFactoryImpl INSTANCE = new PackageContentFactoryImpl();

    public static PackageContentFactoryImpl instance() {
        return INSTANCE;
    }

    public PackageContent create() {
        return new PackageContentImpl();
    }
}
