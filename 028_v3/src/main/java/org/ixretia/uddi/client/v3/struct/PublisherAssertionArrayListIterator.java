/*
 * Wraps the ListIterator that PublisherAssertionArrayList hands out and casts each returned
 * element to PublisherAssertion; all movement, index and edit calls pass straight to the wrapped
 * iterator, which holds the cursor. The protected constructor limits creation to this package and
 * subclasses.
 */
package org.ixretia.uddi.client.v3.struct;

import java.io.Serializable;
import java.util.ListIterator;

/**
 * Typed iterator over a PublisherAssertionArrayList.
 */
public class PublisherAssertionArrayListIterator implements Serializable {

    private ListIterator listIterator;

    protected PublisherAssertionArrayListIterator(ListIterator listIterator) {
        this.listIterator = listIterator;
    }

    public boolean hasNext() {
        return listIterator.hasNext();
    }

    public PublisherAssertion next() {
        return (PublisherAssertion) listIterator.next();
    }

    public boolean hasPrevious() {
        return listIterator.hasPrevious();
    }

    public PublisherAssertion previous() {
        return (PublisherAssertion) listIterator.previous();
    }

    public int nextIndex() {
        return listIterator.nextIndex();
    }

    public int previousIndex() {
        return listIterator.previousIndex();
    }

    /**
     * remove and set act on the element last returned by next or previous, as ListIterator
     * requires.
     */
    public void remove() {
        listIterator.remove();
    }

    public void set(PublisherAssertion publisherAssertion) {
        listIterator.set(publisherAssertion);
    }

    public void add(PublisherAssertion publisherAssertion) {
        listIterator.add(publisherAssertion);
    }
}
