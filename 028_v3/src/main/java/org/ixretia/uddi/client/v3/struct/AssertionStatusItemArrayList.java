/*
 * Presents UDDIList storage as a list of AssertionStatusItem values by narrowing parameters and
 * casting results. Most calls forward to the matching UDDIList method. Indexed reads, remove(int),
 * toArray and the iterator factories use the inherited list field directly. The factories return
 * AssertionStatusItemArrayListIterator wrappers over ListIterators of that field, and subList
 * wraps a range of the field in a new instance of this type.
 */
package org.ixretia.uddi.client.v3.struct;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIList;

/**
 * List of AssertionStatusItem structures (repeated assertionStatusItem elements).
 */
public class AssertionStatusItemArrayList extends UDDIList implements Cloneable, Serializable {

    public AssertionStatusItemArrayList() {
    }

    /**
     * Given a null array, the list starts empty, since fromArray ignores null.
     */
    public AssertionStatusItemArrayList(AssertionStatusItem[] assertionStatusItemArrayList) {
        fromArray(assertionStatusItemArrayList);
    }

    public AssertionStatusItemArrayList(AssertionStatusItem assertionStatusItem) {
        add(assertionStatusItem);
    }

    /**
     * Used by subList, which passes it the ranged list for the UDDIList constructor.
     */
    private AssertionStatusItemArrayList(List list) {
        super(list);
    }

    public void check() throws InvalidParameterException {
        super.check();
    }

    /**
     * Only another AssertionStatusItemArrayList can be equal. Any other object, including a
     * different typed UDDIList with the same items, returns false before the inherited content
     * comparison runs.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AssertionStatusItemArrayList)) {
            return false;
        }
        return super.equals(obj);
    }

    public int hashCode() {
        return super.hashCode();
    }

    public boolean contains(AssertionStatusItem assertionStatusItem) {
        return super.contains(assertionStatusItem);
    }

    public Iterator iterator() {
        return super.iterator();
    }

    /**
     * The zero-length typed argument makes the List produce an AssertionStatusItem array, which
     * the cast needs. For an empty list the result is a zero-length array.
     */
    public AssertionStatusItem[] toArray() {
        return (AssertionStatusItem[]) list.toArray(new AssertionStatusItem[] {});
    }

    public void fromArray(AssertionStatusItem[] assertionStatusItemArrayList) {
        // Null input is a no-op that keeps the existing items. Any non-null array, even an empty
        // one, first clears the list and then adds its elements in index order, so {x, y} yields
        // exactly [x, y].
        if (assertionStatusItemArrayList == null) {
            return;
        }
        super.clear();
        for (int i = 0; i < assertionStatusItemArrayList.length; i++) {
            add(assertionStatusItemArrayList[i]);
        }
    }

    public boolean add(AssertionStatusItem assertionStatusItem) {
        return super.add(assertionStatusItem);
    }

    public boolean remove(AssertionStatusItem assertionStatusItem) {
        return super.remove(assertionStatusItem);
    }

    public boolean containsAll(AssertionStatusItemArrayList assertionStatusItemArrayList) {
        return super.containsAll(assertionStatusItemArrayList);
    }

    public boolean addAll(AssertionStatusItemArrayList assertionStatusItemArrayList) {
        return super.addAll(assertionStatusItemArrayList);
    }

    public boolean addAll(int index, AssertionStatusItemArrayList assertionStatusItemArrayList) {
        return super.addAll(index, assertionStatusItemArrayList);
    }

    public boolean removeAll(AssertionStatusItemArrayList assertionStatusItemArrayList) {
        return super.removeAll(assertionStatusItemArrayList);
    }

    public boolean retainAll(AssertionStatusItemArrayList assertionStatusItemArrayList) {
        return super.retainAll(assertionStatusItemArrayList);
    }

    /**
     * Reads the list field directly and casts, so an out-of-range index throws
     * IndexOutOfBoundsException from the underlying List.
     */
    public AssertionStatusItem get(int index) {
        return (AssertionStatusItem) list.get(index);
    }

    public AssertionStatusItem set(int index, AssertionStatusItem assertionStatusItem) {
        return (AssertionStatusItem) super.set(index, assertionStatusItem);
    }

    public void add(int index, AssertionStatusItem assertionStatusItem) {
        super.add(index, assertionStatusItem);
    }

    /**
     * Removes through the list field rather than a UDDIList method and returns the removed element
     * cast back.
     */
    public AssertionStatusItem remove(int index) {
        return (AssertionStatusItem) list.remove(index);
    }

    public int indexOf(AssertionStatusItem assertionStatusItem) {
        return super.indexOf(assertionStatusItem);
    }

    public int lastIndexOf(AssertionStatusItem assertionStatusItem) {
        return super.lastIndexOf(assertionStatusItem);
    }

    /**
     * The iterator starts before the first element. The int overload starts where next would
     * return the item at that index.
     */
    public AssertionStatusItemArrayListIterator assertionStatusItemArrayListIterator() {
        return new AssertionStatusItemArrayListIterator(list.listIterator());
    }

    public AssertionStatusItemArrayListIterator assertionStatusItemArrayListIterator(int index) {
        return new AssertionStatusItemArrayListIterator(list.listIterator(index));
    }

    /**
     * fromIndex is inclusive and toIndex exclusive, so subList(1, 3) of five items covers the
     * items at indexes 1 and 2.
     */
    public AssertionStatusItemArrayList subList(int fromIndex, int toIndex) {
        return new AssertionStatusItemArrayList(list.subList(fromIndex, toIndex));
    }
}
