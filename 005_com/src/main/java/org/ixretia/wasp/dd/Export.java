package org.ixretia.wasp.dd;

import java.util.List;

/**
 * Set of parts a package makes visible to packages that depend on it.
 */
public interface Export extends DocumentablePart {

    /**
     * Returns the exported parts in declaration order.
     */
    List getWholeMess();

}
