/*
 * A list of GetQualifier values built on UDDIList. Its methods narrow parameter and return types
 * to GetQualifier and forward either to the parent or to its list field. Indexed reads and
 * removals cast the element taken from the underlying list. Positional iteration goes through
 * GetQualifierArrayListIterator.
 */
package org.ixretia.uddi.client.category.v3.struct;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIList;

public class GetQualifierArrayList extends UDDIList implements Cloneable, Serializable {
    public GetQualifierArrayList() {
        super();
    }

    /**
     * Adds the array's elements in index order; a null array leaves the new list empty.
     */
    public GetQualifierArrayList(GetQualifier[] getQualifierArrayList) {
        super();
        fromArray(getQualifierArrayList);
    }

    public GetQualifierArrayList(GetQualifier getQualifier) {
        super();
        add(getQualifier);
    }

    /**
     * Used only by subList, to wrap the range returned by the underlying list.
     */
    private GetQualifierArrayList(List list) {
        super(list);
    }

    public void check() throws InvalidParameterException {
       super.check();
    }

    /**
     * Requires the other object to be a GetQualifierArrayList before deferring to the parent's
     * comparison, so another list type holding the same elements is not equal.
     */
    public boolean equals(Object other) {
      if (this == other) return true;

      if (!(other instanceof GetQualifierArrayList)) return false;
      if (!super.equals(other)) return false;

      return true;
    }

    public int size() {
        return super.size();
    }

    public boolean isEmpty() {
        return super.isEmpty();
    }

    public boolean contains(GetQualifier getQualifier) {
        return super.contains(getQualifier);
    }

    public Iterator iterator() {
        return super.iterator();
    }

    /**
     * Builds a GetQualifier array of the elements in list order; an empty list gives a zero-length
     * array.
     */
    public GetQualifier[] toArray() {
        return (GetQualifier[])list.toArray(new GetQualifier[0]);
    }

    /**
     * A null array returns at once and keeps the current contents. Any other array, even an empty
     * one, first clears the list. Example: with [a, b] held, fromArray(new GetQualifier[] {c})
     * leaves [c].
     */
    public void fromArray(GetQualifier[] getQualifierArrayList) {
        if (getQualifierArrayList == null) return;
        super.clear();
        for(int i=0;i<getQualifierArrayList.length;i++) {
            add(getQualifierArrayList[i]);
        }
    }

    public boolean add(GetQualifier getQualifier) {
        return super.add(getQualifier);
    }

    public boolean remove(GetQualifier getQualifier) {
        return super.remove(getQualifier);
    }

    public boolean containsAll(GetQualifierArrayList getQualifierArrayList) {
        return super.containsAll(getQualifierArrayList);
    }

    public boolean addAll(GetQualifierArrayList getQualifierArrayList) {
        return super.addAll(getQualifierArrayList);
    }

    public boolean addAll(int index, GetQualifierArrayList getQualifierArrayList) {
        return super.addAll(index, getQualifierArrayList);
    }

    public boolean removeAll(GetQualifierArrayList getQualifierArrayList) {
        return super.removeAll(getQualifierArrayList);
    }

    public boolean retainAll(GetQualifierArrayList getQualifierArrayList) {
        return super.retainAll(getQualifierArrayList);
    }

    public void clear() {
        super.clear();
    }

    /**
     * Reads straight from the underlying list, so an index outside 0 to size()-1 throws
     * IndexOutOfBoundsException.
     */
    public GetQualifier get(int index) {
        return (GetQualifier)list.get(index);
    }

    public GetQualifier set(int index, GetQualifier getQualifier) {
        return (GetQualifier)super.set(index, getQualifier);
    }

    public void add(int index, GetQualifier getQualifier) {
        super.add(index, getQualifier);
    }

    public GetQualifier remove(int index) {
        return (GetQualifier)list.remove(index);
    }

    public int indexOf(GetQualifier getQualifier) {
        return super.indexOf(getQualifier);
    }

    public int lastIndexOf(GetQualifier getQualifier) {
        return super.lastIndexOf(getQualifier);
    }

    /**
     * Starts before the first element; the overload taking an index starts before that position
     * instead.
     */
    public GetQualifierArrayListIterator getQualifierArrayListIterator() {
        return new GetQualifierArrayListIterator(list.listIterator());
    }

    public GetQualifierArrayListIterator getQualifierArrayListIterator(int index) {
        return new GetQualifierArrayListIterator(list.listIterator(index));
    }

    /**
     * fromIndex is inclusive and toIndex exclusive, as in List.subList.
     */
    public GetQualifierArrayList subList(int fromIndex, int toIndex) {
        return new GetQualifierArrayList(list.subList(fromIndex, toIndex));
    }
}
