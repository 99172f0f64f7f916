package org.ixretia.wasp.admin;

import java.io.Serializable;

/**
 * One rule of the IP filter interceptor of an endpoint.
 */
public class IpFilterRule implements Serializable {

    /**
     * Address the rule matches, four numbers delimited by dots.
     */
    public String address;

    /**
     * Netmask applied to the address.
     */
    public String netmask;

    /**
     * Whether a matching address is allowed.
     */
    public boolean allow;
}
