/*
 * Walks a ContactInfoArrayList in both directions, passing each call to the wrapped list iterator
 * and casting returned elements to ContactInfo.
 */
package org.ixretia.uddi.client.v3.ext.struct;

import java.io.Serializable;
import java.util.ListIterator;

/**
 * Typed iterator over a ContactInfoArrayList.
 */
public class ContactInfoArrayListIterator implements Serializable {

    private ListIterator listIterator;

    /**
     * Protected, so callers outside the package obtain one through the list's
     * contactInfoArrayListIterator methods.
     */
    protected ContactInfoArrayListIterator(ListIterator listIterator) {
        this.listIterator = listIterator;
    }

    public boolean hasNext() {
        return listIterator.hasNext();
    }

    public ContactInfo next() {
        return (ContactInfo) listIterator.next();
    }

    public boolean hasPrevious() {
        return listIterator.hasPrevious();
    }

    public ContactInfo previous() {
        return (ContactInfo) listIterator.previous();
    }

    public int nextIndex() {
        return listIterator.nextIndex();
    }

    public int previousIndex() {
        return listIterator.previousIndex();
    }

    /**
     * Follows ListIterator rules: it needs a prior next() or previous() with no add() since, else
     * IllegalStateException.
     */
    public void remove() {
        listIterator.remove();
    }

    public void set(ContactInfo contactInfo) {
        listIterator.set(contactInfo);
    }

    public void add(ContactInfo contactInfo) {
        listIterator.add(contactInfo);
    }
}
