package org.ixretia.uddi.approval.v3.struct;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIList;

/**
 * Typed view over a UDDIList: get, remove(int), set, toArray and the iterators cast to
 * ApprovalRequest. The container must therefore hold only ApprovalRequest elements (or nulls), or
 * those calls fail at run time.
 */
public class ApprovalRequestArrayList extends UDDIList implements Cloneable, Serializable {
	public ApprovalRequestArrayList() {
	}

/**
 * Constructor from array
 *
 * @param approvalRequestArrayList	Approval Request array to constract ApprovalRequestArrayList from
 */
	public ApprovalRequestArrayList(ApprovalRequest[] approvalRequestArrayList) {
		// A null array leaves the new container empty, because fromArray ignores null.
		fromArray(approvalRequestArrayList);
	}

/**
 * Constructor from single value
 *
 * @param approvalRequest	Approval Request to constract ApprovalRequestArrayList from
 */
	public ApprovalRequestArrayList(ApprovalRequest approvalRequest) {
		add(approvalRequest);
	}

/**
 * Constructor from List. Only for internal use.
 *
 * @param list	List to constract ApprovalRequestArrayList from.
 */
	private ApprovalRequestArrayList(List list) {
		// Wraps a range produced by subList. It is private, so subList below is its only caller.
		super(list);
	}

/**
 * Checks correctness of ApprovalRequestArrayList object representation.
 *
 * <p class="body">This method overrides UDDIList#check().
 *
 * @exception	InvalidParameterException	ApprovalRequestArrayList representation is not correct. Exception contains information about problem.
 */
	public void check() throws InvalidParameterException {
		// Adds no rules of its own; validation is whatever UDDIList.check performs.
		super.check();
	}

/**
 * Implements Object.equals. Two ApprovalRequestArrayList objects are identical if their consisting elements are identical.
 *
 * @return	true if this ApprovalRequestArrayList and the object given as parameter are identical, false otherwise
 */
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		// The exact class matters. An ApprovalRequestInfoArrayList with the same elements is never
		// equal to this one, because it fails this instanceof test.
		if (!(object instanceof ApprovalRequestArrayList)) {
			return false;
		}
		// Element-by-element comparison is left to UDDIList.equals.
		if (!super.equals(object)) {
			return false;
		}
		return true;
	}

/**
 * Return number of element in ApprovalRequestArrayList.
 *
 * @return value number of element in ApprovalRequestArrayList.
 */
	public int size() {
		return super.size();
	}

/**
 * Test whether ApprovalRequestArrayList is empty.
 *
 * @return value true if ApprovalRequestArrayList is empty, false otherwise.
 */
	public boolean isEmpty() {
		return super.isEmpty();
	}

/**
 * Test if ApprovalRequestArrayList contains given Approval Request.
 *
 * @param approvalRequest	ApprovalRequest to be tested
 *
 * @return value true if ApprovalRequestArrayList contains given approvalRequest, false otherwise
 */
	public boolean contains(ApprovalRequest approvalRequest) {
		return super.contains(approvalRequest);
	}

/**
 * Returns an iterator over the ApprovalRequestArrayList elements. Elements of ApprovalRequestArrayList are returned in the same order as elements of wrapped List returned by iterator().
 *
 * @return an iterator over elements of ApprovalRequestArrayList.
 */
	public Iterator iterator() {
		return super.iterator();
	}

/**
 * Converts ApprovalRequestArrayList to array of Approval Requests. Order of elements is not changed.
 *
 * @return ApprovalRequestArrayList as array of Approval Requests.
 */
	public ApprovalRequest[] toArray() {
		// The typed zero-length array makes the result an ApprovalRequest[] of exactly size()
		// elements, so the cast holds. An empty container gives a zero-length array, never null.
		return (ApprovalRequest[])list.toArray(new ApprovalRequest[0]);
	}

