/*
 * Typed wrapper over UDDIList that casts the elements of the inherited list to PortInfo as they
 * are read; check and hashCode come from UDDIList, and equals adds only a type test.
 */
package org.ixretia.uddi.client.wsdl2uddi.v3.struct;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIList;

/**
 * A list of PortInfo structures.
 */
public class PortInfoArrayList extends UDDIList implements Cloneable, Serializable {

    public PortInfoArrayList() {
    }

    public PortInfoArrayList(PortInfo portInfo) {
        add(portInfo);
    }

    private PortInfoArrayList(List list) {
        super(list);
    }

    public void check() throws InvalidParameterException {
        super.check();
    }

    public boolean equals(Object obj) {
        // The argument must be a PortInfoArrayList, so a list of another type holding the same
        // items compares unequal here.
        return obj instanceof PortInfoArrayList && super.equals(obj);
    }

    public int hashCode() {
        return super.hashCode();
    }

    public Iterator iterator() {
        return super.iterator();
    }

    public PortInfo[] toArray() {
        // The empty PortInfo array makes List.toArray allocate a PortInfo[] of the list's size, so
        // the cast holds; an element that is not a PortInfo throws ArrayStoreException.
        return (PortInfo[]) list.toArray(new PortInfo[] {});
    }

    public boolean add(PortInfo portInfo) {
        return super.add(portInfo);
    }

    public boolean remove(PortInfo portInfo) {
        return super.remove(portInfo);
    }

    public PortInfo get(int index) {
        return (PortInfo) list.get(index);
    }

    public PortInfo remove(int index) {
        return (PortInfo) list.remove(index);
    }

    public PortInfoArrayListIterator portInfoArrayListIterator() {
        return new PortInfoArrayListIterator(list.listIterator());
    }

    public PortInfoArrayList subList(int fromIndex, int toIndex) {
        return new PortInfoArrayList(list.subList(fromIndex, toIndex));
    }
}
