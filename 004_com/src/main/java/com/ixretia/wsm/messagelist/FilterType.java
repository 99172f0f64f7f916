package com.ixretia.wsm.messagelist;

import java.math.BigInteger;

/**
 * Generated from XML schema type FilterType
 *
 */
public class FilterType {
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
