/*
 * Provides typed access to Service entries stored in the list inherited from UDDIList. get,
 * remove(int) and toArray cast back to Service, while checking, equality and hashing are left to
 * the base class.
 */
package org.ixretia.uddi.client.wsdl2uddi.v2.struct;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIList;

/**
 * A list of Service structures.
 */
public class ServiceArrayList extends UDDIList implements Cloneable, Serializable {

    public ServiceArrayList() {
    }

    public ServiceArrayList(Service service) {
        add(service);
    }

    private ServiceArrayList(List list) {
        super(list);
    }

    public void check() throws InvalidParameterException {
        super.check();
    }

    public boolean equals(Object obj) {
        // Other list types fail the instanceof test before the inherited comparison runs.
        return obj instanceof ServiceArrayList && super.equals(obj);
    }

    public int hashCode() {
        return super.hashCode();
    }

    public Iterator iterator() {
        return super.iterator();
    }

    public Service[] toArray() {
        // The zero-length array sets only the runtime type; toArray returns a new Service array
        // sized to the list.
        return (Service[]) list.toArray(new Service[] {});
    }

    public boolean add(Service service) {
        return super.add(service);
    }

    public boolean remove(Service service) {
        return super.remove(service);
    }

    public Service get(int index) {
        return (Service) list.get(index);
    }

    public Service remove(int index) {
        return (Service) list.remove(index);
    }

    public ServiceArrayListIterator serviceArrayListIterator() {
        // Wraps a ListIterator over the backing list, so edits made through it change this list.
        return new ServiceArrayListIterator(list.listIterator());
    }

    public ServiceArrayList subList(int fromIndex, int toIndex) {
        return new ServiceArrayList(list.subList(fromIndex, toIndex));
    }
}
