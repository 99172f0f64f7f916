package org.ixretia.uddi.statistics.struct;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIList;

/**
 * List of {@link org.ixretia.uddi.statistics.struct.ApiStatisticsDetail}
 * @see org.ixretia.uddi.client.base.UDDIList#list
 */
public class ApiStatisticsDetailArrayList extends UDDIList implements Cloneable, Serializable {

    /**
     * ApiStatisticsDetailArrayList default constructor
     */
    public ApiStatisticsDetailArrayList() {}

    /**
     * ApiStatisticsDetailArrayList constructor
     *
     * @param data array contains {@link org.ixretia.uddi.statistics.struct.ApiStatisticsDetail}
     */
    public ApiStatisticsDetailArrayList(ApiStatisticsDetail[] data) {
        // A null array leaves the list empty, because fromArray returns before touching it.
        fromArray(data);
    }

    /**
     * ApiStatisticsDetailArrayList constructor
     * @param data {@link org.ixretia.uddi.statistics.struct.ApiStatisticsDetail}
     */
    public ApiStatisticsDetailArrayList(ApiStatisticsDetail data) {
        // The single argument is passed to add unchanged, so a null argument produces a
        // one-element list holding null.
        add(data);
    }

    /**
     * Constructs a list over the elements of the specified list.
     *
     * @param other the list whose elements are to be placed into this list.
     */
    private ApiStatisticsDetailArrayList(List other) {
        // This is private and exists only so subList can turn a plain List into this typed list.
        super(other);
    }

    /**
     * Check fields inside object
     *
     * @throws InvalidParameterException  if some field doesn't follow constraints
     */
    public void check() throws InvalidParameterException {
        // This delegates entirely to the super check. No per-element rule is added here.
        super.check();
    }

