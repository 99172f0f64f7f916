/*
 * Typed list of KeyedReferenceGroup objects layered on UDDIList, which keeps the elements in its
 * protected list field. Add, remove, search and bulk methods only narrow types and forward to
 * UDDIList. Indexed reads, remove(int), toArray and iterator creation use list directly and cast
 * the result. Walking or editing in place goes through KeyedReferenceGroupArrayListIterator, built
 * on list.listIterator, and subList wraps a slice of list in a new instance through the private
 * constructor.
 */
package org.ixretia.uddi.client.v3.struct;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIList;

/**
 * List of KeyedReferenceGroup structures (repeated keyedReferenceGroup elements).
 */
public class KeyedReferenceGroupArrayList extends UDDIList implements Cloneable, Serializable {

    public KeyedReferenceGroupArrayList() {
    }

    /**
     * Given a null array, fromArray returns at once and the new list stays empty.
     */
    public KeyedReferenceGroupArrayList(KeyedReferenceGroup[] keyedReferenceGroupArrayList) {
        fromArray(keyedReferenceGroupArrayList);
    }

    public KeyedReferenceGroupArrayList(KeyedReferenceGroup keyedReferenceGroup) {
        add(keyedReferenceGroup);
    }

    /**
     * Only subList calls this, passing a range of the backing list to UDDIList.
     */
    private KeyedReferenceGroupArrayList(List list) {
        super(list);
    }

    public void check() throws InvalidParameterException {
        super.check();
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Any object that is not a KeyedReferenceGroupArrayList is unequal before UDDIList
        // compares elements; for example, an empty KeyedReferenceArrayList does not equal an empty
        // list of this type.
        if (!(obj instanceof KeyedReferenceGroupArrayList)) {
            return false;
        }
        return super.equals(obj);
    }

    public int hashCode() {
        return super.hashCode();
    }

    public boolean contains(KeyedReferenceGroup keyedReferenceGroup) {
        return super.contains(keyedReferenceGroup);
    }

    public Iterator iterator() {
        return super.iterator();
    }

    /**
     * The zero-length typed array only tells List.toArray the runtime type; a new
     * KeyedReferenceGroup[] sized to the list comes back, so the cast holds, and four groups give
     * a length-4 array.
     */
    public KeyedReferenceGroup[] toArray() {
        return (KeyedReferenceGroup[]) list.toArray(new KeyedReferenceGroup[] {});
    }

    /**
     * null keeps the present contents untouched. Any non-null array, including a zero-length one,
     * clears the list and then adds its elements in array order.
     */
    public void fromArray(KeyedReferenceGroup[] keyedReferenceGroupArrayList) {
        if (keyedReferenceGroupArrayList == null) {
            return;
        }
        super.clear();
        for (int i = 0; i < keyedReferenceGroupArrayList.length; i++) {
            add(keyedReferenceGroupArrayList[i]);
        }
    }

    public boolean add(KeyedReferenceGroup keyedReferenceGroup) {
        return super.add(keyedReferenceGroup);
    }

    public boolean remove(KeyedReferenceGroup keyedReferenceGroup) {
        return super.remove(keyedReferenceGroup);
    }

    public boolean containsAll(KeyedReferenceGroupArrayList keyedReferenceGroupArrayList) {
        return super.containsAll(keyedReferenceGroupArrayList);
    }

    public boolean addAll(KeyedReferenceGroupArrayList keyedReferenceGroupArrayList) {
        return super.addAll(keyedReferenceGroupArrayList);
    }

    public boolean addAll(int index, KeyedReferenceGroupArrayList keyedReferenceGroupArrayList) {
        return super.addAll(index, keyedReferenceGroupArrayList);
    }

    public boolean removeAll(KeyedReferenceGroupArrayList keyedReferenceGroupArrayList) {
        return super.removeAll(keyedReferenceGroupArrayList);
    }

    public boolean retainAll(KeyedReferenceGroupArrayList keyedReferenceGroupArrayList) {
        return super.retainAll(keyedReferenceGroupArrayList);
    }

    /**
     * Bypasses UDDIList and casts the stored element; indexes must lie from 0 to size minus 1,
     * otherwise the List throws IndexOutOfBoundsException.
     */
    public KeyedReferenceGroup get(int index) {
        return (KeyedReferenceGroup) list.get(index);
    }

    public KeyedReferenceGroup set(int index, KeyedReferenceGroup keyedReferenceGroup) {
        return (KeyedReferenceGroup) super.set(index, keyedReferenceGroup);
    }

    public void add(int index, KeyedReferenceGroup keyedReferenceGroup) {
        super.add(index, keyedReferenceGroup);
    }

    public KeyedReferenceGroup remove(int index) {
        return (KeyedReferenceGroup) list.remove(index);
    }

    public int indexOf(KeyedReferenceGroup keyedReferenceGroup) {
        return super.indexOf(keyedReferenceGroup);
    }

    public int lastIndexOf(KeyedReferenceGroup keyedReferenceGroup) {
        return super.lastIndexOf(keyedReferenceGroup);
    }

    public KeyedReferenceGroupArrayListIterator keyedReferenceGroupArrayListIterator() {
        return new KeyedReferenceGroupArrayListIterator(list.listIterator());
    }

    /**
     * index, from 0 to size, is the cursor position: next then returns the element at index and
     * previous the one before it.
     */
    public KeyedReferenceGroupArrayListIterator keyedReferenceGroupArrayListIterator(int index) {
        return new KeyedReferenceGroupArrayListIterator(list.listIterator(index));
    }

    /**
     * The range runs from fromIndex up to but not including toIndex; subList(0, 2) gives the first
     * two groups.
     */
    public KeyedReferenceGroupArrayList subList(int fromIndex, int toIndex) {
        return new KeyedReferenceGroupArrayList(list.subList(fromIndex, toIndex));
    }
}
