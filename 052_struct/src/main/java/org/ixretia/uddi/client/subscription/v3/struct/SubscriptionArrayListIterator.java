/*
 * Wraps a ListIterator and returns its elements as Subscription values, casting in next and
 * previous; every other call forwards unchanged.
 */
package org.ixretia.uddi.client.subscription.v3.struct;

import java.io.Serializable;
import java.util.ListIterator;

/**
 * Typed iterator over a SubscriptionArrayList.
 */
public class SubscriptionArrayListIterator implements Serializable {

    private ListIterator listIterator;

    /**
     * Protected, so only code in this package or a subclass can build one around a ListIterator.
     */
    protected SubscriptionArrayListIterator(ListIterator listIterator) {
        this.listIterator = listIterator;
    }

    public boolean hasNext() {
        return listIterator.hasNext();
    }

    public Subscription next() {
        return (Subscription) listIterator.next();
    }

    public boolean hasPrevious() {
        return listIterator.hasPrevious();
    }

    public Subscription previous() {
        return (Subscription) listIterator.previous();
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

    public void set(Subscription subscription) {
        listIterator.set(subscription);
    }

    /**
     * Inserts before the entry next() would return, as ListIterator.add does, so a following
     * next() skips the new Subscription.
     */
    public void add(Subscription subscription) {
        listIterator.add(subscription);
    }
}
