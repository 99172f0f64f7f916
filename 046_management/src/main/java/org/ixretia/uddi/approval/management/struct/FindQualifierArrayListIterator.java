/*
 * Gives FindQualifier-typed access to a FindQualifierArrayList by wrapping a raw ListIterator.
 * Every method forwards to that iterator, and next and previous cast the element they get back.
 */
package org.ixretia.uddi.approval.management.struct;

import java.io.Serializable;
import java.util.ListIterator;

/**
 * Typed iterator over a FindQualifierArrayList.
 */
public class FindQualifierArrayListIterator implements Serializable {

    /**
     * Holds all cursor state. The casts in next and previous throw ClassCastException if the
     * underlying list holds anything other than a FindQualifier.
     */
    private ListIterator listIterator;

    protected FindQualifierArrayListIterator(ListIterator listIterator) {
        this.listIterator = listIterator;
    }

    public boolean hasNext() {
        return listIterator.hasNext();
    }

    public FindQualifier next() {
        return (FindQualifier) listIterator.next();
    }

    public boolean hasPrevious() {
        return listIterator.hasPrevious();
    }

    public FindQualifier previous() {
        return (FindQualifier) listIterator.previous();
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

    public void set(FindQualifier findQualifier) {
        listIterator.set(findQualifier);
    }

    public void add(FindQualifier findQualifier) {
        listIterator.add(findQualifier);
    }
}
