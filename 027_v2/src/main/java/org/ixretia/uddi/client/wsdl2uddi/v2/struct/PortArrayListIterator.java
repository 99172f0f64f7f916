/*
 * Typed wrapper around a ListIterator over Port entries. Each call goes straight through, so
 * remove and set change the iterated list and need a preceding next().
 */
package org.ixretia.uddi.client.wsdl2uddi.v2.struct;

import java.io.Serializable;
import java.util.ListIterator;

/**
 * Iterates over a PortArrayList.
 */
public class PortArrayListIterator implements Serializable {

    private ListIterator listIterator;

    protected PortArrayListIterator(ListIterator listIterator) {
        this.listIterator = listIterator;
    }

    public boolean hasNext() {
        return listIterator.hasNext();
    }

    public Port next() {
        return (Port) listIterator.next();
    }

    public void remove() {
        listIterator.remove();
    }

    public void set(Port port) {
        listIterator.set(port);
    }

    public void add(Port port) {
        listIterator.add(port);
    }
}
