/*
 * Keeps an ordered list of ContactInfo entries on top of UDDIList, giving each list operation a
 * ContactInfo-typed signature that hands the work to the base class or to its inner list field.
 * Reads that return an element cast the stored object to ContactInfo, and bulk operations take
 * another ContactInfoArrayList. Ordered walking and editing in place go through
 * ContactInfoArrayListIterator, which wraps a list iterator over the same inner list.
 */
package org.ixretia.uddi.client.v3.ext.struct;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIList;

/**
 * List of ContactInfo structures (repeated contactInfo elements).
 */
public class ContactInfoArrayList extends UDDIList implements Cloneable, Serializable {

    public ContactInfoArrayList() {
    }

    /**
     * Fills the new list through fromArray, so a null array leaves it empty.
     */
    public ContactInfoArrayList(ContactInfo[] contactInfoArrayList) {
        fromArray(contactInfoArrayList);
    }

    public ContactInfoArrayList(ContactInfo contactInfo) {
        add(contactInfo);
    }

    /**
     * Used only by subList, to wrap the list that list.subList returns.
     */
    private ContactInfoArrayList(List list) {
        super(list);
    }

    public void check() throws InvalidParameterException {
        super.check();
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Rejects any object that is not a ContactInfoArrayList before the base class comparison
        // runs.
        if (!(obj instanceof ContactInfoArrayList)) {
            return false;
        }
        return super.equals(obj);
    }

    public int hashCode() {
        return super.hashCode();
    }

    public boolean contains(ContactInfo contactInfo) {
        return super.contains(contactInfo);
    }

    public Iterator iterator() {
        return super.iterator();
    }

    /**
     * The zero-length ContactInfo array makes the result a ContactInfo[], so the cast holds; the
     * library allocates an array of the right size.
     */
    public ContactInfo[] toArray() {
        return (ContactInfo[]) list.toArray(new ContactInfo[] {});
    }

    public void fromArray(ContactInfo[] contactInfoArrayList) {
        // A null array is ignored and keeps the current entries, while any non-null array first
        // clears them; e.g. fromArray(new ContactInfo[0]) empties the list.
        if (contactInfoArrayList == null) {
            return;
        }
        super.clear();
        for (int i = 0; i < contactInfoArrayList.length; i++) {
            add(contactInfoArrayList[i]);
        }
    }

    public boolean add(ContactInfo contactInfo) {
        return super.add(contactInfo);
    }

    public boolean remove(ContactInfo contactInfo) {
        return super.remove(contactInfo);
    }

    public boolean containsAll(ContactInfoArrayList contactInfoArrayList) {
        return super.containsAll(contactInfoArrayList);
    }

    public boolean addAll(ContactInfoArrayList contactInfoArrayList) {
        return super.addAll(contactInfoArrayList);
    }

    public boolean addAll(int index, ContactInfoArrayList contactInfoArrayList) {
        return super.addAll(index, contactInfoArrayList);
    }

    public boolean removeAll(ContactInfoArrayList contactInfoArrayList) {
        return super.removeAll(contactInfoArrayList);
    }

    public boolean retainAll(ContactInfoArrayList contactInfoArrayList) {
        return super.retainAll(contactInfoArrayList);
    }

    /**
     * Reads the inner list directly; an index outside 0..size-1 fails with the list's
     * IndexOutOfBoundsException.
     */
    public ContactInfo get(int index) {
        return (ContactInfo) list.get(index);
    }

    public ContactInfo set(int index, ContactInfo contactInfo) {
        return (ContactInfo) super.set(index, contactInfo);
    }

    public void add(int index, ContactInfo contactInfo) {
        super.add(index, contactInfo);
    }

    public ContactInfo remove(int index) {
        return (ContactInfo) list.remove(index);
    }

    public int indexOf(ContactInfo contactInfo) {
        return super.indexOf(contactInfo);
    }

    public int lastIndexOf(ContactInfo contactInfo) {
        return super.lastIndexOf(contactInfo);
    }

    /**
     * The iterator starts before the first entry, and its remove, set and add change this list's
     * inner list.
     */
    public ContactInfoArrayListIterator contactInfoArrayListIterator() {
        return new ContactInfoArrayListIterator(list.listIterator());
    }

    /**
     * index is where the first next() reads; an index equal to the size starts at the end, ready
     * for previous().
     */
    public ContactInfoArrayListIterator contactInfoArrayListIterator(int index) {
        return new ContactInfoArrayListIterator(list.listIterator(index));
    }

    /**
     * fromIndex is inclusive and toIndex exclusive, so subList(1, 3) holds the entries at 1 and 2.
     */
    public ContactInfoArrayList subList(int fromIndex, int toIndex) {
        return new ContactInfoArrayList(list.subList(fromIndex, toIndex));
    }
}
