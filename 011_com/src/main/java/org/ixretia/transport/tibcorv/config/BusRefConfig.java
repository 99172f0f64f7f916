package org.ixretia.transport.tibcorv.config;

/**
 * A reference to a bus configuration by its name.
 */
public interface BusRefConfig {
    String getRef();

    void setRef(String ref);
}
