/*
 * Typed list of FindQualifier values built on UDDIList. Most methods narrow their argument or
 * result to FindQualifier and pass the call to the inherited operation. get, remove(int), toArray
 * and the iterator factories use the inherited list field directly. The private List constructor
 * exists so that subList can return the same wrapper type.
 */
package org.ixretia.uddi.client.category.v3.struct;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIList;

/**
 * List of FindQualifier structures (repeated findQualifier elements).
 */
public class FindQualifierArrayList extends UDDIList implements Cloneable, Serializable {

    public FindQualifierArrayList() {
    }

    /**
     * A null array leaves the new list empty, because fromArray returns at once.
     */
    public FindQualifierArrayList(FindQualifier[] findQualifierArrayList) {
        fromArray(findQualifierArrayList);
    }

    /**
     * Creates a list holding this single qualifier.
     */
    public FindQualifierArrayList(FindQualifier findQualifier) {
        add(findQualifier);
    }

    /**
     * Only subList calls this constructor, to wrap the range it takes from list.
     */
    private FindQualifierArrayList(List list) {
        super(list);
    }

    public void check() throws InvalidParameterException {
        super.check();
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // A plain UDDIList with the same elements is not equal to this list, because of this type
        // check.
        if (!(obj instanceof FindQualifierArrayList)) {
            return false;
        }
        return super.equals(obj);
    }

    public int hashCode() {
        return super.hashCode();
    }

    public boolean contains(FindQualifier findQualifier) {
        return super.contains(findQualifier);
    }

    public Iterator iterator() {
        return super.iterator();
    }

    public FindQualifier[] toArray() {
        // The result is always a FindQualifier array, and an empty list gives a zero-length array.
        return (FindQualifier[]) list.toArray(new FindQualifier[] {});
    }

    /**
     * A null array returns without clearing anything. A non-null array replaces the contents: for
     * example, [exactMatch] followed by fromArray([sortByNameAsc, sortByNameDesc]) leaves exactly
     * those two entries.
     */
    public void fromArray(FindQualifier[] findQualifierArrayList) {
        if (findQualifierArrayList == null) {
            return;
        }
        super.clear();
        for (int i = 0; i < findQualifierArrayList.length; i++) {
            add(findQualifierArrayList[i]);
        }
    }

    public boolean add(FindQualifier findQualifier) {
        return super.add(findQualifier);
    }

    public boolean remove(FindQualifier findQualifier) {
        return super.remove(findQualifier);
    }

    public boolean containsAll(FindQualifierArrayList findQualifierArrayList) {
        return super.containsAll(findQualifierArrayList);
    }

    public boolean addAll(FindQualifierArrayList findQualifierArrayList) {
        return super.addAll(findQualifierArrayList);
    }

    public boolean addAll(int index, FindQualifierArrayList findQualifierArrayList) {
        return super.addAll(index, findQualifierArrayList);
    }

    public boolean removeAll(FindQualifierArrayList findQualifierArrayList) {
        return super.removeAll(findQualifierArrayList);
    }

    public boolean retainAll(FindQualifierArrayList findQualifierArrayList) {
        return super.retainAll(findQualifierArrayList);
    }

    public FindQualifier get(int index) {
        return (FindQualifier) list.get(index);
    }

    public FindQualifier set(int index, FindQualifier findQualifier) {
        return (FindQualifier) super.set(index, findQualifier);
    }

    public void add(int index, FindQualifier findQualifier) {
        super.add(index, findQualifier);
    }

    public FindQualifier remove(int index) {
        // This overload removes by position, so remove(0) removes the first entry, while
        // remove(FindQualifier) removes by value.
        return (FindQualifier) list.remove(index);
    }

    public int indexOf(FindQualifier findQualifier) {
        return super.indexOf(findQualifier);
    }

    public int lastIndexOf(FindQualifier findQualifier) {
        return super.lastIndexOf(findQualifier);
    }

    /**
     * Wraps list.listIterator(), so remove, set and add on the returned iterator change this list.
     */
    public FindQualifierArrayListIterator findQualifierArrayListIterator() {
        return new FindQualifierArrayListIterator(list.listIterator());
    }

    public FindQualifierArrayListIterator findQualifierArrayListIterator(int index) {
        return new FindQualifierArrayListIterator(list.listIterator(index));
    }

    /**
     * fromIndex is inclusive and toIndex is exclusive, so subList(1, 3) covers entries 1 and 2.
     */
    public FindQualifierArrayList subList(int fromIndex, int toIndex) {
        return new FindQualifierArrayList(list.subList(fromIndex, toIndex));
    }
}
