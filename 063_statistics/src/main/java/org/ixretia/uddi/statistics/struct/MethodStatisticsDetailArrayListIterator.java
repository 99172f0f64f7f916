/*
 * Gives a typed view of a ListIterator over MethodStatisticsDetail elements: each method forwards
 * to the wrapped iterator, and next and previous cast what it returns.
 */
package org.ixretia.uddi.statistics.struct;

import java.io.Serializable;
import java.util.ListIterator;

/**
 * Typed iterator over a MethodStatisticsDetailArrayList.
 */
public class MethodStatisticsDetailArrayListIterator implements Serializable {

    private ListIterator listIterator;

    protected MethodStatisticsDetailArrayListIterator(ListIterator listIterator) {
        this.listIterator = listIterator;
    }

    public boolean hasNext() {
        return listIterator.hasNext();
    }

    public MethodStatisticsDetail next() {
        // Throws ClassCastException when the element is not a MethodStatisticsDetail, after the
        // wrapped cursor has already moved past it.
        return (MethodStatisticsDetail) listIterator.next();
    }

    public boolean hasPrevious() {
        return listIterator.hasPrevious();
    }

    public MethodStatisticsDetail previous() {
        return (MethodStatisticsDetail) listIterator.previous();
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

    /**
     * Replaces the element last returned by next or previous; like remove, it is invalid right
     * after add or remove.
     */
    public void set(MethodStatisticsDetail methodStatisticsDetail) {
        listIterator.set(methodStatisticsDetail);
    }

    public void add(MethodStatisticsDetail methodStatisticsDetail) {
        listIterator.add(methodStatisticsDetail);
    }
}
