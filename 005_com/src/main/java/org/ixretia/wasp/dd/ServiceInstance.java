package org.ixretia.wasp.dd;

/**
 * Service implementation declared by a package, with its instantiation settings.
 */
public interface ServiceInstance extends NamedPart, DocumentablePart, ConfigurablePart, AttributablePart {

    /**
     * Returns the name of the implementation class.
     */
    String getImplementationClass();

    /**
     * Sets the name of the implementation class.
     */
    void setImplementationClass(String implClass);

    /**
     * Returns the time to live of stateful instances in seconds, or null for the default.
     */
    Integer getTTL();

    /**
     * Sets the time to live of stateful instances in seconds, or null for the default.
     */
    void setTTL(Integer value);

    /**
     * Returns the highest number of instances, or null for no limit.
     */
    Integer getMaxInstances();

    /**
     * Sets the highest number of instances, or null for no limit.
     */
    void setMaxInstances(Integer value);
    /**
     * Returns true when the instance is created at deployment.
     */
    boolean isPreload();

    /**
     * Sets whether the instance is created at deployment.
     */
    void setPreload(boolean preload);

    /**
     * Returns how instances are created: 0 on request, 1 automatically.
     */
    int getInstantiationMethod();

    /**
     * Sets how instances are created: 0 on request, 1 automatically.
     */
    void setInstantiationMethod(int instantiationMethod);

}
