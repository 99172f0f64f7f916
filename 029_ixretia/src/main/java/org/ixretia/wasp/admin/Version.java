package org.ixretia.wasp.admin;

import java.io.Serializable;

/**
 * Version of the server as reported by the administration service.
 */
public class Version implements Serializable {
}
