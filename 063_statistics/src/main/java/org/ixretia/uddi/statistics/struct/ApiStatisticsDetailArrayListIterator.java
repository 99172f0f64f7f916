/*
 * Gives a typed view of a ListIterator over ApiStatisticsDetail elements: each method forwards to
 * the wrapped iterator, and next and previous cast what it returns.
 */
package org.ixretia.uddi.statistics.struct;

import java.io.Serializable;
import java.util.ListIterator;

/**
 * Typed iterator over a ApiStatisticsDetailArrayList.
 */
public class ApiStatisticsDetailArrayListIterator implements Serializable {

    private ListIterator listIterator;

    protected ApiStatisticsDetailArrayListIterator(ListIterator listIterator) {
        this.listIterator = listIterator;
    }

    public boolean hasNext() {
        return listIterator.hasNext();
    }

    public ApiStatisticsDetail next() {
        // Throws ClassCastException when the element is not an ApiStatisticsDetail, after the
        // wrapped cursor has already moved past it.
        return (ApiStatisticsDetail) listIterator.next();
    }

    public boolean hasPrevious() {
        return listIterator.hasPrevious();
    }

    public ApiStatisticsDetail previous() {
        return (ApiStatisticsDetail) listIterator.previous();
    }

    public int nextIndex() {
        return listIterator.nextIndex();
    }

    public int previousIndex() {
        return listIterator.previousIndex();
    }

    /**
     * Valid only once after each next or previous, and not after add, as the ListIterator contract
     * requires.
     */
    public void remove() {
        listIterator.remove();
    }

    public void set(ApiStatisticsDetail apiStatisticsDetail) {
        listIterator.set(apiStatisticsDetail);
    }

    public void add(ApiStatisticsDetail apiStatisticsDetail) {
        listIterator.add(apiStatisticsDetail);
    }
}
