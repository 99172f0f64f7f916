package org.ixretia.wasp.dd;

/**
 * Part whose classes carry key/value attributes.
 */
public interface AttributablePart {

    /**
     * Returns the attributes, or null when none are declared.
     */
    Attributes getAttributes();

}
