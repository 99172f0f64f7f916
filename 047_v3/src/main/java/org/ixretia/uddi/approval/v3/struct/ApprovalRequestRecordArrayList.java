package org.ixretia.uddi.approval.v3.struct;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIList;

/**
 * Typed wrapper over UDDIList for ApprovalRequestRecord elements. Most methods delegate to the
 * superclass under a typed signature.
 */
public class ApprovalRequestRecordArrayList extends UDDIList implements Cloneable, Serializable {

    //
    // Constructors
    //

    /**
     * Default constructor
     */
    public ApprovalRequestRecordArrayList() {
    }


    /**
     * Constructs a list from array of elements
     */
    public ApprovalRequestRecordArrayList(ApprovalRequestRecord[] array) {
        // A null array leaves the new list empty; see fromArray.
        fromArray(array);
    }


    /**
     * Constructs a list from single element
     */
    public ApprovalRequestRecordArrayList(ApprovalRequestRecord item) {
        add(item);
    }


    //
    // Custom constructors
    //

    /**
     * Constructor of sublists
     */
    private ApprovalRequestRecordArrayList(List list) {
        super(list);
    }   


    //
    // UDDIList methods
    //

    public void check()
        throws InvalidParameterException
    {
        super.check();
    }


    public boolean equals(Object o) {

        if ( this == o )
            return true;

        if ( !( o instanceof ApprovalRequestRecordArrayList ) )
            return false;

        if ( !super.equals( o ) )
            return false;

        return true;
    }


    //
    // Access methods
    //

    public int size() {
        return super.size();
    }

    public boolean isEmpty() {
        return super.isEmpty();
    }

    public boolean contains(ApprovalRequestRecord element) {
        return super.contains(element);
    }   


    public Iterator iterator() {
        return super.iterator();
    }

    /**
     * Creates array of elements from this list
     */
    public ApprovalRequestRecord[] toArray()
    {
        // The zero-length typed array gives the result a runtime type of ApprovalRequestRecord[],
        // so the cast holds. With three elements, a new array of length three is returned.
        return (ApprovalRequestRecord[]) list.toArray( new ApprovalRequestRecord[0] );
    }

    /**
     * Empties list and fills it with the elements from given array
     */
    public void fromArray(ApprovalRequestRecord[] array)
    {
        // Null leaves the current contents untouched, while an empty array clears the list.
        if ( array == null )
            return;

        super.clear();

        for ( int i=0; i < array.length; i++) {
            add( array[i] );
        }
    }



    //
    // Update methods
    //

    public boolean add(ApprovalRequestRecord element)
    {
        return super.add(element);
    }


    public boolean remove(ApprovalRequestRecord element)
    {
        return super.remove(element);
    }


    public boolean containsAll(ApprovalRequestRecordArrayList t)
    {
        return super.containsAll(t);
    }

    /**
     * Adds elements from given list.
     */
    public boolean addAll(ApprovalRequestRecordArrayList t)
    {
        return super.addAll(t);
    }

    /**
     * Inserts elements from given list into the list at specified index.
     */
    public boolean addAll(int index, ApprovalRequestRecordArrayList t)
    {
        return super.addAll(index, t);
    }

    /**
     * Removes from this list all elements contained in given list.
     */
    public boolean removeAll(ApprovalRequestRecordArrayList t)
    {
        return super.removeAll(t);
    }

    /**
     * Retains in the list only elements that are contained in given list.
     */
    public boolean retainAll(ApprovalRequestRecordArrayList t)
    {
        return super.retainAll(t);
    }


    public void clear()
    {
        super.clear();
    }


    //
    // List methods
    //

    public ApprovalRequestRecord get(int index) {
        // Throws ClassCastException if the backing list holds an element of another type, and
        // IndexOutOfBoundsException outside 0 to size-1.
        return (ApprovalRequestRecord)list.get( index );
    }


    /**
     * Replaces element with element object at specified index
     */
    public ApprovalRequestRecord set(int index, ApprovalRequestRecord element) {
        return (ApprovalRequestRecord) super.set(index, element);
    }


    /**
     * Insert element at specified index
     */
    public void add(int index, ApprovalRequestRecord element) {
        super.add(index, element);
    }


    public ApprovalRequestRecord remove(int index) {
        // Goes to the backing list directly rather than the superclass, and returns the removed
        // element.
        return (ApprovalRequestRecord) list.remove(index);
    }


    public int indexOf(ApprovalRequestRecord element) {
        return super.indexOf(element);
    }


    public int lastIndexOf(ApprovalRequestRecord element) {
        return super.lastIndexOf(element);
    }

    public ApprovalRequestRecordArrayListIterator approvalRequestRecordArrayListIterator()
    {
        return new ApprovalRequestRecordArrayListIterator(list.listIterator());
    }


    public ApprovalRequestRecordArrayListIterator approvalRequestRecordArrayListIterator(int index)
    {
        // The first next() returns the element at index. An index equal to size starts at the end,
        // for walking back with previous().
        return new ApprovalRequestRecordArrayListIterator(list.listIterator(index));
    }


    /**
     * Creates a list as view of a part of this list.
     */
    public ApprovalRequestRecordArrayList subList(int fromIndex, int toIndex) {
        // fromIndex is inclusive and toIndex exclusive, as in List.subList. For example,
        // subList(1, 3) covers elements 1 and 2.
        return new ApprovalRequestRecordArrayList( list.subList( fromIndex, toIndex ) );
    }


}
