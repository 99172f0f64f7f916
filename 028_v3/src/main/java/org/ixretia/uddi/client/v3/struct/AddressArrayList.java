/*
 * Wraps the list held by UDDIList in methods typed to Address, so callers add, fetch and search
 * Address elements without casting. Most methods pass the call to the UDDIList version, while get,
 * remove(int), toArray and the iterator and sublist factories work on the inherited list field
 * directly.
 */
package org.ixretia.uddi.client.v3.struct;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIList;

/**
 * List of Address structures (repeated address elements).
 */
public class AddressArrayList extends UDDIList implements Cloneable, Serializable {

    public AddressArrayList() {
    }

    public AddressArrayList(Address[] addressArrayList) {
        fromArray(addressArrayList);
    }

    public AddressArrayList(Address address) {
        add(address);
    }

    /**
     * Only reached from subList, which passes in the List.subList result.
     */
    private AddressArrayList(List list) {
        super(list);
    }

    public void check() throws InvalidParameterException {
        super.check();
    }

    /**
     * Any object that is not an AddressArrayList is rejected before contents are compared, so a
     * plain list with the same elements is never equal.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AddressArrayList)) {
            return false;
        }
        return super.equals(obj);
    }

    public int hashCode() {
        return super.hashCode();
    }

    public boolean contains(Address address) {
        return super.contains(address);
    }

    public Iterator iterator() {
        return super.iterator();
    }

    /**
     * The empty typed array makes List.toArray return an Address[]; since it is too small, a new
     * array of the list's size is allocated.
     */
    public Address[] toArray() {
        return (Address[]) list.toArray(new Address[] {});
    }

    /**
     * A null array leaves the list untouched, while any other array replaces the contents: holding
     * [a, b], fromArray(new Address[] {c}) leaves [c], and an empty array leaves an empty list.
     */
    public void fromArray(Address[] addressArrayList) {
        if (addressArrayList == null) {
            return;
        }
        super.clear();
        for (int i = 0; i < addressArrayList.length; i++) {
            add(addressArrayList[i]);
        }
    }

    public boolean add(Address address) {
        return super.add(address);
    }

    public boolean remove(Address address) {
        return super.remove(address);
    }

    public boolean containsAll(AddressArrayList addressArrayList) {
        return super.containsAll(addressArrayList);
    }

    public boolean addAll(AddressArrayList addressArrayList) {
        return super.addAll(addressArrayList);
    }

    public boolean addAll(int index, AddressArrayList addressArrayList) {
        return super.addAll(index, addressArrayList);
    }

    public boolean removeAll(AddressArrayList addressArrayList) {
        return super.removeAll(addressArrayList);
    }

    public boolean retainAll(AddressArrayList addressArrayList) {
        return super.retainAll(addressArrayList);
    }

    public Address get(int index) {
        return (Address) list.get(index);
    }

    public Address set(int index, Address address) {
        return (Address) super.set(index, address);
    }

    public void add(int index, Address address) {
        super.add(index, address);
    }

    public Address remove(int index) {
        return (Address) list.remove(index);
    }

    public int indexOf(Address address) {
        return super.indexOf(address);
    }

    public int lastIndexOf(Address address) {
        return super.lastIndexOf(address);
    }

    public AddressArrayListIterator addressArrayListIterator() {
        return new AddressArrayListIterator(list.listIterator());
    }

    /**
     * The cursor starts before the element at index, so the first next() returns that element;
     * index must lie from 0 to size.
     */
    public AddressArrayListIterator addressArrayListIterator(int index) {
        return new AddressArrayListIterator(list.listIterator(index));
    }

    /**
     * fromIndex is inclusive and toIndex exclusive, so subList(1, 3) on five elements holds those
     * at positions 1 and 2.
     */
    public AddressArrayList subList(int fromIndex, int toIndex) {
        return new AddressArrayList(list.subList(fromIndex, toIndex));
    }
}
