package com.ixretia.wsm.simplestat;

import java.io.Serializable;

/**
 * Generated from XML schema type SimpleStatisticsType
 *
 */
public class SimpleStatisticsType implements Serializable {
    // Element Definitions
    //----------------------------

    /**
     * Type URI.
     */
    public String endpointPath;

    /**
     * Type FilterType.
     */
    public FilterType[] currentFilter;

    /**
     * Type FilterType.
     */
    public FilterType[] nextChunk;

    /**
     * Type StatType.
     */
    public StatType[] stat;
}
