/*
 * Wraps a ListIterator that KeyedReferenceGroupArrayList creates, casting the element returned by
 * next or previous to KeyedReferenceGroup and forwarding each cursor query, move and edit
 * unchanged.
 */
package org.ixretia.uddi.client.v3.struct;

import java.io.Serializable;
import java.util.ListIterator;

/**
 * Typed iterator over a KeyedReferenceGroupArrayList.
 */
public class KeyedReferenceGroupArrayListIterator implements Serializable {

    private ListIterator listIterator;

    /**
     * Protected, so code outside this package obtains instances from the list's
     * keyedReferenceGroupArrayListIterator methods.
     */
    protected KeyedReferenceGroupArrayListIterator(ListIterator listIterator) {
        this.listIterator = listIterator;
    }

    public boolean hasNext() {
        return listIterator.hasNext();
    }

    public KeyedReferenceGroup next() {
        return (KeyedReferenceGroup) listIterator.next();
    }

    public boolean hasPrevious() {
        return listIterator.hasPrevious();
    }

    public KeyedReferenceGroup previous() {
        return (KeyedReferenceGroup) listIterator.previous();
    }

    public int nextIndex() {
        return listIterator.nextIndex();
    }

    public int previousIndex() {
        return listIterator.previousIndex();
    }

    public void remove() {
        listIterator.remove();
    }

    public void set(KeyedReferenceGroup keyedReferenceGroup) {
        listIterator.set(keyedReferenceGroup);
    }

    /**
     * Inserts just before the cursor, following ListIterator rules, so a following next call is
     * not affected and previous returns the added group.
     */
    public void add(KeyedReferenceGroup keyedReferenceGroup) {
        listIterator.add(keyedReferenceGroup);
    }
}
