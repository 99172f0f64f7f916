package org.ixretia.uddi.statistics.struct;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIList;

/**
 * Typed list of MethodStatisticsDetail built on UDDIList. get, set, remove(int) and toArray cast
 * elements back to MethodStatisticsDetail, so they rely on the list holding nothing else.
 */
public class MethodStatisticsDetailArrayList extends UDDIList implements Cloneable, Serializable {

    /**
     * Default Constructor.
     */
    public MethodStatisticsDetailArrayList() {
    }

    /**
     * Constructor.
     *
     * @param methodStatisticsDetailArrayList elements which will initialise current structure.
     */
    public MethodStatisticsDetailArrayList(MethodStatisticsDetail[] methodStatisticsDetailArrayList) {
        // A null array leaves the new list empty, because fromArray returns before touching it.
        fromArray(methodStatisticsDetailArrayList);
    }

    /**
     * Constructor.
     *
     * @param methodStatisticsDetailArrayList element which will initialise current structure.
     */
    public MethodStatisticsDetailArrayList(MethodStatisticsDetail methodStatisticsDetailArrayList) {
        // Starts the list with this single element.
        add(methodStatisticsDetailArrayList);
    }

    /**
     * Used only by subList, to wrap the List that call returns.
     */
    private MethodStatisticsDetailArrayList(List list) {
        super(list);
    }

    //--------------------------------------------------------
    // Internal Validation methods 

    /**
     * public method check
     *
     * Checks object and its all substructures for validity.
     */
    public void check() throws InvalidParameterException {    
        // No rule of its own; any element checks come from UDDIList.
        super.check();    
    }

    //--------------------------------------------------------
    // equals, hashcode

