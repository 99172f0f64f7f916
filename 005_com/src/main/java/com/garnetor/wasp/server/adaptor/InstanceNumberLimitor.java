package com.garnetor.wasp.server.adaptor;

/**
 * Limits the number of implementation objects a service instance keeps registered.
 */
public interface InstanceNumberLimitor {
    /**
     * Sets the largest number of registered implementation objects.
     *
     * @param maxInstances the limit, or a negative number for no limit
     */
    void setMaxInstances(int maxInstances);
}
