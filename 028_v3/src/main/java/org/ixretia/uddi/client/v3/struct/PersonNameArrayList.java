/*
 * Keeps an ordered list of PersonName entries in the list field inherited from UDDIList and gives
 * typed versions of its generic operations. Most methods pass straight to the superclass, while
 * get, remove by index, toArray and the two iterator factories reach the list field directly and
 * cast the result to PersonName. Arrays are loaded through fromArray, and sub-lists and typed
 * iterators are built around what the inner list returns.
 */
package org.ixretia.uddi.client.v3.struct;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIList;

/**
 * List of PersonName structures (repeated personName elements).
 */
public class PersonNameArrayList extends UDDIList implements Cloneable, Serializable {

    public PersonNameArrayList() {
    }

    /**
     * A null array leaves the new list empty, because fromArray returns at once on null.
     */
    public PersonNameArrayList(PersonName[] personNameArrayList) {
        fromArray(personNameArrayList);
    }

    public PersonNameArrayList(PersonName personName) {
        add(personName);
    }

    /**
     * Reached only from subList, which wraps the inner list's sub-list in a new typed list.
     */
    private PersonNameArrayList(List list) {
        super(list);
    }

    public void check() throws InvalidParameterException {
        super.check();
    }

    /**
     * The instanceof test runs before the superclass compares contents, so a PhoneArrayList or
     * other list type never equals this one, even with the same elements.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PersonNameArrayList)) {
            return false;
        }
        return super.equals(obj);
    }

    public int hashCode() {
        return super.hashCode();
    }

    public boolean contains(PersonName personName) {
        return super.contains(personName);
    }

    public Iterator iterator() {
        return super.iterator();
    }

    /**
     * The zero-length PersonName array makes toArray return a PersonName array sized to the list,
     * which is what lets the cast succeed.
     */
    public PersonName[] toArray() {
        return (PersonName[]) list.toArray(new PersonName[] {});
    }

    /**
     * On null the current contents stay as they are; otherwise the list is cleared first and the
     * elements are added in array order, so passing {a, b} replaces any earlier entries with a, b.
     */
    public void fromArray(PersonName[] personNameArrayList) {
        if (personNameArrayList == null) {
            return;
        }
        super.clear();
        for (int i = 0; i < personNameArrayList.length; i++) {
            add(personNameArrayList[i]);
        }
    }

    public boolean add(PersonName personName) {
        return super.add(personName);
    }

    public boolean remove(PersonName personName) {
        return super.remove(personName);
    }

    public boolean containsAll(PersonNameArrayList personNameArrayList) {
        return super.containsAll(personNameArrayList);
    }

    public boolean addAll(PersonNameArrayList personNameArrayList) {
        return super.addAll(personNameArrayList);
    }

    public boolean addAll(int index, PersonNameArrayList personNameArrayList) {
        return super.addAll(index, personNameArrayList);
    }

    public boolean removeAll(PersonNameArrayList personNameArrayList) {
        return super.removeAll(personNameArrayList);
    }

    public boolean retainAll(PersonNameArrayList personNameArrayList) {
        return super.retainAll(personNameArrayList);
    }

    public PersonName get(int index) {
        return (PersonName) list.get(index);
    }

    public PersonName set(int index, PersonName personName) {
        return (PersonName) super.set(index, personName);
    }

    public void add(int index, PersonName personName) {
        super.add(index, personName);
    }

    public PersonName remove(int index) {
        return (PersonName) list.remove(index);
    }

    public int indexOf(PersonName personName) {
        return super.indexOf(personName);
    }

    public int lastIndexOf(PersonName personName) {
        return super.lastIndexOf(personName);
    }

    public PersonNameArrayListIterator personNameArrayListIterator() {
        return new PersonNameArrayListIterator(list.listIterator());
    }

    public PersonNameArrayListIterator personNameArrayListIterator(int index) {
        return new PersonNameArrayListIterator(list.listIterator(index));
    }

    /**
     * Indexes follow List.subList, with fromIndex included and toIndex excluded, so (1, 3) on five
     * names gives the second and third.
     */
    public PersonNameArrayList subList(int fromIndex, int toIndex) {
        return new PersonNameArrayList(list.subList(fromIndex, toIndex));
    }
}
