/*
 * Gives Principal-typed access over a raw ListIterator. Each call forwards to it, and next and
 * previous cast the returned element to Principal.
 */
package org.ixretia.uddi.approval.management.struct;

import java.io.Serializable;
import java.util.ListIterator;

/**
 * Typed iterator over a PrincipalArrayList.
 */
public class PrincipalArrayListIterator implements Serializable {

    private ListIterator listIterator;

    protected PrincipalArrayListIterator(ListIterator listIterator) {
        this.listIterator = listIterator;
    }

    public boolean hasNext() {
        return listIterator.hasNext();
    }

    public Principal next() {
        return (Principal) listIterator.next();
    }

    public boolean hasPrevious() {
        return listIterator.hasPrevious();
    }

    public Principal previous() {
        return (Principal) listIterator.previous();
    }

    public int nextIndex() {
        return listIterator.nextIndex();
    }

    public int previousIndex() {
        return listIterator.previousIndex();
    }

    /**
     * remove and set follow the ListIterator rules. They act on the element last returned by next
     * or previous, and they fail if add or remove has run since then.
     */
    public void remove() {
        listIterator.remove();
    }

    public void set(Principal principal) {
        listIterator.set(principal);
    }

    public void add(Principal principal) {
        listIterator.add(principal);
    }
}
