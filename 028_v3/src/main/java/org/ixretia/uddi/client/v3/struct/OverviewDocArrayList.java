/*
 * Keeps an ordered list of OverviewDoc values on top of UDDIList, whose list field holds the
 * elements. Each method fixes a parameter or return type to OverviewDoc and then defers to the
 * superclass, except get, remove(int) and toArray, which use list itself and cast the result.
 * Typed walks use OverviewDocArrayListIterator over a ListIterator of the same list, and subList
 * wraps list.subList in a new instance.
 */
package org.ixretia.uddi.client.v3.struct;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIList;

/**
 * List of OverviewDoc structures (repeated overviewDoc elements).
 */
public class OverviewDocArrayList extends UDDIList implements Cloneable, Serializable {

    public OverviewDocArrayList() {
    }

    /**
     * Goes through fromArray, so a null array gives an empty list and a non-null one is copied in
     * array order.
     */
    public OverviewDocArrayList(OverviewDoc[] overviewDocArrayList) {
        fromArray(overviewDocArrayList);
    }

    public OverviewDocArrayList(OverviewDoc overviewDoc) {
        add(overviewDoc);
    }

    /**
     * Private and used only by subList to hand the sublist to the UDDIList constructor.
     */
    private OverviewDocArrayList(List list) {
        super(list);
    }

    public void check() throws InvalidParameterException {
        super.check();
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Rejects any object that is not an OverviewDocArrayList before super.equals looks at
        // contents; hashCode stays the superclass's, so lists that are equal here still share a
        // hash.
        if (!(obj instanceof OverviewDocArrayList)) {
            return false;
        }
        return super.equals(obj);
    }

    public int hashCode() {
        return super.hashCode();
    }

    public boolean contains(OverviewDoc overviewDoc) {
        return super.contains(overviewDoc);
    }

    public Iterator iterator() {
        return super.iterator();
    }

    /**
     * Passing an empty OverviewDoc[] lets list.toArray build a correctly typed array sized to the
     * list, which is what allows the cast.
     */
    public OverviewDoc[] toArray() {
        return (OverviewDoc[]) list.toArray(new OverviewDoc[] {});
    }

    public void fromArray(OverviewDoc[] overviewDocArrayList) {
        // Null is ignored without clearing, whereas a zero-length array empties the list; for two
        // docs the list ends as exactly those two, in order.
        if (overviewDocArrayList == null) {
            return;
        }
        super.clear();
        for (int i = 0; i < overviewDocArrayList.length; i++) {
            add(overviewDocArrayList[i]);
        }
    }

    public boolean add(OverviewDoc overviewDoc) {
        return super.add(overviewDoc);
    }

    public boolean remove(OverviewDoc overviewDoc) {
        return super.remove(overviewDoc);
    }

    public boolean containsAll(OverviewDocArrayList overviewDocArrayList) {
        return super.containsAll(overviewDocArrayList);
    }

    public boolean addAll(OverviewDocArrayList overviewDocArrayList) {
        return super.addAll(overviewDocArrayList);
    }

    public boolean addAll(int index, OverviewDocArrayList overviewDocArrayList) {
        return super.addAll(index, overviewDocArrayList);
    }

    public boolean removeAll(OverviewDocArrayList overviewDocArrayList) {
        return super.removeAll(overviewDocArrayList);
    }

    public boolean retainAll(OverviewDocArrayList overviewDocArrayList) {
        return super.retainAll(overviewDocArrayList);
    }

    public OverviewDoc get(int index) {
        return (OverviewDoc) list.get(index);
    }

    public OverviewDoc set(int index, OverviewDoc overviewDoc) {
        return (OverviewDoc) super.set(index, overviewDoc);
    }

    public void add(int index, OverviewDoc overviewDoc) {
        super.add(index, overviewDoc);
    }

    /**
     * Uses list directly, so the removed element is returned and later elements shift down by one.
     */
    public OverviewDoc remove(int index) {
        return (OverviewDoc) list.remove(index);
    }

    public int indexOf(OverviewDoc overviewDoc) {
        return super.indexOf(overviewDoc);
    }

    public int lastIndexOf(OverviewDoc overviewDoc) {
        return super.lastIndexOf(overviewDoc);
    }

    public OverviewDocArrayListIterator overviewDocArrayListIterator() {
        return new OverviewDocArrayListIterator(list.listIterator());
    }

    public OverviewDocArrayListIterator overviewDocArrayListIterator(int index) {
        // The first next() on the result returns the element at index; valid values are 0..size,
        // and size gives a cursor with hasNext false.
        return new OverviewDocArrayListIterator(list.listIterator(index));
    }

    /**
     * The result covers positions fromIndex up to, not including, toIndex; subList(0, 0) is empty.
     */
    public OverviewDocArrayList subList(int fromIndex, int toIndex) {
        return new OverviewDocArrayList(list.subList(fromIndex, toIndex));
    }
}
