/*
 * Reads the securityProvider entries of the server's "main" security preferences through the
 * configurator found in the context and returns each one's name and class. With no such
 * preferences, or no providers in them, the result is an empty array, not null.
 */
package org.ixretia.wasp.management.services.security;

import com.garnetor.wasp.config.SecurityModuleConfig;

import org.garnetor.config.Configurable;
import org.garnetor.config.Configurator;
import org.garnetor.wasp.Context;
import org.ixretia.wasp.admin.AdminServiceException;
import org.ixretia.wasp.admin.SecurityInfoService;
import org.ixretia.wasp.admin.security.SecurityProviderInfo;

/**
 * The security providers of the server (the securityProvider entries of its security
 * preferences "main"), published as the system service "SecurityInfo" for the console's
 * endpoint security screen.
 */
public class SecurityInfoServiceImpl implements SecurityInfoService {

    public SecurityProviderInfo[] getSecurityProviders() throws AdminServiceException {
        Configurator configurator = (Configurator) Context.getInstance(Configurator.class.getName());
        Configurable c = configurator.getConfigurable("securityPreferences", "main");
        if (c == null) {
            return new SecurityProviderInfo[0];
        }
        // The configurable is narrowed to SecurityModuleConfig to reach the provider list;
        // providers may be null, which the next line turns into length 0.
        SecurityModuleConfig.SecurityProvider[] providers = ((SecurityModuleConfig) c.narrow(SecurityModuleConfig.class)).getSecurityProviders();
        SecurityProviderInfo[] infos = new SecurityProviderInfo[providers == null ? 0 : providers.length];
        for (int i = 0; i < infos.length; i++) {
            infos[i] = new SecurityProviderInfo(providers[i].getProviderName(), providers[i].getProviderClass());
        }
        return infos;
    }
}
