package org.ixretia.wasp.admin;

import java.io.Serializable;

/**
 * One rule of the IP filter interceptor of an endpoint.
 */
public class IpFilterRule implements Serializable {
}
