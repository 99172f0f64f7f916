package com.ixretia.wasp.mgmt.preferences.security;

import com.garnetor.wasp.config.SecurityModuleConfig;

/**
 * The security module's preference as the server preference screens read it: the security
 * providers with the accepting ones and the initiating one.
 */
public interface SecurityProviders extends SecurityModuleConfig {
}
