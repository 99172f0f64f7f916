/*
 * Wraps a java.util.ListIterator, casting each element it returns to BusinessService and passing
 * every call through unchanged. The cursor and its state live only in the wrapped iterator.
 */
package org.ixretia.uddi.client.v1.struct;

import java.io.Serializable;
import java.util.ListIterator;

/**
 * Typed iterator over a BusinessServiceArrayList.
 */
public class BusinessServiceArrayListIterator implements Serializable {

    private ListIterator listIterator;

    protected BusinessServiceArrayListIterator(ListIterator listIterator) {
        this.listIterator = listIterator;
    }

    public boolean hasNext() {
        return listIterator.hasNext();
    }

    public BusinessService next() {
        return (BusinessService) listIterator.next();
    }

    public boolean hasPrevious() {
        return listIterator.hasPrevious();
    }

    public BusinessService previous() {
        return (BusinessService) listIterator.previous();
    }

    public int nextIndex() {
        // At the end of the list this is the list size; previousIndex likewise returns -1 at the
        // start.
        return listIterator.nextIndex();
    }

    public int previousIndex() {
        return listIterator.previousIndex();
    }

    public void remove() {
        // As in ListIterator, remove and set act on the element last returned by next or previous,
        // and throw IllegalStateException when there is none.
        listIterator.remove();
    }

    public void set(BusinessService businessService) {
        listIterator.set(businessService);
    }

    public void add(BusinessService businessService) {
        // Inserts before the cursor, so the next previous() returns the new entry.
        listIterator.add(businessService);
    }
}
