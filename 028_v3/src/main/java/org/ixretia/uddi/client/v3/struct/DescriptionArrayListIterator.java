/*
 * Wraps a java.util.ListIterator and casts each element it returns to Description, giving typed
 * forward and backward traversal over a DescriptionArrayList.
 */
package org.ixretia.uddi.client.v3.struct;

import java.io.Serializable;
import java.util.ListIterator;

/**
 * Typed iterator over a DescriptionArrayList.
 */
public class DescriptionArrayListIterator implements Serializable {

    private ListIterator listIterator;

    /**
     * Protected, so instances come from DescriptionArrayList's descriptionArrayListIterator
     * methods or from code in this package.
     */
    protected DescriptionArrayListIterator(ListIterator listIterator) {
        this.listIterator = listIterator;
    }

    public boolean hasNext() {
        return listIterator.hasNext();
    }

    public Description next() {
        return (Description) listIterator.next();
    }

    public boolean hasPrevious() {
        return listIterator.hasPrevious();
    }

    public Description previous() {
        return (Description) listIterator.previous();
    }

    public int nextIndex() {
        return listIterator.nextIndex();
    }

    public int previousIndex() {
        return listIterator.previousIndex();
    }

    /**
     * remove and set follow ListIterator rules: each needs a prior next or previous, and throws
     * IllegalStateException otherwise.
     */
    public void remove() {
        listIterator.remove();
    }

    public void set(Description description) {
        listIterator.set(description);
    }

    public void add(Description description) {
        listIterator.add(description);
    }
}
