/*
 * Typed list of TModelInfo objects layered over the untyped UDDIList: each method narrows a
 * parameter or result to TModel and forwards to the inherited methods or straight to the inherited
 * list field. get, remove(int) and toArray cast what the backing list returns. The iterator
 * factories and subList wrap standard java.util views in typed wrappers.
 */
package org.ixretia.uddi.client.v2.struct;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIList;

/**
 * List of TModel structures (repeated tModel elements).
 */
public class TModelArrayList extends UDDIList implements Cloneable, Serializable {

    public TModelArrayList() {
    }

    /**
     * A null array leaves the new list empty, because fromArray returns early.
     */
    public TModelArrayList(TModel[] tModelArrayList) {
        fromArray(tModelArrayList);
    }

    public TModelArrayList(TModel tModel) {
        add(tModel);
    }

    private TModelArrayList(List list) {
        super(list);
    }

    public void check() throws InvalidParameterException {
        super.check();
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Rejects every other UDDIList subclass before the element comparison in UDDIList, so a
        // TModelInfoArrayList holding the same elements is never equal to this list.
        if (!(obj instanceof TModelArrayList)) {
            return false;
        }
        return super.equals(obj);
    }

    public int hashCode() {
        return super.hashCode();
    }

    public boolean contains(TModel tModel) {
        return super.contains(tModel);
    }

    public Iterator iterator() {
        return super.iterator();
    }

    /**
     * The zero-length TModel array gives List.toArray the runtime type, so it returns a new
     * TModel[] of exactly size() elements.
     */
    public TModel[] toArray() {
        return (TModel[]) list.toArray(new TModel[] {});
    }

    /**
     * A null array returns early and keeps the current contents. Any other array replaces them:
     * [a, b] applied to a list holding [x] gives [a, b], and an empty array empties the list.
     */
    public void fromArray(TModel[] tModelArrayList) {
        if (tModelArrayList == null) {
            return;
        }
        super.clear();
        for (int i = 0; i < tModelArrayList.length; i++) {
            add(tModelArrayList[i]);
        }
    }

    public boolean add(TModel tModel) {
        return super.add(tModel);
    }

    public boolean remove(TModel tModel) {
        return super.remove(tModel);
    }

    public boolean containsAll(TModelArrayList tModelArrayList) {
        return super.containsAll(tModelArrayList);
    }

    public boolean addAll(TModelArrayList tModelArrayList) {
        return super.addAll(tModelArrayList);
    }

    public boolean addAll(int index, TModelArrayList tModelArrayList) {
        return super.addAll(index, tModelArrayList);
    }

    public boolean removeAll(TModelArrayList tModelArrayList) {
        return super.removeAll(tModelArrayList);
    }

    public boolean retainAll(TModelArrayList tModelArrayList) {
        return super.retainAll(tModelArrayList);
    }

    public TModel get(int index) {
        return (TModel) list.get(index);
    }

    public TModel set(int index, TModel tModel) {
        return (TModel) super.set(index, tModel);
    }

    public void add(int index, TModel tModel) {
        super.add(index, tModel);
    }

    public TModel remove(int index) {
        return (TModel) list.remove(index);
    }

    public int indexOf(TModel tModel) {
        return super.indexOf(tModel);
    }

    public int lastIndexOf(TModel tModel) {
        return super.lastIndexOf(tModel);
    }

    public TModelArrayListIterator tModelArrayListIterator() {
        return new TModelArrayListIterator(list.listIterator());
    }

    /**
     * The cursor starts before element index, so the first next() yields get(index) and the first
     * previous() yields get(index - 1). index may run from 0 to size().
     */
    public TModelArrayListIterator tModelArrayListIterator(int index) {
        return new TModelArrayListIterator(list.listIterator(index));
    }

    /**
     * The range is half-open: subList(1, 3) covers the elements at positions 1 and 2. Bad bounds
     * raise IndexOutOfBoundsException from List.subList.
     */
    public TModelArrayList subList(int fromIndex, int toIndex) {
        return new TModelArrayList(list.subList(fromIndex, toIndex));
    }
}
