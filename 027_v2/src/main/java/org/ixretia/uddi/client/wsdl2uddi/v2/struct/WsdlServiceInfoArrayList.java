/*
 * Typed list of WsdlServiceInfo items built on the base list class. get, remove and toArray cast
 * items from the inherited list field. subList wraps a view of that field, and the typed iterator
 * wraps its list iterator, so both see and change this list's items.
 */
package org.ixretia.uddi.client.wsdl2uddi.v2.struct;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIList;

/**
 * A list of WsdlServiceInfo structures.
 */
public class WsdlServiceInfoArrayList extends UDDIList implements Cloneable, Serializable {

    public WsdlServiceInfoArrayList() {
    }

    public WsdlServiceInfoArrayList(WsdlServiceInfo wsdlServiceInfo) {
        add(wsdlServiceInfo);
    }

    /**
     * Private, so only subList uses it; the java.util.List subList view it receives is backed by
     * this list, not copied from it.
     */
    private WsdlServiceInfoArrayList(List list) {
        super(list);
    }

    public void check() throws InvalidParameterException {
        super.check();
    }

    public boolean equals(Object obj) {
        // An object that is not a WsdlServiceInfoArrayList fails the instanceof test, even if it
        // holds the same items.
        return obj instanceof WsdlServiceInfoArrayList && super.equals(obj);
    }

    public int hashCode() {
        return super.hashCode();
    }

    public Iterator iterator() {
        return super.iterator();
    }

    public WsdlServiceInfo[] toArray() {
        // Passing a zero-length array lets List.toArray allocate a WsdlServiceInfo array of the
        // right size. An item of another type would raise ArrayStoreException.
        return (WsdlServiceInfo[]) list.toArray(new WsdlServiceInfo[] {});
    }

    public boolean add(WsdlServiceInfo wsdlServiceInfo) {
        return super.add(wsdlServiceInfo);
    }

    public boolean remove(WsdlServiceInfo wsdlServiceInfo) {
        return super.remove(wsdlServiceInfo);
    }

    public WsdlServiceInfo get(int index) {
        return (WsdlServiceInfo) list.get(index);
    }

    public WsdlServiceInfo remove(int index) {
        return (WsdlServiceInfo) list.remove(index);
    }

    public WsdlServiceInfoArrayListIterator wsdlServiceInfoArrayListIterator() {
        return new WsdlServiceInfoArrayListIterator(list.listIterator());
    }

    public WsdlServiceInfoArrayList subList(int fromIndex, int toIndex) {
        return new WsdlServiceInfoArrayList(list.subList(fromIndex, toIndex));
    }
}
