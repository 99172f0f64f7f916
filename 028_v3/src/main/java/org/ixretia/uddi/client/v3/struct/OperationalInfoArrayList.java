/*
 * Keeps an ordered list of OperationalInfo values on top of UDDIList, whose list field holds the
 * elements. Most methods only narrow a parameter or return type to OperationalInfo and pass the
 * call to the superclass. get, remove(int) and toArray read list directly and cast what it
 * returns. Typed walking goes through OperationalInfoArrayListIterator, which wraps a ListIterator
 * taken from the same list.
 */
package org.ixretia.uddi.client.v3.struct;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIList;

/**
 * List of OperationalInfo structures (repeated operationalInfo elements).
 */
public class OperationalInfoArrayList extends UDDIList implements Cloneable, Serializable {

    public OperationalInfoArrayList() {
    }

    /**
     * Fills the new list through fromArray, so array order is kept and a null array leaves the
     * list empty.
     */
    public OperationalInfoArrayList(OperationalInfo[] operationalInfoArrayList) {
        fromArray(operationalInfoArrayList);
    }

    public OperationalInfoArrayList(OperationalInfo operationalInfo) {
        add(operationalInfo);
    }

    /**
     * Reached only from subList, which passes the result of list.subList to the UDDIList
     * constructor.
     */
    private OperationalInfoArrayList(List list) {
        super(list);
    }

    public void check() throws InvalidParameterException {
        super.check();
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The type test runs before super.equals compares contents, so an object of any other
        // class is rejected, even when it holds the same elements.
        if (!(obj instanceof OperationalInfoArrayList)) {
            return false;
        }
        return super.equals(obj);
    }

    public int hashCode() {
        return super.hashCode();
    }

    public boolean contains(OperationalInfo operationalInfo) {
        return super.contains(operationalInfo);
    }

    public Iterator iterator() {
        return super.iterator();
    }

    /**
     * The zero-length typed array makes list.toArray allocate a new OperationalInfo[] of the
     * list's size, so the cast holds; an element of another type would make toArray throw
     * ArrayStoreException.
     */
    public OperationalInfo[] toArray() {
        return (OperationalInfo[]) list.toArray(new OperationalInfo[] {});
    }

    public void fromArray(OperationalInfo[] operationalInfoArrayList) {
        // A null array returns early and keeps the current contents, while an empty array still
        // clears them, so fromArray(new OperationalInfo[0]) leaves size 0.
        if (operationalInfoArrayList == null) {
            return;
        }
        super.clear();
        for (int i = 0; i < operationalInfoArrayList.length; i++) {
            add(operationalInfoArrayList[i]);
        }
    }

    public boolean add(OperationalInfo operationalInfo) {
        return super.add(operationalInfo);
    }

    public boolean remove(OperationalInfo operationalInfo) {
        return super.remove(operationalInfo);
    }

    public boolean containsAll(OperationalInfoArrayList operationalInfoArrayList) {
        return super.containsAll(operationalInfoArrayList);
    }

    public boolean addAll(OperationalInfoArrayList operationalInfoArrayList) {
        return super.addAll(operationalInfoArrayList);
    }

    public boolean addAll(int index, OperationalInfoArrayList operationalInfoArrayList) {
        return super.addAll(index, operationalInfoArrayList);
    }

    public boolean removeAll(OperationalInfoArrayList operationalInfoArrayList) {
        return super.removeAll(operationalInfoArrayList);
    }

    public boolean retainAll(OperationalInfoArrayList operationalInfoArrayList) {
        return super.retainAll(operationalInfoArrayList);
    }

    /**
     * Reads list directly; an index outside 0..size-1 makes the List throw
     * IndexOutOfBoundsException.
     */
    public OperationalInfo get(int index) {
        return (OperationalInfo) list.get(index);
    }

    public OperationalInfo set(int index, OperationalInfo operationalInfo) {
        return (OperationalInfo) super.set(index, operationalInfo);
    }

    public void add(int index, OperationalInfo operationalInfo) {
        super.add(index, operationalInfo);
    }

    public OperationalInfo remove(int index) {
        return (OperationalInfo) list.remove(index);
    }

    public int indexOf(OperationalInfo operationalInfo) {
        return super.indexOf(operationalInfo);
    }

    public int lastIndexOf(OperationalInfo operationalInfo) {
        return super.lastIndexOf(operationalInfo);
    }

    public OperationalInfoArrayListIterator operationalInfoArrayListIterator() {
        return new OperationalInfoArrayListIterator(list.listIterator());
    }

    /**
     * The cursor starts before position index, so the first next() returns get(index); index may
     * range over 0..size, and any other value makes listIterator throw IndexOutOfBoundsException.
     */
    public OperationalInfoArrayListIterator operationalInfoArrayListIterator(int index) {
        return new OperationalInfoArrayListIterator(list.listIterator(index));
    }

    /**
     * fromIndex is inclusive and toIndex exclusive, so subList(1, 3) holds the elements at
     * positions 1 and 2.
     */
    public OperationalInfoArrayList subList(int fromIndex, int toIndex) {
        return new OperationalInfoArrayList(list.subList(fromIndex, toIndex));
    }
}
