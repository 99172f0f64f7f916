package org.garnetor.xml.schema;

import java.io.Serializable;

/**
 * Additional information a schema type carries under a name (see Type.getExtension).
 */
public abstract class Extension implements Serializable {
}
