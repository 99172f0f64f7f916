package com.garnetor.wasp.server.adaptor;

import com.garnetor.wasp.server.ServiceRegistry;

import java.util.LinkedList;

import org.garnetor.webservice.server.LifeCycleController;

/**
 * Limits the implementation objects of a service registry by acting as its life cycle
 * controller: it records registered objects in registration order, and when there are more
 * than the limit it disposes of the oldest ones.
 */
public class InstanceNumberLimitorImpl implements InstanceNumberLimitor, LifeCycleController {
    /**
     * Registered objects, oldest first. Guarded by this.
     */
    private final LinkedList instances = new LinkedList();

    private int maxInstances = -1;

    private ServiceRegistry registry;

    /**
     * Sets the initial limit.
     *
     * @param maxInstances the limit, or a negative number for no limit
     */
    public synchronized void init(int maxInstances) {
        this.maxInstances = maxInstances;
    }

    /**
     * Makes this limitor the life cycle controller of a registry.
     *
     * @param registry the registry whose objects are limited
     */
    public void registerAsLifecycleController(ServiceRegistry registry) {
        synchronized (this) {
            this.registry = registry;
        }
        registry.registerLifeCycleController(this);
    }

    public void setMaxInstances(int maxInstances) {
        synchronized (this) {
            this.maxInstances = maxInstances;
        }
        evict();
    }

    public void serviceRegistered(Object instance) {
        synchronized (this) {
            instances.addLast(instance);
        }
        evict();
    }

    /**
     * Forgets the object; it may always be disposed of.
     */
    public synchronized long serviceToBeDeregistered(Object instance) {
        instances.remove(instance);
        return 0;
    }

    /**
     * Disposes of the oldest objects while there are more than the limit.
     */
    private void evict() {
        while (true) {
            Object oldest;
            ServiceRegistry target;
            synchronized (this) {
                if (maxInstances < 0 || instances.size() <= maxInstances || registry == null) {
                    return;
                }
                oldest = instances.removeFirst();
                target = registry;
            }
            try {
                target.disposeServiceInstance(oldest);
            } catch (RuntimeException e) {
                // already disposed of or expired meanwhile
            }
        }
    }
}
