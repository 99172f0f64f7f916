/*
 * Wraps a ListIterator over a BusinessInfoArrayList and casts each element it returns to
 * BusinessInfo. Every method forwards to that iterator, so remove, set and add change the list it
 * came from. They follow ListIterator rules, such as needing a prior next or previous before
 * remove or set.
 */
package org.ixretia.uddi.client.v3.struct;

import java.io.Serializable;
import java.util.ListIterator;

/**
 * Typed iterator over a BusinessInfoArrayList.
 */
public class BusinessInfoArrayListIterator implements Serializable {

    private ListIterator listIterator;

    /**
     * Keeps the given iterator as it is, so iteration begins at that iterator's current position.
     */
    protected BusinessInfoArrayListIterator(ListIterator listIterator) {
        this.listIterator = listIterator;
    }

    public boolean hasNext() {
        return listIterator.hasNext();
    }

    public BusinessInfo next() {
        return (BusinessInfo) listIterator.next();
    }

    public boolean hasPrevious() {
        return listIterator.hasPrevious();
    }

    public BusinessInfo previous() {
        return (BusinessInfo) listIterator.previous();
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

    public void set(BusinessInfo businessInfo) {
        listIterator.set(businessInfo);
    }

    public void add(BusinessInfo businessInfo) {
        listIterator.add(businessInfo);
    }
}
