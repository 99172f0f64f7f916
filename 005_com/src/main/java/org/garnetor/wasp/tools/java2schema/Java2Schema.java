package org.garnetor.wasp.tools.java2schema;

public interface Java2Schema {
}
