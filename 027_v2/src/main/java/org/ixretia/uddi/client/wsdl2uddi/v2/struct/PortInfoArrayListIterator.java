/*
 * Wraps a ListIterator taken from a PortInfoArrayList, so remove, set and add change that list,
 * and next casts each element to PortInfo.
 */
package org.ixretia.uddi.client.wsdl2uddi.v2.struct;

import java.io.Serializable;
import java.util.ListIterator;

/**
 * Iterates over a PortInfoArrayList.
 */
public class PortInfoArrayListIterator implements Serializable {

    private ListIterator listIterator;

    protected PortInfoArrayListIterator(ListIterator listIterator) {
        this.listIterator = listIterator;
    }

    public boolean hasNext() {
        return listIterator.hasNext();
    }

    public PortInfo next() {
        return (PortInfo) listIterator.next();
    }

    public void remove() {
        listIterator.remove();
    }

    public void set(PortInfo portInfo) {
        // Replaces the element that next last returned; ListIterator rejects this before any next,
        // or after a remove or add.
        listIterator.set(portInfo);
    }

    public void add(PortInfo portInfo) {
        listIterator.add(portInfo);
    }
}
