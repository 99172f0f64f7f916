/*
 * Wraps a ListIterator over a ResultArrayList so callers can move both ways and edit the list with
 * Result-typed calls, each forwarding to the wrapped iterator.
 */
package org.ixretia.uddi.client.v3.struct;

import java.io.Serializable;
import java.util.ListIterator;

/**
 * Typed iterator over a ResultArrayList.
 */
public class ResultArrayListIterator implements Serializable {

    private ListIterator listIterator;

    /**
     * Protected, so code outside the package gets instances from
     * ResultArrayList.resultArrayListIterator.
     */
    protected ResultArrayListIterator(ListIterator listIterator) {
        this.listIterator = listIterator;
    }

    public boolean hasNext() {
        return listIterator.hasNext();
    }

    public Result next() {
        return (Result) listIterator.next();
    }

    public boolean hasPrevious() {
        return listIterator.hasPrevious();
    }

    public Result previous() {
        return (Result) listIterator.previous();
    }

    public int nextIndex() {
        return listIterator.nextIndex();
    }

    public int previousIndex() {
        return listIterator.previousIndex();
    }

    /**
     * As with ListIterator, remove and set act on the element last returned by next or previous.
     */
    public void remove() {
        listIterator.remove();
    }

    public void set(Result result) {
        listIterator.set(result);
    }

    public void add(Result result) {
        listIterator.add(result);
    }
}
