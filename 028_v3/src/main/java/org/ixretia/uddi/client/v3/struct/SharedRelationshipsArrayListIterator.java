/*
 * Typed wrapper over a ListIterator taken from a list of SharedRelationships: each method passes
 * straight to the wrapped iterator, casting the elements it reads and handing written elements
 * through unchanged, so every change reaches the underlying list.
 */
package org.ixretia.uddi.client.v3.struct;

import java.io.Serializable;
import java.util.ListIterator;

/**
 * Typed iterator over a SharedRelationshipsArrayList.
 */
public class SharedRelationshipsArrayListIterator implements Serializable {

    private ListIterator listIterator;

    protected SharedRelationshipsArrayListIterator(ListIterator listIterator) {
        this.listIterator = listIterator;
    }

    public boolean hasNext() {
        return listIterator.hasNext();
    }

    public SharedRelationships next() {
        // Throws NoSuchElementException at the end of the list, as ListIterator does.
        return (SharedRelationships) listIterator.next();
    }

    public boolean hasPrevious() {
        return listIterator.hasPrevious();
    }

    public SharedRelationships previous() {
        return (SharedRelationships) listIterator.previous();
    }

    public int nextIndex() {
        return listIterator.nextIndex();
    }

    public int previousIndex() {
        return listIterator.previousIndex();
    }

    public void remove() {
        // Under the ListIterator contract, remove and set need a preceding next or previous with
        // no add or remove since; otherwise IllegalStateException.
        listIterator.remove();
    }

    public void set(SharedRelationships sharedRelationships) {
        listIterator.set(sharedRelationships);
    }

    public void add(SharedRelationships sharedRelationships) {
        listIterator.add(sharedRelationships);
    }
}
