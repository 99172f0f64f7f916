package org.garnetor.xmlrpc.header;

/**
 * A schema describing the headers of a processor: its location and target namespace.
 */
public class Schema {

    private String location;

    private String namespace;

    /**
     * Creates a schema reference.
     *
     * @param location the schema location (e.g. a "resource:" URL)
     * @param namespace the target namespace
     */
    public Schema(String location, String namespace) {
        this.location = location;
        this.namespace = namespace;
    }

    /**
     * Returns the schema location.
     *
     * @return the location
     */
    public String getLocation() {
        return location;
    }

    /**
     * Sets the schema location, e.g. once a resource location is resolved to a URL.
     *
     * @param location the location
     */
    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Returns the target namespace.
     *
     * @return the namespace
     */
    public String getNamespace() {
        return namespace;
    }
}
