package com.ixretia.wsm.simplestat;

import java.io.Serializable;
import java.math.BigInteger;

/**
 * Generated from XML schema type StatType
 *
 */
public class StatType implements Serializable {
    // Element Definitions
    //----------------------------

    /**
     * Type URI.
     */
    public String endpoint;

    /**
     * Type PosixMillisType.
     */
    public BigInteger startTime;

    /**
     * Type PosixMillisType.
     */
    public BigInteger endTime;

    /**
     * Type BigInteger.
     */
    public BigInteger invocations;

    /**
     * Type BigInteger.
     */
    public BigInteger failures;

    /**
     * Type BigInteger.
     */
    public BigInteger violations;

    /**
     * Type BigInteger.
     */
    public BigInteger avgResponseTime;

    /**
     * Type BigInteger.
     */
    public BigInteger medResponseTime;

    /**
     * Type BigInteger.
     */
    public BigInteger avgInputBytes;

    /**
     * Type BigInteger.
     */
    public BigInteger avgOutputBytes;

    /**
     * Type BigInteger.
     */
    public BigInteger medInputBytes;

    /**
     * Type BigInteger.
     */
    public BigInteger medOutputBytes;
}
