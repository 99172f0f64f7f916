package com.garnetor.wasp;

import com.garnetor.debug.Category;

import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.Module;

/**
 * Maps Java classes to web services for passing object references: implementation classes to
 * the QName of the service exposing them, and port type QNames to the Java interfaces they stand
 * for. Mappings are kept per configuration name; a null name is the default scope.
 *
 * The module registers itself as "com.garnetor.wasp.PortTypeMappingRegistry". Each
 * "portTypeMappingRegistryConfig" entry adds a named scope with the mappings it lists.
 */
public class PortTypeMappingRegistry implements Module {
    private static final Category cat = Category.getCategory("com.garnetor.wasp.PortTypeMappingRegistry");

    /**
     * Typed view of a "portTypeMappingRegistryConfig" entry.
     */
    public interface Config {
        /**
         * @return the implementation class to service mappings
         */
        Mapping[] getServiceMapping();

        /**
         * @return the port type to interface mappings
         */
        Mapping[] getInterfaceMapping();

        /**
         * @return the class space the classes are loaded from, or null for the runtime's
         */
        String getClassSpace();

        /**
         * A class name with the QName (written as {namespace}local) it maps to or from.
         */
        public interface Mapping {
            /**
             * @return the class name
             */
            String getClassName();

            /**
             * @return the QName, as {namespace}local
             */
            String getQName();
        }
    }

    /**
     * Mappings of one scope.
     */
    private static class Scope {
        /** Class to service QName. */
        final Map services = new HashMap();

        /** Port type QName to interface Class. */
        final Map interfaces = new HashMap();
    }

    /**
     * Scope name (null for the default) to Scope. Guarded by itself.
     */
    private final Map scopes = new HashMap();

    public void load(Configurable config) {
        InitialReferencesRegistrar.addInitialReference("com.garnetor.wasp.PortTypeMappingRegistry", this);
    }

    public void init() {
    }

    public void destroy() {
        synchronized (scopes) {
            scopes.clear();
        }
    }

    /**
     * Adds the named scope a configuration entry describes, with its mappings. Mappings whose
     * class cannot be loaded are logged and left out.
     *
     * @param c the configuration entry
     */
    public void addPortTypeMappingRegistryConfig(Configurable c) {
        Config config = (Config) c.narrow(Config.class);
        Scope scope = new Scope();
        try {
            ClassSpace classSpace = (config.getClassSpace() == null) ? ClassSpaceHelper.getWaspClassSpace()
                : ClassSpaceHelper.getClassSpace(config.getClassSpace(), c.getReferenceLocation());
            ClassLoader loader = classSpace.getClassLoader();
            Config.Mapping[] mappings = config.getServiceMapping();
            for (int i = 0; mappings != null && i < mappings.length; i++) {
                Class clazz = load(mappings[i].getClassName(), loader);
                if (clazz != null) {
                    scope.services.put(clazz, QName.valueOf(mappings[i].getQName()));
                }
            }
            mappings = config.getInterfaceMapping();
            for (int i = 0; mappings != null && i < mappings.length; i++) {
                Class clazz = load(mappings[i].getClassName(), loader);
                if (clazz != null) {
                    scope.interfaces.put(QName.valueOf(mappings[i].getQName()), clazz);
                }
            }
        } catch (java.net.MalformedURLException e) {
            cat.error("Class space of port type mapping " + c.getName() + " not found", e);
        }
        synchronized (scopes) {
            scopes.put(c.getName(), scope);
        }
    }

    /**
     * Removes a named scope with its mappings.
     *
     * @param name the name of the configuration entry
     */
    public void removePortTypeMappingRegistryConfig(String name) {
        synchronized (scopes) {
            scopes.remove(name);
        }
    }

    /**
     * Finds the service exposing a class, or else the nearest superclass that has one.
     *
     * @param configName the scope, or null for the default
     * @param clazz the implementation class
     * @return the QName of the service, or null when none is mapped
     */
    public QName getServiceForClass(String configName, Class clazz) {
        synchronized (scopes) {
            Scope scope = (Scope) scopes.get(configName);
            if (scope == null) {
                return null;
            }
            for (Class c = clazz; c != null; c = c.getSuperclass()) {
                QName service = (QName) scope.services.get(c);
                if (service != null) {
                    return service;
                }
            }
            return null;
        }
    }

    /**
     * Maps an implementation class to the service exposing it.
     *
     * @param configName the scope, or null for the default
     * @param clazz the implementation class
     * @param serviceQName the QName of the service
     */
    public void setImplementationMapping(String configName, Class clazz, QName serviceQName) {
        synchronized (scopes) {
            getScope(configName).services.put(clazz, serviceQName);
        }
    }

    /**
     * Maps a port type to the Java interface it stands for.
     *
     * @param configName the scope, or null for the default
     * @param portType the QName of the port type
     * @param iface the interface
     */
    public void setInterfaceMapping(String configName, QName portType, Class iface) {
        synchronized (scopes) {
            getScope(configName).interfaces.put(portType, iface);
        }
    }

    private Scope getScope(String configName) {
        Scope scope = (Scope) scopes.get(configName);
        if (scope == null) {
            scope = new Scope();
            scopes.put(configName, scope);
        }
        return scope;
    }

    private static Class load(String className, ClassLoader loader) {
        try {
            return Class.forName(className, false, loader);
        } catch (ClassNotFoundException e) {
            cat.error("Class " + className + " of a port type mapping not found", e);
            return null;
        }
    }
}
