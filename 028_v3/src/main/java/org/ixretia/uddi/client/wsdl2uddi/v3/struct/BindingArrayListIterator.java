/*
 * Wraps a ListIterator over a BindingArrayList's backing list, casting each element to Binding;
 * remove, set and add change that list directly.
 */
package org.ixretia.uddi.client.wsdl2uddi.v3.struct;

import java.io.Serializable;
import java.util.ListIterator;

/**
 * Iterates over a BindingArrayList.
 */
public class BindingArrayListIterator implements Serializable {

    private ListIterator listIterator;

    protected BindingArrayListIterator(ListIterator listIterator) {
        this.listIterator = listIterator;
    }

    public boolean hasNext() {
        return listIterator.hasNext();
    }

    public Binding next() {
        return (Binding) listIterator.next();
    }

    public void remove() {
        // As with any ListIterator, remove and set need a preceding next with no add or remove
        // since, otherwise IllegalStateException is thrown.
        listIterator.remove();
    }

    public void set(Binding binding) {
        listIterator.set(binding);
    }

    public void add(Binding binding) {
        listIterator.add(binding);
    }
}
