/*
 * Keeps an ordered list of BusinessEntity values behind typed methods, each handing the call to
 * the UDDIList superclass or to its inherited list field and casting results back to
 * BusinessEntity. The array constructor fills the list through fromArray, while subList and the
 * iterator factories wrap what the list field returns in this class or in
 * BusinessEntityArrayListIterator.
 */
package org.ixretia.uddi.client.v2.struct;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIList;

/**
 * List of BusinessEntity structures (repeated businessEntity elements).
 */
public class BusinessEntityArrayList extends UDDIList implements Cloneable, Serializable {

    public BusinessEntityArrayList() {
    }

    public BusinessEntityArrayList(BusinessEntity[] businessEntityArrayList) {
        fromArray(businessEntityArrayList);
    }

    public BusinessEntityArrayList(BusinessEntity businessEntity) {
        add(businessEntity);
    }

    /**
     * Private, so only code in this class can pass an arbitrary List in; subList is its one caller
     * here.
     */
    private BusinessEntityArrayList(List list) {
        super(list);
    }

    public void check() throws InvalidParameterException {
        super.check();
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Rejects null and any object that is not this list type before the superclass comparison
        // runs.
        if (!(obj instanceof BusinessEntityArrayList)) {
            return false;
        }
        return super.equals(obj);
    }

    public int hashCode() {
        return super.hashCode();
    }

    public boolean contains(BusinessEntity businessEntity) {
        return super.contains(businessEntity);
    }

    public Iterator iterator() {
        return super.iterator();
    }

    public BusinessEntity[] toArray() {
        // The zero-length BusinessEntity[] makes List.toArray allocate a new array of that runtime
        // type sized to the list, so the cast holds; an empty list gives an empty array.
        return (BusinessEntity[]) list.toArray(new BusinessEntity[] {});
    }

    public void fromArray(BusinessEntity[] businessEntityArrayList) {
        // A null array leaves the current contents untouched, whereas an empty array clears them,
        // so fromArray(new BusinessEntity[0]) leaves size 0.
        if (businessEntityArrayList == null) {
            return;
        }
        super.clear();
        for (int i = 0; i < businessEntityArrayList.length; i++) {
            add(businessEntityArrayList[i]);
        }
    }

    public boolean add(BusinessEntity businessEntity) {
        return super.add(businessEntity);
    }

    public boolean remove(BusinessEntity businessEntity) {
        return super.remove(businessEntity);
    }

    public boolean containsAll(BusinessEntityArrayList businessEntityArrayList) {
        return super.containsAll(businessEntityArrayList);
    }

    public boolean addAll(BusinessEntityArrayList businessEntityArrayList) {
        return super.addAll(businessEntityArrayList);
    }

    public boolean addAll(int index, BusinessEntityArrayList businessEntityArrayList) {
        return super.addAll(index, businessEntityArrayList);
    }

    public boolean removeAll(BusinessEntityArrayList businessEntityArrayList) {
        return super.removeAll(businessEntityArrayList);
    }

    public boolean retainAll(BusinessEntityArrayList businessEntityArrayList) {
        return super.retainAll(businessEntityArrayList);
    }

    public BusinessEntity get(int index) {
        // Reads the list field directly; an index outside 0..size-1 throws
        // IndexOutOfBoundsException from the List.
        return (BusinessEntity) list.get(index);
    }

    public BusinessEntity set(int index, BusinessEntity businessEntity) {
        return (BusinessEntity) super.set(index, businessEntity);
    }

    public void add(int index, BusinessEntity businessEntity) {
        super.add(index, businessEntity);
    }

    public BusinessEntity remove(int index) {
        return (BusinessEntity) list.remove(index);
    }

    public int indexOf(BusinessEntity businessEntity) {
        return super.indexOf(businessEntity);
    }

    public int lastIndexOf(BusinessEntity businessEntity) {
        return super.lastIndexOf(businessEntity);
    }

    public BusinessEntityArrayListIterator businessEntityArrayListIterator() {
        // Starts before the first element; remove, set and add on the returned iterator change
        // this list.
        return new BusinessEntityArrayListIterator(list.listIterator());
    }

    public BusinessEntityArrayListIterator businessEntityArrayListIterator(int index) {
        // index may range from 0 to size; the first next() then returns the element at index.
        return new BusinessEntityArrayListIterator(list.listIterator(index));
    }

    public BusinessEntityArrayList subList(int fromIndex, int toIndex) {
        // fromIndex is inclusive and toIndex exclusive, so subList(1, 3) on five entries holds the
        // entries at 1 and 2.
        return new BusinessEntityArrayList(list.subList(fromIndex, toIndex));
    }
}
