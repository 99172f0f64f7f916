package com.ixretia.wsm.messagelist;

/**
 * Generated from XML schema type MessageRefType
 *
 */
public class MessageRefType {
    // Element Definitions
    //----------------------------

    /**
     * Type PosixMillisType.
     */
    public Long startTime;

    /**
     * Type PosixMillisType.
     */
    public Long endTime;

    /**
     * Type String.
     */
    public String status;

    /**
     * Type String.
     */
    public String id;

    /**
     * Type String.
     */
    public String correlationId;

    /**
     * Type String.
     */
    public String detail;

    /**
     * Free-form string with no schema type noted, unlike startTime and endTime, which are nullable
     * milliseconds.
     */
    public String clientInfo;
}
