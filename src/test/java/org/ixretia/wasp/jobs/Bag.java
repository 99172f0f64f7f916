package org.ixretia.wasp.jobs;

import java.util.List;
import java.util.Map;

import org.garnetor.wasp.SparseArray;

/** Collections and sparse arrays passed SOAP encoded. */
public interface Bag {
    /** Maps each word of the list to its initial. */
    Map initials(List words);

    /** Maps each item of the list to the number of times it occurs there. */
    Map counts(List items);

    /** Moves each item of a one-dimensional sparse array one position up. */
    SparseArray shift(SparseArray items);
}
