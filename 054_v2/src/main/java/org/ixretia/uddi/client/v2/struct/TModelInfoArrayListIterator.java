/*
 * Typed view of a ListIterator over a TModelInfoArrayList. Every method forwards to the wrapped
 * iterator, and next and previous cast the returned element to TModelInfo. Position and mutation
 * rules therefore follow java.util.ListIterator.
 */
package org.ixretia.uddi.client.v2.struct;

import java.io.Serializable;
import java.util.ListIterator;

/**
 * Typed iterator over a TModelInfoArrayList.
 */
public class TModelInfoArrayListIterator implements Serializable {

    private ListIterator listIterator;

    protected TModelInfoArrayListIterator(ListIterator listIterator) {
        this.listIterator = listIterator;
    }

    public boolean hasNext() {
        return listIterator.hasNext();
    }

    public TModelInfo next() {
        return (TModelInfo) listIterator.next();
    }

    public boolean hasPrevious() {
        return listIterator.hasPrevious();
    }

    public TModelInfo previous() {
        return (TModelInfo) listIterator.previous();
    }

    /**
     * With the cursor between positions 1 and 2, nextIndex() gives 2 and previousIndex() gives 1.
     * At the start, previousIndex() is -1.
     */
    public int nextIndex() {
        return listIterator.nextIndex();
    }

    public int previousIndex() {
        return listIterator.previousIndex();
    }

    public void remove() {
        listIterator.remove();
    }

    /**
     * set replaces the element last returned by next() or previous(). Calling it before either of
     * them throws IllegalStateException.
     */
    public void set(TModelInfo tModelInfo) {
        listIterator.set(tModelInfo);
    }

    public void add(TModelInfo tModelInfo) {
        listIterator.add(tModelInfo);
    }
}
