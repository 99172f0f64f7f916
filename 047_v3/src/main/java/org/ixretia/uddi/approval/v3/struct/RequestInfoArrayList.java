/*
 * Holds a list of RequestInfo entries on top of UDDIList, with methods that take and return
 * RequestInfo rather than Object. Most operations forward to the superclass. toArray, get,
 * remove(int), the iterator factories and subList work on the inherited list field directly, and
 * they cast or wrap what it returns.
 */
package org.ixretia.uddi.approval.v3.struct;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIList;

public class RequestInfoArrayList extends UDDIList implements Cloneable, Serializable {

  public RequestInfoArrayList() {
  }

  /**
   * Fills the list through fromArray, so passing a null array produces an empty list.
   */
  public RequestInfoArrayList(RequestInfo[] requestInfoArrayList) {
    fromArray(requestInfoArrayList);
  }

  public RequestInfoArrayList(RequestInfo requestInfo) {
    add(requestInfo);
  }

  /**
   * Private, so that only subList builds an instance around a given list.
   */
  private RequestInfoArrayList(List list) {
    super(list);
  }

  public void check() throws InvalidParameterException {
    super.check();
  }

  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof RequestInfoArrayList)) {
      return false;
    }
    if (!super.equals(obj)) {
      return false;
    }
    return true;
  }

  public int size() {
    return super.size();
  }

  public boolean isEmpty() {
    return super.isEmpty();
  }

  public boolean contains(RequestInfo requestInfo) {
    return super.contains(requestInfo);
  }

  public Iterator iterator() {
    return super.iterator();
  }

  public RequestInfo[] toArray() {
    // The zero-length RequestInfo array gives the returned array that runtime type, which the cast
    // to RequestInfo[] relies on.
    return (RequestInfo[])(list.toArray(new RequestInfo[] {}));
  }

  /**
   * A null array returns early and leaves the current contents untouched. Otherwise the list is
   * cleared and refilled in array order.
   */
  public void fromArray(RequestInfo[] requestInfoArrayList) {
    if (requestInfoArrayList == null) {
      return;
    }
    super.clear();
    for (int i = 0; i < requestInfoArrayList.length; i++) {
      add(requestInfoArrayList[i]);
    }
  }

  public boolean add(RequestInfo requestInfo) {
    return super.add(requestInfo);
  }

  public boolean remove(RequestInfo requestInfo) {
    return super.remove(requestInfo);
  }

  public boolean containsAll(RequestInfoArrayList requestInfoArrayList) {
    return super.containsAll(requestInfoArrayList);
  }

  public boolean addAll(RequestInfoArrayList requestInfoArrayList) {
    return super.addAll(requestInfoArrayList);
  }

  public boolean addAll(int index, RequestInfoArrayList requestInfoArrayList) {
    return super.addAll(index, requestInfoArrayList);
  }

  public boolean removeAll(RequestInfoArrayList requestInfoArrayList) {
    return super.removeAll(requestInfoArrayList);
  }

  public boolean retainAll(RequestInfoArrayList requestInfoArrayList) {
    return super.retainAll(requestInfoArrayList);
  }

  public void clear() {
    super.clear();
  }

  public RequestInfo get(int index) {
    // Reads from the backing list and casts the element to RequestInfo.
    return (RequestInfo)list.get(index);
  }

  public RequestInfo set(int index, RequestInfo requestInfo) {
    return (RequestInfo)super.set(index, requestInfo);
  }

  public void add(int index, RequestInfo requestInfo) {
    super.add(index, requestInfo);
  }

  public RequestInfo remove(int index) {
    return (RequestInfo)list.remove(index);
  }

  public int indexOf(RequestInfo requestInfo) {
    return super.indexOf(requestInfo);
  }

  public int lastIndexOf(RequestInfo requestInfo) {
    return super.lastIndexOf(requestInfo);
  }

  public RequestInfoArrayListIterator requestInfoArrayListIterator() {
    // Wraps the backing list's list iterator in the RequestInfo-typed iterator. The index overload
    // starts the iterator at that position.
    return new RequestInfoArrayListIterator(list.listIterator());
  }

  public RequestInfoArrayListIterator requestInfoArrayListIterator(int index) {
    return new RequestInfoArrayListIterator(list.listIterator(index));
  }

  /**
   * Returns a new RequestInfoArrayList built around list.subList(fromIndex, toIndex), covering
   * fromIndex inclusive to toIndex exclusive.
   */
  public RequestInfoArrayList subList(int fromIndex, int toIndex) {
    return new RequestInfoArrayList(list.subList(fromIndex, toIndex));
  }

}
