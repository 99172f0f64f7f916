/*
 * Typed list of KeyedReference objects built on UDDIList, whose protected list field holds the
 * elements. Most methods narrow a parameter or return type and delegate to the same-named UDDIList
 * method. get, remove(int), toArray and the two iterator factories instead reach into list
 * directly and cast. The factories wrap list.listIterator so callers can walk and edit the list
 * through KeyedReferenceArrayListIterator, and subList builds a new instance from a range of list
 * through the private constructor.
 */
package org.ixretia.uddi.client.v3.struct;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIList;

/**
 * List of KeyedReference structures (repeated keyedReference elements).
 */
public class KeyedReferenceArrayList extends UDDIList implements Cloneable, Serializable {

    public KeyedReferenceArrayList() {
    }

    /**
     * A null array leaves the new list empty, because fromArray returns early on null.
     */
    public KeyedReferenceArrayList(KeyedReference[] keyedReferenceArrayList) {
        fromArray(keyedReferenceArrayList);
    }

    public KeyedReferenceArrayList(KeyedReference keyedReference) {
        add(keyedReference);
    }

    /**
     * Used only by subList, to hand a range of elements to the list-taking UDDIList constructor.
     */
    private KeyedReferenceArrayList(List list) {
        super(list);
    }

    public void check() throws InvalidParameterException {
        super.check();
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Rejects every other type before the element comparison, so a
        // KeyedReferenceGroupArrayList is never equal to this list, not even when both are empty.
        if (!(obj instanceof KeyedReferenceArrayList)) {
            return false;
        }
        return super.equals(obj);
    }

    public int hashCode() {
        return super.hashCode();
    }

    public boolean contains(KeyedReference keyedReference) {
        return super.contains(keyedReference);
    }

    public Iterator iterator() {
        return super.iterator();
    }

    /**
     * Passing a zero-length KeyedReference[] makes List.toArray allocate a new array of that
     * runtime type, sized to the list, which is what lets the cast succeed; a three-element list
     * yields a new array of length 3.
     */
    public KeyedReference[] toArray() {
        return (KeyedReference[]) list.toArray(new KeyedReference[] {});
    }

    /**
     * A null argument is ignored and the current contents stay. Any other array, even an empty
     * one, first clears the list and then appends its elements in array order, so passing a
     * zero-length array empties the list.
     */
    public void fromArray(KeyedReference[] keyedReferenceArrayList) {
        if (keyedReferenceArrayList == null) {
            return;
        }
        super.clear();
        for (int i = 0; i < keyedReferenceArrayList.length; i++) {
            add(keyedReferenceArrayList[i]);
        }
    }

    public boolean add(KeyedReference keyedReference) {
        return super.add(keyedReference);
    }

    public boolean remove(KeyedReference keyedReference) {
        return super.remove(keyedReference);
    }

    public boolean containsAll(KeyedReferenceArrayList keyedReferenceArrayList) {
        return super.containsAll(keyedReferenceArrayList);
    }

    public boolean addAll(KeyedReferenceArrayList keyedReferenceArrayList) {
        return super.addAll(keyedReferenceArrayList);
    }

    public boolean addAll(int index, KeyedReferenceArrayList keyedReferenceArrayList) {
        return super.addAll(index, keyedReferenceArrayList);
    }

    public boolean removeAll(KeyedReferenceArrayList keyedReferenceArrayList) {
        return super.removeAll(keyedReferenceArrayList);
    }

    public boolean retainAll(KeyedReferenceArrayList keyedReferenceArrayList) {
        return super.retainAll(keyedReferenceArrayList);
    }

    /**
     * Reads list directly and casts the element; an index outside 0 to size minus 1 fails with the
     * List's IndexOutOfBoundsException.
     */
    public KeyedReference get(int index) {
        return (KeyedReference) list.get(index);
    }

    public KeyedReference set(int index, KeyedReference keyedReference) {
        return (KeyedReference) super.set(index, keyedReference);
    }

    public void add(int index, KeyedReference keyedReference) {
        super.add(index, keyedReference);
    }

    public KeyedReference remove(int index) {
        return (KeyedReference) list.remove(index);
    }

    public int indexOf(KeyedReference keyedReference) {
        return super.indexOf(keyedReference);
    }

    public int lastIndexOf(KeyedReference keyedReference) {
        return super.lastIndexOf(keyedReference);
    }

    public KeyedReferenceArrayListIterator keyedReferenceArrayListIterator() {
        return new KeyedReferenceArrayListIterator(list.listIterator());
    }

    /**
     * index is the position of the element the first next call returns, from 0 up to the list
     * size; with index equal to size, hasNext is false at once and previous returns the last
     * element.
     */
    public KeyedReferenceArrayListIterator keyedReferenceArrayListIterator(int index) {
        return new KeyedReferenceArrayListIterator(list.listIterator(index));
    }

    /**
     * fromIndex is inclusive and toIndex exclusive, so subList(1, 3) on a five-element list holds
     * the second and third elements.
     */
    public KeyedReferenceArrayList subList(int fromIndex, int toIndex) {
        return new KeyedReferenceArrayList(list.subList(fromIndex, toIndex));
    }
}
