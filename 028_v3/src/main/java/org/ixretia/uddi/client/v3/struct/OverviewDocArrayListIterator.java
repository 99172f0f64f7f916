/*
 * Lets callers walk an OverviewDocArrayList in both directions and edit it while walking, with
 * each element cast to OverviewDoc. All calls go straight to the wrapped ListIterator, so remove
 * and set only work after next or previous, and add inserts before the cursor.
 */
package org.ixretia.uddi.client.v3.struct;

import java.io.Serializable;
import java.util.ListIterator;

/**
 * Typed iterator over a OverviewDocArrayList.
 */
public class OverviewDocArrayListIterator implements Serializable {

    private ListIterator listIterator;

    /**
     * Protected, so instances come from same-package classes such as OverviewDocArrayList, or from
     * subclasses.
     */
    protected OverviewDocArrayListIterator(ListIterator listIterator) {
        this.listIterator = listIterator;
    }

    public boolean hasNext() {
        return listIterator.hasNext();
    }

    public OverviewDoc next() {
        return (OverviewDoc) listIterator.next();
    }

    public boolean hasPrevious() {
        return listIterator.hasPrevious();
    }

    public OverviewDoc previous() {
        return (OverviewDoc) listIterator.previous();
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

    public void set(OverviewDoc overviewDoc) {
        listIterator.set(overviewDoc);
    }

    public void add(OverviewDoc overviewDoc) {
        listIterator.add(overviewDoc);
    }
}
