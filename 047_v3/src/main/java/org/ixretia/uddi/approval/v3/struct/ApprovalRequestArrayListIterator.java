package org.ixretia.uddi.approval.v3.struct;

import java.io.Serializable;
import java.util.ListIterator;

/**
 * Typed wrapper around a ListIterator from ApprovalRequestArrayList; every read casts to
 * ApprovalRequest. The constructor is protected, so outside the package instances come from that
 * container.
 */
public class ApprovalRequestArrayListIterator implements Serializable {
	private ListIterator listIterator;

/**
 * Constructor of ApprovalRequestArrayListIterator from List Iterator
 *
 * @param listIterator internal List iterator
 */
	protected ApprovalRequestArrayListIterator(ListIterator listIterator) {
		// Kept as given, not copied; all cursor state lives in this ListIterator.
		this.listIterator = listIterator;
	}

/**
 * Returns true if the iteration has more elements. (In other words, returns true if next would return an element rather than throwing an exception.)
 *
 * @return true if the iterator has more elements.
 */
	public boolean hasNext() {
		return listIterator.hasNext();
	}

/**
 * Returns the next element in the iteration.
 *
 * @return the next element in the iteration.
 */
	public ApprovalRequest next() {
		// Past the end this throws NoSuchElementException, per ListIterator, so test hasNext
		// first.
		return (ApprovalRequest)listIterator.next();
	}

/**
 * Returns true if this list iterator has more elements when traversing the list in the reverse direction.
 *
 * @return true if the list iterator has more elements when traversing the list in the reverse direction.
 */
	public boolean hasPrevious() {
		return listIterator.hasPrevious();
	}

/**
 * Returns the previous element in the list. This method may be called repeatedly to iterate through the list backwards, or intermixed with calls to next to go back and forth. (Note that alternating calls to next and previous will return the same element repeatedly.)
 *
 * @return the previous element in the list.
 */
	public ApprovalRequest previous() {
		// At the start this throws NoSuchElementException. Calling next() and then previous()
		// returns the same element twice.
		return (ApprovalRequest)listIterator.previous();
	}

/**
 * Returns the index of the element that would be returned by a subsequent call to next. (Returns list size if the list iterator is at the end of the list.)
 *
 * @return the index of the element that would be returned by a subsequent call to next.
 */
	public int nextIndex() {
		return listIterator.nextIndex();
	}

/**
 * Returns the index of the element that would be returned by a subsequent call to previous. (Returns -1 if the list iterator is at the beginning of the list.)
 *
 * @return the index of the element that would be returned by a subsequent call to previous.
 */
	public int previousIndex() {
		return listIterator.previousIndex();
	}

/**
 * Removes from the list the last element that was returned by next or previous (optional operation). This call can only be made once per call to next or previous. It can be made only if add has not been called after the last call to next or previous.
 */
	public void remove() {
		// Valid only after next() or previous(), and not after add(); otherwise ListIterator
		// throws IllegalStateException. The element leaves the underlying container.
		listIterator.remove();
	}

/**
 * Replaces the last element returned by next or previous with the specified element (optional operation). This call can be made only if neither remove nor add have been called after the last call to next or previous.
 *
 * @param approvalRequest	approvalRequest to replace last returned approvalRequest.
 */
	public void set(ApprovalRequest approvalRequest) {
		// Same precondition as remove. The new element is written into the underlying container.
		listIterator.set(approvalRequest);
	}

/**
 * Inserts the specified element into the list (optional operation). The element is inserted immediately before the next element that would be returned by next, if any, and after the next element that would be returned by previous, if any. (If the list contains no elements, the new element becomes the sole element on the list.) The new element is inserted before the implicit cursor: a subsequent call to next would be unaffected, and a subsequent call to previous would return the new element. (This call increases by one the value that would be returned by a call to nextIndex or previousIndex.
 *
 * @param approvalRequest	approvalRequest to insert.
 */
	public void add(ApprovalRequest approvalRequest) {
		listIterator.add(approvalRequest);
	}
}