/**
 * Converts array of Approval Requests to ApprovalRequestArrayList. Order of elements is not changed.
 *
 * @params approvalRequestArrayList array of Approval Requests
 */
	public void fromArray(ApprovalRequest[] approvalRequestArrayList) {
		// A null array is a no-op and the existing elements stay. An empty array instead clears
		// the container.
		if (approvalRequestArrayList == null) {
			return;
		}

		// Clearing first makes this a replacement rather than an append. For example, a container
		// of 3 filled from a 2-element array ends with exactly those 2, in array order.
		super.clear();
		for (int i = 0; i < approvalRequestArrayList.length; i++) {
			add(approvalRequestArrayList[i]);
		}
	}

/**
 * Ensures that this container contains the specified element (optional operation). Returns true if this container changed as a result of the call. (Returns false if the container does not permit duplicates and it already contains the specified element.)
 *
 * @return if this container changed as a result of the call.
 */
	public boolean add(ApprovalRequest approvalRequest) {
		return super.add(approvalRequest);
	}

/**
 * Removes a single instance of the specified approval request, if it is present (optional operation). More formally, removes an element e such that (o==null ? e==null : o.equals(e)), if the container contains one or more such elements. Returns true if the container contained the specified element.
 *
 * @return <code>true</code> if this container changed as a result of the call. (Returns false if this container does not permit duplicates and does not contain the specified element.)
 */
	public boolean remove(ApprovalRequest aprrovalRequest) {
		return super.remove(aprrovalRequest);
	}

/**
 * Returns true if this container contains all of the elements in the specified container.
 *
 * @return <code>true</code> if this container contains all of the elements in the specified container.
 */
	public boolean containsAll(ApprovalRequestArrayList approvalRequestArrayList) {
		return super.containsAll(approvalRequestArrayList);
	}

/**
 * Adds all of the elements in the specified container to this container (optional operation). The behavior of this operation is unspecified if the specified container is modified while the operation is in progress. Equivalent to calling add(Object) on this container once for each element in the specified container.
 *
 * @return <code>true</code> if this container changed as a result of the call.
 */
	public boolean addAll(ApprovalRequestArrayList approvalRequestArrayList) {
		return super.addAll(approvalRequestArrayList);
	}

/**
 * Inserts all of the elements in the specified container into this container at the specified position (optional operation). Shifts the element currently at that position (if any) and any subsequent elements to the right (increases their indices). The new elements will appear in this container in the same sequence in which they are returned by the specified container's iterator.
 *
 * @return <code>true</code> if this container changed as a result of the call.
 */
	public boolean addAll(int index, ApprovalRequestArrayList approvalRequestArrayList) {
		return super.addAll(index, approvalRequestArrayList);
	}

/**
 * Removes all this container's elements that are also contained in the specified container (optional operation). The behavior of this operation is unspecified if the specified container is modified while the operation is in progress.
 *
 * @return <code>true</code> if this container changed as a result of the call.
 */
	public boolean removeAll(ApprovalRequestArrayList approvalRequestArrayList) {
		return super.removeAll(approvalRequestArrayList);
	}

/**
 * Retains only the elements in this container that are contained in the specified container (optional operation). In other words, removes from this container all of its elements that are not contained in the specified container. The behavior of this operation is unspecified if the specified container is modified while the operation is in progress.
 *
 * @return <code>true</code> if this container changed as a result of the call.
 */
	public boolean retainAll(ApprovalRequestArrayList approvalRequestArrayList) {
		return super.retainAll(approvalRequestArrayList);
	}

/**
 * Removes all of the elements from this container (optional operation). This container will be empty after this call returns (unless it throws an exception).
 */
	public void clear() {
		super.clear();
	}

/**
 * Returns the element at the specified position in this container.
 *
 * @param index	index of element to return
 *
 * @return the element at the specified position in this container.
 */
	public ApprovalRequest get(int index) {
		// Reads the backing list directly. The index must be in 0..size()-1, otherwise the list
		// throws IndexOutOfBoundsException.
		return (ApprovalRequest)list.get(index);
	}

