/*
 * Gives UDDIList a BindingTemplate-typed surface: most methods narrow their argument or result to
 * BindingTemplate and pass straight to the superclass or to its inherited list field. Iterators
 * and sublists come back wrapped, in a BindingTemplateArrayListIterator and a new
 * BindingTemplateArrayList.
 */
package org.ixretia.uddi.client.v3.struct;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIList;

/**
 * List of BindingTemplate structures (repeated bindingTemplate elements).
 */
public class BindingTemplateArrayList extends UDDIList implements Cloneable, Serializable {

    public BindingTemplateArrayList() {
    }

    /**
     * A null array leaves the new list empty, because fromArray returns early.
     */
    public BindingTemplateArrayList(BindingTemplate[] bindingTemplateArrayList) {
        fromArray(bindingTemplateArrayList);
    }

    public BindingTemplateArrayList(BindingTemplate bindingTemplate) {
        add(bindingTemplate);
    }

    /**
     * Private so that only subList builds an instance around an existing List.
     */
    private BindingTemplateArrayList(List list) {
        super(list);
    }

    public void check() throws InvalidParameterException {
        super.check();
    }

    /**
     * The other object must be a BindingTemplateArrayList before contents are compared through the
     * superclass, so a plain UDDIList with the same elements is not equal here.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BindingTemplateArrayList)) {
            return false;
        }
        return super.equals(obj);
    }

    public int hashCode() {
        return super.hashCode();
    }

    public boolean contains(BindingTemplate bindingTemplate) {
        return super.contains(bindingTemplate);
    }

    public Iterator iterator() {
        return super.iterator();
    }

    /**
     * The zero-length typed array makes List.toArray allocate a new BindingTemplate array sized to
     * the list, so the cast holds.
     */
    public BindingTemplate[] toArray() {
        return (BindingTemplate[]) list.toArray(new BindingTemplate[] {});
    }

    /**
     * A null argument is ignored and keeps the current contents; any other array replaces them,
     * e.g. a list of three given an array of two ends with just those two, in array order.
     */
    public void fromArray(BindingTemplate[] bindingTemplateArrayList) {
        if (bindingTemplateArrayList == null) {
            return;
        }
        super.clear();
        for (int i = 0; i < bindingTemplateArrayList.length; i++) {
            add(bindingTemplateArrayList[i]);
        }
    }

    public boolean add(BindingTemplate bindingTemplate) {
        return super.add(bindingTemplate);
    }

    public boolean remove(BindingTemplate bindingTemplate) {
        return super.remove(bindingTemplate);
    }

    public boolean containsAll(BindingTemplateArrayList bindingTemplateArrayList) {
        return super.containsAll(bindingTemplateArrayList);
    }

    public boolean addAll(BindingTemplateArrayList bindingTemplateArrayList) {
        return super.addAll(bindingTemplateArrayList);
    }

    public boolean addAll(int index, BindingTemplateArrayList bindingTemplateArrayList) {
        return super.addAll(index, bindingTemplateArrayList);
    }

    public boolean removeAll(BindingTemplateArrayList bindingTemplateArrayList) {
        return super.removeAll(bindingTemplateArrayList);
    }

    public boolean retainAll(BindingTemplateArrayList bindingTemplateArrayList) {
        return super.retainAll(bindingTemplateArrayList);
    }

    /**
     * Reads the inherited list directly and casts; an index outside 0..size-1 throws
     * IndexOutOfBoundsException from List.get.
     */
    public BindingTemplate get(int index) {
        return (BindingTemplate) list.get(index);
    }

    public BindingTemplate set(int index, BindingTemplate bindingTemplate) {
        return (BindingTemplate) super.set(index, bindingTemplate);
    }

    public void add(int index, BindingTemplate bindingTemplate) {
        super.add(index, bindingTemplate);
    }

    /**
     * Like get, goes to the inherited list rather than the superclass and returns the removed
     * element.
     */
    public BindingTemplate remove(int index) {
        return (BindingTemplate) list.remove(index);
    }

    public int indexOf(BindingTemplate bindingTemplate) {
        return super.indexOf(bindingTemplate);
    }

    public int lastIndexOf(BindingTemplate bindingTemplate) {
        return super.lastIndexOf(bindingTemplate);
    }

    public BindingTemplateArrayListIterator bindingTemplateArrayListIterator() {
        return new BindingTemplateArrayListIterator(list.listIterator());
    }

    public BindingTemplateArrayListIterator bindingTemplateArrayListIterator(int index) {
        return new BindingTemplateArrayListIterator(list.listIterator(index));
    }

    /**
     * Bounds follow List.subList, fromIndex inclusive and toIndex exclusive, e.g. (1, 3) on five
     * elements yields the second and third.
     */
    public BindingTemplateArrayList subList(int fromIndex, int toIndex) {
        return new BindingTemplateArrayList(list.subList(fromIndex, toIndex));
    }
}
