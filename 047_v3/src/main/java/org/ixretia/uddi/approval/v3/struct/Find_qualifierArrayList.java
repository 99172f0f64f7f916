package org.ixretia.uddi.approval.v3.struct;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIList;

/**
 * Typed list of Find_qualifier values built on UDDIList. The typed overloads hand off to the
 * superclass or read its list field directly.
 */
public class Find_qualifierArrayList extends UDDIList implements Cloneable, Serializable {

  /**
   * Empty constructor.
   */
  public Find_qualifierArrayList() {
    super();
  }

  /**
   * Convert array into UDDI list.
   * @param array array of object
   */
  public Find_qualifierArrayList(Find_qualifier[] array) {
    // A null array leaves the new list empty.
    fromArray(array);
  }

  /**
   * Create UDDI list with one element.
   * @param find_qualifier element of list
   */
  public Find_qualifierArrayList(Find_qualifier find_qualifier) {
    add(find_qualifier);
  }

  /**
   * Create UDDI list using specified generic list.
   * @param list generic list
   */
  private Find_qualifierArrayList(List list) {
    // Private, so the only caller is subList, which passes it a range of the backing list.
    super(list);
  }

  public void check() throws InvalidParameterException {
    super.check();
  }

  /**
   * Compare this list with another object.
   * @param o object to compare
   * @return equal flag
   */
  public boolean equals(Object o) {
    if (this == o) { return true; }
    // Only another Find_qualifierArrayList can be equal. After that, the superclass comparison
    // decides.
    if (!(o instanceof Find_qualifierArrayList)) {
       return false;
    }

    if(!super.equals(o)) {
      return false;
    }

    return true;
  }

  /**
   *  Return the number of elements.
   *  @return the number of elements
   */
  public int size() {
    return super.size();
  }

  /**
   * Test whether the list is empty.
   * @return true when list is empty
   */
  public boolean isEmpty() {
    return super.isEmpty();
  }

  /**
   * Determine whether the element is in the list.
   * @param element for test
   * @return is the element in the list
   */
  public boolean contains(Find_qualifier element) {
    return super.contains(element);
  }

  /**
   * Generate iterator of this list.
   * @return list iterator
   */
  public Iterator iterator() {
    return super.iterator();
  }

  /**
   * Generate array representation of UDDI list.
   * @return array of UDDI objects
   */
  public Find_qualifier[] toArray() {
    // The empty typed array makes the result a Find_qualifier[], so the cast holds. An empty list
    // gives a zero-length array.
    return (Find_qualifier[]) list.toArray(new Find_qualifier[0]);
  }

  /**
   * Fill array into UDDI list.
   * @param array array of object
   */
  public void fromArray(Find_qualifier[] array) {
    // A null array is ignored and the current contents stay. Any non-null array, even an empty
    // one, replaces them.
    if (array == null) {
      return;
    }

    // Clearing first means the list ends up holding only what the array adds, in array order.
    super.clear();
    for (int i = 0; i < array.length; i++) {
       add(array[i]);
    }
  }

  /**
   * Ensure that this list contains the element (optional operation).
   * @param element to add
   */
  public boolean add(Find_qualifier element) {
    return super.add(element);
  }

  /**
   * Remove element from the list.
   * @param element to remove
   * @return true if element was successfully removed
   */
  public boolean remove(Find_qualifier element) {
    return super.remove(element);
  }

  /**
   * Determine whether all elements of the other collection are in the list.
   * @param collection desired collection of elements
   * @return true if the list contains all elements of the collection
   */
  public boolean containsAll(Find_qualifierArrayList collection) {
    return super.containsAll(collection);
  }

  /**
   * Add all of the elements of the given collection to the list.
   * @param collection desired collection of elements
   * @return is operation successful
   */
  public boolean addAll(Find_qualifierArrayList collection) {
    return super.addAll(collection);
  }

  /**
   * Inserting all of the elements in the list at the specified position.
   * @param index insert position
   * @param collection desired collection of elements
   * @return is operation successful
   */
  public boolean addAll(int index, Find_qualifierArrayList collection) {
    return super.addAll(index, collection);
  }

  /**
   * Remove all of the element of the given collection from the list.
   * @param collection desired collection of elements
   * @return is operation successful
   */
  public boolean removeAll(Find_qualifierArrayList collection) {
    return super.removeAll(collection);
  }

  /**
   * Leave only element in both lists, delete all other elements.
   * @param collection desired collection of elements
   * @return is operation successful
   */
  public boolean retainAll(Find_qualifierArrayList collection) {
    return super.retainAll(collection);
  }

  /**
   * Remove all elements from the list.
   */
  public void clear() {
    super.clear();
  }

  /**
   * Return element of the list at the specified position.
   * @param index of return element
   * @return element of the list at the specified position
   */
  public Find_qualifier get(int index) {
    // Reads straight from the backing list, so an index outside 0 to size-1 fails as that list's
    // get does.
    return (Find_qualifier) list.get(index);
  }

  /**
   * Set element of the list to the specified position.
   * @param index of set position
   * @param element object for set 
   * @return element previously at the specified position
   */
  public Find_qualifier set(int index, Find_qualifier element) {
    return (Find_qualifier) super.set(index, element);
  }

  /**
   * Inserting element in the list at the specified position.
   * @param index of set position
   * @param element object for set 
   */
  public void add(int index, Find_qualifier element) {
    super.add(index, element);
  }

  /**
   * Remove element from list at the specified position.
   * @param index of remove element
   * @return element of the list at the specified position
   */
  public Find_qualifier remove(int index){
    // Removes straight from the backing list and returns the element that was at that index.
    return (Find_qualifier) list.remove(index);
  }

  /**
   * Return the index in this list of the first occurrence of the specified element.
   * @param element find element
   * @return index of find element
   */
  public int indexOf(Find_qualifier element){
    return super.indexOf(element);
  }

  /**
   * Return the index in this list of the last occurrence of the specified element.
   * @param element find element
   * @return index of find element
   */
  public int lastIndexOf(Find_qualifier element){
    return super.lastIndexOf(element);
  }

  /**
   * Returns a list iterator of the elements in this list. 
   * @return list iterator
   */
  public Find_qualifierArrayListIterator find_qualifierArrayListIterator(){
    // Wraps the backing list's own iterator, so remove, set and add through it act on this list.
    return new Find_qualifierArrayListIterator(list.listIterator());
  }

  /**
   * Returns an list iterator of the elements in this list, starting at the specified position in the list.
   * @param index of iterator starter 
   * @return list iterator
   */
  public Find_qualifierArrayListIterator find_qualifierArrayListIterator(int index){
    // The first next() returns the element at index. An index of size starts past the last
    // element.
    return new Find_qualifierArrayListIterator(list.listIterator(index));
  }

  /**
   * Returns a view of the list from the specified start index, inclusive, to the specified end index, exclusive.
   * @param start start index, inclusive
   * @param end end index, exclusive
   * @return UDDI list
   */
  public Find_qualifierArrayList subList(int start, int end){
    // Builds a typed list over the range start to end-1 of the backing list. The bounds are
    // checked by List.subList.
    return new Find_qualifierArrayList(list.subList(start, end));
  }
}
