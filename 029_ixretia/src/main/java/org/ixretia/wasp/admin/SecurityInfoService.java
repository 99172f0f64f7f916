package org.ixretia.wasp.admin;

import org.ixretia.wasp.admin.security.SecurityProviderInfo;

/**
 * Service that describes the security providers the server has.
 */
public interface SecurityInfoService {

    /**
     * Returns the security providers installed on the server.
     */
    SecurityProviderInfo[] getSecurityProviders() throws AdminServiceException;

}
