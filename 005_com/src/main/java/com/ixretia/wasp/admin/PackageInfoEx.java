package com.ixretia.wasp.admin;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.ixretia.wasp.admin.Package;
import org.ixretia.wasp.admin.PackageInfo;

/**
 * Package info with what the repository keeps internally: where the package lives and which
 * packages it depends on and are dependent on it (both as paths relative to the work directory).
 */
public class PackageInfoEx extends PackageInfo {

    /**
     * Name of the package directory or jar within its context.
     */
    public String dirName;

    /**
     * Work directory the package is unpacked in.
     */
    public File directory;

    /**
     * Jar or directory the package was installed from.
     */
    public File source;

    /**
     * Modification time of the descriptor when the package was registered.
     */
    public long timestamp;

    /**
     * Paths (String) of the packages that depend on this one.
     */
    public Set dependents = new HashSet();

    /**
     * Paths (String) of the packages this one depends on.
     */
    public Set dependencies = new HashSet();

    /**
     * Creates the info of a registered package.
     */
    public PackageInfoEx(String dirName, Package pckg, String classLoader, String version, String displayName,
                         String description, String documentationURL, File directory, File source, long timestamp,
                         boolean library) {
        super(pckg, classLoader, version, displayName, description, documentationURL, library);
        this.dirName = dirName;
        this.directory = directory;
        this.source = source;
        this.timestamp = timestamp;
    }
}
