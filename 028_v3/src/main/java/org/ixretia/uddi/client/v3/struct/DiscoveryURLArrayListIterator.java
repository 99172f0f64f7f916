/*
 * Wraps a java.util.ListIterator taken from a DiscoveryURLArrayList, passing every call through
 * and casting returned elements to DiscoveryURL; the constructor is protected, so instances come
 * from that list's factory methods.
 */
package org.ixretia.uddi.client.v3.struct;

import java.io.Serializable;
import java.util.ListIterator;

/**
 * Typed iterator over a DiscoveryURLArrayList.
 */
public class DiscoveryURLArrayListIterator implements Serializable {

    private ListIterator listIterator;

    protected DiscoveryURLArrayListIterator(ListIterator listIterator) {
        this.listIterator = listIterator;
    }

    public boolean hasNext() {
        return listIterator.hasNext();
    }

    public DiscoveryURL next() {
        return (DiscoveryURL) listIterator.next();
    }

    public boolean hasPrevious() {
        return listIterator.hasPrevious();
    }

    public DiscoveryURL previous() {
        return (DiscoveryURL) listIterator.previous();
    }

    public int nextIndex() {
        return listIterator.nextIndex();
    }

    public int previousIndex() {
        return listIterator.previousIndex();
    }

    /**
     * Under the ListIterator contract, remove and set need a prior next or previous call, else
     * IllegalStateException.
     */
    public void remove() {
        listIterator.remove();
    }

    public void set(DiscoveryURL discoveryURL) {
        listIterator.set(discoveryURL);
    }

    public void add(DiscoveryURL discoveryURL) {
        listIterator.add(discoveryURL);
    }
}
