/*
 * Wraps a ListIterator and hands back KeyBag values, casting each element returned by next and
 * previous; every call forwards to the wrapped iterator.
 */
package org.ixretia.uddi.client.subscription.v3.struct;

import java.io.Serializable;
import java.util.ListIterator;

/**
 * Typed iterator over a KeyBagArrayList.
 */
public class KeyBagArrayListIterator implements Serializable {

    private ListIterator listIterator;

    /**
     * Protected, so it is made from inside the package, as KeyBagArrayList does.
     */
    protected KeyBagArrayListIterator(ListIterator listIterator) {
        this.listIterator = listIterator;
    }

    public boolean hasNext() {
        return listIterator.hasNext();
    }

    public KeyBag next() {
        return (KeyBag) listIterator.next();
    }

    public boolean hasPrevious() {
        return listIterator.hasPrevious();
    }

    public KeyBag previous() {
        return (KeyBag) listIterator.previous();
    }

    public int nextIndex() {
        return listIterator.nextIndex();
    }

    public int previousIndex() {
        return listIterator.previousIndex();
    }

    /**
     * As ListIterator requires, remove and set apply to the entry last returned by next or
     * previous.
     */
    public void remove() {
        listIterator.remove();
    }

    public void set(KeyBag keyBag) {
        listIterator.set(keyBag);
    }

    public void add(KeyBag keyBag) {
        listIterator.add(keyBag);
    }
}
