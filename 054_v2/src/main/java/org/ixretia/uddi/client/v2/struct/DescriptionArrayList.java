/*
 * Keeps an ordered list of DiscoveryURL-style typed entries, here Description values, for repeated
 * description elements, on top of the inherited UDDIList storage. Most mutations are forwarded to
 * UDDIList methods, while get, remove by index, toArray, the typed iterators and subList read the
 * inherited list field directly and cast its entries back to Description.
 */
package org.ixretia.uddi.client.v2.struct;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIList;

/**
 * List of Description structures (repeated description elements).
 */
public class DescriptionArrayList extends UDDIList implements Cloneable, Serializable {

    public DescriptionArrayList() {
    }

    /**
     * A null array leaves the new list empty, because fromArray returns before it clears anything.
     */
    public DescriptionArrayList(Description[] descriptionArrayList) {
        fromArray(descriptionArrayList);
    }

    public DescriptionArrayList(Description description) {
        add(description);
    }

    /**
     * Private, and called only by subList with the range taken from the inherited list.
     */
    private DescriptionArrayList(List list) {
        super(list);
    }

    /**
     * Adds no rule of its own, so validation is whatever UDDIList.check applies.
     */
    public void check() throws InvalidParameterException {
        super.check();
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The type test makes a list of another class unequal even when its elements match;
        // hashCode below also defers to the superclass, which keeps the two consistent.
        if (!(obj instanceof DescriptionArrayList)) {
            return false;
        }
        return super.equals(obj);
    }

    public int hashCode() {
        return super.hashCode();
    }

    public boolean contains(Description description) {
        return super.contains(description);
    }

    public Iterator iterator() {
        return super.iterator();
    }

    /**
     * A zero-length Description array makes List.toArray allocate a new Description array sized to
     * the list, which is what lets the cast succeed; three elements give a length-3 array.
     */
    public Description[] toArray() {
        return (Description[]) list.toArray(new Description[] {});
    }

    public void fromArray(Description[] descriptionArrayList) {
        if (descriptionArrayList == null) {
            return;
        }
        // Clearing happens only for a non-null array, so loading a 2-element array into a
        // 5-element list leaves exactly those 2, in array order.
        super.clear();
        for (int i = 0; i < descriptionArrayList.length; i++) {
            add(descriptionArrayList[i]);
        }
    }

    public boolean add(Description description) {
        return super.add(description);
    }

    public boolean remove(Description description) {
        return super.remove(description);
    }

    public boolean containsAll(DescriptionArrayList descriptionArrayList) {
        return super.containsAll(descriptionArrayList);
    }

    public boolean addAll(DescriptionArrayList descriptionArrayList) {
        return super.addAll(descriptionArrayList);
    }

    public boolean addAll(int index, DescriptionArrayList descriptionArrayList) {
        return super.addAll(index, descriptionArrayList);
    }

    public boolean removeAll(DescriptionArrayList descriptionArrayList) {
        return super.removeAll(descriptionArrayList);
    }

    public boolean retainAll(DescriptionArrayList descriptionArrayList) {
        return super.retainAll(descriptionArrayList);
    }

    public Description get(int index) {
        return (Description) list.get(index);
    }

    public Description set(int index, Description description) {
        return (Description) super.set(index, description);
    }

    public void add(int index, Description description) {
        super.add(index, description);
    }

    public Description remove(int index) {
        return (Description) list.remove(index);
    }

    public int indexOf(Description description) {
        return super.indexOf(description);
    }

    public int lastIndexOf(Description description) {
        return super.lastIndexOf(description);
    }

    public DescriptionArrayListIterator descriptionArrayListIterator() {
        return new DescriptionArrayListIterator(list.listIterator());
    }

    /**
     * The index is where the first next() starts: 0 is the head, size() is past the end for
     * walking back with previous(), and anything outside 0 to size() throws
     * IndexOutOfBoundsException.
     */
    public DescriptionArrayListIterator descriptionArrayListIterator(int index) {
        return new DescriptionArrayListIterator(list.listIterator(index));
    }

    public DescriptionArrayList subList(int fromIndex, int toIndex) {
        return new DescriptionArrayList(list.subList(fromIndex, toIndex));
    }
}
