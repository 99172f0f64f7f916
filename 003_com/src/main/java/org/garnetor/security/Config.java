package org.garnetor.security;

import java.util.Properties;

/**
 * The security configuration of this runtime: the properties it was initialized with, the
 * class loader that loads the security implementation classes, and the id under which the
 * configuration is registered in {@link SecurityConfigs}.
 */
public class Config {

    private static Properties properties;
    private static ClassLoader implClassLoader;
    private static String id;
    private static int count = 0;
    private static int destroyCount = -1;

    /**
     * Initializes the security configuration.
     *
     * @param props the security properties
     * @param loader the class loader of the security implementation classes
     * @throws IllegalStateException when the configuration is already initialized
     */
    public static synchronized void init(Properties props, ClassLoader loader) {
        if (properties != null && id != null && destroyCount == ReinitHelper.getDestoyCount()) {
            throw new IllegalStateException("Security configuration already initialized");
        }
        properties = props;
        implClassLoader = loader;
        destroyCount = ReinitHelper.getDestoyCount();
        id = "config" + (++count);
        SecurityConfigs.register(id, props);
    }

    /** Returns the id of the current configuration, or null before {@link #init}. */
    public static synchronized String getId() {
        return id;
    }

    /** Returns the properties of the current configuration, or null before {@link #init}. */
    public static synchronized Properties getProperties() {
        return properties;
    }

    /**
     * Returns the class loader of the security implementation classes; before {@link #init},
     * the loader of this class.
     */
    public static synchronized ClassLoader getImplClassLoader() {
        return implClassLoader != null ? implClassLoader : Config.class.getClassLoader();
    }
}
