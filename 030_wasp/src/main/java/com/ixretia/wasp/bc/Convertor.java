package com.ixretia.wasp.bc;

import java.util.Map;

import org.ixretia.wasp.webservice.LookupException;

/**
 * Gives clients of one interface version the system services of a server of another version.
 * {@link SysServices} registers a convertor for every service item it maintains and asks the
 * first one that matches the service, the server's version and the required version.
 */
public interface Convertor {

    /**
     * Returns a proxy of the service at the server, in the requested interface version.
     */
    Object lookup(String serviceName, String serverURL, String sourceVersion, String requestedVersion)
            throws IllegalArgumentException, LookupException;

    /**
     * Returns a proxy of the service at the server, in the requested interface version, looked
     * up with the given parameters.
     */
    Object lookup(String serviceName, String serverURL, String sourceVersion, String requestedVersion,
            Map lookupParams) throws IllegalArgumentException, LookupException;

    /**
     * Returns the conversions this convertor serves, or null when it cannot serve any now.
     */
    SysServiceItem[] getMaintainedServiceItems();

    /**
     * One conversion: a system service, the server version it comes from, the interface version
     * it gives and the endpoint path of the service on that server.
     */
    public interface SysServiceItem {

        String getServiceName();

        String getSourceVersion();

        String getTargetVersion();

        String getServiceEndpoint();
    }
}
