/*
 * Forwards every call to a ListIterator taken from ServiceInfoArrayList, casting each returned
 * element to ServiceInfo.
 */
package org.ixretia.uddi.client.v3.struct;

import java.io.Serializable;
import java.util.ListIterator;

/**
 * Typed iterator over a ServiceInfoArrayList.
 */
public class ServiceInfoArrayListIterator implements Serializable {

    private ListIterator listIterator;

    /**
     * Protected, so only this package or subclasses can create it.
     */
    protected ServiceInfoArrayListIterator(ListIterator listIterator) {
        this.listIterator = listIterator;
    }

    public boolean hasNext() {
        return listIterator.hasNext();
    }

    public ServiceInfo next() {
        return (ServiceInfo) listIterator.next();
    }

    public boolean hasPrevious() {
        return listIterator.hasPrevious();
    }

    public ServiceInfo previous() {
        return (ServiceInfo) listIterator.previous();
    }

    public int nextIndex() {
        return listIterator.nextIndex();
    }

    public int previousIndex() {
        return listIterator.previousIndex();
    }

    public void remove() {
        // Acts on the element last returned by next or previous, and throws IllegalStateException
        // if neither was called since the last add or remove.
        listIterator.remove();
    }

    public void set(ServiceInfo serviceInfo) {
        listIterator.set(serviceInfo);
    }

    public void add(ServiceInfo serviceInfo) {
        // Inserts before the element next() would return, so that next() still returns it and
        // nextIndex rises by one.
        listIterator.add(serviceInfo);
    }
}
