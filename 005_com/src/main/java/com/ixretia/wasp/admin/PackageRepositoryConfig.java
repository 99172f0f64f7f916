package com.ixretia.wasp.admin;

/**
 * Configuration of the PackageRepository module.
 */
public interface PackageRepositoryConfig {

    /**
     * Returns true when packages are taken from the class path instead of the application
     * directory.
     */
    boolean isUseClasspath();

    /**
     * Returns true when class path packages are cached in the application directory.
     */
    boolean isUseCache();

    /**
     * Returns true when the default client package is written out.
     */
    boolean isSerializeDefaultClientDD();

}
