/*
 * Checks a lookup request against the one conversion it advertises, builds a service client for
 * the 4.0 admin endpoint under the given server URL, and looks up a typed proxy through the
 * registry. It then returns that proxy wrapped together with the client, the server URL and this
 * convertor. The advertised item is what a caller uses to pick this convertor, and lookup checks
 * the same name and versions again, so the two must stay in agreement.
 */
package com.ixretia.wasp.admin.bc;

import com.ixretia.wasp.bc.Convertor;
import com.ixretia.wasp.bc.IdentityConvertor;
import com.ixretia.wasp.bc.SysServices;

import java.util.Map;

import org.ixretia.wasp.webservice.LookupException;
import org.ixretia.wasp.webservice.Registry;
import org.ixretia.wasp.webservice.ServiceClient;

/**
 * Convertor that serves the "Administration" system service of interface version 4.6 from a
 * server of version 4.0: it looks up the 4.0 admin service and wraps it in
 * AdminService40Converted.
 */
public class AdminServiceConvertor implements Convertor {

    /**
     * Name of the system service converted.
     */
    private static final String SERVICE_NAME = "Administration";

    /**
     * Path of the admin service on a 4.0 server.
     */
    private static final String SERVICE_PATH = "/AdminService/";

    /**
     * The single conversion this convertor advertises; it is built once, and the same array is
     * returned to every caller of getMaintainedServiceItems.
     */
    private final Convertor.SysServiceItem[] items = new Convertor.SysServiceItem[] {
        new IdentityConvertor.SysServiceItemImpl(SERVICE_NAME, SysServices.WASP_40, SysServices.WASP_46, SERVICE_PATH)
    };

    public Object lookup(String serviceName, String serverURL, String sourceVersion, String requestedVersion)
        throws IllegalArgumentException, LookupException {
        // Delegates with null lookup parameters, so both overloads run the same checks.
        return lookup(serviceName, serverURL, sourceVersion, requestedVersion, null);
    }

    /**
     * Only "Administration" from 4.0 to 4.6 is served.
     */
    public Object lookup(String serviceName, String serverURL, String sourceVersion, String requestedVersion,
                         Map lookupParams) throws IllegalArgumentException, LookupException {
        if (!SERVICE_NAME.equals(serviceName)) {
            throw new IllegalArgumentException("No admin service convertor for " + serviceName);
        }
        if (!SysServices.WASP_40.equals(sourceVersion)) {
            throw new IllegalArgumentException("Unable to convert admin service from version " + sourceVersion);
        }
        // A null requested version is accepted and served as 4.6, the only target version.
        if (requestedVersion != null && !SysServices.WASP_46.equals(requestedVersion)) {
            throw new IllegalArgumentException("Unable to convert admin service to version " + requestedVersion);
        }
        // Checked after the name and versions, so a wrong name or version is reported before a
        // missing URL.
        if (serverURL == null) {
            throw new IllegalArgumentException("serverURL must not be null");
        }
        ServiceClient client = ServiceClient.create(serverURL + SERVICE_PATH,
            com.ixretia.wasp.admin.AdminService.class, lookupParams);
        com.ixretia.wasp.admin.AdminService ref = (com.ixretia.wasp.admin.AdminService) Registry.lookup(client);
        // Each call builds a new client and wrapper; nothing is kept between lookups.
        return new AdminService40Converted(this, client, ref, serverURL);
    }

    public Convertor.SysServiceItem[] getMaintainedServiceItems() {
        return items;
    }
}
