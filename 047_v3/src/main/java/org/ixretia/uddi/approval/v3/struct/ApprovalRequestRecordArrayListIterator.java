package org.ixretia.uddi.approval.v3.struct;

import java.io.Serializable;
import java.util.ListIterator;

/**
 * Simple iterator over the standard collection returned from list.
 * @see java.util.ListIterator
 */
public class ApprovalRequestRecordArrayListIterator implements Serializable {


    /**
     * Iterator provided by standard collection
     */
    private ListIterator listIterator;


    /**
     * Protected constructor.
     */

    protected ApprovalRequestRecordArrayListIterator(ListIterator listIterator) {
        // Every call delegates to the given ListIterator, so its cursor position and rules apply
        // unchanged.
        this.listIterator = listIterator;
    }

    
    /**
     * @see java.util.ListIterator#hasNext
     */
    public boolean hasNext() {
        return listIterator.hasNext();
    }


    /**
     * @see java.util.ListIterator#next
     */
    public ApprovalRequestRecord next() {
        // Casts each element, so another element type raises ClassCastException. Past the end,
        // NoSuchElementException is thrown.
        return (ApprovalRequestRecord) listIterator.next();
    }


    /**
     * @see java.util.ListIterator#hasPrevious
     */
    public boolean hasPrevious() {
        return listIterator.hasPrevious();
    }


    /**
     * @see java.util.ListIterator#previous
     */
    public ApprovalRequestRecord previous() {
        return (ApprovalRequestRecord) listIterator.previous();
    }


    /**
     * @see java.util.ListIterator#nextIndex
     */
    public int nextIndex() {
        return listIterator.nextIndex();
    }


    /**
     * @see java.util.ListIterator#previousIndex
     */
    public int previousIndex() {
        return listIterator.previousIndex();
    }


    /**
     * @see java.util.ListIterator#remove
     */
    public void remove() {
        // As in ListIterator, remove and set act on the element last returned by next or previous.
        // They throw IllegalStateException when there is no such element.
        listIterator.remove();
    }


    /**
     * @see java.util.ListIterator#set
     */
    public void set(ApprovalRequestRecord element) {
        listIterator.set(element);
    }


    /**
     * @see java.util.ListIterator#add
     */
    public void add(ApprovalRequestRecord element) {
        listIterator.add(element);
    }


}
