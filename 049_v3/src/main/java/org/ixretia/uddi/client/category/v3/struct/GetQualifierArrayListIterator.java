/*
 * Wraps a ListIterator, casting each element it returns to GetQualifier and forwarding every move
 * and edit straight to it. The protected constructor limits creation to this package and
 * subclasses, which is how GetQualifierArrayList hands one out.
 */
package org.ixretia.uddi.client.category.v3.struct;

import java.io.Serializable;
import java.util.ListIterator;

public class GetQualifierArrayListIterator implements Serializable {

    private ListIterator listIterator;

    protected GetQualifierArrayListIterator(ListIterator listIterator) {
        super();

        this.listIterator = listIterator;
    }

    public boolean hasNext() {
        return listIterator.hasNext();
    }

    public GetQualifier next() {
        return (GetQualifier)listIterator.next();
    }

    public boolean hasPrevious() {
        return listIterator.hasPrevious();
    }

    public GetQualifier previous() {
        return (GetQualifier)listIterator.previous();
    }

    public int nextIndex() {
        return listIterator.nextIndex();
    }

    public int previousIndex() {
        return listIterator.previousIndex();
    }

    /**
     * As with ListIterator, remove and set need a preceding call to next or previous.
     */
    public void remove() {
        listIterator.remove();
    }

    public void set(GetQualifier getQualifier) {
        listIterator.set(getQualifier);
    }

    public void add(GetQualifier getQualifier) {
        listIterator.add(getQualifier);
    }
}
