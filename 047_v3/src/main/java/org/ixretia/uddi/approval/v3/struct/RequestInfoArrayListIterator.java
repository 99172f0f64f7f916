/*
 * Gives typed access to a list of RequestInfo elements by delegating each call to a wrapped list
 * iterator and casting what it returns.
 */
package org.ixretia.uddi.approval.v3.struct;

import java.io.Serializable;
import java.util.ListIterator;

/**
 * Typed iterator over a RequestInfoArrayList.
 */
public class RequestInfoArrayListIterator implements Serializable {

    private ListIterator listIterator;

    protected RequestInfoArrayListIterator(ListIterator listIterator) {
        this.listIterator = listIterator;
    }

    public boolean hasNext() {
        return listIterator.hasNext();
    }

    /**
     * The cast throws ClassCastException if the list holds an element of another type.
     */
    public RequestInfo next() {
        return (RequestInfo) listIterator.next();
    }

    public boolean hasPrevious() {
        return listIterator.hasPrevious();
    }

    public RequestInfo previous() {
        return (RequestInfo) listIterator.previous();
    }

    public int nextIndex() {
        return listIterator.nextIndex();
    }

    public int previousIndex() {
        return listIterator.previousIndex();
    }

    /**
     * Under the list-iterator contract, remove and set act on the element last returned by next or
     * previous. They throw IllegalStateException if add or remove came after it.
     */
    public void remove() {
        listIterator.remove();
    }

    public void set(RequestInfo requestInfo) {
        listIterator.set(requestInfo);
    }

    public void add(RequestInfo requestInfo) {
        listIterator.add(requestInfo);
    }
}
