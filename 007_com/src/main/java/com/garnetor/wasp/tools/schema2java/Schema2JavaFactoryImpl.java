/*
 * Creates a fresh Schema2JavaImpl on each getSchema2JavaInstance call, so this factory yields that
 * Schema2Java implementation.
 */
package com.garnetor.wasp.tools.schema2java;

import org.garnetor.wasp.tools.schema2java.Schema2Java;
import org.garnetor.wasp.tools.schema2java.Schema2JavaFactory;

/**
* Implementation of Schema2JavaFactory
*/
public class Schema2JavaFactoryImpl extends Schema2JavaFactory {

    protected Schema2Java getSchema2JavaInstance() {
        return new Schema2JavaImpl();
    }
}
