package com.garnetor.wasp.tools.common.util;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Factory class for creating clean maps, lists, ...
 */
public class UtilFactory {
    /**
     * For implementation classes
     */
    public static Map getMap() {
        // Default capacity 29 is shared by the no-argument getMap, getList and getSet. It is an
        // initial size only and does not cap the number of elements.
        return new HashMap(29);
    }

    /**
     * For implementation classes
     */
    public static Map getMap(int size) {
        // A negative size makes HashMap throw IllegalArgumentException.
        return new HashMap(size);
    }


    /**
     * For implementation classes
     */
    public static Map getMap(Map origMap) {
        // Returns a new independent map, so later changes to origMap are not seen. A null origMap
        // throws NullPointerException.
        return new HashMap(origMap);
    }


    /**
     * Creates list with inital capacity set to default
     * value.
     */
    public static List getList() {
        return new ArrayList(29);
    }

    /**
     * Creates list with inital capacity set to
     * size.
     *
     * @param size of list
     */
    public static List getList(int size) {
        return new ArrayList(size);
    }


    /**
     * For implementation classes
     */
    public static Set getSet(int size) {
        return new HashSet(size);
    }

    /**
     * For implementation classes
     */
    public static Set getSet() {
        return new HashSet(29);
    }

    /**
     * For implementation classes
     */
    public static Set getSet(Collection origCollection) {
        // Returns a copy of origCollection with duplicates collapsed. A null argument throws
        // NullPointerException.
        return new HashSet(origCollection);
    }

    /**
     * Creates URLClassLoader for given classpath String and parent.
     *
     * @param parent    or null
     * @param classpath to use, can be null
     * @throws java.net.MalformedURLException if URL for path element cannot
     *                                        be created.
     */
    public static URLClassLoader createURLClassLoader(ClassLoader parent,
                                                      String classpath)
            throws MalformedURLException {

        // With a null classpath the list stays empty and the loader only delegates to its parent.
        List urlList = getList();
        if (classpath != null) {
            // Elements are split on File.pathSeparator (':' on Unix, ';' on Windows). Empty
            // elements such as "a::b" are skipped by StringTokenizer.
            StringTokenizer tokenizer = new StringTokenizer(classpath, File.pathSeparator);
            while (tokenizer.hasMoreTokens()) {
                String path = null;
                try {
                    path = tokenizer.nextToken();
                    File file = new File(path);
                    try {
                        // The canonical form resolves ".." and symbolic links. If that fails, the
                        // absolute path is used instead of aborting.
                        file = file.getCanonicalFile();
                    } catch (IOException e) {
                        System.err.println("Cannot get canonical form for path " + file.getAbsolutePath());
                    }
                    // MalformedURLException is a subclass of IOException, so a failure here is
                    // also caught below and rethrown with the offending path.
                    urlList.add(file.toURL());
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new MalformedURLException("Problem when processing path " + path + ": " + e.getMessage());
                }
            }
        }
        // With no parent, newInstance uses the default parent delegation.
        if (parent != null) {
            return URLClassLoader.newInstance(
                    (URL[]) urlList.toArray(new URL[0]),
                    parent);
        }
        return URLClassLoader.newInstance(
                (URL[]) urlList.toArray(new URL[0]));

    }

}
