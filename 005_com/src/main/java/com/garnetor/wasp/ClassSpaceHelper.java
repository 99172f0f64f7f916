package com.garnetor.wasp;

import com.garnetor.wasp.config.ClassSpaceConfig;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.garnetor.config.Configurable;
import org.garnetor.config.Configurator;

/**
 * Builds and holds the tree of class spaces. The root space "wasp" loads the runtime
 * implementation; every configured class space is a child of it, so its path is
 * "wasp." followed by its name. A separate space holds the public API loader; it is the
 * default parent of service class loaders.
 *
 * Class space names are resolved against the class space of a package (found by the package's
 * reference location) first, then against each enclosing space up to the root.
 */
public class ClassSpaceHelper {
    /**
     * Name of the root class space, the one of the runtime implementation.
     */
    private static final String WASP = "wasp";

    private static ClassSpace waspClassSpace;

    private static ClassSpace serviceDefaultParentClassSpace;

    /**
     * Class space path to ClassSpace, for every space of the tree.
     */
    private static Map classSpaces = new HashMap();

    /**
     * Normalized reference location to the path of the class space configured there.
     */
    private static Map refToClassSpace = new HashMap();

    private ClassSpaceHelper() {
    }

    /**
     * Builds the class space tree from the "classSpace" entries of the configuration.
     *
     * @param configurator the configurator holding the configuration
     * @param ifaceClassLoader the loader of the public API classes
     * @param implClassLoader the loader of the runtime implementation classes
     * @return the root class space
     * @throws ClassSpaceException when a class space cannot be built
     */
    public static synchronized ClassSpace initializeClassSpaces(Configurator configurator,
            ClassLoader ifaceClassLoader, ClassLoader implClassLoader) throws ClassSpaceException {
        classSpaces = new HashMap();
        refToClassSpace = new HashMap();
        try {
            serviceDefaultParentClassSpace = new ClassSpace(null, "iface");
            serviceDefaultParentClassSpace.setClassLoader(ifaceClassLoader);

            waspClassSpace = new ClassSpace(null, WASP);
            waspClassSpace.setClassLoader(implClassLoader);
            waspClassSpace.init(null, classSpaces, refToClassSpace);

            Configurable[] entries = configurator.getTopEntries("classSpace");
            if (entries != null) {
                for (int i = 0; i < entries.length; i++) {
                    addClassSpace(entries[i]);
                }
            }
        } catch (Exception e) {
            throw new ClassSpaceException("Class spaces cannot be initialized", e);
        }
        return waspClassSpace;
    }

    /**
     * Adds a top level class space (a child of the root) described by a configuration entry.
     *
     * @param c the "classSpace" configuration entry
     * @throws MalformedURLException when the reference location of the entry is not a URL
     */
    public static synchronized void addClassSpace(Configurable c) throws MalformedURLException {
        ClassSpaceConfig config = (ClassSpaceConfig) c.narrow(ClassSpaceConfig.class);
        ClassSpace classSpace = new ClassSpace(new ClassSpace[] {waspClassSpace}, config);
        waspClassSpace.addChildClassSpace(classSpace);
        classSpace.init(waspClassSpace.getCurrentPath(), classSpaces, refToClassSpace);
        if (c.getReferenceLocation() != null) {
            refToClassSpace.put(normalize(c.getReferenceLocation()), classSpace.getCurrentPath());
        }
    }

    /**
     * Removes a top level class space with all its children.
     *
     * @param name the name of the class space
     */
    public static synchronized void removeClassSpace(String name) {
        String path = waspClassSpace.getCurrentPath() + '.' + name;
        ClassSpace classSpace = (ClassSpace) classSpaces.get(path);
        if (classSpace == null) {
            throw new ClassSpaceNotFoundException("Class space " + name + " not found");
        }
        waspClassSpace.removeChildClassSpace(classSpace);
        for (Iterator i = classSpaces.keySet().iterator(); i.hasNext();) {
            String key = (String) i.next();
            if (key.equals(path) || key.startsWith(path + '.')) {
                i.remove();
            }
        }
        for (Iterator i = refToClassSpace.values().iterator(); i.hasNext();) {
            String value = (String) i.next();
            if (value.equals(path) || value.startsWith(path + '.')) {
                i.remove();
            }
        }
    }

