/*
 * Keeps an ordered list of KeyBag entries on top of UDDIList, giving typed signatures that forward
 * to the superclass or to its list field and cast results back to KeyBag. Arrays convert in
 * through fromArray and out through toArray, and keyBagArrayListIterator wraps the list's own
 * ListIterator in a KeyBagArrayListIterator.
 */
package org.ixretia.uddi.client.subscription.v3.struct;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIList;

/**
 * List of KeyBag structures (repeated keyBag elements).
 */
public class KeyBagArrayList extends UDDIList implements Cloneable, Serializable {

    public KeyBagArrayList() {
    }

    /**
     * A null array leaves the new list empty, because fromArray returns at once without adding
     * anything.
     */
    public KeyBagArrayList(KeyBag[] keyBagArrayList) {
        fromArray(keyBagArrayList);
    }

    public KeyBagArrayList(KeyBag keyBag) {
        add(keyBag);
    }

    /**
     * Used only by subList, to wrap the List that list.subList returns.
     */
    private KeyBagArrayList(List list) {
        super(list);
    }

    public void check() throws InvalidParameterException {
        super.check();
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Any object that is not a KeyBagArrayList is unequal, even another UDDIList; the element
        // comparison is left to UDDIList.
        if (!(obj instanceof KeyBagArrayList)) {
            return false;
        }
        return super.equals(obj);
    }

    public int hashCode() {
        return super.hashCode();
    }

    public boolean contains(KeyBag keyBag) {
        return super.contains(keyBag);
    }

    public Iterator iterator() {
        return super.iterator();
    }

    public KeyBag[] toArray() {
        return (KeyBag[]) list.toArray(new KeyBag[] {});
    }

    /**
     * Replaces the contents. A null array keeps the current entries, while an empty array clears
     * the list; for example, [a, b] over a list holding c gives [a, b].
     */
    public void fromArray(KeyBag[] keyBagArrayList) {
        if (keyBagArrayList == null) {
            return;
        }
        super.clear();
        for (int i = 0; i < keyBagArrayList.length; i++) {
            add(keyBagArrayList[i]);
        }
    }

    public boolean add(KeyBag keyBag) {
        return super.add(keyBag);
    }

    public boolean remove(KeyBag keyBag) {
        return super.remove(keyBag);
    }

    public boolean containsAll(KeyBagArrayList keyBagArrayList) {
        return super.containsAll(keyBagArrayList);
    }

    public boolean addAll(KeyBagArrayList keyBagArrayList) {
        return super.addAll(keyBagArrayList);
    }

    public boolean addAll(int index, KeyBagArrayList keyBagArrayList) {
        return super.addAll(index, keyBagArrayList);
    }

    public boolean removeAll(KeyBagArrayList keyBagArrayList) {
        return super.removeAll(keyBagArrayList);
    }

    public boolean retainAll(KeyBagArrayList keyBagArrayList) {
        return super.retainAll(keyBagArrayList);
    }

    public KeyBag get(int index) {
        return (KeyBag) list.get(index);
    }

    public KeyBag set(int index, KeyBag keyBag) {
        return (KeyBag) super.set(index, keyBag);
    }

    public void add(int index, KeyBag keyBag) {
        super.add(index, keyBag);
    }

    /**
     * Removes through the list field directly and casts; like get, an index outside 0 to size-1
     * fails as java.util.List does.
     */
    public KeyBag remove(int index) {
        return (KeyBag) list.remove(index);
    }

    public int indexOf(KeyBag keyBag) {
        return super.indexOf(keyBag);
    }

    public int lastIndexOf(KeyBag keyBag) {
        return super.lastIndexOf(keyBag);
    }

    public KeyBagArrayListIterator keyBagArrayListIterator() {
        return new KeyBagArrayListIterator(list.listIterator());
    }

    /**
     * The iterator starts before the entry at index, so its first next() returns get(index).
     */
    public KeyBagArrayListIterator keyBagArrayListIterator(int index) {
        return new KeyBagArrayListIterator(list.listIterator(index));
    }

    public KeyBagArrayList subList(int fromIndex, int toIndex) {
        return new KeyBagArrayList(list.subList(fromIndex, toIndex));
    }
}
