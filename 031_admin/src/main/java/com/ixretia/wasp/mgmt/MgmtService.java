package com.ixretia.wasp.mgmt;

import com.ixretia.wasp.admin.PackageRepositoryImpl;
import com.ixretia.wasp.webservice.RegistryImpl;
import com.ixretia.wasp.webservice.ServiceInstanceImpl;

import org.garnetor.wasp.Context;
import org.garnetor.wasp.server.ServiceInstanceNotFoundException;
import org.ixretia.wasp.admin.AdminServiceException;
import org.ixretia.wasp.admin.PackageRepository;
import org.ixretia.wasp.admin.ServiceInstance;
import org.ixretia.wasp.webservice.IRegistry;

/**
 * Base of the management services of the server. It reaches the runtime's service manager and
 * package repository, and names service instances the way the administration interfaces do: a
 * runtime instance named "[context][namespace][name]" is the instance of a package, any other
 * is named by its runtime name alone.
 */
public class MgmtService {

    /**
     * Returns the service manager of the running server.
     */
    protected static RegistryImpl getServiceManager() throws AdminServiceException {
        Object registry = Context.getInstance(IRegistry.class);
        if (!(registry instanceof RegistryImpl)) {
            throw new AdminServiceException("No service manager is running");
        }
        return (RegistryImpl) registry;
    }

    /**
     * Returns the package repository of the running server.
     */
    protected static PackageRepositoryImpl getPackageRepository() throws AdminServiceException {
        Object repository = Context.getInstance(PackageRepository.class);
        if (!(repository instanceof PackageRepositoryImpl)) {
            throw new AdminServiceException("No package repository is running");
        }
        return (PackageRepositoryImpl) repository;
    }

    /**
     * Returns the administration name of the runtime instance of the given name.
     */
    protected static ServiceInstance toServiceInstance(String runtimeName) {
        if (runtimeName != null && runtimeName.startsWith("[") && runtimeName.endsWith("]")) {
            int first = runtimeName.indexOf("][");
            int last = runtimeName.lastIndexOf("][");
            if (first > 0 && last > first) {
                return new ServiceInstance(runtimeName.substring(1, first),
                    runtimeName.substring(first + 2, last), runtimeName.substring(last + 2, runtimeName.length() - 1));
            }
        }
        return new ServiceInstance("", "", runtimeName);
    }

    /**
     * Returns the runtime name of the given administration name.
     */
    protected static String toRuntimeName(ServiceInstance serviceInstance) throws AdminServiceException {
        if (serviceInstance == null || serviceInstance.name == null) {
            throw new AdminServiceException("No service instance given");
        }
        boolean plain = (serviceInstance.context == null || serviceInstance.context.length() == 0)
            && (serviceInstance.targetNamespace == null || serviceInstance.targetNamespace.length() == 0);
        if (plain) {
            return serviceInstance.name;
        }
        return "[" + serviceInstance.context + "][" + serviceInstance.targetNamespace + "][" + serviceInstance.name + "]";
    }

    /**
     * Returns the runtime instance of the given administration name.
     */
    protected static ServiceInstanceImpl getRuntimeInstance(ServiceInstance serviceInstance) throws AdminServiceException {
        String name = toRuntimeName(serviceInstance);
        try {
            return (ServiceInstanceImpl) getServiceManager().getServiceInstanceByName(name);
        } catch (ServiceInstanceNotFoundException e) {
            throw new AdminServiceException("Service instance not found: " + serviceInstance, e);
        }
    }
}
