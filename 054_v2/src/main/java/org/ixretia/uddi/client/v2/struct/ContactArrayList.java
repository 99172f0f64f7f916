/*
 * Keeps an ordered list of Contact entries on top of UDDIList. Each list operation has a
 * Contact-typed signature that forwards either to the inherited implementation or to the inherited
 * list field. Arrays enter through fromArray and leave through toArray. Typed walking goes through
 * ContactArrayListIterator, which wraps a ListIterator over that same list field.
 */
package org.ixretia.uddi.client.v2.struct;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIList;

/**
 * List of Contact structures (repeated contact elements).
 */
public class ContactArrayList extends UDDIList implements Cloneable, Serializable {

    public ContactArrayList() {
    }

    /**
     * A null array leaves the new list empty, because fromArray returns before adding anything.
     */
    public ContactArrayList(Contact[] contactArrayList) {
        fromArray(contactArrayList);
    }

    public ContactArrayList(Contact contact) {
        add(contact);
    }

    /**
     * Used by subList to wrap the List returned by list.subList in a typed ContactArrayList.
     */
    private ContactArrayList(List list) {
        super(list);
    }

    public void check() throws InvalidParameterException {
        super.check();
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Another UDDIList type holding the same contacts is unequal here before the inherited
        // comparison runs.
        if (!(obj instanceof ContactArrayList)) {
            return false;
        }
        return super.equals(obj);
    }

    /**
     * Left to the inherited hash so it stays consistent with the delegated equals.
     */
    public int hashCode() {
        return super.hashCode();
    }

    public boolean contains(Contact contact) {
        return super.contains(contact);
    }

    public Iterator iterator() {
        return super.iterator();
    }

    /**
     * Passing a zero-length Contact array makes List.toArray allocate a new array of the list's
     * size with element type Contact, so the cast on the array type holds.
     */
    public Contact[] toArray() {
        return (Contact[]) list.toArray(new Contact[] {});
    }

    /**
     * A null array is ignored and keeps the current contents; any other array replaces them, e.g.
     * a list of three contacts given an array of two ends with exactly those two, in array order.
     */
    public void fromArray(Contact[] contactArrayList) {
        if (contactArrayList == null) {
            return;
        }
        super.clear();
        for (int i = 0; i < contactArrayList.length; i++) {
            add(contactArrayList[i]);
        }
    }

    public boolean add(Contact contact) {
        return super.add(contact);
    }

    public boolean remove(Contact contact) {
        return super.remove(contact);
    }

    public boolean containsAll(ContactArrayList contactArrayList) {
        return super.containsAll(contactArrayList);
    }

    public boolean addAll(ContactArrayList contactArrayList) {
        return super.addAll(contactArrayList);
    }

    public boolean addAll(int index, ContactArrayList contactArrayList) {
        return super.addAll(index, contactArrayList);
    }

    public boolean removeAll(ContactArrayList contactArrayList) {
        return super.removeAll(contactArrayList);
    }

    public boolean retainAll(ContactArrayList contactArrayList) {
        return super.retainAll(contactArrayList);
    }

    /**
     * Reads the list field directly; an index outside 0..size-1 makes the list throw.
     */
    public Contact get(int index) {
        return (Contact) list.get(index);
    }

    public Contact set(int index, Contact contact) {
        return (Contact) super.set(index, contact);
    }

    public void add(int index, Contact contact) {
        super.add(index, contact);
    }

    public Contact remove(int index) {
        return (Contact) list.remove(index);
    }

    public int indexOf(Contact contact) {
        return super.indexOf(contact);
    }

    public int lastIndexOf(Contact contact) {
        return super.lastIndexOf(contact);
    }

    /**
     * Each call returns a fresh iterator over the list field, positioned before the first element.
     */
    public ContactArrayListIterator contactArrayListIterator() {
        return new ContactArrayListIterator(list.listIterator());
    }

    public ContactArrayListIterator contactArrayListIterator(int index) {
        return new ContactArrayListIterator(list.listIterator(index));
    }

    /**
     * fromIndex is inclusive and toIndex exclusive, as in List.subList.
     */
    public ContactArrayList subList(int fromIndex, int toIndex) {
        return new ContactArrayList(list.subList(fromIndex, toIndex));
    }
}
