package com.garnetor.wasp.config;

import javax.xml.namespace.QName;

/**
 * Configuration of a policy element (assertion or domain expression) class.
 */
public interface PolicyElementConfig {

    /**
     * Returns the name, or null when not set.
     */
    public QName getName();

    /**
     * Returns the class name, or null when not set.
     */
    public String getClassName();

    /**
     * Returns the class space name, or null when not set.
     */
    public String getClassSpaceName();
}
