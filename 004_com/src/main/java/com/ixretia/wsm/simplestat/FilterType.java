package com.ixretia.wsm.simplestat;

import java.io.Serializable;
import java.math.BigInteger;

/**
 * Generated from XML schema type FilterType
 *
 */
public class FilterType implements Serializable {
    // Element Definitions
    //----------------------------

    /**
     * Type FilterOptionsType.
     */
    public FilterOptionsType name;

    /**
     * Type BigInteger.
     */
    public BigInteger value;
}
