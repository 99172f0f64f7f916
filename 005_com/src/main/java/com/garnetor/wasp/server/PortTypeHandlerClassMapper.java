package com.garnetor.wasp.server;

import com.garnetor.wasp.ClassSpace;

import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.wasp.server.WSRegistry;

/**
 * Chooses the implementation object serving a port type of a service instance. The
 * configuration of the instance may map port types to their own handler classes; every other
 * port type is served by the default implementation object of the instance.
 */
public class PortTypeHandlerClassMapper {
    /**
     * Typed view of the port type handlers in the configuration of a service instance.
     */
    public interface Config {
        /**
         * @return the port type handlers, or null
         */
        PortTypeHandler[] getPortTypeHandler();

        /**
         * A port type (written as {namespace}local) and the class handling it.
         */
        public interface PortTypeHandler {
            /**
             * @return the port type QName, as {namespace}local
             */
            String getPortType();

            /**
             * @return the name of the handler class
             */
            String getClassName();
        }
    }

    private final ClassSpace classSpace;

    /**
     * Port type QName to handler class name.
     */
    private final Map classNames = new HashMap();

    /**
     * Port type QName to the shared handler object. Guarded by itself.
     */
    private final Map instances = new HashMap();

    /**
     * @param classSpace the class space handler classes are loaded from, or null for the loader
     *        of this class
     * @param config the configuration of the service instance, or null
     */
    public PortTypeHandlerClassMapper(ClassSpace classSpace, Configurable config) {
        this.classSpace = classSpace;
        if (config != null) {
            Config.PortTypeHandler[] handlers = ((Config) config.narrow(Config.class)).getPortTypeHandler();
            for (int i = 0; handlers != null && i < handlers.length; i++) {
                classNames.put(QName.valueOf(handlers[i].getPortType()), handlers[i].getClassName());
            }
        }
    }

    /**
     * Returns the object serving a port type: the shared handler object of a mapped port type,
     * created and registered on first use, or else the default implementation object.
     *
     * @param portType the port type QName
     * @param registry the registry of the service instance
     * @return the serving object
     */
    public Object getInstanceForPortType(QName portType, WSRegistry registry) {
        if (!classNames.containsKey(portType)) {
            return registry.getService(null);
        }
        synchronized (instances) {
            Object instance = instances.get(portType);
            if (instance == null) {
                instance = newHandler(portType);
                registry.registerService(instance, false);
                instances.put(portType, instance);
            }
            return instance;
        }
    }

    /**
     * Creates a new, unregistered object for a port type: a handler object of a mapped port
     * type, or else a new object of the default implementation class.
     *
     * @param portType the port type QName
     * @param registry the registry of the service instance
     * @return the new object
     */
    public Object createInstanceForPortType(QName portType, WSRegistry registry) {
        if (classNames.containsKey(portType)) {
            return newHandler(portType);
        }
        try {
            return ((ServiceRegistry) registry).createService();
        } catch (Exception e) {
            throw new RuntimeWrappedException("Cannot create service object for port type " + portType, e);
        }
    }

    private Object newHandler(QName portType) {
        String className = (String) classNames.get(portType);
        ClassLoader loader = (classSpace != null) ? classSpace.getClassLoader() : getClass().getClassLoader();
        try {
            return Class.forName(className, true, loader).newInstance();
        } catch (Exception e) {
            throw new RuntimeWrappedException("Cannot create handler " + className + " for port type " + portType, e);
        }
    }
}
