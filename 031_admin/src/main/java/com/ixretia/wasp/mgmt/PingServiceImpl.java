package com.ixretia.wasp.mgmt;

import org.ixretia.wasp.Version;
import org.ixretia.wasp.admin.PingService;

/**
 * The ping system service: tells that the server runs and which version it is. The version text
 * holds "interface version X.Y", from which clients pick the interface version of the server.
 */
public class PingServiceImpl extends MgmtService implements PingService {

    public boolean isAlive() {
        return true;
    }

    public String getVersion() {
        return Version.getVersionDescription();
    }
}
