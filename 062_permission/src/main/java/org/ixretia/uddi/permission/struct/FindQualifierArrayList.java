/*
 * Typed list of FindQualifier values built on the base list class. Each method narrows its
 * parameter or return type to FindQualifier or FindQualifierArrayList, then delegates to the
 * superclass or to the inherited list field. Arrays go in through fromArray and come out through
 * toArray. The custom iterator and subList both wrap views of that same underlying list.
 */
package org.ixretia.uddi.permission.struct;

import java.util.List;

import org.ixretia.uddi.InvalidParameterException;

public class FindQualifierArrayList extends org.ixretia.uddi.client.base.UDDIList implements Cloneable, java.io.Serializable {

    public FindQualifierArrayList() {}

    /**
     * A null array leaves the new list empty, because fromArray returns at once.
     */
    public FindQualifierArrayList(FindQualifier[] findQualifierArrayList) {
        fromArray(findQualifierArrayList);
    }

    public FindQualifierArrayList(FindQualifier findQualifier) {
        add(findQualifier);
    }

    /**
     * Private; only subList uses it, to wrap a view list.
     */
    private FindQualifierArrayList(List list) {
        super(list);
    }

    //
    //////// UDDIObject methods ////////////////////////////////////////
    //

    public void check() throws InvalidParameterException {
        super.check();
    }

    public boolean equals(Object object) {
        if (this == object) return true;
        // First requires the other object to be a FindQualifierArrayList, then leaves the element
        // comparison to the superclass.
        if (!(object instanceof FindQualifierArrayList)) return false;
        if (!super.equals(object)) return false;
        return true;
    }

    //
    //////// List methods ////////////////////////////////////////
    //

    public int size() {
        return super.size();
    }

    public boolean isEmpty() {
        return super.isEmpty();
    }

    public boolean contains(FindQualifier findQualifier) {
        return super.contains(findQualifier);
    }

    public java.util.Iterator iterator() {
        return super.iterator();
    }

    public FindQualifier[] toArray() {
        // Passing a zero-length FindQualifier array makes the result typed FindQualifier[], so the
        // cast holds. An empty list gives an empty array.
        return (org.ixretia.uddi.permission.struct.FindQualifier[])list.toArray(new FindQualifier[0]);
    }

    public void fromArray(FindQualifier[] findQualifierArrayList) {
        // A null array leaves the contents untouched. Any non-null array, even an empty one,
        // clears the list first, so this replaces rather than appends. Example: [exactMatch]
        // followed by fromArray([findUsers, findGroups]) gives [findUsers, findGroups].
        if (findQualifierArrayList == null) return;
        super.clear();
        for (int i = 0; i < findQualifierArrayList.length; i++)
        {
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

    public void clear() {
        super.clear();
    }

    public FindQualifier get(int index) {
        // Reads the inherited list directly, so an index out of range throws just as List.get
        // does.
        return (FindQualifier)list.get(index);
    }

    public FindQualifier set(int index, FindQualifier findQualifier) {
        return (FindQualifier) super.set(index, findQualifier);
    }

    public void add(int index, FindQualifier findQualifier) {
        super.add(index, findQualifier);
    }

    public FindQualifier remove(int index) {
        // Removes through the inherited list and throws on a bad index as List.remove does.
        return (FindQualifier)list.remove(index);
    }

    public int indexOf(FindQualifier findQualifier) {
        return super.indexOf(findQualifier);
    }

    public int lastIndexOf(FindQualifier findQualifier) {
        return super.lastIndexOf(findQualifier);
    }

    public FindQualifierArrayListIterator findQualifierArrayListIterator() {
        // Wraps a listIterator over the list itself, so removing, setting or adding through it
        // changes this list.
        return new FindQualifierArrayListIterator(list.listIterator());
    }

    public FindQualifierArrayListIterator findQualifierArrayListIterator(int index) {
        return new FindQualifierArrayListIterator(list.listIterator(index));
    }

    public FindQualifierArrayList subList(int start, int end) {
        // Wraps List.subList, a view backed by this list, so edits through either one show in the
        // other. Per the List contract, structural changes to the parent made after this call
        // leave the view undefined.
        return new FindQualifierArrayList(list.subList(start, end));
    }

} // FindQualifierArrayList
