package org.garnetor.wasp.tools.java2schema;

public abstract class Java2SchemaFactory {
}
