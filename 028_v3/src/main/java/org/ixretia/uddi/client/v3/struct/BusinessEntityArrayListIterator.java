/*
 * Wraps a java.util.ListIterator over a BusinessEntityArrayList, casting each element it returns
 * to BusinessEntity and forwarding every other call unchanged. Instances come from
 * BusinessEntityArrayList, which passes in the ListIterator of its inherited list.
 */
package org.ixretia.uddi.client.v3.struct;

import java.io.Serializable;
import java.util.ListIterator;

/**
 * Typed iterator over a BusinessEntityArrayList.
 */
public class BusinessEntityArrayListIterator implements Serializable {

    private ListIterator listIterator;

    /**
     * Protected, so callers normally get one from BusinessEntityArrayList rather than constructing
     * it.
     */
    protected BusinessEntityArrayListIterator(ListIterator listIterator) {
        this.listIterator = listIterator;
    }

    public boolean hasNext() {
        return listIterator.hasNext();
    }

    public BusinessEntity next() {
        return (BusinessEntity) listIterator.next();
    }

    public boolean hasPrevious() {
        return listIterator.hasPrevious();
    }

    public BusinessEntity previous() {
        return (BusinessEntity) listIterator.previous();
    }

    public int nextIndex() {
        return listIterator.nextIndex();
    }

    public int previousIndex() {
        return listIterator.previousIndex();
    }

    public void remove() {
        // As with ListIterator, remove and set need a preceding next or previous call, or they
        // throw IllegalStateException.
        listIterator.remove();
    }

    public void set(BusinessEntity businessEntity) {
        listIterator.set(businessEntity);
    }

    public void add(BusinessEntity businessEntity) {
        listIterator.add(businessEntity);
    }
}
