/*
 * A typed list of Phone values built on UDDIList. Methods taking a Phone hand it to the matching
 * untyped superclass method, and methods returning one cast what the inherited list field holds.
 * fromArray and toArray convert to and from arrays. subList builds a new PhoneArrayList, and
 * PhoneArrayListIterator wraps a ListIterator over the same list field.
 */
package org.ixretia.uddi.client.v2.struct;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIList;

/**
 * List of Phone structures (repeated phone elements).
 */
public class PhoneArrayList extends UDDIList implements Cloneable, Serializable {

    public PhoneArrayList() {
    }

    /**
     * Passing null gives an empty list, since fromArray returns at once on a null array.
     */
    public PhoneArrayList(Phone[] phoneArrayList) {
        fromArray(phoneArrayList);
    }

    public PhoneArrayList(Phone phone) {
        add(phone);
    }

    /**
     * Only subList calls this private constructor, handing the List it obtained directly to the
     * superclass.
     */
    private PhoneArrayList(List list) {
        super(list);
    }

    public void check() throws InvalidParameterException {
        super.check();
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The type test comes first, so only another PhoneArrayList can compare equal, even when
        // some other UDDIList subclass holds the same phones.
        if (!(obj instanceof PhoneArrayList)) {
            return false;
        }
        return super.equals(obj);
    }

    public int hashCode() {
        return super.hashCode();
    }

    public boolean contains(Phone phone) {
        return super.contains(phone);
    }

    public Iterator iterator() {
        return super.iterator();
    }

    /**
     * The empty Phone array only supplies the runtime type: List.toArray allocates a fresh Phone[]
     * of the list's size, so the cast holds, and an empty list returns a zero-length array.
     */
    public Phone[] toArray() {
        return (Phone[]) list.toArray(new Phone[] {});
    }

    public void fromArray(Phone[] phoneArrayList) {
        // Null is ignored and the existing phones stay; an empty array, by contrast, clears
        // everything.
        if (phoneArrayList == null) {
            return;
        }
        // Clearing before adding means the array replaces the contents: holding three phones and
        // given {p}, the list ends holding only p.
        super.clear();
        for (int i = 0; i < phoneArrayList.length; i++) {
            add(phoneArrayList[i]);
        }
    }

    public boolean add(Phone phone) {
        return super.add(phone);
    }

    public boolean remove(Phone phone) {
        return super.remove(phone);
    }

    public boolean containsAll(PhoneArrayList phoneArrayList) {
        return super.containsAll(phoneArrayList);
    }

    public boolean addAll(PhoneArrayList phoneArrayList) {
        return super.addAll(phoneArrayList);
    }

    public boolean addAll(int index, PhoneArrayList phoneArrayList) {
        return super.addAll(index, phoneArrayList);
    }

    public boolean removeAll(PhoneArrayList phoneArrayList) {
        return super.removeAll(phoneArrayList);
    }

    public boolean retainAll(PhoneArrayList phoneArrayList) {
        return super.retainAll(phoneArrayList);
    }

    public Phone get(int index) {
        return (Phone) list.get(index);
    }

    public Phone set(int index, Phone phone) {
        return (Phone) super.set(index, phone);
    }

    public void add(int index, Phone phone) {
        super.add(index, phone);
    }

    public Phone remove(int index) {
        return (Phone) list.remove(index);
    }

    public int indexOf(Phone phone) {
        return super.indexOf(phone);
    }

    public int lastIndexOf(Phone phone) {
        return super.lastIndexOf(phone);
    }

    public PhoneArrayListIterator phoneArrayListIterator() {
        return new PhoneArrayListIterator(list.listIterator());
    }

    public PhoneArrayListIterator phoneArrayListIterator(int index) {
        return new PhoneArrayListIterator(list.listIterator(index));
    }

    /**
     * fromIndex is inclusive and toIndex exclusive, as in List.subList, so subList(0, 2) on four
     * phones covers the first two.
     */
    public PhoneArrayList subList(int fromIndex, int toIndex) {
        return new PhoneArrayList(list.subList(fromIndex, toIndex));
    }
}
