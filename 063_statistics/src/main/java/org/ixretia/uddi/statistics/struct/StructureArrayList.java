package org.ixretia.uddi.statistics.struct;

/**
 * Typed wrapper over UDDIList whose methods take and return Structure instead of Object.
 */
public class StructureArrayList extends org.ixretia.uddi.client.base.UDDIList
implements Cloneable, java.io.Serializable {


  public StructureArrayList() {}

  public StructureArrayList(org.ixretia.uddi.statistics.struct.Structure[] items) {
    fromArray(items);
  }

  public StructureArrayList(org.ixretia.uddi.statistics.struct.Structure item) {
    add(item);
  }

  /**
   * Private so that only subList can pass an untyped java.util.List in.
   */
  private StructureArrayList(java.util.List inp) {
    super(inp);
  }


  public void check() throws org.ixretia.uddi.InvalidParameterException {
    super.check();
  }

  /**
   * The type test comes first, so a different list class holding the same elements is never equal.
   * Element comparison is left to the superclass.
   */
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof org.ixretia.uddi.statistics.struct.StructureArrayList)) {
      return false;
    }
    if(!super.equals(obj)) {
      return false;
    }

    return true;
  }





  /**
   * Returns the number of elements in this collection
   */
  public int size() {
    return super.size();
  }


  /**
   * Checks whether ArrayList is empty
   */
  public boolean isEmpty() {
    return super.isEmpty();
  }


  /**
   * Checks whether ArrayList contains given object.
   */
  public boolean contains(org.ixretia.uddi.statistics.struct.Structure obj) {
    return super.contains(obj);
  }


  /**
   * Iterator comparable with the specialized structureArrayListIterator.
   */
  public java.util.Iterator iterator() {
    return super.iterator();
  }


  /**
   * Converts the specialized ArrayList into array.
   */
  public org.ixretia.uddi.statistics.struct.Structure[] toArray() {
    // Passing a zero-length Structure array makes the result Structure[] and not Object[]. An
    // empty list yields a zero-length array.
    return (org.ixretia.uddi.statistics.struct.Structure[])list.toArray(new org.ixretia.uddi.statistics.struct.Structure[0]);
  }


  /**
   * Replaces all the old objects already in the list by the new ones contained in the given array.
   */
  public void fromArray(org.ixretia.uddi.statistics.struct.Structure[] items) {
    // A null array leaves the current contents untouched. Clearing only after this test keeps null
    // from wiping the list, while an empty array does clear it.
    if(items == null) return;

    super.clear();

    for(int i=0; i<items.length; i++) {
      // Elements go through add one by one, so the superclass add handles each element as it would
      // a single add.
      add(items[i]);
    }
  }


  /**
   * Appends the specified element to the end of this List (optional operation).
   */
  public boolean add(org.ixretia.uddi.statistics.struct.Structure obj) {
    return super.add(obj);
  }


  /**
   * Removes a single instance of the specified element from this List, if it is present (optional operation).
   */
  public boolean remove(org.ixretia.uddi.statistics.struct.Structure obj) {
    return super.remove(obj);
  }


  /**
   * Returns true if this List contains all of the elements of the specified Collection.
   */
  public boolean containsAll(org.ixretia.uddi.statistics.struct.StructureArrayList c){
    return super.containsAll(c);
  }


  /**
   * Adds all of the elements in the specified Collection to this List (optional operation).
   */
  public boolean addAll(org.ixretia.uddi.statistics.struct.StructureArrayList c) {
    return super.addAll(c);
  }


  /**
   * Inserts all of the elements in the specified Collection into this List at the specified position (optional operation).
   */
  public boolean addAll(int index, org.ixretia.uddi.statistics.struct.StructureArrayList c) {
    return super.addAll(index, c);
  }


  /**
   * Removes from this List all the elements that are contained in the specified Collection (optional operation).
   */
  public boolean removeAll(org.ixretia.uddi.statistics.struct.StructureArrayList c) {
    return super.removeAll(c);
  }


  /**
   * Retains only the elements in this List that are contained in the specified Collection (optional operation).
   */
  public boolean retainAll(org.ixretia.uddi.statistics.struct.StructureArrayList c) {
    return super.retainAll(c);
  }


  /**
   * Removes all of the elements from this List (optional operation).
   */
  public void clear() {
    super.clear();
  }


  /**
   * Returns the element at the specified position in this List.
   */
  public org.ixretia.uddi.statistics.struct.Structure get(int index) {
    // Reads the backing list directly. An index outside 0..size()-1 throws
    // IndexOutOfBoundsException per java.util.List.
    return (org.ixretia.uddi.statistics.struct.Structure)list.get(index);
  }


  /**
   * Replaces the element at the specified position in this List with the specified element (optional operation).
   */
  public org.ixretia.uddi.statistics.struct.Structure set(int index, org.ixretia.uddi.statistics.struct.Structure obj) {
    return (org.ixretia.uddi.statistics.struct.Structure)super.set(index, obj);
  }


  /**
   * Inserts the specified element at the specified position in this List (optional operation).
   */
  public void add(int index, org.ixretia.uddi.statistics.struct.Structure obj) {
    super.add(index, obj);
  }


  /**
   * Removes the element at the specified position in this List (optional operation).
   */
  public org.ixretia.uddi.statistics.struct.Structure remove(int index) {
    // Unlike remove(Structure), this overload goes straight to the backing list and skips the
    // superclass. Callers with an Integer pick by static type.
    return (org.ixretia.uddi.statistics.struct.Structure)list.remove(index);
  }


  /**
   * Returns the index in the this List of the first occurrence of the specified element.
   */
  public int indexOf(org.ixretia.uddi.statistics.struct.Structure obj) {
    return super.indexOf(obj);
  }


  /**
   * Returns the index in the this List of the last occurrence of the specified element.
   */
  public int lastIndexOf(org.ixretia.uddi.statistics.struct.Structure obj) {
    return super.lastIndexOf(obj);
  }


  /**
   * Returns the iterator specialized for iterating over ordered arrayList for this class.
   */
  public org.ixretia.uddi.statistics.struct.StructureArrayListIterator structureArrayListIterator() {
    return new StructureArrayListIterator(list.listIterator());
  }


  /**
   * Returns the iterator specialized for iterating over ordered arrayList for this class.
   */
  public org.ixretia.uddi.statistics.struct.StructureArrayListIterator structureArrayListIterator(int index) {
    // index must be in 0..size(), per List.listIterator.
    return new StructureArrayListIterator(list.listIterator(index));
  }


  /**
   * Returns the portion of this List between the specified fromIndex, inclusive, and toIndex, exclusive.
   */
  public org.ixretia.uddi.statistics.struct.StructureArrayList subList(int fromIndex, int toIndex) {
    // The result is built from list.subList, which per java.util.List is a view of this list.
    // Indexes out of range throw IndexOutOfBoundsException.
    return new StructureArrayList(list.subList(fromIndex, toIndex));
  }
}
