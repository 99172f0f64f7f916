package org.ixretia.wasp.admin;

import java.io.Serializable;

/**
 * Version of the server as reported by the administration service.
 */
public class Version implements Serializable {

    /**
     * The server's version, as org.ixretia.wasp.Version.getVersion() gives it.
     */
    public String version;
}
