/*
 * Each call reflectively creates the named factory subclass and delegates to its
 * getSchema2JavaInstance for the Schema2Java returned.
 */
package org.garnetor.wasp.tools.schema2java;

/**
 * Creates Schema2Java instances.
 */
public abstract class Schema2JavaFactory {

    private static final String IMPL = "com.garnetor.wasp.tools.schema2java.Schema2JavaFactoryImpl";

    /**
     * Returns a new Schema2Java.
     */
    public static Schema2Java newInstance() {
        Schema2JavaFactory factory;
        try {
            factory = (Schema2JavaFactory) Class.forName(IMPL).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create Schema2Java factory " + IMPL + ": " + e);
        }
        return factory.getSchema2JavaInstance();
    }

    /**
     * Concrete factories need an accessible no-argument constructor for Class.newInstance to build
     * them.
     */
    protected abstract Schema2Java getSchema2JavaInstance();
}
