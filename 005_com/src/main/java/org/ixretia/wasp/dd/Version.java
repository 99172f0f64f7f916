package org.ixretia.wasp.dd;

/**
 * Dotted version number of a package, e.g. "4.7.1".
 */
public interface Version {

    /**
     * Returns the version as written.
     */
    String getVersionString();

    /**
     * Returns true when this version is at least the given one; a null version counts as lowest.
     */
    boolean greaterOrEqualThan(Version version);

}
