/*
 * Typed wrapper over a ListIterator holding PermissionDescriptors elements, created by
 * PermissionDescriptorsArrayList from its list. Each method forwards to the wrapped iterator and
 * casts on the way out, so changes made through it go straight into that list.
 */
package org.ixretia.uddi.permission.struct;

import java.io.Serializable;
import java.util.ListIterator;

/**
 * Typed iterator over a PermissionDescriptorsArrayList.
 */
public class PermissionDescriptorsArrayListIterator implements Serializable {

    private ListIterator listIterator;

    /**
     * Protected, so only this package or a subclass creates one; PermissionDescriptorsArrayList
     * does so from its list.
     */
    protected PermissionDescriptorsArrayListIterator(ListIterator listIterator) {
        this.listIterator = listIterator;
    }

    public boolean hasNext() {
        return listIterator.hasNext();
    }

    /**
     * Throws ClassCastException if the element is not a PermissionDescriptors.
     */
    public PermissionDescriptors next() {
        return (PermissionDescriptors) listIterator.next();
    }

    public boolean hasPrevious() {
        return listIterator.hasPrevious();
    }

    public PermissionDescriptors previous() {
        return (PermissionDescriptors) listIterator.previous();
    }

    public int nextIndex() {
        return listIterator.nextIndex();
    }

    public int previousIndex() {
        return listIterator.previousIndex();
    }

    /**
     * As with any ListIterator, remove and set are valid only after next or previous, and not
     * right after add or remove.
     */
    public void remove() {
        listIterator.remove();
    }

    public void set(PermissionDescriptors permissionDescriptors) {
        listIterator.set(permissionDescriptors);
    }

    public void add(PermissionDescriptors permissionDescriptors) {
        listIterator.add(permissionDescriptors);
    }
}