/**
 * Replaces the element at the specified position in this container with the specified element (optional operation).
 *
 * @param index	index of element to replace
 * @param approvalRequest	approvalRequest to be stored at the specified position
 *
 * @return the element previously at the specified position.
 */
	public ApprovalRequest set(int index, ApprovalRequest approvalRequest) {
		// Same 0..size()-1 index range as get; the replaced element comes back cast to
		// ApprovalRequest.
		return (ApprovalRequest)super.set(index, approvalRequest);
	}

/**
 * Inserts the specified element at the specified position in this container (optional operation). Shifts the element currently at that position (if any) and any subsequent elements to the right (adds one to their indices).
 *
 * @param index	index at which the specified element is to be inserted
 * @param approvalRequest	approvalRequest to be inserted
 */
	public void add(int index, ApprovalRequest approvalRequest) {
		// Here index may also equal size(), which appends at the end.
		super.add(index, approvalRequest);
	}

/**
 * Removes the element at the specified position in this container (optional operation). Shifts any subsequent elements to the left (subtracts one from their indices).
 *
 * @param index	the index of the element to remove.
 *
 * @return the element previously at the specified position.
 */
	public ApprovalRequest remove(int index) {
		// The index must be in 0..size()-1. Later elements shift down by one, e.g. removing index
		// 1 of [a, b, c] leaves [a, c].
		return (ApprovalRequest)list.remove(index);
	}

/**
 * Returns the index in this container of the first occurrence of the specified Approval Request, or -1 if this container does not contain it. More formally, returns the lowest index i such that (o==null ? get(i)==null : o.equals(get(i))), or -1 if there is no such index.
 *
 * @param approvalRequest	approvalRequest to search for.
 *
 * @return the index of the first occurrence of the specified approvalRequest.
 */
	public int indexOf(ApprovalRequest approvalRequest) {
		return super.indexOf(approvalRequest);
	}

/**
 * Returns the index in this container of the last occurrence of the specified Approval Request, or -1 if this container does not contain it. More formally, returns the highest index i such that (o==null ? get(i)==null : o.equals(get(i))), or -1 if there is no such index.
 *
 * @param approvalRequest	approvalRequest to search for.
 *
 * @return the index of the last occurrence of the specified Approval Request.
 */
	public int lastIndexOf(ApprovalRequest approvalRequest) {
		return super.lastIndexOf(approvalRequest);
	}

/**
 * Returns a Iterator of the elements in this container (in proper sequence).
 *
 * @return an ApprovalRequestArrayListIterator of the elements in this container (in proper sequence).
 */
	public ApprovalRequestArrayListIterator approvalRequestArrayListIterator() {
		// The iterator works on the backing list itself, so its remove, set and add change this
		// container.
		return new ApprovalRequestArrayListIterator(list.listIterator());
	}

/**
 * Returns an ApprovalRequestArrayListIterator of the elements in this container (in proper sequence), starting at the specified position in this list.
 *
 * @param index	index from which iterator starts iteration.
 *
 * @return an ApprovalRequestArrayListIterator of the elements in this container (in proper sequence).
 */
	public ApprovalRequestArrayListIterator approvalRequestArrayListIterator(int index) {
		// index ranges from 0 to size(). Starting at size() places the cursor past the last
		// element, so previous() returns the last element and next() has nothing to return.
		return new ApprovalRequestArrayListIterator(list.listIterator(index));
	}

/**
 * Returns an implementation of the List interface that operates on the specified range.
 *
 * @param fromIndex	low endpoint (inclusive) of the subList.
 * @param toIndex	high endpoint (exclusive) of the subList.
 *
 * @return an implementation of the List interface that operates on the specified range.
 */
	public ApprovalRequestArrayList subList(int fromIndex, int toIndex) {
		// Bounds follow List.subList: 0 <= fromIndex <= toIndex <= size(), otherwise
		// IndexOutOfBoundsException. For example, subList(1, 3) on five elements holds the second
		// and third; equal bounds give an empty container.
		return new ApprovalRequestArrayList(list.subList(fromIndex, toIndex));
	}
}
