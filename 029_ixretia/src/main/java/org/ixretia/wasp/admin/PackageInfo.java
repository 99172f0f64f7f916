package org.ixretia.wasp.admin;

import java.io.Serializable;

/**
 * Description of a deployed package as the package repository reports it.
 */
public class PackageInfo implements Serializable {

    /**
     * Identity of the package.
     */
    public Package pckg;

    /**
     * Name of the class space of the package, or null when it uses the repository's class loader.
     */
    public String classLoader;

    /**
     * Version of the package.
     */
    public String version;

    /**
     * Display name from the package documentation, or null.
     */
    public String displayName;

    /**
     * Description from the package documentation, or null.
     */
    public String description;

    /**
     * Link to further documentation, or null.
     */
    public String documentationURL;

    /**
     * True when the package is a library.
     */
    public boolean isLibrary;

    /**
     * Creates an empty info.
     */
    public PackageInfo() {
    }

    /**
     * Creates an info.
     */
    public PackageInfo(Package pckg, String classLoader, String version, String displayName, String description,
                       String documentationURL, boolean library) {
        this.pckg = pckg;
        this.classLoader = classLoader;
        this.version = version;
        this.displayName = displayName;
        this.description = description;
        this.documentationURL = documentationURL;
        this.isLibrary = library;
    }
}
