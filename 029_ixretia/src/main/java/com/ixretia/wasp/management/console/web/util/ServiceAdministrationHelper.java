/*
 * Caches three lists fetched from the domain's current server in the HTTP session: service
 * endpoints, deployed packages and service instances. Each getter first checks its session key and
 * returns a hit directly. On a miss it asks DomainManager for the current server's API proxy,
 * stores the result and returns it. When the fetch fails it logs, caches nothing and returns null,
 * so the next call tries again. clearCache drops all three keys. getServiceInstancesEndpoints
 * narrows the cached endpoint list to chosen instances.
 */
package com.ixretia.wasp.management.console.web.util;

import com.ixretia.web.Context;
import com.ixretia.web.config.ConfigurationException;
import com.ixretia.web.util.session.ServerSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.ixretia.logging.Category;
import org.ixretia.wasp.admin.DeployService;
import org.ixretia.wasp.admin.PackageInfo;
import org.ixretia.wasp.admin.ServiceEndpointInfo;
import org.ixretia.wasp.admin.ServiceInstance;
import org.ixretia.wasp.admin.ServiceInstanceInfo;
import org.ixretia.wasp.mgmt.AdminService;

public class ServiceAdministrationHelper {
    private static Category cat = Category.getCategory(ServiceAdministrationHelper.class.getName());

    public static final String KEY_ALL_ENDPOINTS = "console.allEndpoints";
    public static final String ALL_PACKAGES = "ALL_PACKAGES";
    public static final String ALL_INSTANCES = "ALL_INSTANCES";

    /**
     * Gets active endpoints
     *
     * @return array of {@link org.ixretia.wasp.admin.ServiceEndpointInfo}
     * @see ServiceAdministrationHelper#getServiceInstancesEndpoints
     */
    public static ServiceEndpointInfo[] getAllServiceEndpointInfos(Context context) {
        // This key is read and written through getValue/putValue, while the other two keys use
        // getAttribute/setAttribute; clearCache removes all three with removeValue.
        ServiceEndpointInfo[] ret = (ServiceEndpointInfo[]) context.getHttpSession().getValue(KEY_ALL_ENDPOINTS);
        if (ret == null) {
            try {
                AdminService adminService = (AdminService) DomainManager.getInstance(context).getCurrentServer().getApi(AdminService.class);

                {
                    // Each reported ServiceInstanceInfo is unwrapped to its ServiceInstance, so a
                    // single getServiceInstancesEndpoints call returns the endpoints of every
                    // instance on the server.
                    ServiceInstanceInfo[] instanceInfos = adminService.getServiceInstances();
                    ServiceInstance[] serviceInstances = new ServiceInstance[instanceInfos.length];
                    for (int i = 0; i < instanceInfos.length; i++) {
                        ServiceInstanceInfo instanceInfo = instanceInfos[i];
                        serviceInstances[i] = instanceInfo.serviceInstance;
                    }
                    ret = adminService.getServiceInstancesEndpoints(serviceInstances);
                }

                // Reached only when both remote calls succeed; after an exception ret stays null
                // and the session keeps no entry.
                context.getHttpSession().putValue(KEY_ALL_ENDPOINTS, ret);
            }
            catch (Exception e) {
                cat.error(e.toString(), e);
            }
        }
        return ret;
    }

    public static ServiceEndpointInfo[] getServiceInstancesEndpoints(ServiceInstance[] serviceInstances, Context context) {
        ArrayList ret = new ArrayList();
        // Serves as a set: matching relies on ServiceInstance equals/hashCode, and instances
        // requested twice collapse into one key.
        Map requested = new HashMap();

        for (int i = 0; i < serviceInstances.length; i++) {
            ServiceInstance serviceInstance = serviceInstances[i];
            requested.put(serviceInstance, serviceInstance);
        }

        ServiceEndpointInfo[] allServiceEndpointInfos = ServiceAdministrationHelper.getAllServiceEndpointInfos(context);

        // If the full list could not be fetched (null), the loop is skipped and an empty array is
        // returned, not null. Matches keep the order of the full endpoint list.
        for (int i = 0; allServiceEndpointInfos != null && i < allServiceEndpointInfos.length; i++) {
            ServiceEndpointInfo allServiceEndpointInfo = allServiceEndpointInfos[i];
            if (requested.get(allServiceEndpointInfo.serviceEndpoint.serviceInstance) != null) {
                ret.add(allServiceEndpointInfo);
            }
        }
        return (ServiceEndpointInfo[]) ret.toArray(new ServiceEndpointInfo[0]);
    }

    public static PackageInfo[] getAllPackages(Context context) {
        PackageInfo[] packageInfos;
        packageInfos = (PackageInfo[]) context.getHttpSession().getAttribute(ALL_PACKAGES);
        if (packageInfos != null) {
            return packageInfos;
        }

        try {
            DeployService ds = (DeployService) DomainManager.getInstance(context).getCurrentServer().getApi(DeployService.class);
            packageInfos = ds.getAllPackages();
            context.getHttpSession().setAttribute(ALL_PACKAGES, packageInfos);
        }
        catch (ConfigurationException e) {
            cat.error(e.toString(), e);
        }
        catch (SecurityException e) {
            cat.error(e.toString(), e);
        }
        return packageInfos;
    }

    /**
     * Server.clearCache calls this after emptying its per-call cache, so every getter here fetches
     * fresh data from the current server next time.
     */
    public static void clearCache(Context context) {
        ServerSession httpSession = context.getHttpSession();

        httpSession.removeValue(ALL_PACKAGES);
        httpSession.removeValue(KEY_ALL_ENDPOINTS);
        httpSession.removeValue(ALL_INSTANCES);
    }

    public static ServiceInstanceInfo[] getServiceInstances(Context context) {
        ServiceInstanceInfo[] instances;
        instances = (ServiceInstanceInfo[]) context.getHttpSession().getAttribute(ALL_INSTANCES);
        if (instances != null) {
            return instances;
        }

        try {
            AdminService as = (AdminService) DomainManager.getInstance(context).getCurrentServer().getApi(AdminService.class);
            instances = as.getServiceInstances();
            context.getHttpSession().setAttribute(ALL_INSTANCES, instances);
        }
        catch (Exception e) {
            cat.error(e.toString(), e);
        }
        return instances;
    }
}
