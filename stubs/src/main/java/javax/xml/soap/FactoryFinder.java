/*
 * Stand-in for the SAAJ 1.1 API (javax.xml.soap), written from what this product's code uses.
 */
package javax.xml.soap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Finds the implementation class of an API factory: the system property named after the API
 * class, then META-INF/services/&lt;API class name&gt;, then the given default class name.
 */
class FactoryFinder {

    private FactoryFinder() {
    }

    /**
     * Creates an instance of the implementation found for the factory id.
     */
    static Object find(String factoryId, String defaultClassName) throws SOAPException {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = FactoryFinder.class.getClassLoader();
        }
        String className = null;
        try {
            className = System.getProperty(factoryId);
        } catch (SecurityException e) {
            className = null;
        }
        if (className == null || className.trim().length() == 0) {
            className = fromServices(loader, factoryId);
        }
        if (className == null) {
            className = defaultClassName;
        }
        return newInstance(className.trim(), loader);
    }

    /**
     * Reads the first class name from META-INF/services/factoryId, or returns null.
     */
    static String fromServices(ClassLoader loader, String factoryId) {
        String resource = "META-INF/services/" + factoryId;
        InputStream in = loader == null ? ClassLoader.getSystemResourceAsStream(resource)
                : loader.getResourceAsStream(resource);
        if (in == null) {
            return null;
        }
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                int hash = line.indexOf('#');
                if (hash >= 0) {
                    line = line.substring(0, hash);
                }
                line = line.trim();
                if (line.length() > 0) {
                    return line;
                }
            }
            return null;
        } catch (IOException e) {
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // nothing more to do
            }
        }
    }

    private static Object newInstance(String className, ClassLoader loader) throws SOAPException {
        try {
            Class c;
            try {
                c = loader == null ? Class.forName(className) : Class.forName(className, true, loader);
            } catch (ClassNotFoundException e) {
                c = Class.forName(className);
            }
            return c.newInstance();
        } catch (ClassNotFoundException e) {
            throw new SOAPException("Provider " + className + " not found", e);
        } catch (Exception e) {
            throw new SOAPException("Provider " + className + " could not be instantiated: " + e, e);
        }
    }
}
