package org.garnetor.wasp.tools.java2schema;

/**
 * Creates Java2Schema mappers. The implementation is named by its class name, so this API does
 * not depend on it.
 */
public abstract class Java2SchemaFactory {

    private static final String IMPL = "com.garnetor.wasp.tools.java2schema.Java2SchemaFactoryImpl";

    /**
     * Returns a new mapper; instances are never shared.
     */
    public static Java2Schema newJava2Schema() {
        Java2SchemaFactory factory;
        try {
            factory = (Java2SchemaFactory) Class.forName(IMPL).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create Java2Schema factory " + IMPL + ": " + e);
        }
        return factory.getJava2SchemaInstance();
    }

    /**
     * Creates one mapper.
     */
    protected abstract Java2Schema getJava2SchemaInstance();
}
