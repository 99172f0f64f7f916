package org.ixretia.uddi.approval.v3.struct;

import java.io.Serializable;
import java.util.ListIterator;

/**
 * Typed wrapper over a ListIterator. Every call except hasPrevious goes to the wrapped iterator,
 * so its rules hold unchanged, such as remove and set only after next.
 */
public class Find_qualifierArrayListIterator implements Serializable {

  private ListIterator listIterator;

  /**
   * Wrap the given list iterator.
   * @param listIterator underlying list iterator
   */
  protected Find_qualifierArrayListIterator(ListIterator listIterator) {
    // Protected, so outside this package only subclasses can create one. Find_qualifierArrayList
    // passes in its backing list's iterator.
    this.listIterator = listIterator;
  }

  /**
   * Returns true if this list iterator has more elements.
   * @return true if this list iterator has more elements
   */
  public boolean hasNext(){
    return listIterator.hasNext();
  }

  /**
   * Returns next element.
   * @return next element
   */
  public Find_qualifier next(){
    return (Find_qualifier)listIterator.next();
  }

  /**
   * Always reports that there is no previous element.
   * @return false
   */
  public boolean hasPrevious(){
    // no previous!!!
    return false;
  }

  /**
   * Returns previous element.
   * @return previous element
   */
  public Find_qualifier previous(){
    return (Find_qualifier)listIterator.previous();
  }

  /**
   * Returns next index.
   * @return next index
   */
  public int nextIndex(){
    return listIterator.nextIndex();
  }

  /**
   * Returns previous index.
   * @return previous index
   */
  public int previousIndex(){
    return listIterator.previousIndex();
  }

  /**
   * Removes from the list the last element that was returned by next or previous.
   */
  public void remove(){
    listIterator.remove();
  }

  /**
   * Replaces the last element returned by next or previous with the specified element.
   * @param element
   */
  public void set(Find_qualifier element){
    listIterator.set(element);
  }

  /**
   * Inserts the specified element into the list. 
   * @param element
   */
  public void add(Find_qualifier element){
    listIterator.add(element);
  }
}
