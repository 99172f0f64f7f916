package org.ixretia.wasp.admin;

import java.io.Serializable;

/**
 * Settings of the IP filter interceptor of an endpoint.
 */
public class IpFilterInfo implements Serializable {
}
