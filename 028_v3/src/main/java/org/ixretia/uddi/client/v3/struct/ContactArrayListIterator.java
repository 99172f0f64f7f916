/*
 * Forwards every call to a raw ListIterator and casts returned elements to Contact; the cursor
 * position and all changes live in the wrapped iterator.
 */
package org.ixretia.uddi.client.v3.struct;

import java.io.Serializable;
import java.util.ListIterator;

/**
 * Typed iterator over a ContactArrayList.
 */
public class ContactArrayListIterator implements Serializable {

    private ListIterator listIterator;

    /**
     * Protected, so only this package or subclasses can create one.
     */
    protected ContactArrayListIterator(ListIterator listIterator) {
        this.listIterator = listIterator;
    }

    public boolean hasNext() {
        return listIterator.hasNext();
    }

    public Contact next() {
        // Throws ClassCastException if the underlying list holds an element that is not a Contact.
        return (Contact) listIterator.next();
    }

    public boolean hasPrevious() {
        return listIterator.hasPrevious();
    }

    public Contact previous() {
        return (Contact) listIterator.previous();
    }

    public int nextIndex() {
        return listIterator.nextIndex();
    }

    public int previousIndex() {
        return listIterator.previousIndex();
    }

    public void remove() {
        // Per the ListIterator contract, this needs a preceding next or previous call.
        listIterator.remove();
    }

    public void set(Contact contact) {
        listIterator.set(contact);
    }

    public void add(Contact contact) {
        listIterator.add(contact);
    }
}
