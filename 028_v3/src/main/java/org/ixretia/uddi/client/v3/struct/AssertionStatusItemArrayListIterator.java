/*
 * Forwards every call to a ListIterator over an AssertionStatusItemArrayList, casting the values
 * that next and previous return. Cursor rules are those of ListIterator. nextIndex equals the list
 * size at the end and previousIndex is -1 at the start, and remove or set after add throws
 * IllegalStateException.
 */
package org.ixretia.uddi.client.v3.struct;

import java.io.Serializable;
import java.util.ListIterator;

/**
 * Typed iterator over a AssertionStatusItemArrayList.
 */
public class AssertionStatusItemArrayListIterator implements Serializable {

    private ListIterator listIterator;

    protected AssertionStatusItemArrayListIterator(ListIterator listIterator) {
        this.listIterator = listIterator;
    }

    public boolean hasNext() {
        return listIterator.hasNext();
    }

    public AssertionStatusItem next() {
        // If the backing list holds a value of another type, this cast throws ClassCastException.
        return (AssertionStatusItem) listIterator.next();
    }

    public boolean hasPrevious() {
        return listIterator.hasPrevious();
    }

    public AssertionStatusItem previous() {
        return (AssertionStatusItem) listIterator.previous();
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

    public void set(AssertionStatusItem assertionStatusItem) {
        listIterator.set(assertionStatusItem);
    }

    public void add(AssertionStatusItem assertionStatusItem) {
        listIterator.add(assertionStatusItem);
    }
}
