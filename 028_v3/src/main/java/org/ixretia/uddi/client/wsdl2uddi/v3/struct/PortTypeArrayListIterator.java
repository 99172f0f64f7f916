/*
 * Wraps a ListIterator from PortTypeArrayList and casts each next to PortType. remove and set need
 * a prior next under the ListIterator rules, and add inserts before the cursor.
 */
package org.ixretia.uddi.client.wsdl2uddi.v3.struct;

import java.io.Serializable;
import java.util.ListIterator;

/**
 * Iterates over a PortTypeArrayList.
 */
public class PortTypeArrayListIterator implements Serializable {

    private ListIterator listIterator;

    protected PortTypeArrayListIterator(ListIterator listIterator) {
        this.listIterator = listIterator;
    }

    public boolean hasNext() {
        return listIterator.hasNext();
    }

    public PortType next() {
        return (PortType) listIterator.next();
    }

    public void remove() {
        listIterator.remove();
    }

    public void set(PortType portType) {
        listIterator.set(portType);
    }

    public void add(PortType portType) {
        listIterator.add(portType);
    }
}
