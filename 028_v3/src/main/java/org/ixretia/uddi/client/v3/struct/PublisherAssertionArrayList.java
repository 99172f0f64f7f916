/*
 * Holds PublisherAssertion elements in the list kept by UDDIList and gives typed wrappers over its
 * add, remove, search and bulk methods, so callers need no casts. Arrays convert both ways through
 * fromArray and toArray. Positional walks go through PublisherAssertionArrayListIterator, built
 * over the inner list's own ListIterator. subList wraps the List.subList range of the inner list
 * through the private List constructor.
 */
package org.ixretia.uddi.client.v3.struct;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIList;

/**
 * List of PublisherAssertion structures (repeated publisherAssertion elements).
 */
public class PublisherAssertionArrayList extends UDDIList implements Cloneable, Serializable {

    public PublisherAssertionArrayList() {
    }

    /**
     * Fills the new list from the array in order; a null array leaves it empty, because fromArray
     * returns early.
     */
    public PublisherAssertionArrayList(PublisherAssertion[] publisherAssertionArrayList) {
        fromArray(publisherAssertionArrayList);
    }

    public PublisherAssertionArrayList(PublisherAssertion publisherAssertion) {
        add(publisherAssertion);
    }

    /**
     * Private, so only subList in this class can wrap an existing List this way.
     */
    private PublisherAssertionArrayList(List list) {
        super(list);
    }

    public void check() throws InvalidParameterException {
        super.check();
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Rejects any object that is not a PublisherAssertionArrayList before handing off to
        // UDDIList.equals, so a list of another type never compares equal here.
        if (!(obj instanceof PublisherAssertionArrayList)) {
            return false;
        }
        return super.equals(obj);
    }

    public int hashCode() {
        return super.hashCode();
    }

    public boolean contains(PublisherAssertion publisherAssertion) {
        return super.contains(publisherAssertion);
    }

    public Iterator iterator() {
        return super.iterator();
    }

    public PublisherAssertion[] toArray() {
        // Passing an empty PublisherAssertion array makes List.toArray allocate a new array of
        // that runtime type sized to the list, which is why the cast succeeds; an empty list gives
        // a zero-length array.
        return (PublisherAssertion[]) list.toArray(new PublisherAssertion[] {});
    }

    public void fromArray(PublisherAssertion[] publisherAssertionArrayList) {
        // A null array keeps the current contents, but any other array, even an empty one, clears
        // the list first: calls with arrays of 3 and then 2 elements leave 2 elements.
        if (publisherAssertionArrayList == null) {
            return;
        }
        super.clear();
        for (int i = 0; i < publisherAssertionArrayList.length; i++) {
            add(publisherAssertionArrayList[i]);
        }
    }

    public boolean add(PublisherAssertion publisherAssertion) {
        return super.add(publisherAssertion);
    }

    public boolean remove(PublisherAssertion publisherAssertion) {
        return super.remove(publisherAssertion);
    }

    public boolean containsAll(PublisherAssertionArrayList publisherAssertionArrayList) {
        return super.containsAll(publisherAssertionArrayList);
    }

    public boolean addAll(PublisherAssertionArrayList publisherAssertionArrayList) {
        return super.addAll(publisherAssertionArrayList);
    }

    public boolean addAll(int index, PublisherAssertionArrayList publisherAssertionArrayList) {
        return super.addAll(index, publisherAssertionArrayList);
    }

    public boolean removeAll(PublisherAssertionArrayList publisherAssertionArrayList) {
        return super.removeAll(publisherAssertionArrayList);
    }

    public boolean retainAll(PublisherAssertionArrayList publisherAssertionArrayList) {
        return super.retainAll(publisherAssertionArrayList);
    }

    public PublisherAssertion get(int index) {
        // Reads the inner list directly; an index outside 0 to size-1 throws
        // IndexOutOfBoundsException.
        return (PublisherAssertion) list.get(index);
    }

    public PublisherAssertion set(int index, PublisherAssertion publisherAssertion) {
        return (PublisherAssertion) super.set(index, publisherAssertion);
    }

    public void add(int index, PublisherAssertion publisherAssertion) {
        super.add(index, publisherAssertion);
    }

    public PublisherAssertion remove(int index) {
        // Removes through the inner list directly, returns the removed element and shifts later
        // elements down by one.
        return (PublisherAssertion) list.remove(index);
    }

    public int indexOf(PublisherAssertion publisherAssertion) {
        return super.indexOf(publisherAssertion);
    }

    public int lastIndexOf(PublisherAssertion publisherAssertion) {
        return super.lastIndexOf(publisherAssertion);
    }

    public PublisherAssertionArrayListIterator publisherAssertionArrayListIterator() {
        return new PublisherAssertionArrayListIterator(list.listIterator());
    }

    public PublisherAssertionArrayListIterator publisherAssertionArrayListIterator(int index) {
        // The iterator starts just before index, so its first next returns get(index); an index
        // equal to the size starts at the end.
        return new PublisherAssertionArrayListIterator(list.listIterator(index));
    }

    public PublisherAssertionArrayList subList(int fromIndex, int toIndex) {
        // fromIndex is inclusive and toIndex exclusive, as in List.subList, so subList(1, 3) on
        // five elements holds the second and third.
        return new PublisherAssertionArrayList(list.subList(fromIndex, toIndex));
    }
}
