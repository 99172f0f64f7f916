/*
 * Gives a typed view over a ListIterator of the status list, casting each element it returns to
 * ApprovalRequestStatus and passing every other call straight through.
 */
package org.ixretia.uddi.approval.v3.struct;

import java.io.Serializable;
import java.util.ListIterator;

public class ApprovalRequestStatusArrayListIterator implements Serializable {

    private ListIterator listIterator;

    /**
     * Protected, so instances come from code in this package or subclasses, such as the list's
     * iterator methods.
     */
    protected ApprovalRequestStatusArrayListIterator(ListIterator listIterator) {
        this.listIterator = listIterator;
    }


    public boolean hasNext() {
        return listIterator.hasNext();
    }


    public ApprovalRequestStatus next() {
        return (ApprovalRequestStatus)listIterator.next();
    }


    public boolean hasPrevious() {
        return listIterator.hasPrevious();
    }


    public ApprovalRequestStatus previous() {
        return (ApprovalRequestStatus)listIterator.previous();
    }


    public int nextIndex() {
        return listIterator.nextIndex();
    }


    public int previousIndex() {
        return listIterator.previousIndex();
    }


    /**
     * As with ListIterator, remove and set act on the element last returned by next or previous,
     * and they need such a call first.
     */
    public void remove() {
        listIterator.remove();
    }


    public void set(ApprovalRequestStatus approvalRequestStatus) {
        listIterator.set(approvalRequestStatus);
    }


    public void add(ApprovalRequestStatus approvalRequestStatus) {
        listIterator.add(approvalRequestStatus);
    }


}
