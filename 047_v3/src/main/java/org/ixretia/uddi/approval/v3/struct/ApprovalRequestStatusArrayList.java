/*
 * Keeps an ordered list of approval request statuses on top of the inherited UDDI list, narrowing
 * the general list operations to ApprovalRequestStatus arguments and results. Elements enter
 * through the constructors, fromArray, add and set. They leave through get, toArray, the typed
 * iterator or subList, which read the inherited list field directly.
 */
package org.ixretia.uddi.approval.v3.struct;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIList;

public class ApprovalRequestStatusArrayList extends UDDIList implements Cloneable, Serializable  {

    public ApprovalRequestStatusArrayList() {

    }


    /**
     * Delegates to fromArray, so a null array leaves the new list empty.
     */
    public ApprovalRequestStatusArrayList(ApprovalRequestStatus[] approvalRequestStatusArrayList) {
        fromArray(approvalRequestStatusArrayList);
    }


    public ApprovalRequestStatusArrayList(ApprovalRequestStatus approvalRequestStatus) {
        this.add(approvalRequestStatus);
    }


    /**
     * Private; subList uses it to wrap the range that List.subList returns.
     */
    private ApprovalRequestStatusArrayList(List list) {
        super(list);
    }


    public void check() throws InvalidParameterException {
        super.check();
    }


    /**
     * Requires the other object to be an ApprovalRequestStatusArrayList, then leaves the element
     * comparison to the inherited equals.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof ApprovalRequestStatusArrayList)) {
            return false;
        }

        if (!super.equals(o)) {
            return false;
        }

        return true;
    }


    public int size() {
        return super.size();
    }


    public boolean isEmpty() {
        return super.isEmpty();
    }


    public boolean contains(ApprovalRequestStatus approvalRequestStatus) {
        return super.contains(approvalRequestStatus);
    }


    public Iterator iterator() {
        return super.iterator();
    }


    /**
     * Passing a zero-length typed array lets List.toArray allocate a result of the right runtime
     * type and size, so the cast succeeds. An empty list gives an empty array.
     */
    public ApprovalRequestStatus[] toArray() {
        return (ApprovalRequestStatus[])list.toArray(new ApprovalRequestStatus[0]);
    }


    /**
     * A null array is ignored and the current contents kept. Otherwise the list is cleared first,
     * so calling it with open and submitted on a list of three statuses leaves exactly those two,
     * in that order.
     */
    public void fromArray(ApprovalRequestStatus[] approvalRequestStatusArrayList) {
        if (approvalRequestStatusArrayList == null) {
            return;
        }

        super.clear();
        for (int i = 0; i < approvalRequestStatusArrayList.length; i++) {
            this.add(approvalRequestStatusArrayList[i]);
        }
    }


    public boolean add(ApprovalRequestStatus approvalRequestStatus) {
        return super.add(approvalRequestStatus);
    }


    public boolean remove(ApprovalRequestStatus approvalRequestStatus) {
        return super.remove(approvalRequestStatus);
    }


    public boolean containsAll(ApprovalRequestStatusArrayList approvalRequestStatusArrayList) {
        return super.containsAll(approvalRequestStatusArrayList);
    }


    public boolean addAll(ApprovalRequestStatusArrayList approvalRequestStatusArrayList) {
        return super.addAll(approvalRequestStatusArrayList);
    }


    public boolean addAll(int index, ApprovalRequestStatusArrayList approvalRequestStatusArrayList) {
        return super.addAll(index, approvalRequestStatusArrayList);
    }


    public boolean removeAll(ApprovalRequestStatusArrayList approvalRequestStatusArrayList) {
        return super.removeAll(approvalRequestStatusArrayList);
    }


    public boolean retainAll(ApprovalRequestStatusArrayList approvalRequestStatusArrayList) {
        return super.retainAll(approvalRequestStatusArrayList);
    }


    public void clear() {
        super.clear();
    }


    /**
     * Reads the inherited list directly and casts. An index outside 0 to size minus 1 throws
     * IndexOutOfBoundsException from the underlying List.
     */
    public ApprovalRequestStatus get(int index) {
        return (ApprovalRequestStatus)list.get(index);
    }


    public ApprovalRequestStatus set(int index, ApprovalRequestStatus approvalRequestStatus) {
        return (ApprovalRequestStatus)super.set(index, approvalRequestStatus);
    }


    public void add(int index, ApprovalRequestStatus approvalRequestStatus) {
        super.add(index, approvalRequestStatus);
    }


    public ApprovalRequestStatus remove(int index) {
        return (ApprovalRequestStatus)list.remove(index);
    }


    public int indexOf(ApprovalRequestStatus approvalRequestStatus) {
        return super.indexOf(approvalRequestStatus);
    }


    public int lastIndexOf(ApprovalRequestStatus approvalRequestStatus) {
        return super.lastIndexOf(approvalRequestStatus);
    }


    /**
     * The iterator starts before the first element and drives the list's own ListIterator, so its
     * add, set and remove change this list.
     */
    public ApprovalRequestStatusArrayListIterator approvalRequestStatusArrayListIterator() {
        return new ApprovalRequestStatusArrayListIterator(list.listIterator());
    }


    /**
     * Positions the iterator so that the first next call returns the element at index. index may
     * equal size, which places the iterator at the end.
     */
    public ApprovalRequestStatusArrayListIterator approvalRequestStatusArrayListIterator(int index) {
        return new ApprovalRequestStatusArrayListIterator(list.listIterator(index));
    }


    /**
     * fromIndex is inclusive and toIndex exclusive, as in List.subList, so subList(1, 3) holds the
     * elements at indexes 1 and 2.
     */
    public ApprovalRequestStatusArrayList subList(int fromIndex, int toIndex) {
        return new ApprovalRequestStatusArrayList(list.subList(fromIndex, toIndex));
    }


}
