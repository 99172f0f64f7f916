/*
 * Keeps an ordered list of BusinessInfo values with the same delegation pattern as the business
 * entity list: typed methods forward to UDDIList or to its list field and cast results to
 * BusinessInfo, and subList and the iterator factories wrap pieces of that field in this class or
 * in BusinessInfoArrayListIterator.
 */
package org.ixretia.uddi.client.v2.struct;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIList;

/**
 * List of BusinessInfo structures (repeated businessInfo elements).
 */
public class BusinessInfoArrayList extends UDDIList implements Cloneable, Serializable {

    public BusinessInfoArrayList() {
    }

    public BusinessInfoArrayList(BusinessInfo[] businessInfoArrayList) {
        fromArray(businessInfoArrayList);
    }

    public BusinessInfoArrayList(BusinessInfo businessInfo) {
        add(businessInfo);
    }

    /**
     * Private, reached only from subList below, which passes the List returned by list.subList.
     */
    private BusinessInfoArrayList(List list) {
        super(list);
    }

    public void check() throws InvalidParameterException {
        super.check();
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Rejects null and objects of any other type before the superclass compares contents.
        if (!(obj instanceof BusinessInfoArrayList)) {
            return false;
        }
        return super.equals(obj);
    }

    public int hashCode() {
        return super.hashCode();
    }

    public boolean contains(BusinessInfo businessInfo) {
        return super.contains(businessInfo);
    }

    public Iterator iterator() {
        return super.iterator();
    }

    public BusinessInfo[] toArray() {
        // The empty typed array makes List.toArray allocate a BusinessInfo[] of the list's size,
        // so the cast holds; an empty list yields a zero-length array.
        return (BusinessInfo[]) list.toArray(new BusinessInfo[] {});
    }

    public void fromArray(BusinessInfo[] businessInfoArrayList) {
        // Null keeps the current entries; a non-null array replaces them, so fromArray(new
        // BusinessInfo[] {a, b}) on a list of three leaves exactly a and b.
        if (businessInfoArrayList == null) {
            return;
        }
        super.clear();
        for (int i = 0; i < businessInfoArrayList.length; i++) {
            add(businessInfoArrayList[i]);
        }
    }

    public boolean add(BusinessInfo businessInfo) {
        return super.add(businessInfo);
    }

    public boolean remove(BusinessInfo businessInfo) {
        return super.remove(businessInfo);
    }

    public boolean containsAll(BusinessInfoArrayList businessInfoArrayList) {
        return super.containsAll(businessInfoArrayList);
    }

    public boolean addAll(BusinessInfoArrayList businessInfoArrayList) {
        return super.addAll(businessInfoArrayList);
    }

    public boolean addAll(int index, BusinessInfoArrayList businessInfoArrayList) {
        return super.addAll(index, businessInfoArrayList);
    }

    public boolean removeAll(BusinessInfoArrayList businessInfoArrayList) {
        return super.removeAll(businessInfoArrayList);
    }

    public boolean retainAll(BusinessInfoArrayList businessInfoArrayList) {
        return super.retainAll(businessInfoArrayList);
    }

    public BusinessInfo get(int index) {
        return (BusinessInfo) list.get(index);
    }

    public BusinessInfo set(int index, BusinessInfo businessInfo) {
        return (BusinessInfo) super.set(index, businessInfo);
    }

    public void add(int index, BusinessInfo businessInfo) {
        super.add(index, businessInfo);
    }

    public BusinessInfo remove(int index) {
        // Removes through the list field directly and shifts later entries down one index; an
        // out-of-range index throws IndexOutOfBoundsException.
        return (BusinessInfo) list.remove(index);
    }

    public int indexOf(BusinessInfo businessInfo) {
        return super.indexOf(businessInfo);
    }

    public int lastIndexOf(BusinessInfo businessInfo) {
        return super.lastIndexOf(businessInfo);
    }

    public BusinessInfoArrayListIterator businessInfoArrayListIterator() {
        return new BusinessInfoArrayListIterator(list.listIterator());
    }

    public BusinessInfoArrayListIterator businessInfoArrayListIterator(int index) {
        // Valid starts are 0 to size; starting at size makes hasNext false and previous() return
        // the last entry.
        return new BusinessInfoArrayListIterator(list.listIterator(index));
    }

    public BusinessInfoArrayList subList(int fromIndex, int toIndex) {
        return new BusinessInfoArrayList(list.subList(fromIndex, toIndex));
    }
}