    /**
     * Finds a class space by its path, or by a path relative to the root.
     *
     * @param name the path or name of the class space
     * @return the class space
     * @throws ClassSpaceNotFoundException when there is no such class space
     */
    public static synchronized ClassSpace getClassSpace(String name) throws ClassSpaceNotFoundException {
        ClassSpace classSpace = lookup(null, name);
        if (classSpace == null) {
            throw new ClassSpaceNotFoundException("Class space " + name + " not found");
        }
        return classSpace;
    }

    /**
     * Finds a class space for the configuration at a reference location. The name is resolved
     * against the class space configured at that location, then against each enclosing space.
     * A null name gives the class space configured at the location itself, or the root class
     * space when none is configured there (as for the main configuration).
     *
     * @param name the name of the class space, or null
     * @param referenceLocation the reference location of the configuration naming it
     * @return the class space
     * @throws MalformedURLException when the reference location is not a URL
     * @throws ClassSpaceNotFoundException when there is no such class space
     */
    public static synchronized ClassSpace getClassSpace(String name, String referenceLocation)
            throws MalformedURLException, ClassSpaceNotFoundException {
        String base = null;
        if (referenceLocation != null) {
            base = (String) refToClassSpace.get(normalize(referenceLocation));
            if (base == null) {
                // child class spaces are recorded under the location as configured
                base = (String) refToClassSpace.get(referenceLocation);
            }
        }
        ClassSpace classSpace;
        if (name == null) {
            classSpace = (base == null) ? waspClassSpace : (ClassSpace) classSpaces.get(base);
        } else {
            classSpace = lookup(base, name);
        }
        if (classSpace == null) {
            throw new ClassSpaceNotFoundException("Class space " + name + " not found for " + referenceLocation);
        }
        return classSpace;
    }

    /**
     * @return the root class space, the one of the runtime implementation
     */
    public static synchronized ClassSpace getWaspClassSpace() {
        return waspClassSpace;
    }

    /**
     * @return the class space of the public API, the default parent of service class loaders
     */
    public static synchronized ClassSpace getServiceDefaultParentClassSpace() {
        return serviceDefaultParentClassSpace;
    }

    /**
     * Drops the whole class space tree.
     */
    public static synchronized void destroy() {
        classSpaces = new HashMap();
        refToClassSpace = new HashMap();
        waspClassSpace = null;
        serviceDefaultParentClassSpace = null;
    }

    /**
     * Resolves a name against a base path and its enclosing paths, then against the root, then
     * as a full path.
     */
    private static ClassSpace lookup(String base, String name) {
        if (name == null) {
            return null;
        }
        String scope = base;
        while (scope != null) {
            ClassSpace classSpace = (ClassSpace) classSpaces.get(scope + '.' + name);
            if (classSpace != null) {
                return classSpace;
            }
            int dot = scope.lastIndexOf('.');
            scope = (dot < 0) ? null : scope.substring(0, dot);
        }
        if (waspClassSpace != null) {
            ClassSpace classSpace = (ClassSpace) classSpaces.get(waspClassSpace.getCurrentPath() + '.' + name);
            if (classSpace != null) {
                return classSpace;
            }
        }
        return (ClassSpace) classSpaces.get(name);
    }

    /**
     * Gives one spelling for each reference location: its URL form without a trailing slash.
     */
    private static String normalize(String referenceLocation) throws MalformedURLException {
        String location = new URL(referenceLocation).toExternalForm();
        if (location.endsWith("/")) {
            location = location.substring(0, location.length() - 1);
        }
        return location;
    }
}
