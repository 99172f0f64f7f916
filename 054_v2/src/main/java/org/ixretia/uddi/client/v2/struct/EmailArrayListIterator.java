/*
 * Adapts a java.util.ListIterator to Email elements by forwarding each call unchanged and casting
 * what next and previous return. Moves and edits act on the list the wrapped iterator was taken
 * from.
 */
package org.ixretia.uddi.client.v2.struct;

import java.io.Serializable;
import java.util.ListIterator;

/**
 * Typed iterator over a EmailArrayList.
 */
public class EmailArrayListIterator implements Serializable {

    private ListIterator listIterator;

    protected EmailArrayListIterator(ListIterator listIterator) {
        this.listIterator = listIterator;
    }

    public boolean hasNext() {
        return listIterator.hasNext();
    }

    public Email next() {
        return (Email) listIterator.next();
    }

    public boolean hasPrevious() {
        return listIterator.hasPrevious();
    }

    public Email previous() {
        return (Email) listIterator.previous();
    }

    public int nextIndex() {
        return listIterator.nextIndex();
    }

    public int previousIndex() {
        return listIterator.previousIndex();
    }

    public void remove() {
        // Under the ListIterator rule it needs a preceding next or previous, and it throws
        // IllegalStateException otherwise.
        listIterator.remove();
    }

    public void set(Email email) {
        listIterator.set(email);
    }

    public void add(Email email) {
        listIterator.add(email);
    }
}
