/*
 * Holds addressLine entries in the list inherited from UDDIList and adds AddressLine-typed
 * overloads of its operations, so callers need no casts. Most methods delegate to UDDIList, while
 * get, remove by index and toArray use the inherited list field directly. Typed iteration goes
 * through AddressLineArrayListIterator, which is built over that list's ListIterator.
 */
package org.ixretia.uddi.client.v2.struct;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIList;

/**
 * List of AddressLine structures (repeated addressLine elements).
 */
public class AddressLineArrayList extends UDDIList implements Cloneable, Serializable {

    public AddressLineArrayList() {
    }

    /**
     * Fills the new list through fromArray, so a null array leaves it empty.
     */
    public AddressLineArrayList(AddressLine[] addressLineArrayList) {
        fromArray(addressLineArrayList);
    }

    public AddressLineArrayList(AddressLine addressLine) {
        add(addressLine);
    }

    /**
     * Used only by subList to wrap the List returned by list.subList.
     */
    private AddressLineArrayList(List list) {
        super(list);
    }

    public void check() throws InvalidParameterException {
        super.check();
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Only another AddressLineArrayList can be equal, and element comparison is left to
        // UDDIList.equals. hashCode also delegates, so equal lists hash alike.
        if (!(obj instanceof AddressLineArrayList)) {
            return false;
        }
        return super.equals(obj);
    }

    public int hashCode() {
        return super.hashCode();
    }

    public boolean contains(AddressLine addressLine) {
        return super.contains(addressLine);
    }

    public Iterator iterator() {
        return super.iterator();
    }

    /**
     * Passing a zero-length array makes toArray allocate one of the exact size. An element that is
     * not an AddressLine raises ArrayStoreException.
     */
    public AddressLine[] toArray() {
        return (AddressLine[]) list.toArray(new AddressLine[] {});
    }

    public void fromArray(AddressLine[] addressLineArrayList) {
        // A null array is ignored and the current contents stay. Any non-null array, even an empty
        // one, replaces them: fromArray(new AddressLine[0]) leaves the list empty.
        if (addressLineArrayList == null) {
            return;
        }
        super.clear();
        for (int i = 0; i < addressLineArrayList.length; i++) {
            add(addressLineArrayList[i]);
        }
    }

    /**
     * These typed overloads are chosen at compile time only when the argument's static type is
     * AddressLine. Other argument types resolve to the inherited UDDIList methods.
     */
    public boolean add(AddressLine addressLine) {
        return super.add(addressLine);
    }

    public boolean remove(AddressLine addressLine) {
        return super.remove(addressLine);
    }

    public boolean containsAll(AddressLineArrayList addressLineArrayList) {
        return super.containsAll(addressLineArrayList);
    }

    public boolean addAll(AddressLineArrayList addressLineArrayList) {
        return super.addAll(addressLineArrayList);
    }

    public boolean addAll(int index, AddressLineArrayList addressLineArrayList) {
        return super.addAll(index, addressLineArrayList);
    }

    public boolean removeAll(AddressLineArrayList addressLineArrayList) {
        return super.removeAll(addressLineArrayList);
    }

    public boolean retainAll(AddressLineArrayList addressLineArrayList) {
        return super.retainAll(addressLineArrayList);
    }

    public AddressLine get(int index) {
        return (AddressLine) list.get(index);
    }

    public AddressLine set(int index, AddressLine addressLine) {
        return (AddressLine) super.set(index, addressLine);
    }

    public void add(int index, AddressLine addressLine) {
        super.add(index, addressLine);
    }

    public AddressLine remove(int index) {
        return (AddressLine) list.remove(index);
    }

    public int indexOf(AddressLine addressLine) {
        return super.indexOf(addressLine);
    }

    public int lastIndexOf(AddressLine addressLine) {
        return super.lastIndexOf(addressLine);
    }

    public AddressLineArrayListIterator addressLineArrayListIterator() {
        return new AddressLineArrayListIterator(list.listIterator());
    }

    public AddressLineArrayListIterator addressLineArrayListIterator(int index) {
        return new AddressLineArrayListIterator(list.listIterator(index));
    }

    public AddressLineArrayList subList(int fromIndex, int toIndex) {
        return new AddressLineArrayList(list.subList(fromIndex, toIndex));
    }
}
