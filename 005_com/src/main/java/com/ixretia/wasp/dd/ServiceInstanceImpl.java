package com.ixretia.wasp.dd;

import org.ixretia.wasp.dd.Attributes;

import org.ixretia.wasp.dd.DeploymentDescriptor;
import org.ixretia.wasp.dd.DeploymentPart;
import org.ixretia.wasp.dd.ServiceInstance;

/**
 * Service implementation declared by a package. TTL and maximum instances stay null until set, meaning the runtime defaults.
 */
public class ServiceInstanceImpl extends DeploymentPartDNCIImpl implements ServiceInstance {

    private Integer ttl;

    private Integer maxInstances;

    private boolean preload = false;

    private int instantiationMethod = 0;

    private Attributes attributes;

    /**
     * Constructs a part of the given descriptor.
     *
     * @param dd instance of DeploymentDescriptor
     */
    public ServiceInstanceImpl(final DeploymentDescriptor dd) {

        super(dd);

    }

    /**
     * Constructs a part of the given descriptor nested in the given part.
     *
     * @param dd     instance of DeploymentDescriptor
     * @param parent parent deployment part
     */
    public ServiceInstanceImpl(final DeploymentDescriptor dd, final DeploymentPart parent) {

        super(dd, parent);

    }

    public Integer getTTL() {
        return ttl;
    }

    public void setTTL(Integer ttl) {
        this.ttl = ttl;
    }

    public Integer getMaxInstances() {
        return maxInstances;
    }

    public void setMaxInstances(Integer maxInstances) {
        this.maxInstances = maxInstances;
    }

    public boolean isPreload() {
        return preload;
    }

    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    public int getInstantiationMethod() {
        return instantiationMethod;
    }

    public void setInstantiationMethod(int instantiationMethod) {
        this.instantiationMethod = instantiationMethod;
    }

    public Attributes getAttributes() {
        return attributes;
    }

    public void setAttributes(Attributes attributes) {
        this.attributes = attributes;
    }

}
