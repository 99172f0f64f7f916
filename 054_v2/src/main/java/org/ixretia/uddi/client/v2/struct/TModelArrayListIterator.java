/*
 * Typed wrapper over a java.util.ListIterator taken from a TModelArrayList. It casts each element
 * it returns to TModel and forwards every call unchanged, so cursor rules come from ListIterator.
 */
package org.ixretia.uddi.client.v2.struct;

import java.io.Serializable;
import java.util.ListIterator;

/**
 * Typed iterator over a TModelArrayList.
 */
public class TModelArrayListIterator implements Serializable {

    private ListIterator listIterator;

    protected TModelArrayListIterator(ListIterator listIterator) {
        this.listIterator = listIterator;
    }

    public boolean hasNext() {
        return listIterator.hasNext();
    }

    public TModel next() {
        return (TModel) listIterator.next();
    }

    public boolean hasPrevious() {
        return listIterator.hasPrevious();
    }

    public TModel previous() {
        return (TModel) listIterator.previous();
    }

    public int nextIndex() {
        return listIterator.nextIndex();
    }

    public int previousIndex() {
        return listIterator.previousIndex();
    }

    /**
     * Per the ListIterator contract, remove and set need a preceding next() or previous() with no
     * add or remove in between; otherwise they throw IllegalStateException.
     */
    public void remove() {
        listIterator.remove();
    }

    public void set(TModel tModel) {
        listIterator.set(tModel);
    }

    /**
     * Inserts just before the cursor, so a following next() is unaffected and previous() returns
     * the inserted tModel.
     */
    public void add(TModel tModel) {
        listIterator.add(tModel);
    }
}
