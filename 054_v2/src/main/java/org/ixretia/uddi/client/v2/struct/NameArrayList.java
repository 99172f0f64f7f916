/*
 * A typed list of Name values built on UDDIList. Each method that takes a Name passes it to the
 * matching untyped superclass method, and each method that returns a Name casts what the inherited
 * list field holds. Arrays come in through fromArray and go out through toArray. Sub-ranges come
 * back as new NameArrayList objects, and NameArrayListIterator wraps a ListIterator over that same
 * list field.
 */
package org.ixretia.uddi.client.v2.struct;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIList;

/**
 * List of Name structures (repeated name elements).
 */
public class NameArrayList extends UDDIList implements Cloneable, Serializable {

    public NameArrayList() {
    }

    /**
     * A null array leaves the new list empty, because fromArray returns without adding anything.
     */
    public NameArrayList(Name[] nameArrayList) {
        fromArray(nameArrayList);
    }

    public NameArrayList(Name name) {
        add(name);
    }

    /**
     * Private so that only subList can build a list around an existing List; the argument goes
     * straight to the superclass constructor.
     */
    private NameArrayList(List list) {
        super(list);
    }

    public void check() throws InvalidParameterException {
        super.check();
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Any other type is rejected before contents are compared, so a different UDDIList
        // subclass holding the same elements is not equal to this list.
        if (!(obj instanceof NameArrayList)) {
            return false;
        }
        return super.equals(obj);
    }

    public int hashCode() {
        return super.hashCode();
    }

    public boolean contains(Name name) {
        return super.contains(name);
    }

    public Iterator iterator() {
        return super.iterator();
    }

    /**
     * A zero-length Name array makes List.toArray allocate a new array whose runtime type is
     * Name[], which is what lets the cast succeed; an empty list yields an empty array.
     */
    public Name[] toArray() {
        return (Name[]) list.toArray(new Name[] {});
    }

    public void fromArray(Name[] nameArrayList) {
        // A null array is ignored and keeps the current contents, while an empty array still
        // clears the list.
        if (nameArrayList == null) {
            return;
        }
        // Clearing first makes this a replacement, not an append: with two names held and the
        // array {a, b, c}, the list ends as a, b, c.
        super.clear();
        for (int i = 0; i < nameArrayList.length; i++) {
            add(nameArrayList[i]);
        }
    }

    public boolean add(Name name) {
        return super.add(name);
    }

    public boolean remove(Name name) {
        return super.remove(name);
    }

    public boolean containsAll(NameArrayList nameArrayList) {
        return super.containsAll(nameArrayList);
    }

    public boolean addAll(NameArrayList nameArrayList) {
        return super.addAll(nameArrayList);
    }

    public boolean addAll(int index, NameArrayList nameArrayList) {
        return super.addAll(index, nameArrayList);
    }

    public boolean removeAll(NameArrayList nameArrayList) {
        return super.removeAll(nameArrayList);
    }

    public boolean retainAll(NameArrayList nameArrayList) {
        return super.retainAll(nameArrayList);
    }

    public Name get(int index) {
        return (Name) list.get(index);
    }

    public Name set(int index, Name name) {
        return (Name) super.set(index, name);
    }

    public void add(int index, Name name) {
        super.add(index, name);
    }

    public Name remove(int index) {
        return (Name) list.remove(index);
    }

    public int indexOf(Name name) {
        return super.indexOf(name);
    }

    public int lastIndexOf(Name name) {
        return super.lastIndexOf(name);
    }

    public NameArrayListIterator nameArrayListIterator() {
        return new NameArrayListIterator(list.listIterator());
    }

    public NameArrayListIterator nameArrayListIterator(int index) {
        return new NameArrayListIterator(list.listIterator(index));
    }

    /**
     * Indices follow List.subList: fromIndex is inclusive and toIndex exclusive, so subList(1, 3)
     * on five names covers the second and third.
     */
    public NameArrayList subList(int fromIndex, int toIndex) {
        return new NameArrayList(list.subList(fromIndex, toIndex));
    }
}
