/*
 * Gives callers Group values from a list without casting, by delegating each call to the
 * ListIterator it wraps, so cursor position, index rules and modifications all come from that
 * iterator.
 */
package org.ixretia.uddi.group.struct;

import java.io.Serializable;
import java.util.ListIterator;

/**
 * Typed iterator over a GroupArrayList.
 */
public class GroupArrayListIterator implements Serializable {

    private ListIterator listIterator;

    /**
     * Protected, so instances come from classes in this package or from subclasses.
     */
    protected GroupArrayListIterator(ListIterator listIterator) {
        this.listIterator = listIterator;
    }

    public boolean hasNext() {
        return listIterator.hasNext();
    }

    public Group next() {
        // Throws NoSuchElementException at the end, as ListIterator.next does.
        return (Group) listIterator.next();
    }

    public boolean hasPrevious() {
        return listIterator.hasPrevious();
    }

    public Group previous() {
        return (Group) listIterator.previous();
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

    public void set(Group group) {
        listIterator.set(group);
    }

    public void add(Group group) {
        listIterator.add(group);
    }
}
