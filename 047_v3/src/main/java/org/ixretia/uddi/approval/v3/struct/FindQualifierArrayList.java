package org.ixretia.uddi.approval.v3.struct;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIList;

/**
*    This wrapper class serves as a delegate for ArrayList.
*    This implementation of list delegates all calls to an internal list: ArrayList.
*
*<pre><code><b>Contains</b> <a title="class in org.ixretia.uddi.approval.v3.struct" href="FindQualifier.html">FindQualifier</a>
*</code></pre>
*
*/
public class FindQualifierArrayList extends UDDIList implements Cloneable, Serializable {

    /**
     * Constructs an empty list
     */
    public FindQualifierArrayList() {
    }

    /**
    * Constructs a list that contains the elements of the array.
    * @param findQualifierArrayList contains the elements that will be added to this list. Could be null,
    * then the list will be empty.
    */
    public FindQualifierArrayList(FindQualifier[] findQualifierArrayList) {
        // A null array returns early, so the list built by this constructor stays empty.
        fromArray(findQualifierArrayList);
    }

    /**
     * The single element goes through add(FindQualifier), the same path used by every other
     * insertion.
     */
    public FindQualifierArrayList(FindQualifier findQualifier) {
        this.add(findQualifier);
    }

    /**
     * This private constructor is needed for the subList method.
     */
    private FindQualifierArrayList(List list) {
        // Wraps the given list without copying it. subList relies on this, so the result stays a
        // live view of the parent list.
        super(list);
    }

    public void check() throws InvalidParameterException {
        super.check();
    }

    /**
     * A list of another type is never equal, even with the same elements in the same order.
     * Element comparison is left to UDDIList.equals.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FindQualifierArrayList)) {
            return false;
        }
        if (!super.equals(obj)) {
            return false;
        }
        return true;
    }

    /**
     * Returns the number of elements in this list.  If this list contains
     * more than <tt>Integer.MAX_VALUE</tt> elements, returns
     * <tt>Integer.MAX_VALUE</tt>.
     *
     * @return the number of elements in this list.
     * @see List#size()
     */
     public int size() {
        return super.size();
     }

    /**
     * Returns <tt>true</tt> if this list contains no elements.
     *
     * @return <tt>true</tt> if this list contains no elements.
     * @see List#isEmpty()
     */
    public boolean isEmpty() {
        return super.isEmpty();
    }

    /**
     * Returns <tt>true</tt> if this list contains the specified element.
     * @param element whose presence in this List is to be tested.
     *
     * @return <tt>true</tt> if the specified element is present; <tt>false</tt>
     *	       otherwise.
     * @see List#contains(Object)
     */
    public boolean contains(FindQualifier element) {
        return super.contains(element);
    }

    /**
     * Returns an iterator over the elements in this list in proper sequence.
     *
     * @return an iterator over the elements in this list in proper sequence.
     * @see List#iterator()
     */
    public Iterator iterator() {
        return super.iterator();
    }

    /**
     * Returns an array containing all of the elements in this list in proper
     * sequence.  Obeys the general contract of the
     * <tt>Collection.toArray</tt> method.
     *
     * @return an array containing all of the elements in this list in proper
     *	       sequence.
     * @see java.util.Collection#toArray()
     */
    public FindQualifier[] toArray() {
        // The zero-length typed array makes toArray allocate a new FindQualifier[] of the right
        // size. That runtime type is what lets the cast succeed; the result is a fresh array,
        // separate from the list.
        return (FindQualifier[])list.toArray(new FindQualifier[0]);
    }

    /**
     * Changes the content of the list to the content of the array. The previous data are deleted.
     * @param array the source array for setting list content. If null, the list is left unchanged.
     */
    public void fromArray(FindQualifier[] array) {
        // Null leaves the current content untouched, while an empty array clears it. For example,
        // starting from [a, b], fromArray(null) keeps [a, b] and fromArray(new FindQualifier[0])
        // gives [].
        if (array == null) {
            return;
        }
        // Clearing first makes this a replacement, not an append. Starting from [a, b],
        // fromArray([c]) gives [c].
        super.clear();
        for(int i=0; i < array.length; ++ i) {
            // Each element is added through add(FindQualifier), so array order is kept and
            // duplicates or nulls are stored as given.
            this.add(array[i]);
        }
    }

