package com.ixretia.wasp.management.console.web.config;

/**
 * A console plugin's configuration: the services its tasks call.
 */
public interface ConsolePlugin {

    public ConsoleConfiguration.ManagementConsole.DomainManager.Services getServices();
}
