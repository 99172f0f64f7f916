package com.ixretia.wasp.config;

/**
 * Constants shared by the configurable implementations.
 */
public class Constants
{
    /**
     * Parameter types of a method without parameters.
     */
    public static final Class[] voidType = new Class[0];

    /**
     * Arguments of a call without arguments.
     */
    public static final Object[] voidArgs = new Object[0];
}
