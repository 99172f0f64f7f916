/*
 * List of PermissionDescriptors structures built on UDDIList, whose protected list field holds the
 * elements. The methods narrow the parameter and return types to PermissionDescriptors. Most
 * delegate to UDDIList, while get, remove by index, toArray, the typed iterators and subList work
 * on list directly. Typed iterators and sublists wrap the same list field.
 */
package org.ixretia.uddi.permission.struct;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIList;

/**
 * List of PermissionDescriptors structures (repeated permissionDescriptors elements).
 */
public class PermissionDescriptorsArrayList extends UDDIList implements Cloneable, Serializable {

    public PermissionDescriptorsArrayList() {
    }

    /**
     * A null array leaves the new list empty, because fromArray returns at once.
     */
    public PermissionDescriptorsArrayList(PermissionDescriptors[] permissionDescriptorsArrayList) {
        fromArray(permissionDescriptorsArrayList);
    }

    public PermissionDescriptorsArrayList(PermissionDescriptors permissionDescriptors) {
        add(permissionDescriptors);
    }

    /**
     * Used only by subList to wrap a range of list.
     */
    private PermissionDescriptorsArrayList(List list) {
        super(list);
    }

    public void check() throws InvalidParameterException {
        super.check();
    }

    /**
     * Returns false for any object that is not a PermissionDescriptorsArrayList, even one with the
     * same elements; otherwise UDDIList decides.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PermissionDescriptorsArrayList)) {
            return false;
        }
        return super.equals(obj);
    }

    public int hashCode() {
        return super.hashCode();
    }

    public boolean contains(PermissionDescriptors permissionDescriptors) {
        return super.contains(permissionDescriptors);
    }

    public Iterator iterator() {
        return super.iterator();
    }

    /**
     * The zero-length PermissionDescriptors array makes toArray allocate an array of that
     * component type sized to the list, so the cast succeeds; an element of another type would
     * raise ArrayStoreException.
     */
    public PermissionDescriptors[] toArray() {
        return (PermissionDescriptors[]) list.toArray(new PermissionDescriptors[] {});
    }

    /**
     * A null array keeps the current contents, while any other array replaces them. For example,
     * [a, b] stays [a, b] after fromArray(null), becomes [] after an empty array, and becomes [c]
     * after {c}.
     */
    public void fromArray(PermissionDescriptors[] permissionDescriptorsArrayList) {
        if (permissionDescriptorsArrayList == null) {
            return;
        }
        super.clear();
        for (int i = 0; i < permissionDescriptorsArrayList.length; i++) {
            add(permissionDescriptorsArrayList[i]);
        }
    }

    public boolean add(PermissionDescriptors permissionDescriptors) {
        return super.add(permissionDescriptors);
    }

    public boolean remove(PermissionDescriptors permissionDescriptors) {
        return super.remove(permissionDescriptors);
    }

    public boolean containsAll(PermissionDescriptorsArrayList permissionDescriptorsArrayList) {
        return super.containsAll(permissionDescriptorsArrayList);
    }

    public boolean addAll(PermissionDescriptorsArrayList permissionDescriptorsArrayList) {
        return super.addAll(permissionDescriptorsArrayList);
    }

    public boolean addAll(int index, PermissionDescriptorsArrayList permissionDescriptorsArrayList) {
        return super.addAll(index, permissionDescriptorsArrayList);
    }

    public boolean removeAll(PermissionDescriptorsArrayList permissionDescriptorsArrayList) {
        return super.removeAll(permissionDescriptorsArrayList);
    }

    public boolean retainAll(PermissionDescriptorsArrayList permissionDescriptorsArrayList) {
        return super.retainAll(permissionDescriptorsArrayList);
    }

    /**
     * Reads list directly; the index must be in 0..size-1, or the list throws
     * IndexOutOfBoundsException.
     */
    public PermissionDescriptors get(int index) {
        return (PermissionDescriptors) list.get(index);
    }

    public PermissionDescriptors set(int index, PermissionDescriptors permissionDescriptors) {
        return (PermissionDescriptors) super.set(index, permissionDescriptors);
    }

    public void add(int index, PermissionDescriptors permissionDescriptors) {
        super.add(index, permissionDescriptors);
    }

    /**
     * Removes from list directly and returns the removed element.
     */
    public PermissionDescriptors remove(int index) {
        return (PermissionDescriptors) list.remove(index);
    }

    public int indexOf(PermissionDescriptors permissionDescriptors) {
        return super.indexOf(permissionDescriptors);
    }

    public int lastIndexOf(PermissionDescriptors permissionDescriptors) {
        return super.lastIndexOf(permissionDescriptors);
    }

    /**
     * Changes made through the iterator go straight into list, not through this class's add, set
     * or remove.
     */
    public PermissionDescriptorsArrayListIterator permissionDescriptorsArrayListIterator() {
        return new PermissionDescriptorsArrayListIterator(list.listIterator());
    }

    public PermissionDescriptorsArrayListIterator permissionDescriptorsArrayListIterator(int index) {
        return new PermissionDescriptorsArrayListIterator(list.listIterator(index));
    }

    /**
     * Per java.util.List, fromIndex is inclusive and toIndex exclusive: on a list of 3, subList(1,
     * 3) holds elements 1 and 2. fromIndex < 0, toIndex > size or fromIndex > toIndex throws
     * IndexOutOfBoundsException.
     */
    public PermissionDescriptorsArrayList subList(int fromIndex, int toIndex) {
        return new PermissionDescriptorsArrayList(list.subList(fromIndex, toIndex));
    }
}
