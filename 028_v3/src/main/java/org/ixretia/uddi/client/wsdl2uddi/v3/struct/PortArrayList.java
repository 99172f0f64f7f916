/*
 * Typed wrapper over UDDIList that casts the elements of the inherited list to Port as they are
 * read; check and hashCode come from UDDIList, and equals adds only a type test.
 */
package org.ixretia.uddi.client.wsdl2uddi.v3.struct;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIList;

/**
 * A list of Port structures.
 */
public class PortArrayList extends UDDIList implements Cloneable, Serializable {

    public PortArrayList() {
    }

    public PortArrayList(Port port) {
        add(port);
    }

    private PortArrayList(List list) {
        super(list);
    }

    public void check() throws InvalidParameterException {
        super.check();
    }

    public boolean equals(Object obj) {
        // The argument must be a PortArrayList, so a list of another type with the same items
        // compares unequal here.
        return obj instanceof PortArrayList && super.equals(obj);
    }

    public int hashCode() {
        return super.hashCode();
    }

    public Iterator iterator() {
        return super.iterator();
    }

    public Port[] toArray() {
        // The empty Port array makes List.toArray allocate a Port[] of the list's size, which is
        // why the cast holds; an element that is not a Port throws ArrayStoreException.
        return (Port[]) list.toArray(new Port[] {});
    }

    public boolean add(Port port) {
        return super.add(port);
    }

    public boolean remove(Port port) {
        return super.remove(port);
    }

    public Port get(int index) {
        return (Port) list.get(index);
    }

    public Port remove(int index) {
        return (Port) list.remove(index);
    }

    public PortArrayListIterator portArrayListIterator() {
        return new PortArrayListIterator(list.listIterator());
    }

    public PortArrayList subList(int fromIndex, int toIndex) {
        return new PortArrayList(list.subList(fromIndex, toIndex));
    }
}
