/*
 * Wraps a java.util.ListIterator and casts each element it hands back to OperationalInfo. Every
 * call goes straight to the wrapped iterator, so its cursor rules apply: remove and set need a
 * prior next or previous, with no add or remove since, or they throw IllegalStateException.
 */
package org.ixretia.uddi.client.v3.struct;

import java.io.Serializable;
import java.util.ListIterator;

/**
 * Typed iterator over a OperationalInfoArrayList.
 */
public class OperationalInfoArrayListIterator implements Serializable {

    private ListIterator listIterator;

    /**
     * Protected, so instances come from classes in the same package, such as
     * OperationalInfoArrayList, or from subclasses.
     */
    protected OperationalInfoArrayListIterator(ListIterator listIterator) {
        this.listIterator = listIterator;
    }

    public boolean hasNext() {
        return listIterator.hasNext();
    }

    public OperationalInfo next() {
        return (OperationalInfo) listIterator.next();
    }

    public boolean hasPrevious() {
        return listIterator.hasPrevious();
    }

    public OperationalInfo previous() {
        return (OperationalInfo) listIterator.previous();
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

    public void set(OperationalInfo operationalInfo) {
        listIterator.set(operationalInfo);
    }

    public void add(OperationalInfo operationalInfo) {
        listIterator.add(operationalInfo);
    }
}
