/*
 * Gives a typed view of a ListIterator over Structure elements: each method forwards to the
 * wrapped iterator, and next and previous cast what it returns.
 */
package org.ixretia.uddi.statistics.struct;

import java.io.Serializable;
import java.util.ListIterator;

/**
 * Typed iterator over a StructureArrayList.
 */
public class StructureArrayListIterator implements Serializable {

    private ListIterator listIterator;

    protected StructureArrayListIterator(ListIterator listIterator) {
        this.listIterator = listIterator;
    }

    public boolean hasNext() {
        return listIterator.hasNext();
    }

    public Structure next() {
        // Throws ClassCastException when the element is not a Structure, after the wrapped cursor
        // has moved past it.
        return (Structure) listIterator.next();
    }

    public boolean hasPrevious() {
        return listIterator.hasPrevious();
    }

    public Structure previous() {
        return (Structure) listIterator.previous();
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

    public void set(Structure structure) {
        listIterator.set(structure);
    }

    public void add(Structure structure) {
        // Inserts before the cursor, so a following next is unaffected and previous returns the
        // new element.
        listIterator.add(structure);
    }
}
