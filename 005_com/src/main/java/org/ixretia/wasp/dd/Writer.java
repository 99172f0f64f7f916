package org.ixretia.wasp.dd;

import java.io.OutputStream;

/**
 * Writes a deployment descriptor as package.xml. Instances come from createWriter.
 */
public abstract class Writer {

    /**
     * Name of the default implementation.
     */
    private static final String WRITER_CLASS = "com.ixretia.wasp.dd.WriterImpl";

    /**
     * Creates a writer of the default implementation.
     */
    public static Writer createWriter() throws DeploymentException {
        try {
            return (Writer) Class.forName(WRITER_CLASS).newInstance();
        } catch (Exception e) {
            throw new DeploymentException("Can't create writer " + WRITER_CLASS, e);
        }
    }

    /**
     * Writes the descriptor to the stream; the stream is flushed but left open.
     */
    public abstract void write(DeploymentDescriptor dd, OutputStream stream) throws DeploymentException;

}
