/*
 * Binds the Java2Schema factory to its concrete implementation by overriding the protected
 * instance hook.
 */
package com.garnetor.wasp.tools.java2schema;

import org.garnetor.wasp.tools.java2schema.Java2Schema;
import org.garnetor.wasp.tools.java2schema.Java2SchemaFactory;

/**
 * Java2Schema factory implementation.
 *
 */
public class Java2SchemaFactoryImpl extends Java2SchemaFactory {

    protected Java2Schema getJava2SchemaInstance() {
        // Each call builds a new instance; none is cached here.
        return new Java2SchemaImpl();
    }
}
