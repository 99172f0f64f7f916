/*
 * A ServiceInfo-typed wrapper over the list kept by the UDDIList base class, reachable here
 * through its inherited list field. Most methods forward to the base method of the same name. get,
 * remove(int) and toArray instead read list directly and cast the result. The typed iterators and
 * sub-lists wrap list's ListIterator or subList in this package's own types.
 */
package org.ixretia.uddi.client.v3.struct;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIList;

/**
 * List of ServiceInfo structures (repeated serviceInfo elements).
 */
public class ServiceInfoArrayList extends UDDIList implements Cloneable, Serializable {

    public ServiceInfoArrayList() {
    }

    public ServiceInfoArrayList(ServiceInfo[] serviceInfoArrayList) {
        // A null array leaves the new list empty, because fromArray returns early.
        fromArray(serviceInfoArrayList);
    }

    public ServiceInfoArrayList(ServiceInfo serviceInfo) {
        add(serviceInfo);
    }

    /**
     * Used only by subList, to wrap the List that list.subList returns.
     */
    private ServiceInfoArrayList(List list) {
        super(list);
    }

    public void check() throws InvalidParameterException {
        super.check();
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The instanceof test makes other UDDIList subclasses unequal even when their contents
        // match. hashCode forwards to the base, so equal objects keep equal hashes.
        if (!(obj instanceof ServiceInfoArrayList)) {
            return false;
        }
        return super.equals(obj);
    }

    public int hashCode() {
        return super.hashCode();
    }

    public boolean contains(ServiceInfo serviceInfo) {
        return super.contains(serviceInfo);
    }

    public Iterator iterator() {
        return super.iterator();
    }

    public ServiceInfo[] toArray() {
        // The zero-length typed array makes List.toArray allocate a ServiceInfo[] of the list's
        // size, so the cast succeeds. Any element that is not a ServiceInfo raises
        // ArrayStoreException.
        return (ServiceInfo[]) list.toArray(new ServiceInfo[] {});
    }

    public void fromArray(ServiceInfo[] serviceInfoArrayList) {
        // A null array keeps the current contents. Any other array, even an empty one, first
        // clears the list and then appends in order, so {a, b} applied over [x] gives [a, b].
        if (serviceInfoArrayList == null) {
            return;
        }
        super.clear();
        for (int i = 0; i < serviceInfoArrayList.length; i++) {
            add(serviceInfoArrayList[i]);
        }
    }

    public boolean add(ServiceInfo serviceInfo) {
        return super.add(serviceInfo);
    }

    public boolean remove(ServiceInfo serviceInfo) {
        return super.remove(serviceInfo);
    }

    public boolean containsAll(ServiceInfoArrayList serviceInfoArrayList) {
        return super.containsAll(serviceInfoArrayList);
    }

    public boolean addAll(ServiceInfoArrayList serviceInfoArrayList) {
        return super.addAll(serviceInfoArrayList);
    }

    public boolean addAll(int index, ServiceInfoArrayList serviceInfoArrayList) {
        return super.addAll(index, serviceInfoArrayList);
    }

    public boolean removeAll(ServiceInfoArrayList serviceInfoArrayList) {
        return super.removeAll(serviceInfoArrayList);
    }

    public boolean retainAll(ServiceInfoArrayList serviceInfoArrayList) {
        return super.retainAll(serviceInfoArrayList);
    }

    public ServiceInfo get(int index) {
        // An index outside 0..size-1 throws IndexOutOfBoundsException from List.get.
        return (ServiceInfo) list.get(index);
    }

    public ServiceInfo set(int index, ServiceInfo serviceInfo) {
        return (ServiceInfo) super.set(index, serviceInfo);
    }

    public void add(int index, ServiceInfo serviceInfo) {
        super.add(index, serviceInfo);
    }

    public ServiceInfo remove(int index) {
        return (ServiceInfo) list.remove(index);
    }

    public int indexOf(ServiceInfo serviceInfo) {
        return super.indexOf(serviceInfo);
    }

    public int lastIndexOf(ServiceInfo serviceInfo) {
        return super.lastIndexOf(serviceInfo);
    }

    public ServiceInfoArrayListIterator serviceInfoArrayListIterator() {
        return new ServiceInfoArrayListIterator(list.listIterator());
    }

    public ServiceInfoArrayListIterator serviceInfoArrayListIterator(int index) {
        // The index may be 0 to size, and the first next() returns the element at that index.
        return new ServiceInfoArrayListIterator(list.listIterator(index));
    }

    public ServiceInfoArrayList subList(int fromIndex, int toIndex) {
        // fromIndex is inclusive and toIndex exclusive, so subList(1, 3) on [a, b, c, d] holds [b,
        // c].
        return new ServiceInfoArrayList(list.subList(fromIndex, toIndex));
    }
}
