/*
 * Typed list of TModelInfo objects built on the untyped UDDIList. Mutators and queries narrow
 * their argument to TModelInfo and delegate to UDDIList. Positional reads and toArray go to the
 * inherited list field and cast the element back. Iteration is offered both as the raw Iterator
 * and as a TModelInfoArrayListIterator over a ListIterator of the same list.
 */
package org.ixretia.uddi.client.v2.struct;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIList;

/**
 * List of TModelInfo structures (repeated tModelInfo elements).
 */
public class TModelInfoArrayList extends UDDIList implements Cloneable, Serializable {

    public TModelInfoArrayList() {
    }

    /**
     * fromArray ignores null, so passing null here yields an empty list rather than an exception.
     */
    public TModelInfoArrayList(TModelInfo[] tModelInfoArrayList) {
        fromArray(tModelInfoArrayList);
    }

    public TModelInfoArrayList(TModelInfo tModelInfo) {
        add(tModelInfo);
    }

    private TModelInfoArrayList(List list) {
        super(list);
    }

    public void check() throws InvalidParameterException {
        super.check();
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // A different UDDIList subclass, such as TModelArrayList, is refused here even when its
        // elements would compare equal in UDDIList.
        if (!(obj instanceof TModelInfoArrayList)) {
            return false;
        }
        return super.equals(obj);
    }

    public int hashCode() {
        return super.hashCode();
    }

    public boolean contains(TModelInfo tModelInfo) {
        return super.contains(tModelInfo);
    }

    public Iterator iterator() {
        return super.iterator();
    }

    public TModelInfo[] toArray() {
        // The empty typed array only fixes the element type; List.toArray allocates a TModelInfo[]
        // sized to the list, e.g. length 3 for three entries.
        return (TModelInfo[]) list.toArray(new TModelInfo[] {});
    }

    /**
     * Null keeps the existing entries. Otherwise the list is cleared first and the array is then
     * added in index order, so duplicates in the array stay duplicated and an empty array leaves
     * the list empty.
     */
    public void fromArray(TModelInfo[] tModelInfoArrayList) {
        if (tModelInfoArrayList == null) {
            return;
        }
        super.clear();
        for (int i = 0; i < tModelInfoArrayList.length; i++) {
            add(tModelInfoArrayList[i]);
        }
    }

    public boolean add(TModelInfo tModelInfo) {
        return super.add(tModelInfo);
    }

    public boolean remove(TModelInfo tModelInfo) {
        return super.remove(tModelInfo);
    }

    public boolean containsAll(TModelInfoArrayList tModelInfoArrayList) {
        return super.containsAll(tModelInfoArrayList);
    }

    public boolean addAll(TModelInfoArrayList tModelInfoArrayList) {
        return super.addAll(tModelInfoArrayList);
    }

    public boolean addAll(int index, TModelInfoArrayList tModelInfoArrayList) {
        return super.addAll(index, tModelInfoArrayList);
    }

    public boolean removeAll(TModelInfoArrayList tModelInfoArrayList) {
        return super.removeAll(tModelInfoArrayList);
    }

    public boolean retainAll(TModelInfoArrayList tModelInfoArrayList) {
        return super.retainAll(tModelInfoArrayList);
    }

    /**
     * Reads the backing list directly; an index outside 0..size()-1 raises
     * IndexOutOfBoundsException from List.get.
     */
    public TModelInfo get(int index) {
        return (TModelInfo) list.get(index);
    }

    public TModelInfo set(int index, TModelInfo tModelInfo) {
        return (TModelInfo) super.set(index, tModelInfo);
    }

    public void add(int index, TModelInfo tModelInfo) {
        super.add(index, tModelInfo);
    }

    public TModelInfo remove(int index) {
        return (TModelInfo) list.remove(index);
    }

    public int indexOf(TModelInfo tModelInfo) {
        return super.indexOf(tModelInfo);
    }

    public int lastIndexOf(TModelInfo tModelInfo) {
        return super.lastIndexOf(tModelInfo);
    }

    public TModelInfoArrayListIterator tModelInfoArrayListIterator() {
        return new TModelInfoArrayListIterator(list.listIterator());
    }

    /**
     * For a list of four entries, index 4 places the cursor after the last one, so hasNext() is
     * false and previous() returns the entry at 3.
     */
    public TModelInfoArrayListIterator tModelInfoArrayListIterator(int index) {
        return new TModelInfoArrayListIterator(list.listIterator(index));
    }

    /**
     * fromIndex is inclusive and toIndex exclusive, so subList(0, 2) holds the first two entries;
     * equal bounds give an empty list.
     */
    public TModelInfoArrayList subList(int fromIndex, int toIndex) {
        return new TModelInfoArrayList(list.subList(fromIndex, toIndex));
    }
}
