package org.ixretia.uddi.approval.v3.struct;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIList;

/**
 * Typed view over a UDDIList: get, remove(int), set, toArray and the iterators cast to
 * ApprovalRequestInfo. Any element of another type makes those calls fail at run time.
 */
public class ApprovalRequestInfoArrayList extends UDDIList implements Cloneable, Serializable {
	public ApprovalRequestInfoArrayList() {
	}

/**
 * Constructor from array
 *
 * @param approvalRequestInfoArrayList	Approval Request Info array to constract ApprovalRequestInfoArrayList from
 */
	public ApprovalRequestInfoArrayList(ApprovalRequestInfo[] approvalRequestInfoArrayList) {
		// A null array leaves the new container empty, because fromArray ignores null.
		fromArray(approvalRequestInfoArrayList);
	}

/**
 * Constructor from single value
 *
 * @param approvalRequestInfo	Approval Request Info to constract ApprovalRequestInfoArrayList from
 */
	public ApprovalRequestInfoArrayList(ApprovalRequestInfo approvalRequestInfo) {
		add(approvalRequestInfo);
	}

/**
 * Constructor from List. Only for internal use.
 *
 * @param list	List to constract ApprovalRequestInfoArrayList from.
 */
	private ApprovalRequestInfoArrayList(List list) {
		// Wraps a range produced by subList. Being private, it is reached only through subList
		// below.
		super(list);
	}

/**
 * Checks correctness of ApprovalRequestInfoArrayList object representation.
 *
 * <p class="body">This method overrides UDDIList#check().
 *
 * @exception	InvalidParameterException	ApprovalRequestInfoArrayList representation is not correct. Exception contains information about problem.
 */
	public void check() throws InvalidParameterException {
		// No element-level rules are added; validation is whatever UDDIList.check performs.
		super.check();
	}

/**
 * Implements Object.equals. Two ApprovalRequestInfoArrayList objects are identical if their consisting elements are identical.
 *
 * @return	true if this ApprovalRequestInfoArrayList and the object given as parameter are identical, false otherwise
 */
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		// An ApprovalRequestArrayList with the same elements is never equal to this one, because
		// it fails this instanceof test.
		if (!(object instanceof ApprovalRequestInfoArrayList)) {
			return false;
		}
		// Element-by-element comparison is left to UDDIList.equals.
		if (!super.equals(object)) {
			return false;
		}
		return true;
	}

/**
 * Return number of element in ApprovalRequestInfoArrayList.
 *
 * @return value number of element in ApprovalRequestInfoArrayList.
 */
	public int size() {
		return super.size();
	}

/**
 * Test whether ApprovalRequestInfoArrayList is empty.
 *
 * @return value true if ApprovalRequestInfoArrayList is empty, false otherwise.
 */
	public boolean isEmpty() {
		return super.isEmpty();
	}

/**
 * Test if ApprovalRequestInfoArrayList contains given Approval Request Info.
 *
 * @param approvalRequestInfo	ApprovalRequestInfo to be tested
 *
 * @return value true if ApprovalRequestInfoArrayList contains given approvalRequestInfo, false otherwise
 */
	public boolean contains(ApprovalRequestInfo approvalRequestInfo) {
		return super.contains(approvalRequestInfo);
	}

/**
 * Returns an iterator over the ApprovalRequestInfoArrayList elements. Elements of ApprovalRequestInfoArrayList are returned in the same order as elements of wrapped List returned by iterator().
 *
 * @return an iterator over elements of ApprovalRequestInfoArrayList.
 */
	public Iterator iterator() {
		return super.iterator();
	}

/**
 * Converts ApprovalRequestInfoArrayList to array of Approval Request Info. Order of elements is not changed.
 *
 * @return ApprovalRequestInfoArrayList as array of Approval Request Info.
 */
	public ApprovalRequestInfo[] toArray() {
		// The typed zero-length array makes the result an ApprovalRequestInfo[] of exactly size()
		// elements, so the cast holds. An empty container gives a zero-length array, never null.
		return (ApprovalRequestInfo[])list.toArray(new ApprovalRequestInfo[0]);
	}

