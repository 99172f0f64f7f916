/*
 * Typed wrapper over UDDIList that casts the elements of the inherited list to PortType as they
 * are read; check and hashCode come from UDDIList, and equals adds only a type test.
 */
package org.ixretia.uddi.client.wsdl2uddi.v3.struct;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIList;

/**
 * A list of PortType structures.
 */
public class PortTypeArrayList extends UDDIList implements Cloneable, Serializable {

    public PortTypeArrayList() {
    }

    public PortTypeArrayList(PortType portType) {
        add(portType);
    }

    private PortTypeArrayList(List list) {
        super(list);
    }

    public void check() throws InvalidParameterException {
        super.check();
    }

    public boolean equals(Object obj) {
        // The argument must be a PortTypeArrayList, so a list of another type holding the same
        // items compares unequal here.
        return obj instanceof PortTypeArrayList && super.equals(obj);
    }

    public int hashCode() {
        return super.hashCode();
    }

    public Iterator iterator() {
        return super.iterator();
    }

    public PortType[] toArray() {
        // The empty PortType array makes List.toArray allocate a PortType[] of the list's size, so
        // the cast holds; an element that is not a PortType throws ArrayStoreException.
        return (PortType[]) list.toArray(new PortType[] {});
    }

    public boolean add(PortType portType) {
        return super.add(portType);
    }

    public boolean remove(PortType portType) {
        return super.remove(portType);
    }

    public PortType get(int index) {
        return (PortType) list.get(index);
    }

    public PortType remove(int index) {
        return (PortType) list.remove(index);
    }

    public PortTypeArrayListIterator portTypeArrayListIterator() {
        return new PortTypeArrayListIterator(list.listIterator());
    }

    public PortTypeArrayList subList(int fromIndex, int toIndex) {
        return new PortTypeArrayList(list.subList(fromIndex, toIndex));
    }
}
