package com.garnetor.wasp.tools.wsdl2java.backend;

/**
 * Configuration of a named WSDL2Java backend set (a top-level "backend" entry): its name and the
 * classes of its backends, in the order they are called.
 */
public interface BackendConfig {

    /** the name the set is chosen by */
    String getName();

    /** the backend class names */
    String[] getHandlers();
}