    /**
     * public method equals
     *
     * Returns true if this object has the same values as the specified object
     *
     * @param obj  the object with which to compare
     * @return <code>true</code> if this object has the same values as the specified object;
     *         <code>false</code> otherwise
     */
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // A UDDIList of another type with the same elements is never equal to this one. Element
        // comparison is left to super.equals.
        if (!(obj instanceof MethodStatisticsDetailArrayList))
            return false;
        if (!super.equals(obj))
            return false;
        return true;
    }

    /**
     * Get the size of this list.
     *
     * @return the number of elements in this list.
     */
    public int size(){
        return super.size();
    }

    /**
     * Returns <tt>true</tt> if this list contains no elements.
     *
     * @return <tt>true</tt> if this list contains no elements.
     */
    public boolean isEmpty(){
        return super.isEmpty();
    }

    /**
     * Returns <tt>true</tt> if this list contains the specified element.
     *
     * @param element element whose presence in this list is to be tested.
     * @return <tt>true</tt> if this list contains the specified element.
     */
    public boolean contains(MethodStatisticsDetail element){
        // Uses equals, so a distinct entry with the same values counts as contained.
        return super.contains(element);
    }

    /**
     * Returns an iterator over the elements in this list in proper sequence.
     *
     * @return an iterator over the elements in this list in proper sequence.
     */
    public Iterator iterator(){
        return super.iterator();
    }

    /**
     * Returns an array containing all of the elements in this list.
     *
     * @return an array containing all of the elements in this list.
     */
    public MethodStatisticsDetail[] toArray() {
        // The typed zero-length array makes the result a MethodStatisticsDetail[]. With Object[]
        // the cast would throw ClassCastException. An empty list gives an empty array, not null.
        return (MethodStatisticsDetail[])list.toArray(new MethodStatisticsDetail[0]);
    }

    /**
     * Replaces the contents of this list with the elements of the given array.
     * A null array leaves the list unchanged.
     *
     * @param methodStatisticsDetailArrayList array containing elements of methodStatisticsDetail.
     */
    public void fromArray(MethodStatisticsDetail[] methodStatisticsDetailArrayList) {
        // A null array returns before clear, so existing contents survive. An empty array does
        // clear the list.
        if(methodStatisticsDetailArrayList == null)
            return ;
        // Clearing first leaves exactly the array's elements in array order. Duplicates in the
        // array stay duplicates.
        super.clear();
        for(int i=0; i<methodStatisticsDetailArrayList.length; i++)
            add(methodStatisticsDetailArrayList[i]);
    }

    /**
     * Add element into this list.
     *
     * @param methodStatisticsDetailArrayList element to be added to this list.
     * @return the result of adding the element.
     */
    public boolean add(MethodStatisticsDetail methodStatisticsDetailArrayList){
        return super.add(methodStatisticsDetailArrayList);
    }

    /**
     * Remove element from this list.
     *
     * @param methodStatisticsDetailArrayList element to be removed from this list, if present.
     * @return <tt>true</tt> if the list contained the specified element.
     */
    public boolean remove(MethodStatisticsDetail methodStatisticsDetailArrayList){
        // Removes only the first element that is equal to the argument.
        return super.remove(methodStatisticsDetailArrayList);
    }

    /**
     * Returns <tt>true</tt> if this list contains all of the elements of the
     * specified array list.
     *
     * @param methodStatisticsDetailArrayList array list to be checked for containment in this list.
     * @return <tt>true</tt> if this list contains all of the elements of the
     * specified array list.
     */
    public boolean containsAll(MethodStatisticsDetailArrayList methodStatisticsDetailArrayList) {
        return super.containsAll(methodStatisticsDetailArrayList);
    }

    /**
     * Appends all of the elements in the specified array list to the end of this list,
     * in the order that they are returned by the specified array list's iterator.
     *
     * @param methodStatisticsDetailArrayList array list containing elements to be added to this list.
     * @return <tt>true</tt> if this list changed as a result of the call.
     */
    public boolean addAll(MethodStatisticsDetailArrayList methodStatisticsDetailArrayList) {
        return super.addAll(methodStatisticsDetailArrayList);
    }

    /**
     * Inserts all of the elements in the specified array list into this
     * list, starting at the specified position.  Shifts the element
     * currently at that position (if any) and any subsequent elements to
     * the right (increases their indices).  The new elements will appear
     * in this list in the order that they are returned by the
     * specified array list's iterator.
     *
     * @param index index at which to insert first element from the specified array list.
     * @param methodStatisticsDetailArrayList elements to be inserted into this list.
     * @return <tt>true</tt> if this list changed as a result of the call.
     */
    public boolean addAll(int index, MethodStatisticsDetailArrayList methodStatisticsDetailArrayList) {
        return super.addAll(index, methodStatisticsDetailArrayList);
    }

    /**
     * Removes from this list all of its elements that are contained in the
     * specified array list.
     *
     * @param methodStatisticsDetailArrayList array list containing the elements to be removed.
     * @return <tt>true</tt> if this list changed as a result of the call.
     */
    public boolean removeAll(MethodStatisticsDetailArrayList methodStatisticsDetailArrayList) {
        return super.removeAll(methodStatisticsDetailArrayList);
    }

    /**
     * Retains only the elements in this list that are contained in the
     * specified array list.  In other words, removes from this list all
     * the elements that are not contained in the specified array list.
     *
     * @param methodStatisticsDetailArrayList array list containing elements to be retained in this list.
     * @return <tt>true</tt> if this list changed as a result of the call.
     */
    public boolean retainAll(MethodStatisticsDetailArrayList methodStatisticsDetailArrayList) {
        return super.retainAll(methodStatisticsDetailArrayList);
    }

    /**
     * Removes all of the elements from this list.  The list will
     * be empty after this call returns.
     */
    public void clear(){
        super.clear();
    }

    /**
     * Returns the element at the specified position in this list.
     *
     * @param  index index of element to return.
     * @return the element at the specified position in this list.
     */
    public MethodStatisticsDetail get(int index) {
        // The index must be in 0..size()-1, or List.get throws IndexOutOfBoundsException.
        return (MethodStatisticsDetail)list.get(index);
    }

    /**
     * Replaces the element at the specified position in this list with the
     * specified element.
     *
     * @param index index of element to replace.
     * @param element element to be stored at the specified position.
     * @return the element previously at the specified position.
     */
    public MethodStatisticsDetail set(int index, MethodStatisticsDetail element) {
        // The same index range as get applies. The previous element is cast back to
        // MethodStatisticsDetail.
        return (MethodStatisticsDetail)super.set(index, element);
    }

    /**
     * Inserts the specified element at the specified position in this
     * list.  Shifts the element currently at that position (if any) and
     * any subsequent elements to the right (adds one to their indices).
     *
     * @param index index at which the specified element is to be inserted.
     * @param element element to be inserted.
     */
    public void add(int index, MethodStatisticsDetail element) {
        super.add(index, element);
    }

    /**
     * Removes the element at the specified position in this list.
     * Shifts any subsequent elements to the left (subtracts one from their indices).
     * Returns the element that was removed from the list.
     *
     * @param index the index of the element to removed.
     * @return the element previously at the specified position.
     */
    public MethodStatisticsDetail remove(int index) {
        // This overload removes by position. remove(MethodStatisticsDetail) removes by equality
        // instead, and an int argument selects this one.
        return (MethodStatisticsDetail)list.remove(index);
    }

    /**
     * Returns the index in this list of the first occurrence of the
     * specified element, or -1 if this list does not contain this
     * element.
     *
     * @param element element to search for.
     * @return the index in this list of the first occurrence of the
     * specified element, or -1 if this list does not contain this element.
     */
    public int indexOf(MethodStatisticsDetail element){
        return super.indexOf(element);
    }

    /**
     * Returns the index in this list of the last occurrence of the
     * specified element, or -1 if this list does not contain this
     * element.
     *
     * @param element element to search for.
     * @return the index in this list of the last occurrence of the
     * specified element, or -1 if this list does not contain this element.
     */
    public int lastIndexOf(MethodStatisticsDetail element){
        return super.lastIndexOf(element);
    }

    /**
     * Returns a list iterator of the elements in this list (in proper
     * sequence).
     *
     * @return a list iterator of the elements in this list (in proper sequence).
     */
    public MethodStatisticsDetailArrayListIterator methodStatisticsDetailArrayListIterator(){
        return new MethodStatisticsDetailArrayListIterator(list.listIterator());
    }

    /**
     * Returns a list iterator of the elements in this list (in proper
     * sequence), starting at the specified position in this list.
     * The specified index indicates the first element that would be
     * returned by an initial call to the <tt>next</tt> method.
     * An initial call to the <tt>previous</tt> method would return the
     * element with the specified index minus one.
     *
     * @param index index of first element to be returned from the list iterator (by a call to the <tt>next</tt> method).
     * @return a list iterator of the elements in this list (in proper sequence),
     * starting at the specified position in this list.
     */
    public MethodStatisticsDetailArrayListIterator methodStatisticsDetailArrayListIterator(int index){
        // The index must be in 0..size() inclusive, or List.listIterator throws
        // IndexOutOfBoundsException.
        return new MethodStatisticsDetailArrayListIterator(list.listIterator(index));
    }

    /**
     * Returns a view of the portion of this list between the specified
     * fromIndex, inclusive, and toIndex, exclusive.
     *
     * @param fromIndex low endpoint (inclusive) of the subList.
     * @param toIndex high endpoint (exclusive) of the subList.
     * @return a view of the specified range within this list.
     */
    public MethodStatisticsDetailArrayList subList(int fromIndex, int toIndex) {
        // Requires 0 <= fromIndex <= toIndex <= size(), or List.subList throws
        // IndexOutOfBoundsException. For example, on a list of 5, subList(1, 3) holds the elements
        // at positions 1 and 2.
        return new MethodStatisticsDetailArrayList(list.subList(fromIndex, toIndex));
    }

}
