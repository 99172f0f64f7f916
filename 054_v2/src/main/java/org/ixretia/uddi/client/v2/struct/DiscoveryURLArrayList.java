/*
 * Holds an ordered list of DiscoveryURL values for repeated discoveryURL elements, built on
 * UDDIList. Typed methods either forward to UDDIList or read its inherited list field and cast
 * entries back to DiscoveryURL, so index access, array copies and the typed iterators all work on
 * that one field.
 */
package org.ixretia.uddi.client.v2.struct;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIList;

/**
 * List of DiscoveryURL structures (repeated discoveryURL elements).
 */
public class DiscoveryURLArrayList extends UDDIList implements Cloneable, Serializable {

    public DiscoveryURLArrayList() {
    }

    /**
     * With a null array nothing is added and the list starts empty, since fromArray returns early.
     */
    public DiscoveryURLArrayList(DiscoveryURL[] discoveryURLArrayList) {
        fromArray(discoveryURLArrayList);
    }

    public DiscoveryURLArrayList(DiscoveryURL discoveryURL) {
        add(discoveryURL);
    }

    /**
     * Reached only through subList, which hands it the range returned by the inherited list.
     */
    private DiscoveryURLArrayList(List list) {
        super(list);
    }

    public void check() throws InvalidParameterException {
        super.check();
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Returns false for any other class, even a list with the same elements; matching contents
        // are then compared by UDDIList.equals, which hashCode mirrors by deferring to the
        // superclass too.
        if (!(obj instanceof DiscoveryURLArrayList)) {
            return false;
        }
        return super.equals(obj);
    }

    public int hashCode() {
        return super.hashCode();
    }

    public boolean contains(DiscoveryURL discoveryURL) {
        return super.contains(discoveryURL);
    }

    public Iterator iterator() {
        return super.iterator();
    }

    /**
     * Passing a zero-length DiscoveryURL array lets List.toArray build a fresh array of the list's
     * size with that element type, so the cast holds; an empty list yields a length-0 array.
     */
    public DiscoveryURL[] toArray() {
        return (DiscoveryURL[]) list.toArray(new DiscoveryURL[] {});
    }

    public void fromArray(DiscoveryURL[] discoveryURLArrayList) {
        if (discoveryURLArrayList == null) {
            return;
        }
        // The old contents go only when a non-null array arrives: a 4-element list loaded from a
        // 1-element array ends with that single entry.
        super.clear();
        for (int i = 0; i < discoveryURLArrayList.length; i++) {
            add(discoveryURLArrayList[i]);
        }
    }

    public boolean add(DiscoveryURL discoveryURL) {
        return super.add(discoveryURL);
    }

    public boolean remove(DiscoveryURL discoveryURL) {
        return super.remove(discoveryURL);
    }

    public boolean containsAll(DiscoveryURLArrayList discoveryURLArrayList) {
        return super.containsAll(discoveryURLArrayList);
    }

    public boolean addAll(DiscoveryURLArrayList discoveryURLArrayList) {
        return super.addAll(discoveryURLArrayList);
    }

    public boolean addAll(int index, DiscoveryURLArrayList discoveryURLArrayList) {
        return super.addAll(index, discoveryURLArrayList);
    }

    public boolean removeAll(DiscoveryURLArrayList discoveryURLArrayList) {
        return super.removeAll(discoveryURLArrayList);
    }

    public boolean retainAll(DiscoveryURLArrayList discoveryURLArrayList) {
        return super.retainAll(discoveryURLArrayList);
    }

    public DiscoveryURL get(int index) {
        return (DiscoveryURL) list.get(index);
    }

    public DiscoveryURL set(int index, DiscoveryURL discoveryURL) {
        return (DiscoveryURL) super.set(index, discoveryURL);
    }

    public void add(int index, DiscoveryURL discoveryURL) {
        super.add(index, discoveryURL);
    }

    /**
     * Follows the List contract: an index below 0 or at or above size() throws
     * IndexOutOfBoundsException, and later elements shift down by one.
     */
    public DiscoveryURL remove(int index) {
        return (DiscoveryURL) list.remove(index);
    }

    public int indexOf(DiscoveryURL discoveryURL) {
        return super.indexOf(discoveryURL);
    }

    public int lastIndexOf(DiscoveryURL discoveryURL) {
        return super.lastIndexOf(discoveryURL);
    }

    public DiscoveryURLArrayListIterator discoveryURLArrayListIterator() {
        return new DiscoveryURLArrayListIterator(list.listIterator());
    }

    /**
     * Starting at index 0 walks forward from the head, while size() starts past the last element
     * for use with previous(); values outside 0 to size() throw IndexOutOfBoundsException.
     */
    public DiscoveryURLArrayListIterator discoveryURLArrayListIterator(int index) {
        return new DiscoveryURLArrayListIterator(list.listIterator(index));
    }

    public DiscoveryURLArrayList subList(int fromIndex, int toIndex) {
        return new DiscoveryURLArrayList(list.subList(fromIndex, toIndex));
    }
}
