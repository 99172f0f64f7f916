/*
 * Gives typed access to an AddressLineArrayList through the ListIterator handed over by
 * addressLineArrayListIterator. Every call forwards to that iterator, so remove, set and add
 * change the list it came from.
 */
package org.ixretia.uddi.client.v2.struct;

import java.io.Serializable;
import java.util.ListIterator;

/**
 * Typed iterator over a AddressLineArrayList.
 */
public class AddressLineArrayListIterator implements Serializable {

    private ListIterator listIterator;

    protected AddressLineArrayListIterator(ListIterator listIterator) {
        this.listIterator = listIterator;
    }

    public boolean hasNext() {
        return listIterator.hasNext();
    }

    public AddressLine next() {
        return (AddressLine) listIterator.next();
    }

    public boolean hasPrevious() {
        return listIterator.hasPrevious();
    }

    public AddressLine previous() {
        return (AddressLine) listIterator.previous();
    }

    public int nextIndex() {
        return listIterator.nextIndex();
    }

    public int previousIndex() {
        return listIterator.previousIndex();
    }

    /**
     * As with ListIterator, remove and set need a preceding next or previous, with no add or
     * remove in between. Otherwise they throw IllegalStateException.
     */
    public void remove() {
        listIterator.remove();
    }

    public void set(AddressLine addressLine) {
        listIterator.set(addressLine);
    }

    public void add(AddressLine addressLine) {
        listIterator.add(addressLine);
    }
}
