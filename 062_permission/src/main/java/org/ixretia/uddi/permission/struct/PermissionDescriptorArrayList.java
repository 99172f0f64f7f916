package org.ixretia.uddi.permission.struct;

import org.ixretia.uddi.InvalidParameterException;

/**
 * List of PermissionDescriptor objects.
 */
public class PermissionDescriptorArrayList extends org.ixretia.uddi.client.base.UDDIList implements Cloneable, java.io.Serializable {

    public PermissionDescriptorArrayList() {
    }

    /**
     * Elements are taken from the array in order; a null array gives an empty list.
     */
    public PermissionDescriptorArrayList(PermissionDescriptor permissionDescriptorArrayList[]) {
        fromArray(permissionDescriptorArrayList);
    }

    /**
     * Creates list containing one specified member
     *
     * @param member specified member
     */
    public PermissionDescriptorArrayList(PermissionDescriptor member) {
        // The new list holds exactly this one element.
        add(member);
    }

    /**
     * Used only by subList, to wrap the list returned by List.subList.
     */
    private PermissionDescriptorArrayList(java.util.List l) {
        super(l);
    }

    /**
     * Validates content of contained PermissionDescriptors.
     *
     * @throws InvalidParameterException thrown if PermissionDescriptor is not valid
     */
    public void check() throws InvalidParameterException {
        // Only the inherited validation runs; this class adds no PermissionDescriptor-specific
        // rules.
        super.check();
    }

    /**
     * Compares this object with supplied object.
     */
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // The type test comes first, so an object that is not a PermissionDescriptorArrayList is
        // never equal, whatever it holds.
        if (!(obj instanceof PermissionDescriptorArrayList)) return false;

        if (!super.equals(obj)) return false;

        return true;
    }

    // List accessor methods.

    /**
     * Returns the number of elements in this list.
     */
    public int size() {
        return super.size();
    }

    /**
     * Returns <tt>true</tt> if this list contains no elements.
     */
    public boolean isEmpty() {
        return super.isEmpty();
    }

    /**
     * Returns <tt>true</tt> if this list contains the specified element.
     */
    public boolean contains(PermissionDescriptor permissionDescriptor) {
        return super.contains(permissionDescriptor);
    }

    /**
     * Returns an iterator over the elements in this list in proper sequence.
     */
    public java.util.Iterator iterator() {
        return super.iterator();
    }

    // Collection accessor/mutator operations

    /**
     * Returns an array containing all of the elements in this list in proper
     * sequence.
     */
    public PermissionDescriptor[] toArray() {
        // Passing a zero-length PermissionDescriptor array makes toArray return an array of that
        // runtime type, so the cast succeeds; an empty list gives an empty array.
        return (PermissionDescriptor[]) list.toArray(new PermissionDescriptor[0]);
    }

    /**
     * Sets elements of this list from supplied array
     */
    public void fromArray(PermissionDescriptor permissionDescriptorArray[]) {
        // A null array leaves the list untouched. A non-null array replaces all current contents,
        // so an empty array empties the list.
        if (permissionDescriptorArray == null)
            return;

        super.clear();

        // Elements go through add one at a time, in array order.
        for (int i = 0; i < permissionDescriptorArray.length; i++)
            add(permissionDescriptorArray[i]);
    }

    /**
     * Appends the specified element to the end of this list.
     */
    public boolean add(PermissionDescriptor permissionDescriptor) {
        return super.add(permissionDescriptor);
    }

    /**
     * Removes the first occurrence in this list of the specified element.
     */
    public boolean remove(PermissionDescriptor permissionDescriptor) {
        return super.remove(permissionDescriptor);
    }

    /**
     * Returns <tt>true</tt> if this list contains all of the elements of the
     * supplied list.
     */
    public boolean containsAll(PermissionDescriptorArrayList fromList) {
        return super.containsAll(fromList);
    }

    // Bulk operations

    /**
     * Adds all of the elements in the supplied list to this list.
     */
    public boolean addAll(PermissionDescriptorArrayList fromList) {
        return super.addAll(fromList);
    }

    /**
     * Inserts all of the elements in the supplied list to this list, starting at
     * the specified position.
     */
    public boolean addAll(int index, PermissionDescriptorArrayList fromList) {
        return super.addAll(index, fromList);
    }

    /**
     * Removes all this list's elements that are also contained in the supplied
     * list.
     */
    public boolean removeAll(PermissionDescriptorArrayList fromList) {
        return super.removeAll(fromList);
    }

    /**
     * Retains only the elements in this list that are contained in the supplied
     * list.
     */
    public boolean retainAll(PermissionDescriptorArrayList fromList) {
        return super.retainAll(fromList);
    }

    // Bulk operations

    /**
     * Removes all of the elements from this list The list will be empty after this
     * call returns.
     */
    public void clear() {
        super.clear();
    }

    // Positional Access Operations

    /**
     * Returns the element at the specified position in this list.
     */
    public PermissionDescriptor get(int index) {
        // Reads the backing list directly; an index outside 0 to size()-1 throws
        // IndexOutOfBoundsException from java.util.List.
        return (PermissionDescriptor) list.get(index);
    }

    /**
     * Replaces the element at the specified position in this list with the
     * specified element.
     */
    public PermissionDescriptor set(int index, PermissionDescriptor permissionDescriptor) {
        return (PermissionDescriptor) super.set(index, permissionDescriptor);
    }

    /**
     * Inserts the specified element at the specified position in this list.
     */
    public void add(int index, PermissionDescriptor permissionDescriptor) {
        super.add(index, permissionDescriptor);
    }

    /**
     * Removes the element at the specified position in this list.
     */
    public PermissionDescriptor remove(int index) {
        // Removes by position from the backing list, shifting later elements down by one; an
        // out-of-range index throws IndexOutOfBoundsException.
        return (PermissionDescriptor) list.remove(index);
    }

    // Search Operations

    /**
     * Returns the index in this list of the first occurrence of the specified
     * element, or -1 if this list does not contain this element.
     */
    public int indexOf(PermissionDescriptor permissionDescriptor) {
        return super.indexOf(permissionDescriptor);
    }

    /**
     * Returns the index in this list of the last occurrence of the specified
     * element, or -1 if this list does not contain this element.
     */
    public int lastIndexOf(PermissionDescriptor permissionDescriptor) {
        return super.lastIndexOf(permissionDescriptor);
    }

    // List Iterator Operations

    /**
     * Returns a list iterator of the elements in this list (in proper sequence).
     */
    public PermissionDescriptorArrayListIterator permissionDescriptorArrayListIterator() {
        // The iterator wraps the backing list's own ListIterator, so removals or sets through it
        // change this list.
        return new PermissionDescriptorArrayListIterator(list.listIterator());
    }

    /**
     * Returns a list iterator of the elements in this list (in proper sequence),
     * starting at the specified position in this list.
     */
    public PermissionDescriptorArrayListIterator permissionDescriptorArrayListIterator(int index) {
        return new PermissionDescriptorArrayListIterator(list.listIterator(index));
    }

    /**
     * Returns a view of the portion of this list between the specified fromIndex,
     * inclusive, and toIndex, exclusive.
     */
    public PermissionDescriptorArrayList subList(int fromIndex, int toIndex) {
        // fromIndex is inclusive and toIndex exclusive, so subList(1, 3) holds the elements at
        // positions 1 and 2.
        return new PermissionDescriptorArrayList(list.subList(fromIndex, toIndex));
    }
}
