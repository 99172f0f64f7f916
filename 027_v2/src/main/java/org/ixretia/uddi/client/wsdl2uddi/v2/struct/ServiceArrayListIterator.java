/*
 * Wraps a java.util.ListIterator so callers can walk, replace, insert and remove Service items
 * with typed signatures. Each call passes straight to the wrapped iterator, so that iterator's
 * call-order rules still apply.
 */
package org.ixretia.uddi.client.wsdl2uddi.v2.struct;

import java.io.Serializable;
import java.util.ListIterator;

/**
 * Iterates over a ServiceArrayList.
 */
public class ServiceArrayListIterator implements Serializable {

    private ListIterator listIterator;

    protected ServiceArrayListIterator(ListIterator listIterator) {
        this.listIterator = listIterator;
    }

    public boolean hasNext() {
        return listIterator.hasNext();
    }

    public Service next() {
        // The cast throws ClassCastException if the underlying list holds an item that is not a
        // Service.
        return (Service) listIterator.next();
    }

    public void remove() {
        listIterator.remove();
    }

    public void set(Service service) {
        listIterator.set(service);
    }

    public void add(Service service) {
        listIterator.add(service);
    }
}
