/*
 * Wraps a ListIterator taken from a BindingTemplateArrayList. Navigation and index calls pass
 * straight through, and next and previous cast each element to BindingTemplate. remove, set and
 * add act on the underlying list.
 */
package org.ixretia.uddi.client.v2.struct;

import java.io.Serializable;
import java.util.ListIterator;

/**
 * Typed iterator over a BindingTemplateArrayList.
 */
public class BindingTemplateArrayListIterator implements Serializable {

    private ListIterator listIterator;

    /**
     * Because the constructor is protected, instances come from the list's iterator methods or
     * from code in this package or a subclass.
     */
    protected BindingTemplateArrayListIterator(ListIterator listIterator) {
        this.listIterator = listIterator;
    }

    public boolean hasNext() {
        return listIterator.hasNext();
    }

    public BindingTemplate next() {
        // An element that is not a BindingTemplate makes this cast throw ClassCastException.
        return (BindingTemplate) listIterator.next();
    }

    public boolean hasPrevious() {
        return listIterator.hasPrevious();
    }

    public BindingTemplate previous() {
        return (BindingTemplate) listIterator.previous();
    }

    public int nextIndex() {
        return listIterator.nextIndex();
    }

    public int previousIndex() {
        return listIterator.previousIndex();
    }

    public void remove() {
        listIterator.remove();
    }

    public void set(BindingTemplate bindingTemplate) {
        listIterator.set(bindingTemplate);
    }

    public void add(BindingTemplate bindingTemplate) {
        listIterator.add(bindingTemplate);
    }
}