    /**
     * Appends the specified element to the end of this list.
     * @param element to be appended to this list.
     *
     * @return <tt>true</tt> (as per the general contract of List.add).
     * @see List#add(Object)
     */
    public boolean add(FindQualifier element) {
        return super.add(element);
    }

    /**
     * Removes the first occurrence in this list of the specified element.
     * If the list does not contain the element, it is unchanged.  More formally,
     * removes the element with the lowest index i such that
     * <tt>(element==null ? get(i)==null : element.equals(get(i)))</tt>
     * (if such an element exists).
     * @param element to be removed from this list, if present.
     * @return <tt>true</tt> if the list contained the specified element.
     *
     * @see List#remove(Object)
     */
    public boolean remove(FindQualifier element) {
        return super.remove(element);
    }

    /**
     * Returns <tt>true</tt> if this list contains all of the elements of the
     * specified list.
     * @param list to be checked for containment in this list.
     *
     * @return <tt>true</tt> if this list contains all of the elements of the
     * specified list
     *
     * @see List#containsAll(java.util.Collection)
     */
    public boolean containsAll(FindQualifierArrayList list) {
        return super.containsAll(list);
    }

    /**
     * Appends all of the elements in the specified list to the end of this
     * list, in the order that they are returned by the
     * specified list's Iterator.  The behavior of this operation is
     * unspecified if the specified list is modified while the operation is in
     * progress.
     * @param list whose elements are to be added to this list.
     *
     * @return <tt>true</tt> if this list changed as a result of the call.
     *
     * @see List#addAll(java.util.Collection)
     */
    public boolean addAll(FindQualifierArrayList list) {
        return super.addAll(list);
    }

    /**
     * Inserts all of the elements in the specified list into this
     * list, starting at the specified position.  Shifts the element
     * currently at that position (if any) and any subsequent elements to
     * the right (increases their indices).  The new elements will appear
     * in the list in the order that they are returned by the
     * specified list's iterator.
     * @param index at which to insert first element
     * 		   from the specified list.
     * @param list whose elements are to be added to this list.
     *
     * @return <tt>true</tt> if this list changed as a result of the call.
     *
     * @see List#addAll(int,java.util.Collection)
     */
    public boolean addAll(int index, FindQualifierArrayList list) {
        // Valid index range is [0, size()]; index size() appends at the end.
        return super.addAll(index, list);
    }

    /**
     * Removes from this List all of its elements that are contained in the
     * specified list.
     * @param list whose elements are to be removed from this List.
     *
     * @return <tt>true</tt> if this List changed as a result of the call.
     * @see List#removeAll(java.util.Collection)
     */
    public boolean removeAll(FindQualifierArrayList list) {
        return super.removeAll(list);
    }

    /**
     * Retains only the elements in this List that are contained in the
     * specified list.  In other words, removes from this List all of its
     * elements that are not contained in the specified list.
     * @param list with elements to be retained in this List.
     *
     * @return <tt>true</tt> if this List changed as a result of the call.
     * @see List#retainAll(java.util.Collection)
     */
    public boolean retainAll(FindQualifierArrayList list) {
        return super.retainAll(list);
    }

    /**
     * Removes all of the elements from this list.
     * The list will be empty after this call returns.
     * @see List#clear()
     *
     */
    public void clear() {
        super.clear();
    }

    /**
     * Returns the element at the specified position in this list.
     * @param index of element to return.
     *
     * @return the element at index.
     *
     * @exception IndexOutOfBoundsException is thrown if index is out of range [0, size()).
     * @see List#get(int)
     */
    public FindQualifier get(int index) {
        // Reads the inherited list field directly and casts the element to FindQualifier.
        return (FindQualifier)list.get(index);
    }

    /**
     * Replaces the element at the specified position in this list with the
     * specified element.
     * @param index of element to replace.
     * @param element to be stored at the specified position.
     *
     * @return the element previously at the specified position.
     * @exception IndexOutOfBoundsException is thrown if index is out of range [0, size()).
     * @see List#set(int,Object)
     */
    public FindQualifier set(int index, FindQualifier element) {
        return (FindQualifier)super.set(index, element);
    }

    /**
     * Inserts the specified element at the specified position in this list.
     * Shifts the element currently at that position (if any) and any
     * subsequent elements to the right (adds one to their indices).
     * @param index at which the specified element is to be inserted.
     * @param element to be inserted.
     * @exception IndexOutOfBoundsException is thrown if index is out of range [0, size()].
     * @see List#add(int,Object)
     */
    public void add(int index, FindQualifier element) {
        super.add(index, element);
    }

