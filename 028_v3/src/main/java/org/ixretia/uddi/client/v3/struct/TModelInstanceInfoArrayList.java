/*
 * Keeps TModelInstanceInfo entries in the list inherited from UDDIList and hands them back already
 * cast, so callers need no casts of their own. Most operations delegate to the superclass. get,
 * remove(int), toArray and the iterator and sublist factories work on the inherited list field
 * directly. TModelInstanceInfoArrayListIterator wraps a ListIterator of that same list for
 * stepping in both directions.
 */
package org.ixretia.uddi.client.v3.struct;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIList;

/**
 * List of TModelInstanceInfo structures (repeated tModelInstanceInfo elements).
 */
public class TModelInstanceInfoArrayList extends UDDIList implements Cloneable, Serializable {

    public TModelInstanceInfoArrayList() {
    }

    public TModelInstanceInfoArrayList(TModelInstanceInfo[] tModelInstanceInfoArrayList) {
        fromArray(tModelInstanceInfoArrayList);
    }

    public TModelInstanceInfoArrayList(TModelInstanceInfo tModelInstanceInfo) {
        add(tModelInstanceInfo);
    }

    /**
     * Private, so its only caller is subList, which passes in the range it took from the list.
     */
    private TModelInstanceInfoArrayList(List list) {
        super(list);
    }

    public void check() throws InvalidParameterException {
        super.check();
    }

    /**
     * Any object that is not a TModelInstanceInfoArrayList fails here before the superclass
     * comparison, so a TModelInfoArrayList is never equal, whatever its entries.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TModelInstanceInfoArrayList)) {
            return false;
        }
        return super.equals(obj);
    }

    public int hashCode() {
        return super.hashCode();
    }

    public boolean contains(TModelInstanceInfo tModelInstanceInfo) {
        return super.contains(tModelInstanceInfo);
    }

    public Iterator iterator() {
        return super.iterator();
    }

    /**
     * The empty TModelInstanceInfo array only fixes the runtime type; List.toArray allocates a
     * fresh array of the list's size, which lets the cast succeed. A list of three entries yields
     * an array of length three.
     */
    public TModelInstanceInfo[] toArray() {
        return (TModelInstanceInfo[]) list.toArray(new TModelInstanceInfo[] {});
    }

    /**
     * A null array returns early and keeps the existing entries; any other array, even an empty
     * one, clears the list first. So [a, b] after fromArray(new TModelInstanceInfo[0]) is empty,
     * but after fromArray(null) it is still [a, b].
     */
    public void fromArray(TModelInstanceInfo[] tModelInstanceInfoArrayList) {
        if (tModelInstanceInfoArrayList == null) {
            return;
        }
        super.clear();
        for (int i = 0; i < tModelInstanceInfoArrayList.length; i++) {
            add(tModelInstanceInfoArrayList[i]);
        }
    }

    public boolean add(TModelInstanceInfo tModelInstanceInfo) {
        return super.add(tModelInstanceInfo);
    }

    public boolean remove(TModelInstanceInfo tModelInstanceInfo) {
        return super.remove(tModelInstanceInfo);
    }

    public boolean containsAll(TModelInstanceInfoArrayList tModelInstanceInfoArrayList) {
        return super.containsAll(tModelInstanceInfoArrayList);
    }

    public boolean addAll(TModelInstanceInfoArrayList tModelInstanceInfoArrayList) {
        return super.addAll(tModelInstanceInfoArrayList);
    }

    public boolean addAll(int index, TModelInstanceInfoArrayList tModelInstanceInfoArrayList) {
        return super.addAll(index, tModelInstanceInfoArrayList);
    }

    public boolean removeAll(TModelInstanceInfoArrayList tModelInstanceInfoArrayList) {
        return super.removeAll(tModelInstanceInfoArrayList);
    }

    public boolean retainAll(TModelInstanceInfoArrayList tModelInstanceInfoArrayList) {
        return super.retainAll(tModelInstanceInfoArrayList);
    }

    /**
     * Reads the inherited list and casts; an index below 0 or at or above size throws
     * IndexOutOfBoundsException.
     */
    public TModelInstanceInfo get(int index) {
        return (TModelInstanceInfo) list.get(index);
    }

    public TModelInstanceInfo set(int index, TModelInstanceInfo tModelInstanceInfo) {
        return (TModelInstanceInfo) super.set(index, tModelInstanceInfo);
    }

    public void add(int index, TModelInstanceInfo tModelInstanceInfo) {
        super.add(index, tModelInstanceInfo);
    }

    public TModelInstanceInfo remove(int index) {
        return (TModelInstanceInfo) list.remove(index);
    }

    public int indexOf(TModelInstanceInfo tModelInstanceInfo) {
        return super.indexOf(tModelInstanceInfo);
    }

    public int lastIndexOf(TModelInstanceInfo tModelInstanceInfo) {
        return super.lastIndexOf(tModelInstanceInfo);
    }

    /**
     * Starts before the first entry. The index overload places the cursor so the first next()
     * returns the entry at index; valid indexes run from 0 to size.
     */
    public TModelInstanceInfoArrayListIterator tModelInstanceInfoArrayListIterator() {
        return new TModelInstanceInfoArrayListIterator(list.listIterator());
    }

    public TModelInstanceInfoArrayListIterator tModelInstanceInfoArrayListIterator(int index) {
        return new TModelInstanceInfoArrayListIterator(list.listIterator(index));
    }

    /**
     * Covers fromIndex up to but not including toIndex: subList(0, 2) on [a, b, c] holds a and b.
     */
    public TModelInstanceInfoArrayList subList(int fromIndex, int toIndex) {
        return new TModelInstanceInfoArrayList(list.subList(fromIndex, toIndex));
    }
}
