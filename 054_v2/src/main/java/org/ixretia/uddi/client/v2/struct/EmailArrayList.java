/*
 * Keeps Email objects in a list on top of UDDIList and gives typed forms of the list operations,
 * casting results to Email. Arrays, typed iterators and sub-lists all go through the same
 * inherited list field. Checking and hashing are left to UDDIList.
 */
package org.ixretia.uddi.client.v2.struct;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIList;

/**
 * List of Email structures (repeated email elements).
 */
public class EmailArrayList extends UDDIList implements Cloneable, Serializable {

    public EmailArrayList() {
    }

    public EmailArrayList(Email[] emailArrayList) {
        fromArray(emailArrayList);
    }

    public EmailArrayList(Email email) {
        add(email);
    }

    /**
     * Private, so only subList calls it, to wrap the List that List.subList returns.
     */
    private EmailArrayList(List list) {
        super(list);
    }

    public void check() throws InvalidParameterException {
        super.check();
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Only another EmailArrayList can be equal, before the comparison is deferred to UDDIList.
        if (!(obj instanceof EmailArrayList)) {
            return false;
        }
        return super.equals(obj);
    }

    public int hashCode() {
        return super.hashCode();
    }

    public boolean contains(Email email) {
        return super.contains(email);
    }

    public Iterator iterator() {
        return super.iterator();
    }

    /**
     * A zero-length Email array makes List.toArray allocate an Email array of the list's size, so
     * the cast holds. An element of another type would raise ArrayStoreException.
     */
    public Email[] toArray() {
        return (Email[]) list.toArray(new Email[] {});
    }

    public void fromArray(Email[] emailArrayList) {
        // A null array is ignored and the current contents stay. Any other array replaces them, so
        // [a, b] followed by fromArray([c]) gives [c].
        if (emailArrayList == null) {
            return;
        }
        super.clear();
        for (int i = 0; i < emailArrayList.length; i++) {
            add(emailArrayList[i]);
        }
    }

    public boolean add(Email email) {
        return super.add(email);
    }

    public boolean remove(Email email) {
        return super.remove(email);
    }

    public boolean containsAll(EmailArrayList emailArrayList) {
        return super.containsAll(emailArrayList);
    }

    public boolean addAll(EmailArrayList emailArrayList) {
        return super.addAll(emailArrayList);
    }

    public boolean addAll(int index, EmailArrayList emailArrayList) {
        return super.addAll(index, emailArrayList);
    }

    public boolean removeAll(EmailArrayList emailArrayList) {
        return super.removeAll(emailArrayList);
    }

    public boolean retainAll(EmailArrayList emailArrayList) {
        return super.retainAll(emailArrayList);
    }

    public Email get(int index) {
        return (Email) list.get(index);
    }

    public Email set(int index, Email email) {
        return (Email) super.set(index, email);
    }

    public void add(int index, Email email) {
        super.add(index, email);
    }

    public Email remove(int index) {
        return (Email) list.remove(index);
    }

    public int indexOf(Email email) {
        return super.indexOf(email);
    }

    public int lastIndexOf(Email email) {
        return super.lastIndexOf(email);
    }

    public EmailArrayListIterator emailArrayListIterator() {
        // Wraps the inherited list's own iterator, so edits made through it change this
        // EmailArrayList.
        return new EmailArrayListIterator(list.listIterator());
    }

    /**
     * index sets where the cursor starts: with [a, b, c] and index 1, the first next() returns b.
     * An index below 0 or above size() throws IndexOutOfBoundsException.
     */
    public EmailArrayListIterator emailArrayListIterator(int index) {
        return new EmailArrayListIterator(list.listIterator(index));
    }

    public EmailArrayList subList(int fromIndex, int toIndex) {
        return new EmailArrayList(list.subList(fromIndex, toIndex));
    }
}
