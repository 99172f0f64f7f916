/*
 * Walks a RelatedBusinessInfo list in both directions, casting each item from the wrapped
 * ListIterator and passing every call straight to it.
 */
package org.ixretia.uddi.client.v3.struct;

import java.io.Serializable;
import java.util.ListIterator;

/**
 * Typed iterator over a RelatedBusinessInfoArrayList.
 */
public class RelatedBusinessInfoArrayListIterator implements Serializable {

    private ListIterator listIterator;

    protected RelatedBusinessInfoArrayListIterator(ListIterator listIterator) {
        this.listIterator = listIterator;
    }

    public boolean hasNext() {
        return listIterator.hasNext();
    }

    public RelatedBusinessInfo next() {
        return (RelatedBusinessInfo) listIterator.next();
    }

    public boolean hasPrevious() {
        return listIterator.hasPrevious();
    }

    public RelatedBusinessInfo previous() {
        return (RelatedBusinessInfo) listIterator.previous();
    }

    public int nextIndex() {
        return listIterator.nextIndex();
    }

    public int previousIndex() {
        return listIterator.previousIndex();
    }

    /**
     * By the ListIterator contract, remove and set need a preceding next() or previous() and throw
     * IllegalStateException otherwise.
     */
    public void remove() {
        listIterator.remove();
    }

    public void set(RelatedBusinessInfo relatedBusinessInfo) {
        listIterator.set(relatedBusinessInfo);
    }

    public void add(RelatedBusinessInfo relatedBusinessInfo) {
        // The new item goes before the cursor, so nextIndex grows by one.
        listIterator.add(relatedBusinessInfo);
    }
}
