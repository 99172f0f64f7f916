package com.ixretia.wsm.messagelist;

/**
 * Generated from XML schema type FilterContainerType
 *
 */
public class FilterContainerType {
    // Element Definitions
    //----------------------------

    /**
     * Type FilterType.
     */
    public FilterType[] filter;

    //----------------------------
    // Attribute Definitions
    //----------------------------

    public String status;
}
