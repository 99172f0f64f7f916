package org.ixretia.wasp.admin;

import java.io.Serializable;

/**
 * Processing times of the requests an endpoint served, in milliseconds. Readers copy the fields
 * while holding the object's lock.
 */
public class ServiceEndpointPerformanceLog implements Serializable {

    /**
     * Number of requests.
     */
    public int hits;

    /**
     * Shortest processing time.
     */
    public long fastest;

    /**
     * Longest processing time.
     */
    public long slowest;

    /**
     * Average processing time.
     */
    public long average;

    /**
     * Sum of the processing times.
     */
    public long total;

    /**
     * Processing time of the last request.
     */
    public long last;

    /**
     * Time the last request came, in milliseconds since the epoch.
     */
    public long lastRequestTimestamp;
}
