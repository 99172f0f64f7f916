/*
 * Keeps an ordered list of RelatedBusinessInfo items on UDDIList, giving typed add, remove, search
 * and index methods so callers need no casts. Most calls pass to the superclass, while get,
 * remove(int), toArray, the iterators and subList work on the inherited list field directly.
 */
package org.ixretia.uddi.client.v3.struct;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIList;

/**
 * List of RelatedBusinessInfo structures (repeated relatedBusinessInfo elements).
 */
public class RelatedBusinessInfoArrayList extends UDDIList implements Cloneable, Serializable {

    public RelatedBusinessInfoArrayList() {
    }

    public RelatedBusinessInfoArrayList(RelatedBusinessInfo[] relatedBusinessInfoArrayList) {
        // A null array leaves the new list empty.
        fromArray(relatedBusinessInfoArrayList);
    }

    public RelatedBusinessInfoArrayList(RelatedBusinessInfo relatedBusinessInfo) {
        add(relatedBusinessInfo);
    }

    private RelatedBusinessInfoArrayList(List list) {
        super(list);
    }

    public void check() throws InvalidParameterException {
        super.check();
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Anything that is not this type is rejected before UDDIList.equals is asked.
        if (!(obj instanceof RelatedBusinessInfoArrayList)) {
            return false;
        }
        return super.equals(obj);
    }

    public int hashCode() {
        return super.hashCode();
    }

    public boolean contains(RelatedBusinessInfo relatedBusinessInfo) {
        return super.contains(relatedBusinessInfo);
    }

    public Iterator iterator() {
        return super.iterator();
    }

    public RelatedBusinessInfo[] toArray() {
        // Passing a zero-length typed array makes List.toArray allocate a new
        // RelatedBusinessInfo[] of the list's size, which is why the cast holds; an empty list
        // gives a zero-length array.
        return (RelatedBusinessInfo[]) list.toArray(new RelatedBusinessInfo[] {});
    }

    public void fromArray(RelatedBusinessInfo[] relatedBusinessInfoArrayList) {
        // A null array returns at once and keeps the current items. Any non-null array, even an
        // empty one, clears the list first and then adds its items in order.
        if (relatedBusinessInfoArrayList == null) {
            return;
        }
        super.clear();
        for (int i = 0; i < relatedBusinessInfoArrayList.length; i++) {
            add(relatedBusinessInfoArrayList[i]);
        }
    }

    public boolean add(RelatedBusinessInfo relatedBusinessInfo) {
        return super.add(relatedBusinessInfo);
    }

    public boolean remove(RelatedBusinessInfo relatedBusinessInfo) {
        return super.remove(relatedBusinessInfo);
    }

    public boolean containsAll(RelatedBusinessInfoArrayList relatedBusinessInfoArrayList) {
        return super.containsAll(relatedBusinessInfoArrayList);
    }

    public boolean addAll(RelatedBusinessInfoArrayList relatedBusinessInfoArrayList) {
        return super.addAll(relatedBusinessInfoArrayList);
    }

    public boolean addAll(int index, RelatedBusinessInfoArrayList relatedBusinessInfoArrayList) {
        return super.addAll(index, relatedBusinessInfoArrayList);
    }

    public boolean removeAll(RelatedBusinessInfoArrayList relatedBusinessInfoArrayList) {
        return super.removeAll(relatedBusinessInfoArrayList);
    }

    public boolean retainAll(RelatedBusinessInfoArrayList relatedBusinessInfoArrayList) {
        return super.retainAll(relatedBusinessInfoArrayList);
    }

    public RelatedBusinessInfo get(int index) {
        // There is no bounds check here, so an index outside 0 to size()-1 throws
        // IndexOutOfBoundsException from the list.
        return (RelatedBusinessInfo) list.get(index);
    }

    public RelatedBusinessInfo set(int index, RelatedBusinessInfo relatedBusinessInfo) {
        return (RelatedBusinessInfo) super.set(index, relatedBusinessInfo);
    }

    public void add(int index, RelatedBusinessInfo relatedBusinessInfo) {
        super.add(index, relatedBusinessInfo);
    }

    public RelatedBusinessInfo remove(int index) {
        return (RelatedBusinessInfo) list.remove(index);
    }

    public int indexOf(RelatedBusinessInfo relatedBusinessInfo) {
        return super.indexOf(relatedBusinessInfo);
    }

    public int lastIndexOf(RelatedBusinessInfo relatedBusinessInfo) {
        return super.lastIndexOf(relatedBusinessInfo);
    }

    public RelatedBusinessInfoArrayListIterator relatedBusinessInfoArrayListIterator() {
        // The iterator wraps a list iterator of the backing list, so its remove, set and add
        // change this list.
        return new RelatedBusinessInfoArrayListIterator(list.listIterator());
    }

    public RelatedBusinessInfoArrayListIterator relatedBusinessInfoArrayListIterator(int index) {
        return new RelatedBusinessInfoArrayListIterator(list.listIterator(index));
    }

    public RelatedBusinessInfoArrayList subList(int fromIndex, int toIndex) {
        // fromIndex is inclusive and toIndex exclusive, so subList(1, 3) covers items 1 and 2.
        return new RelatedBusinessInfoArrayList(list.subList(fromIndex, toIndex));
    }
}
