/*
 * Typed wrapper over a ListIterator handed out by KeyedReferenceArrayList. It casts each element
 * to KeyedReference as it is returned and passes every move or edit straight to the wrapped
 * iterator.
 */
package org.ixretia.uddi.client.v3.struct;

import java.io.Serializable;
import java.util.ListIterator;

/**
 * Typed iterator over a KeyedReferenceArrayList.
 */
public class KeyedReferenceArrayListIterator implements Serializable {

    private ListIterator listIterator;

    /**
     * Protected, so outside this package instances come from the list's
     * keyedReferenceArrayListIterator methods.
     */
    protected KeyedReferenceArrayListIterator(ListIterator listIterator) {
        this.listIterator = listIterator;
    }

    public boolean hasNext() {
        return listIterator.hasNext();
    }

    public KeyedReference next() {
        return (KeyedReference) listIterator.next();
    }

    public boolean hasPrevious() {
        return listIterator.hasPrevious();
    }

    public KeyedReference previous() {
        return (KeyedReference) listIterator.previous();
    }

    public int nextIndex() {
        return listIterator.nextIndex();
    }

    public int previousIndex() {
        return listIterator.previousIndex();
    }

    /**
     * As with ListIterator, remove and set act on the element last returned by next or previous,
     * so one of those must be called first.
     */
    public void remove() {
        listIterator.remove();
    }

    public void set(KeyedReference keyedReference) {
        listIterator.set(keyedReference);
    }

    public void add(KeyedReference keyedReference) {
        listIterator.add(keyedReference);
    }
}
