/*
 * Gives a UDDIList Binding-typed access: get, remove, toArray and subList cast list entries to
 * Binding, and a dedicated iterator exposes the backing list's ListIterator.
 */
package org.ixretia.uddi.client.wsdl2uddi.v2.struct;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIList;

/**
 * A list of Binding structures.
 */
public class BindingArrayList extends UDDIList implements Cloneable, Serializable {

    public BindingArrayList() {
    }

    public BindingArrayList(Binding binding) {
        add(binding);
    }

    private BindingArrayList(List list) {
        super(list);
    }

    public void check() throws InvalidParameterException {
        super.check();
    }

    public boolean equals(Object obj) {
        // Because of the instanceof test, a list of another UDDIList subclass never equals this
        // one, even with the same elements.
        return obj instanceof BindingArrayList && super.equals(obj);
    }

    public int hashCode() {
        return super.hashCode();
    }

    public Iterator iterator() {
        return super.iterator();
    }

    public Binding[] toArray() {
        // Passing an empty Binding array makes toArray allocate a new array of that runtime type,
        // so the cast holds; an empty list gives a zero-length array.
        return (Binding[]) list.toArray(new Binding[] {});
    }

    public boolean add(Binding binding) {
        return super.add(binding);
    }

    public boolean remove(Binding binding) {
        return super.remove(binding);
    }

    public Binding get(int index) {
        return (Binding) list.get(index);
    }

    public Binding remove(int index) {
        return (Binding) list.remove(index);
    }

    public BindingArrayListIterator bindingArrayListIterator() {
        return new BindingArrayListIterator(list.listIterator());
    }

    public BindingArrayList subList(int fromIndex, int toIndex) {
        // Follows List.subList, with fromIndex inclusive and toIndex exclusive, so 1 and 3 select
        // the second and third bindings.
        return new BindingArrayList(list.subList(fromIndex, toIndex));
    }
}
