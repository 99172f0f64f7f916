/*
 * Holds BusinessService entries in the list inherited from UDDIList and gives typed versions of
 * the list operations. Each method either calls the parent's method or reads the inherited list
 * field directly and casts the result. fromArray and the array constructor fill the list one
 * element at a time through add. toArray, get, remove(int), the iterator factories and subList
 * work on the list field itself, and typed iteration goes through BusinessServiceArrayListIterator
 * wrapping a ListIterator of that list.
 */
package org.ixretia.uddi.client.v1.struct;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIList;

/**
 * List of BusinessService structures (repeated businessService elements).
 */
public class BusinessServiceArrayList extends UDDIList implements Cloneable, Serializable {

    public BusinessServiceArrayList() {
    }

    /**
     * A null array adds nothing, because fromArray returns at once.
     */
    public BusinessServiceArrayList(BusinessService[] businessServiceArrayList) {
        fromArray(businessServiceArrayList);
    }

    public BusinessServiceArrayList(BusinessService businessService) {
        add(businessService);
    }

    /**
     * Private, so within this class only subList reaches it, passing the range view from
     * List.subList.
     */
    private BusinessServiceArrayList(List list) {
        super(list);
    }

    public void check() throws InvalidParameterException {
        super.check();
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Only a BusinessServiceArrayList or a subclass can be equal; comparing the elements is
        // left to the parent's equals.
        if (!(obj instanceof BusinessServiceArrayList)) {
            return false;
        }
        return super.equals(obj);
    }

    public int hashCode() {
        return super.hashCode();
    }

    public boolean contains(BusinessService businessService) {
        return super.contains(businessService);
    }

    public Iterator iterator() {
        return super.iterator();
    }

    public BusinessService[] toArray() {
        // A zero-length BusinessService[] makes List.toArray allocate a new array of that runtime
        // type sized to the list, so the cast holds.
        return (BusinessService[]) list.toArray(new BusinessService[] {});
    }

    public void fromArray(BusinessService[] businessServiceArrayList) {
        // A null array keeps the current contents; any other array replaces them, e.g. a
        // three-entry list given a two-entry array ends with those two, in array order.
        if (businessServiceArrayList == null) {
            return;
        }
        super.clear();
        for (int i = 0; i < businessServiceArrayList.length; i++) {
            add(businessServiceArrayList[i]);
        }
    }

    public boolean add(BusinessService businessService) {
        return super.add(businessService);
    }

    public boolean remove(BusinessService businessService) {
        return super.remove(businessService);
    }

    public boolean containsAll(BusinessServiceArrayList businessServiceArrayList) {
        return super.containsAll(businessServiceArrayList);
    }

    public boolean addAll(BusinessServiceArrayList businessServiceArrayList) {
        return super.addAll(businessServiceArrayList);
    }

    public boolean addAll(int index, BusinessServiceArrayList businessServiceArrayList) {
        return super.addAll(index, businessServiceArrayList);
    }

    public boolean removeAll(BusinessServiceArrayList businessServiceArrayList) {
        return super.removeAll(businessServiceArrayList);
    }

    public boolean retainAll(BusinessServiceArrayList businessServiceArrayList) {
        return super.retainAll(businessServiceArrayList);
    }

    public BusinessService get(int index) {
        // An index outside 0..size-1 throws IndexOutOfBoundsException.
        return (BusinessService) list.get(index);
    }

    public BusinessService set(int index, BusinessService businessService) {
        return (BusinessService) super.set(index, businessService);
    }

    public void add(int index, BusinessService businessService) {
        super.add(index, businessService);
    }

    public BusinessService remove(int index) {
        // An int argument picks this overload, which removes by position and returns the removed
        // entry; remove(BusinessService) removes by value instead.
        return (BusinessService) list.remove(index);
    }

    public int indexOf(BusinessService businessService) {
        return super.indexOf(businessService);
    }

    public int lastIndexOf(BusinessService businessService) {
        return super.lastIndexOf(businessService);
    }

    public BusinessServiceArrayListIterator businessServiceArrayListIterator() {
        return new BusinessServiceArrayListIterator(list.listIterator());
    }

    public BusinessServiceArrayListIterator businessServiceArrayListIterator(int index) {
        // The first next() returns the element at index; index may run from 0 to size, where size
        // starts past the end.
        return new BusinessServiceArrayListIterator(list.listIterator(index));
    }

    public BusinessServiceArrayList subList(int fromIndex, int toIndex) {
        // The range is half-open: subList(1, 3) covers the elements at 1 and 2.
        return new BusinessServiceArrayList(list.subList(fromIndex, toIndex));
    }
}
