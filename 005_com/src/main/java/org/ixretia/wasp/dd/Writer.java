package org.ixretia.wasp.dd;

import java.io.OutputStream;

import org.garnetor.wasp.Context;

/**
 * Writes a deployment descriptor as package.xml. Instances come from createWriter.
 */
public abstract class Writer {

    /**
     * Name the runtime registers the writer factory under.
     */
    private static final String FACTORY_NAME = "org.ixretia.wasp.dd.WriterFactory";

    /**
     * Factory used when none is registered, e.g. in tools running without the runtime.
     */
    private static final String FACTORY_CLASS = "com.ixretia.wasp.dd.WriterImpl$WriterFactoryImpl";

    /**
     * Creates writers.
     */
    public interface WriterFactory {

        /**
         * Creates a new writer.
         */
        Writer createWriter() throws DeploymentException;

    }

    /**
     * Creates a writer through the registered factory, or the default one when none is
     * registered.
     */
    public static Writer createWriter() throws DeploymentException {
        WriterFactory factory;
        if (Context.isRegistered(FACTORY_NAME)) {
            factory = (WriterFactory) Context.getInstance(FACTORY_NAME);
        } else {
            try {
                factory = (WriterFactory) Class.forName(FACTORY_CLASS).newInstance();
            } catch (Exception e) {
                throw new DeploymentException("Can't create writer factory " + FACTORY_CLASS, e);
            }
        }
        return factory.createWriter();
    }

    /**
     * Writes the descriptor to the stream; the stream is flushed but left open.
     */
    public abstract void write(DeploymentDescriptor dd, OutputStream stream) throws DeploymentException;

}
