/*
 * Typed wrapper over a ListIterator holding PermissionDescriptor elements. Each method forwards to
 * the wrapped iterator and casts on the way out, so changes made through it land in the list the
 * iterator came from.
 */
package org.ixretia.uddi.permission.struct;

import java.io.Serializable;
import java.util.ListIterator;

/**
 * Typed iterator over a PermissionDescriptorArrayList.
 */
public class PermissionDescriptorArrayListIterator implements Serializable {

    private ListIterator listIterator;

    /**
     * Protected, so only this package or a subclass creates one from a list's ListIterator.
     */
    protected PermissionDescriptorArrayListIterator(ListIterator listIterator) {
        this.listIterator = listIterator;
    }

    public boolean hasNext() {
        return listIterator.hasNext();
    }

    /**
     * Throws ClassCastException if the element is not a PermissionDescriptor.
     */
    public PermissionDescriptor next() {
        return (PermissionDescriptor) listIterator.next();
    }

    public boolean hasPrevious() {
        return listIterator.hasPrevious();
    }

    public PermissionDescriptor previous() {
        return (PermissionDescriptor) listIterator.previous();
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

    public void set(PermissionDescriptor permissionDescriptor) {
        listIterator.set(permissionDescriptor);
    }

    public void add(PermissionDescriptor permissionDescriptor) {
        listIterator.add(permissionDescriptor);
    }
}
