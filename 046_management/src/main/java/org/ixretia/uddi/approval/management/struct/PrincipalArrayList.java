/*
 * Typed list of Principal values built on UDDIList. Each method narrows the element type to
 * Principal and either delegates to the superclass or works on the inherited list field.
 * PrincipalList and Save hold it for their principal collections and call check, normalize and
 * clone on it.
 */
package org.ixretia.uddi.approval.management.struct;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIList;

public class PrincipalArrayList extends UDDIList implements Cloneable, Serializable {
    public PrincipalArrayList() {
    }

    public PrincipalArrayList(Principal[] principalArrayList) {
        fromArray(principalArrayList);
    }

    public PrincipalArrayList(Principal principal) {
        add(principal);
    }

    /**
     * Private, so the raw List overload can be reached only through subList, which passes in the
     * range taken from the inner list.
     */
    private PrincipalArrayList(List list) {
        super(list);
    }

    public void check() throws InvalidParameterException {
        super.check();
    }

    /**
     * The other object must be a PrincipalArrayList before the superclass comparison runs, so a
     * plain UDDIList with the same contents is not equal to this one.
     */
    public boolean equals(Object obj) {
        if(this == obj) return true;
        if(!(obj instanceof PrincipalArrayList)) return false;
        if(!super.equals(obj)) return false;

        return true;
    }

    public int size() {
        return super.size();
    }

    public boolean isEmpty() {
        return super.isEmpty();
    }

    public boolean contains(Principal principal) {
        return super.contains(principal);
    }

    public Iterator iterator() {
        return super.iterator();
    }

    public Principal[] toArray() {
        // Passing a zero-length Principal array makes the inner list allocate a Principal[] of its
        // own size, so the cast holds; an element that is not a Principal would throw
        // ArrayStoreException here.
        return (org.ixretia.uddi.approval.management.struct.Principal[]) list.toArray(new Principal[0]);
    }

    /**
     * A null array leaves the list unchanged, and any other array replaces the contents: with [a,
     * b] held, fromArray of [c] leaves [c], and an empty array leaves the list empty.
     */
    public void fromArray(Principal[] principalArrayList) {
        if(principalArrayList == null) return;
        super.clear();

        for(int i = 0; i < principalArrayList.length; i++) {
            add(principalArrayList[i]);
        }
    }

    public boolean add(Principal principal) {
        return super.add(principal);
    }

    public boolean remove(Principal principal) {
        return super.remove(principal);
    }

    public boolean containsAll(PrincipalArrayList c) {
        return super.containsAll(c);
    }

    public boolean addAll(PrincipalArrayList c) {
        return super.addAll(c);
    }

    public boolean addAll(int index, PrincipalArrayList c) {
        return super.addAll(index, c);
    }

    public boolean removeAll(PrincipalArrayList c) {
        return super.removeAll(c);
    }

    public boolean retainAll(PrincipalArrayList c) {
        return super.retainAll(c);
    }

    public void clear() {
        super.clear();
    }

    /**
     * Reads the inner list directly, so an index outside 0 to size()-1 throws
     * IndexOutOfBoundsException from that list.
     */
    public Principal get(int index) {
        return (org.ixretia.uddi.approval.management.struct.Principal) list.get(index);
    }

    public Principal set(int index, Principal principal) {
        return (org.ixretia.uddi.approval.management.struct.Principal) super.set(index, principal);
    }

    public void add(int index, Principal principal) {
        super.add(index, principal);
    }

    public Principal remove(int index) {
        return (org.ixretia.uddi.approval.management.struct.Principal) list.remove(index);
    }

    public int indexOf(Principal principal) {
        return super.indexOf(principal);
    }

    public int lastIndexOf(Principal principal) {
        return super.lastIndexOf(principal);
    }

    public PrincipalArrayListIterator principalArrayListIterator() {
        return new PrincipalArrayListIterator(list.listIterator());
    }

    /**
     * The first next() on the returned iterator yields the element at index; 0 behaves like the
     * no-argument overload.
     */
    public PrincipalArrayListIterator principalArrayListIterator(int index) {
        return new PrincipalArrayListIterator(list.listIterator(index));
    }

    public PrincipalArrayList subList(int fromIndex, int toIndex) {
        return new PrincipalArrayList(list.subList(fromIndex, toIndex));
    }
}