    /**
     * Removes the element at the specified position in this list.
     * Shifts any subsequent elements to the left (subtracts one from their
     * indices).  Returns the element that was removed from the list.
     *
     * @param index the index of the element to removed.
     * @return the element previously at the specified position.
     * @exception IndexOutOfBoundsException is thrown if index is out of range [0, size()).
     * @see List#remove(int)
     */
    public FindQualifier remove(int index) {
        // remove(0) binds to this overload and removes by position. Removing by value needs a
        // FindQualifier argument, which selects remove(FindQualifier).
        return (FindQualifier)list.remove(index);
    }

    /**
     * Returns the index in this list of the first occurrence of the
     * specified element, or -1 if the List does not contain this element.
     * More formally, returns the lowest index i such that
     * <tt>(o==null ? get(i)==null : o.equals(get(i)))</tt>,
     * or -1 if there is no such index.
     * @param element to be checked for containment in this list.
     * @return the index of the element or -1 if element is not in the list.
     * @see List#indexOf(Object)
     */
    public int indexOf(FindQualifier element) {
        return super.indexOf(element);
    }

    /**
     * Returns the index in this list of the last occurrence of the
     * specified element, or -1 if the list does not contain this element.
     * More formally, returns the highest index i such that
     * <tt>(o==null ? get(i)==null : o.equals(get(i)))</tt>,
     * or -1 if there is no such index.
     *
     * @param element is an element to be checked for containment.
     * @return the index of the last occurrence of the element, or -1 if the
     * list does not contain this element.
     * @see List#lastIndexOf(Object)
     */
    public int lastIndexOf(FindQualifier element) {
        return super.lastIndexOf(element);
    }

    /**
     * Returns a list iterator of the elements in this list (in proper
     * sequence).
     *
     * @return a list iterator of the elements in this list (in proper
     *         sequence).
     */
    public FindQualifierArrayListIterator findQualifierArrayListIterator() {
        // The iterator wraps the backing list's ListIterator, so removals or insertions made
        // through it change this list.
        return new FindQualifierArrayListIterator(list.listIterator());
    }

    /**
     * Returns a list iterator of the elements in this list (in proper
     * sequence), starting at the specified position in this list.
     * @param index of first element to be returned from the list iterator
     * 		  (by a call to next).
     * @return a list iterator of the elements in this list (in proper
     * sequence), starting at the specified position in this list.
     * @see List#listIterator(int)
     */
    public FindQualifierArrayListIterator findQualifierArrayListIterator(int index) {
        // Valid index range is [0, size()]; index size() starts past the last element, so the
        // first next() has nothing to return.
        return new FindQualifierArrayListIterator(list.listIterator(index));
    }

    /**
     * Returns a view of the portion of this List between fromIndex,
     * inclusive, and toIndex, exclusive.  (If fromIndex and toIndex are
     * equal, the returned List is empty.) The returned List is backed by this
     * List, so changes in the returned List are reflected in this List, and
     * vice-versa. The returned List supports all of the optional List
     * operations supported by this List.<p>
     *
     * This method eliminates the need for explicit range operations (of
     * the sort that commonly exist for arrays).  Any operation that expects
     * a List can be used as a range operation by operating on a subList view
     * instead of a whole List.  For example, the following idiom
     * removes a range of elements from a List:
     *
     * List.subList(from, to).clear();
     *
     * Similar idioms may be constructed for indexOf and lastIndexOf,
     * and all of the algorithms in the Collections class can be applied to
     * a subList.
     *
     * @param fromIndex low endpoint of the subList.
     * @param toIndex high endpoint of the subList.
     * @return a view of the specified range within this List.
     *
     * @throws IndexOutOfBoundsException if fromIndex or toIndex out of
     * range. (fromIndex < 0 || toIndex > size || fromIndex > toIndex).
     * @see List#subList(int,int)
     */
    public FindQualifierArrayList subList(int fromIndex, int toIndex) {
        // Returns a view, not a copy: changes through either list show in the other. Per the
        // List.subList contract, structural changes made to this list outside the view leave the
        // view's later behavior undefined.
        return new FindQualifierArrayList(list.subList(fromIndex, toIndex));
    }

}
