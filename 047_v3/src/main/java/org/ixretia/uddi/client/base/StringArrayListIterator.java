/*
 * Iterates over a list of strings by delegating each call to a wrapped list iterator and casting
 * returned elements to String. Edits through remove, set and add change the underlying list.
 */
package org.ixretia.uddi.client.base;

import java.io.Serializable;
import java.util.ListIterator;

/**
 * Typed iterator over a StringArrayList.
 */
public class StringArrayListIterator implements Serializable {

    private ListIterator listIterator;

    /**
     * Protected; StringArrayList hands out instances built on its own list's iterator, starting at
     * the front or at a given index.
     */
    protected StringArrayListIterator(ListIterator listIterator) {
        this.listIterator = listIterator;
    }

    public boolean hasNext() {
        return listIterator.hasNext();
    }

    public String next() {
        return (String) listIterator.next();
    }

    public boolean hasPrevious() {
        return listIterator.hasPrevious();
    }

    public String previous() {
        return (String) listIterator.previous();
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

    public void set(String string) {
        listIterator.set(string);
    }

    public void add(String string) {
        listIterator.add(string);
    }
}
