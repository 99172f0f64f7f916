package org.ixretia.wasp.admin;

import java.io.Serializable;

/**
 * Message sizes, in bytes, of the requests an endpoint received and the responses it sent.
 */
public class ServiceEndpointThroughputLog implements Serializable {

    /**
     * Number of requests.
     */
    public int hits;

    /**
     * Sum of the request sizes.
     */
    public long totalInBytes;

    /**
     * Sum of the response sizes.
     */
    public long totalOutBytes;

    /**
     * Size of the last request.
     */
    public long lastRequestInBytes;

    /**
     * Size of the last response.
     */
    public long lastRequestOutBytes;

    /**
     * Size of the smallest request.
     */
    public long shortestInBytes;

    /**
     * Size of the smallest response.
     */
    public long shortestOutBytes;

    /**
     * Size of the largest request.
     */
    public long longestInBytes;

    /**
     * Size of the largest response.
     */
    public long longestOutBytes;

    /**
     * Time the last request came, in milliseconds since the epoch.
     */
    public long lastRequestTimestamp;
}
