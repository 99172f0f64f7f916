/*
 * Groups the endpoints of the current server's service instances by instance for the console:
 * getServiceInfosData reads the instances and all endpoints through ServiceAdministrationHelper,
 * optionally after clearing its cache, and builds one ServiceInfoData per instance.
 */
package com.ixretia.wasp.management.console.web.data;

import com.ixretia.wasp.management.console.web.util.ServiceAdministrationHelper;
import com.ixretia.web.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.ixretia.wasp.admin.ServiceEndpointInfo;
import org.ixretia.wasp.admin.ServiceInstanceInfo;

/**
 * A service instance of the current server with its endpoints.
 */
public class ServiceInfoData implements Serializable {

    public ServiceInstanceInfo serviceInstanceInfo;
    public ServiceEndpointInfo[] serviceEndpointInfos;

    public ServiceInfoData() {
    }

    public ServiceInfoData(ServiceInstanceInfo serviceInstanceInfo, ServiceEndpointInfo[] serviceEndpointInfos) {
        this.serviceInstanceInfo = serviceInstanceInfo;
        this.serviceEndpointInfos = serviceEndpointInfos;
    }

    public ServiceInstanceInfo getServiceInstanceInfo() {
        return serviceInstanceInfo;
    }

    public ServiceEndpointInfo[] getServiceEndpointInfos() {
        return serviceEndpointInfos;
    }

    /**
     * The service instances of the current server (read again when refresh is set), each with
     * its endpoints.
     */
    public static ServiceInfoData[] getServiceInfosData(Context context, boolean refresh) throws Exception {
        if (refresh) {
            ServiceAdministrationHelper.clearCache(context);
        }
        ServiceInstanceInfo[] instances = ServiceAdministrationHelper.getServiceInstances(context);
        // No instances means failure, but a null endpoint list only leaves every instance with an
        // empty endpoint array.
        if (instances == null) {
            throw new Exception("Unable to read the services of the server");
        }
        ServiceEndpointInfo[] all = ServiceAdministrationHelper.getAllServiceEndpointInfos(context);
        ServiceInfoData[] ret = new ServiceInfoData[instances.length];
        // Each instance scans all endpoints and keeps, in their original order, those whose
        // serviceEndpoint names an equal serviceInstance; 3 instances and 10 endpoints take 30
        // checks, and an endpoint with a null serviceEndpoint or no matching instance appears in
        // no result.
        for (int i = 0; i < instances.length; i++) {
            List eps = new ArrayList();
            for (int j = 0; all != null && j < all.length; j++) {
                if (all[j].serviceEndpoint != null && instances[i].serviceInstance.equals(all[j].serviceEndpoint.serviceInstance)) {
                    eps.add(all[j]);
                }
            }
            ret[i] = new ServiceInfoData(instances[i], (ServiceEndpointInfo[]) eps.toArray(new ServiceEndpointInfo[0]));
        }
        return ret;
    }
}
