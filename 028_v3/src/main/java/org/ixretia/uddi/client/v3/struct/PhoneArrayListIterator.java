/*
 * Wraps a raw ListIterator and casts each element it returns to Phone, so callers move both ways,
 * read positions and edit the list through Phone-typed methods; every call passes straight to the
 * wrapped iterator, which holds the cursor.
 */
package org.ixretia.uddi.client.v3.struct;

import java.io.Serializable;
import java.util.ListIterator;

/**
 * Typed iterator over a PhoneArrayList.
 */
public class PhoneArrayListIterator implements Serializable {

    private ListIterator listIterator;

    protected PhoneArrayListIterator(ListIterator listIterator) {
        this.listIterator = listIterator;
    }

    public boolean hasNext() {
        return listIterator.hasNext();
    }

    /**
     * The cast throws ClassCastException if the underlying list holds something that is not a
     * Phone.
     */
    public Phone next() {
        return (Phone) listIterator.next();
    }

    public boolean hasPrevious() {
        return listIterator.hasPrevious();
    }

    public Phone previous() {
        return (Phone) listIterator.previous();
    }

    public int nextIndex() {
        return listIterator.nextIndex();
    }

    public int previousIndex() {
        return listIterator.previousIndex();
    }

    public void remove() {
        listIterator.remove();
    }

    public void set(Phone phone) {
        listIterator.set(phone);
    }

    public void add(Phone phone) {
        listIterator.add(phone);
    }
}
