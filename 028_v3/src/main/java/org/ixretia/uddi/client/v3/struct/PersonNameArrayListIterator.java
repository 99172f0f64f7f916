/*
 * Wraps a raw ListIterator taken from a PersonNameArrayList and casts each element it yields to
 * PersonName, so callers can walk forward or backward without casting.
 */
package org.ixretia.uddi.client.v3.struct;

import java.io.Serializable;
import java.util.ListIterator;

/**
 * Typed iterator over a PersonNameArrayList.
 */
public class PersonNameArrayListIterator implements Serializable {

    private ListIterator listIterator;

    protected PersonNameArrayListIterator(ListIterator listIterator) {
        this.listIterator = listIterator;
    }

    public boolean hasNext() {
        return listIterator.hasNext();
    }

    /**
     * Past the end this throws NoSuchElementException, as the wrapped ListIterator does.
     */
    public PersonName next() {
        return (PersonName) listIterator.next();
    }

    public boolean hasPrevious() {
        return listIterator.hasPrevious();
    }

    public PersonName previous() {
        return (PersonName) listIterator.previous();
    }

    public int nextIndex() {
        return listIterator.nextIndex();
    }

    public int previousIndex() {
        return listIterator.previousIndex();
    }

    /**
     * remove, set and add change the list the iterator came from and follow the ListIterator rules
     * on which calls must come first.
     */
    public void remove() {
        listIterator.remove();
    }

    public void set(PersonName personName) {
        listIterator.set(personName);
    }

    public void add(PersonName personName) {
        listIterator.add(personName);
    }
}
