package com.garnetor.wasp;

/**
 * A schema describing SOAP headers, as given to the add...HeaderProcessor methods of a
 * processing configuration: where it is and its target namespace. A location with the
 * "resource" scheme is looked up through the class loader.
 */
public class Schema {
    private final String location;
    private final String namespace;

    /**
     * @param location the location of the schema
     * @param namespace the target namespace of the schema
     */
    public Schema(String location, String namespace) {
        this.location = location;
        this.namespace = namespace;
    }

    /**
     * @return the location of the schema
     */
    public String getLocation() {
        return location;
    }

    /**
     * @return the target namespace of the schema
     */
    public String getNamespace() {
        return namespace;
    }
}