    /**
    * Compare object<p>
    * Two lists that are equal contain the same objects in the same order
    *
    * @param obj object to compare
    * @return true - if objects are equal, otherwise - false
    * @see     java.lang.Object#equals(Object)
    * @see     java.util.List#equals(Object)
    */
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Only another ApiStatisticsDetailArrayList can be equal. A list of a different type
        // holding the same elements in the same order is rejected before the element comparison
        // runs.
        if (!(obj instanceof ApiStatisticsDetailArrayList)) return false;
        if (!(super.equals(obj))) return false;
        return true;
    }

    /**
     * Returns the number of elements in this list.  If this list contains
     * more than <tt>Integer.MAX_VALUE</tt> elements, returns
     * <tt>Integer.MAX_VALUE</tt>.
     *
     * @return the number of elements in this list.
     * @see java.util.List#size()
     */
    public int size() {
        return super.size();
    }

    /**
     * Returns <tt>true</tt> if this list contains no elements.
     *
     * @return <tt>true</tt> if this list contains no elements.
     * @see java.util.List#isEmpty()
     */
    public boolean isEmpty() {
        return super.isEmpty();
    }

    /**
     * Returns <tt>true</tt> if this list contains the specified element. More
     * formally, returns <tt>true</tt> if and only if this list contains at
     * least one element <tt>e</tt> such that <tt>(o==null ? e==null :
     * o.equals(e))</tt>.
     *
     * @param o element whose presence in this list is to be tested.
     * @see java.util.List#contains(Object)
     */
    public boolean contains(ApiStatisticsDetail o) {
        return super.contains(o);
    }

    /**
     * Returns an iterator over the elements in this list in proper sequence.
     *
     * @return an iterator over the elements in this list in proper sequence.
     * @see java.util.List#iterator()
     */
    public Iterator iterator() {
        return super.iterator();
    }

    /**
     * Returns an array containing all of the elements in this list in the
     * correct order.
     *
     * @return an array containing all of the elements in this list in the
     *         correct order.
     * @see java.util.List#toArray()
     */
    public ApiStatisticsDetail[] toArray() {
        // Passing a zero-length ApiStatisticsDetail array makes toArray return an array of that
        // runtime type, which is what makes the cast succeed. A plain toArray() would return
        // Object[], and the cast would fail.
        return (ApiStatisticsDetail[]) list.toArray(new ApiStatisticsDetail[0]);
    }

    /**
     * Set list content from {@link org.ixretia.uddi.statistics.struct.ApiStatisticsDetail}<p>
     * Discarded this list and add all element from array; a null array leaves the list unchanged
     *
     * @param list array of {@link org.ixretia.uddi.statistics.struct.ApiStatisticsDetail}
     */
    public void fromArray(ApiStatisticsDetail[] list) {
        // A null array returns before clear(), so the current contents are kept, not emptied.
        if (list == null) return;
        // The old contents are discarded before copying, so the list ends up holding exactly the
        // array's elements in array order. An empty array leaves it empty.
        super.clear();
        // Each element goes through add, so any rule add applies to single elements also applies
        // to every array entry, including null entries.
        for (int i=0; i<list.length; i++) add(list[i]);
    }

    /**
     * Appends the specified element to the end of this list.<br>
     *
     * @param o element to be appended to this list.
     * @return <tt>true</tt> (as per the general contract of the
     *         <tt>ApiStatisticsDetailArrayList.add</tt> method).
     * @see java.util.List#add(Object)
     */
    public boolean add(ApiStatisticsDetail o) {
        return super.add(o);
    }

    /**
     * Removes the first occurrence in this list of the specified element.
     * If the list does not contain the element, it is unchanged.  More formally,
     * removes the element with the lowest index i such that
     * <tt>(o==null ? get(i)==null : o.equals(get(i)))</tt> (if such
     * an element exists).
     *
     * @param o element to be removed from this list, if present.
     * @return true if this list contained the specified element.
     * @see java.util.List#remove(Object)
     */
    public boolean remove(ApiStatisticsDetail o) {
        return super.remove(o);
    }

    /**
     * Returns <tt>true</tt> if this list contains all of the elements of the
     * specified collection.
     *
     * @param c collection to be checked for containment in this list.
     * @return <tt>true</tt> if this list contains all of the elements of the
     *         specified collection.
     * @see java.util.List#containsAll(Collection)
     */
    public boolean containsAll(ApiStatisticsDetailArrayList c) {
        // Only a list of the same type is accepted here, so these typed overloads reject other
        // collection types at compile time.
        return super.containsAll(c);
    }

    /**
     * Appends all of the elements in the specified collection to the end of
     * this list, in the order that they are returned by the specified
     * collection's iterator.  <br>.
     *
     * @param c c elements to be inserted into this list.
     * @return <tt>true</tt> if this list changed as a result of the call.
     * @see java.util.List#addAll(Collection)
     */
    public boolean addAll(ApiStatisticsDetailArrayList c) {
        return super.addAll(c);
    }

    /**
     * Inserts all of the elements in the specified collection into this list,
     * starting at the specified position.  Shifts the element currently at
     * that position (if any) and any subsequent elements to the right
     * (increases their indices).  The new elements will appear in this list
     * in the order that they are returned by the
     * specified collection's iterator.<br>
     *
     * @param index index at which to insert first element from the specified
     *	       collection.
     * @param c elements to be inserted into this list.
     * @return <tt>true</tt> if this list changed as a result of the call.
     * @throws IndexOutOfBoundsException if index out of range <tt>(index
     *		  &lt; 0 || index &gt; size()).</tt>
     * @see java.util.List#addAll(int, Collection)
     */
    public boolean addAll(int index, ApiStatisticsDetailArrayList c) {
        return super.addAll(index, c);
    }

    /**
     * Removes from this List all of its elements that are contained in the
     * specified collection.
     *
     * @param c elements to be removed from this list.
     * @return <tt>true</tt> if this list changed as a result of the call.
     * @see java.util.List#removeAll(Collection)
     */
    public boolean removeAll(ApiStatisticsDetailArrayList c) {
        // Elements are matched using ApiStatisticsDetail.equals, so equal copies are removed, not
        // just the same instances.
        return super.removeAll(c);
    }

    /**
     * Retains only the elements in this list that are contained in the
     * specified collection.  In other words, removes from this list all
     * the elements that are not contained in the specified collection.
     *
     * @param c elements to be retained in this list.
     * @return <tt>true</tt> if this list changed as a result of the call.
     * @see java.util.List#retainAll(Collection)
     */
    public boolean retainAll(ApiStatisticsDetailArrayList c) {
        // Matching uses ApiStatisticsDetail.equals, so an element is kept when an equal copy is
        // present in c.
        return super.retainAll(c);
    }

    /**
     * Removes all of the elements from this list
     * @see java.util.List#clear()
     */
    public void clear() {
        super.clear();
    }

    /**
     * Returns the element at the specified position in this list.
     *
     * @param index index of element to return.
     * @return the element at the specified position in this list.
     * @throws IndexOutOfBoundsException if index is out of range <tt>(index
     *		  &lt; 0 || index &gt;= size())</tt>.
     * @see java.util.List#get(int)
     */
    public ApiStatisticsDetail get(int index) {
        // The element is read straight from the backing list and cast. If a stored element is not
        // an ApiStatisticsDetail, this throws ClassCastException.
        return (ApiStatisticsDetail) list.get(index);
    }

    /**
     * Replaces the element at the specified position in this list with the
     * specified element.  <br>
     *
     * @param index index of element to replace.
     * @param element element to be stored at the specified position.
     * @return the element previously at the specified position.
     * @throws IndexOutOfBoundsException if index out of range <tt>(index
     *		  &lt; 0 || index &gt;= size())</tt>.
     * @see java.util.List#set(int, Object)
     */
    public ApiStatisticsDetail set(int index, ApiStatisticsDetail element) {
        // The old element is returned cast to the element type. The index must be from 0 to size -
        // 1.
        return (ApiStatisticsDetail) super.set(index,element);
    }

    /**
     * Inserts the specified element at the specified position in this list.
     * Shifts the element currently at that position (if any) and any
     * subsequent elements to the right (adds one to their indices).<br>
     *
     * @param index index at which the specified element is to be inserted.
     * @param element element to be inserted.
     * @throws IndexOutOfBoundsException if index out of range <tt>(index
     *		  &lt; 0 || index &gt; size())</tt>.
     * @see java.util.List#add(int, Object)
     */
    public void add(int index, ApiStatisticsDetail element) {
        super.add(index, element);
    }

    /**
     * Removes the element at the specified position in this list.  Shifts any
     * subsequent elements to the left (subtracts one from their indices).
     * Returns the element that was removed from the list.
     * @param index index of the element to remove.
     * @throws IndexOutOfBoundsException if index out of range <tt>(index
     *		  &lt; 0 || index &gt;= size())</tt>.
     * @see java.util.List#remove(int)
     */
    public ApiStatisticsDetail remove(int index) {
        // The removal goes straight to the backing list and its result is cast, following the same
        // contract as List.remove(int).
        return (ApiStatisticsDetail) list.remove(index);
    }

    /**
     * Returns the index in this list of the first occurrence of the specified
     * element, or -1 if this list does not contain this element.
     * More formally, returns the lowest index i such that
     * <tt>(e==null ? get(i)==null : e.equals(get(i)))</tt>,
     * or -1 if there is no such index.
     *
     * @param e element to search for.
     * @return the lowest index in this list of the specified element,
     * or -1 if this list does not contain this element.
     * @see java.util.List#indexOf(Object)
     */
    public int indexOf(ApiStatisticsDetail e) {
        return super.indexOf(e);
    }

    /**
     * Returns the index in this list of the last occurrence of the specified
     * element, or -1 if this list does not contain this element.
     * More formally, returns the highest index i such that
     * <tt>(e==null ? get(i)==null : e.equals(get(i)))</tt>,
     * or -1 if there is no such index.
     *
     * @param e element to search for.
     * @return the highest index in this list of the specified element,
     * or -1 if this list does not contain this element.
     * @see java.util.List#lastIndexOf(Object)
     */
    public int lastIndexOf(ApiStatisticsDetail e) {
        return super.lastIndexOf(e);
    }

    /**
     * Returns a list-iterator of the elements in this list (in proper
     * sequence).
     *
     * @return a list-iterator of the elements in this list (in proper
     * sequence).
     * @see java.util.List#listIterator()
     */
    public ApiStatisticsDetailArrayListIterator apiStatisticsDetailArrayListIterator() {
        // The backing list's iterator is wrapped so the caller receives typed elements. Iteration
        // order is index order from 0.
        return new ApiStatisticsDetailArrayListIterator(list.listIterator());
    }

    /**
     * Returns a list-iterator of the elements in this list (in proper
     * sequence), starting at the specified position in the list.
     * Obeys the general contract of <tt>List.listIterator(int)</tt>.
     *
     * @param index index of first element to be returned from the list-iterator
     *		    (by a call to <tt>next</tt>).
     * @return a list-iterator of the elements in this list (in proper
     * sequence), starting at the specified position in the list.
     * @throws IndexOutOfBoundsException if index is out of range (index
     *            &lt; 0 || index &gt; size()).
     * @see java.util.List#listIterator(int)
     */
    public ApiStatisticsDetailArrayListIterator apiStatisticsDetailArrayListIterator(int index) {
        // Iteration begins at index. Any value from 0 to size is accepted, and size yields an
        // iterator with no next element.
        return new ApiStatisticsDetailArrayListIterator(list.listIterator(index));
    }

    /**
     * Returns a list over the portion of this list between the
     * specified <tt>fromIndex</tt>, inclusive, and <tt>toIndex</tt>, exclusive.  (If
     * <tt>fromIndex</tt> and <tt>toIndex</tt> are equal, the returned list is
     * empty.)
     *
     * @param fromIndex low endpoint (inclusive) of the subList.
     * @param toIndex high endpoint (exclusive) of the subList.
     * @return a list over the specified range within this list.
     * @throws IndexOutOfBoundsException endpoint index value out of range
     *         <tt>(fromIndex &lt; 0 || toIndex &gt; size)</tt>
     * @throws IllegalArgumentException if endpoint indices are out of order
     *         (<tt>fromIndex &gt; toIndex</tt>)
     * @see java.util.List#subList(int, int)
     */
    public ApiStatisticsDetailArrayList subList(int fromIndex, int toIndex) {
        // The result is wrapped through the private List constructor so callers get the typed
        // list. Index checks follow List.subList: fromIndex must be 0 or more, toIndex at most
        // size, and fromIndex at most toIndex.
        return new ApiStatisticsDetailArrayList(list.subList(fromIndex, toIndex));
    }

}
