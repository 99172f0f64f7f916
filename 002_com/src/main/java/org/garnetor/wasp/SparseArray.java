package org.garnetor.wasp;

import java.util.Iterator;

/**
 * A multi-dimensional array that stores only the positions that were set. A position is an
 * int array with one index per dimension; an unset position reads as null.
 */
public interface SparseArray {
    /**
     * @param position the position, one index per dimension
     * @return the item at the position, or null when it was not set
     */
    Object getItem(int[] position);

    /**
     * Sets the item at a position.
     *
     * @param position the position, one index per dimension
     * @param value the item
     */
    void setItem(int[] position, Object value);

    /**
     * @return an iterator over the int[] positions that were set
     */
    Iterator getPositions();

    /**
     * @return the size of each dimension
     */
    int[] getDimensions();
}