/**
 * Converts array of Approval Request Info to ApprovalRequestInfoArrayList. Order of elements is not changed.
 *
 * @params approvalRequestInfoArrayList array of Approval Request Info
 */
	public void fromArray(ApprovalRequestInfo[] approvalRequestInfoArrayList) {
		// A null array is a no-op and current elements stay. An empty array clears the container.
		if (approvalRequestInfoArrayList == null) {
			return;
		}

		// Clearing first makes this a replacement, not an append. For example, 4 existing elements
		// filled from a 1-element array leave just that one.
		super.clear();
		for (int i = 0; i < approvalRequestInfoArrayList.length; i++) {
			add(approvalRequestInfoArrayList[i]);
		}
	}

/**
 * Ensures that this container contains the specified element (optional operation). Returns true if this container changed as a result of the call. (Returns false if the container does not permit duplicates and it already contains the specified element.)
 *
 * @return if this container changed as a result of the call.
 */
	public boolean add(ApprovalRequestInfo approvalRequestInfo) {
		return super.add(approvalRequestInfo);
	}

/**
 * Removes a single instance of the specified approval request info, if it is present (optional operation). More formally, removes an element e such that (o==null ? e==null : o.equals(e)), if the container contains one or more such elements. Returns true if the container contained the specified element.
 *
 * @return <code>true</code> if this container changed as a result of the call. (Returns false if this container does not permit duplicates and does not contain the specified element.)
 */
	public boolean remove(ApprovalRequestInfo aprrovalRequestInfo) {
		return super.remove(aprrovalRequestInfo);
	}

/**
 * Returns true if this container contains all of the elements in the specified container.
 *
 * @return <code>true</code> if this container contains all of the elements in the specified container.
 */
	public boolean containsAll(ApprovalRequestInfoArrayList approvalRequestInfoArrayList) {
		return super.containsAll(approvalRequestInfoArrayList);
	}

/**
 * Adds all of the elements in the specified container to this container (optional operation). The behavior of this operation is unspecified if the specified container is modified while the operation is in progress. Equivalent to calling add(Object) on this container once for each element in the specified container.
 *
 * @return <code>true</code> if this container changed as a result of the call.
 */
	public boolean addAll(ApprovalRequestInfoArrayList approvalRequestInfoArrayList) {
		return super.addAll(approvalRequestInfoArrayList);
	}

/**
 * Inserts all of the elements in the specified container into this container at the specified position (optional operation). Shifts the element currently at that position (if any) and any subsequent elements to the right (increases their indices). The new elements will appear in this container in the same sequence in which they are returned by the specified container's iterator.
 *
 * @return <code>true</code> if this container changed as a result of the call.
 */
	public boolean addAll(int index, ApprovalRequestInfoArrayList approvalRequestInfoArrayList) {
		return super.addAll(index, approvalRequestInfoArrayList);
	}

/**
 * Removes all this container's elements that are also contained in the specified container (optional operation). The behavior of this operation is unspecified if the specified container is modified while the operation is in progress.
 *
 * @return <code>true</code> if this container changed as a result of the call.
 */
	public boolean removeAll(ApprovalRequestInfoArrayList approvalRequestInfoArrayList) {
		return super.removeAll(approvalRequestInfoArrayList);
	}

