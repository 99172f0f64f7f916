/*
 * Wraps a ListIterator taken from a NameArrayList and casts each element it yields to Name. Moves,
 * reads and edits are forwarded unchanged, so edits reach the list the iterator came from.
 */
package org.ixretia.uddi.client.v2.struct;

import java.io.Serializable;
import java.util.ListIterator;

/**
 * Typed iterator over a NameArrayList.
 */
public class NameArrayListIterator implements Serializable {

    private ListIterator listIterator;

    protected NameArrayListIterator(ListIterator listIterator) {
        this.listIterator = listIterator;
    }

    public boolean hasNext() {
        return listIterator.hasNext();
    }

    public Name next() {
        return (Name) listIterator.next();
    }

    public boolean hasPrevious() {
        return listIterator.hasPrevious();
    }

    public Name previous() {
        return (Name) listIterator.previous();
    }

    public int nextIndex() {
        return listIterator.nextIndex();
    }

    public int previousIndex() {
        return listIterator.previousIndex();
    }

    /**
     * Follows ListIterator rules: allowed once after each next or previous, and not after add or
     * another remove.
     */
    public void remove() {
        listIterator.remove();
    }

    public void set(Name name) {
        listIterator.set(name);
    }

    public void add(Name name) {
        listIterator.add(name);
    }
}
