/*
 * Passes each call to the wrapped ListIterator and casts returned elements to Address. The
 * constructor is protected, so instances come from code in this package or subclasses, such as
 * AddressArrayList's iterator factories.
 */
package org.ixretia.uddi.client.v3.struct;

import java.io.Serializable;
import java.util.ListIterator;

/**
 * Typed iterator over a AddressArrayList.
 */
public class AddressArrayListIterator implements Serializable {

    private ListIterator listIterator;

    protected AddressArrayListIterator(ListIterator listIterator) {
        this.listIterator = listIterator;
    }

    public boolean hasNext() {
        return listIterator.hasNext();
    }

    public Address next() {
        return (Address) listIterator.next();
    }

    public boolean hasPrevious() {
        return listIterator.hasPrevious();
    }

    public Address previous() {
        return (Address) listIterator.previous();
    }

    public int nextIndex() {
        return listIterator.nextIndex();
    }

    public int previousIndex() {
        return listIterator.previousIndex();
    }

    /**
     * Under the ListIterator rules, remove and set act on the element last returned by next or
     * previous and fail if add or remove was called since.
     */
    public void remove() {
        listIterator.remove();
    }

    public void set(Address address) {
        listIterator.set(address);
    }

    public void add(Address address) {
        listIterator.add(address);
    }
}