/**
 * Retains only the elements in this container that are contained in the specified container (optional operation). In other words, removes from this container all of its elements that are not contained in the specified container. The behavior of this operation is unspecified if the specified container is modified while the operation is in progress.
 *
 * @return <code>true</code> if this container changed as a result of the call.
 */
	public boolean retainAll(ApprovalRequestInfoArrayList approvalRequestInfoArrayList) {
		return super.retainAll(approvalRequestInfoArrayList);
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
	public ApprovalRequestInfo get(int index) {
		// Reads the backing list directly. The index must be in 0..size()-1, or the list throws
		// IndexOutOfBoundsException.
		return (ApprovalRequestInfo)list.get(index);
	}

/**
 * Replaces the element at the specified position in this container with the specified element (optional operation).
 *
 * @param index	index of element to replace
 * @param approvalRequestInfo	approvalRequestInfo to be stored at the specified position
 *
 * @return the element previously at the specified position.
 */
	public ApprovalRequestInfo set(int index, ApprovalRequestInfo approvalRequestInfo) {
		// Same 0..size()-1 range as get; the replaced element comes back cast to
		// ApprovalRequestInfo.
		return (ApprovalRequestInfo)super.set(index, approvalRequestInfo);
	}

/**
 * Inserts the specified element at the specified position in this container (optional operation). Shifts the element currently at that position (if any) and any subsequent elements to the right (adds one to their indices).
 *
 * @param index	index at which the specified element is to be inserted
 * @param approvalRequestInfo	approvalRequestInfo to be inserted
 */
	public void add(int index, ApprovalRequestInfo approvalRequestInfo) {
		// index may also equal size(), which appends.
		super.add(index, approvalRequestInfo);
	}

/**
 * Removes the element at the specified position in this container (optional operation). Shifts any subsequent elements to the left (subtracts one from their indices).
 *
 * @param index	the index of the element to remove.
 *
 * @return the element previously at the specified position.
 */
	public ApprovalRequestInfo remove(int index) {
		// The index must be in 0..size()-1. Later elements shift down, e.g. removing index 0 of
		// [a, b] leaves [b].
		return (ApprovalRequestInfo)list.remove(index);
	}

/**
 * Returns the index in this container of the first occurrence of the specified Approval Request Info, or -1 if this container does not contain it. More formally, returns the lowest index i such that (o==null ? get(i)==null : o.equals(get(i))), or -1 if there is no such index.
 *
 * @param approvalRequestInfo	approvalRequestInfo to search for.
 *
 * @return the index of the first occurrence of the specified approvalRequestInfo.
 */
	public int indexOf(ApprovalRequestInfo approvalRequestInfo) {
		return super.indexOf(approvalRequestInfo);
	}

/**
 * Returns the index in this container of the last occurrence of the specified Approval Request Info, or -1 if this container does not contain it. More formally, returns the highest index i such that (o==null ? get(i)==null : o.equals(get(i))), or -1 if there is no such index.
 *
 * @param approvalRequestInfo	approvalRequestInfo to search for.
 *
 * @return the index of the last occurrence of the specified Approval Request Info.
 */
	public int lastIndexOf(ApprovalRequestInfo approvalRequestInfo) {
		return super.lastIndexOf(approvalRequestInfo);
	}

/**
 * Returns a Iterator of the elements in this container (in proper sequence).
 *
 * @return an ApprovalRequestInfoArrayListIterator of the elements in this container (in proper sequence).
 */
	public ApprovalRequestInfoArrayListIterator approvalRequestInfoArrayListIterator() {
		// The iterator works on the backing list, so its remove, set and add change this
		// container.
		return new ApprovalRequestInfoArrayListIterator(list.listIterator());
	}

/**
 * Returns an ApprovalRequestInfoArrayListIterator of the elements in this container (in proper sequence), starting at the specified position in this list.
 *
 * @param index	index from which iterator starts iteration.
 *
 * @return an ApprovalRequestInfoArrayListIterator of the elements in this container (in proper sequence).
 */
	public ApprovalRequestInfoArrayListIterator approvalRequestInfoArrayListIterator(int index) {
		// index ranges from 0 to size(). At size() the cursor is past the last element, so only
		// previous() yields a value.
		return new ApprovalRequestInfoArrayListIterator(list.listIterator(index));
	}

/**
 * Returns an implementation of the List interface that operates on the specified range.
 *
 * @param fromIndex	low endpoint (inclusive) of the subList.
 * @param toIndex	high endpoint (exclusive) of the subList.
 *
 * @return an implementation of the List interface that operates on the specified range.
 */
	public ApprovalRequestInfoArrayList subList(int fromIndex, int toIndex) {
		// Bounds follow List.subList: 0 <= fromIndex <= toIndex <= size(), otherwise
		// IndexOutOfBoundsException. For example, subList(0, 2) holds the first two elements;
		// equal bounds give an empty container.
		return new ApprovalRequestInfoArrayList(list.subList(fromIndex, toIndex));
	}
}
