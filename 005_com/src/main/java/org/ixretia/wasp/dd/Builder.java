package org.ixretia.wasp.dd;

import java.io.InputStream;

import javax.xml.namespace.QName;

import org.garnetor.wasp.Context;

/**
 * Reads deployment descriptors and resolves their dependencies. Instances come from
 * createBuilder.
 */
public abstract class Builder {

    /**
     * Name the runtime registers the builder factory under.
     */
    private static final String FACTORY_NAME = "org.ixretia.wasp.dd.BuilderFactory";

    /**
     * Factory used when none is registered, e.g. in tools running without the runtime.
     */
    private static final String FACTORY_CLASS = "com.ixretia.wasp.dd.BuilderImpl$BuilderFactoryImpl";

    /**
     * Creates builders.
     */
    public interface BuilderFactory {

        /**
         * Creates a new builder.
         */
        Builder createBuilder() throws DeploymentException;

    }

    /**
     * Creates a new builder through the registered factory, or the default one when none is
     * registered.
     */
    public static Builder createBuilder() throws DeploymentException {
        BuilderFactory factory;
        if (Context.isRegistered(FACTORY_NAME)) {
            factory = (BuilderFactory) Context.getInstance(FACTORY_NAME);
        } else {
            try {
                factory = (BuilderFactory) Class.forName(FACTORY_CLASS).newInstance();
            } catch (Exception e) {
                throw new DeploymentException("Can't create builder factory " + FACTORY_CLASS, e);
            }
        }
        return factory.createBuilder();
    }

    /**
     * Creates an empty descriptor with the given name, target namespace and version.
     */
    public abstract DeploymentDescriptor create(String name, String targetNamespace, String version);

    /**
     * Reads the descriptor with the given name through the registered loaders; null when not found.
     */
    public abstract DeploymentDescriptor read(QName ddQName) throws DeploymentException;

    /**
     * Reads the descriptor at the given URI through the registered loaders; null when not found.
     */
    public abstract DeploymentDescriptor read(String uri) throws DeploymentException;

    /**
     * Reads the descriptor from a stream, recording the given URI as its location.
     */
    public abstract DeploymentDescriptor read(String uri, InputStream stream) throws DeploymentException;

    /**
     * Registers a loader; the latest registered is asked first.
     */
    public abstract void registerLoader(Loader loader);

    /**
     * Removes a loader.
     */
    public abstract void unregisterLoader(Loader loader);

    /**
     * Returns how dependencies are resolved: 0 not at all, 1 strictly, 2 leniently.
     */
    public abstract int getResolvingMode();

    /**
     * Sets how dependencies are resolved: 0 not at all, 1 strictly, 2 leniently.
     */
    public abstract void setResolvingMode(int resolvingMode);

    /**
     * Sets the descriptor relative to which URIs are resolved.
     */
    public abstract void setParentDD(DeploymentDescriptor parent);

    /**
     * Returns the descriptor relative to which URIs are resolved.
     */
    public abstract DeploymentDescriptor getParentDD();

}
