/*
 * Exposes a raw ListIterator with each returned element cast to TModelInstanceInfo, passing every
 * call unchanged to the wrapped iterator. TModelInstanceInfoArrayList creates instances through
 * the protected constructor.
 */
package org.ixretia.uddi.client.v3.struct;

import java.io.Serializable;
import java.util.ListIterator;

/**
 * Typed iterator over a TModelInstanceInfoArrayList.
 */
public class TModelInstanceInfoArrayListIterator implements Serializable {

    private ListIterator listIterator;

    protected TModelInstanceInfoArrayListIterator(ListIterator listIterator) {
        this.listIterator = listIterator;
    }

    public boolean hasNext() {
        return listIterator.hasNext();
    }

    public TModelInstanceInfo next() {
        return (TModelInstanceInfo) listIterator.next();
    }

    public boolean hasPrevious() {
        return listIterator.hasPrevious();
    }

    public TModelInstanceInfo previous() {
        return (TModelInstanceInfo) listIterator.previous();
    }

    public int nextIndex() {
        return listIterator.nextIndex();
    }

    public int previousIndex() {
        return listIterator.previousIndex();
    }

    /**
     * remove and set need a preceding next or previous, otherwise IllegalStateException; add
     * inserts just before the cursor. All three change the list directly.
     */
    public void remove() {
        listIterator.remove();
    }

    public void set(TModelInstanceInfo tModelInstanceInfo) {
        listIterator.set(tModelInstanceInfo);
    }

    public void add(TModelInstanceInfo tModelInstanceInfo) {
        listIterator.add(tModelInstanceInfo);
    }
}
