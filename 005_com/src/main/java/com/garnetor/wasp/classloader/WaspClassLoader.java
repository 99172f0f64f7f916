package com.garnetor.wasp.classloader;

import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A class loader with several parents. Classes and resources are looked up in the parents, in
 * order, before the loader's own class path.
 */
public class WaspClassLoader extends URLClassLoader {
    private final ClassLoader[] parents;

    /**
     * @param urls the class path of the loader
     * @param parents the parent loaders, asked in order
     */
    public WaspClassLoader(URL[] urls, ClassLoader[] parents) {
        super(urls, parents.length > 0 ? parents[0] : null);
        this.parents = parents;
    }

    protected synchronized Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
        Class c = findLoadedClass(name);
        for (int i = 0; c == null && i < parents.length; i++) {
            try {
                c = parents[i].loadClass(name);
            } catch (ClassNotFoundException e) {
                // try the next parent
            }
        }
        if (c == null) {
            c = findClass(name);
        }
        if (resolve) {
            resolveClass(c);
        }
        return c;
    }

    public URL getResource(String name) {
        for (int i = 0; i < parents.length; i++) {
            URL url = parents[i].getResource(name);
            if (url != null) {
                return url;
            }
        }
        return findResource(name);
    }

    public Enumeration getResources(String name) throws IOException {
        Vector all = new Vector();
        for (int i = 0; i < parents.length; i++) {
            Enumeration e = parents[i].getResources(name);
            while (e.hasMoreElements()) {
                Object url = e.nextElement();
                if (!all.contains(url)) {
                    all.add(url);
                }
            }
        }
        Enumeration own = findResources(name);
        while (own.hasMoreElements()) {
            all.add(own.nextElement());
        }
        return all.elements();
    }

    /**
     * Closes the files of the class path, so that they can be replaced or deleted. The loader
     * cannot load new classes afterwards.
     *
     * @throws IOException when a file cannot be closed
     */
    public void releaseAllResources() throws IOException {
        close();
    }
}
