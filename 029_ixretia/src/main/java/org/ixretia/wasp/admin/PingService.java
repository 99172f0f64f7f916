package org.ixretia.wasp.admin;

/**
 * Service that tells whether the server runs and which version it is.
 */
public interface PingService {

    /**
     * Returns true while the server runs.
     */
    boolean isAlive();

    /**
     * Returns the version text of the server; it contains "interface version X.Y.Z".
     */
    String getVersion();

}
