/*
 * Stand-in for the JAXM 1.1 API (javax.xml.messaging), written from what this product's code uses.
 */
package javax.xml.messaging;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Creates connections to a messaging provider.
 */
public abstract class ProviderConnectionFactory {

    private static final String FACTORY_ID = "javax.xml.messaging.ProviderConnectionFactory";

    /** The product's connection, created when no factory class is configured. */
    private static final String DEFAULT_CONNECTION = "com.ixretia.jaxm.messaging.ProviderConnectionImpl";

    /** Creates a connection factory. */
    public ProviderConnectionFactory() {
    }

    /** Creates a connection to the provider. */
    public abstract ProviderConnection createConnection() throws JAXMException;

    /**
     * Returns a new instance of the factory named by the system property
     * javax.xml.messaging.ProviderConnectionFactory or by META-INF/services; without either, a
     * factory whose connections are the product's own.
     */
    public static ProviderConnectionFactory newInstance() throws JAXMException {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = ProviderConnectionFactory.class.getClassLoader();
        }
        String className = System.getProperty(FACTORY_ID);
        if (className == null || className.trim().length() == 0) {
            className = fromServices(loader);
        }
        if (className == null) {
            return new DefaultFactory(loader);
        }
        return (ProviderConnectionFactory) create(className.trim(), loader);
    }

    private static String fromServices(ClassLoader loader) {
        String resource = "META-INF/services/" + FACTORY_ID;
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

    private static Object create(String className, ClassLoader loader) throws JAXMException {
        try {
            Class c;
            try {
                c = loader == null ? Class.forName(className) : Class.forName(className, true, loader);
            } catch (ClassNotFoundException e) {
                c = Class.forName(className);
            }
            return c.newInstance();
        } catch (ClassNotFoundException e) {
            throw new JAXMException("Provider " + className + " not found", e);
        } catch (Exception e) {
            throw new JAXMException("Provider " + className + " could not be instantiated: " + e, e);
        }
    }

    /**
     * The factory used when none is configured: each connection is a new product connection.
     */
    private static class DefaultFactory extends ProviderConnectionFactory {
        private ClassLoader loader;

        DefaultFactory(ClassLoader loader) {
            this.loader = loader;
        }

        public ProviderConnection createConnection() throws JAXMException {
            return (ProviderConnection) create(DEFAULT_CONNECTION, loader);
        }
    }
}
