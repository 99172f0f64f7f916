/*
 * Typed list of SharedRelationships built on UDDIList: the constructors and fromArray fill it
 * through add, the typed accessors either call the superclass or cast what the inherited list
 * field holds, and the two iterator methods and subList wrap views taken from that same list
 * field.
 */
package org.ixretia.uddi.client.v3.struct;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIList;

/**
 * List of SharedRelationships structures (repeated sharedRelationships elements).
 */
public class SharedRelationshipsArrayList extends UDDIList implements Cloneable, Serializable {

    public SharedRelationshipsArrayList() {
    }

    /**
     * A null array adds nothing, because fromArray returns early on null.
     */
    public SharedRelationshipsArrayList(SharedRelationships[] sharedRelationshipsArrayList) {
        fromArray(sharedRelationshipsArrayList);
    }

    public SharedRelationshipsArrayList(SharedRelationships sharedRelationships) {
        add(sharedRelationships);
    }

    /**
     * Called by subList to give the selected range the typed accessors of this class.
     */
    private SharedRelationshipsArrayList(List list) {
        super(list);
    }

    public void check() throws InvalidParameterException {
        super.check();
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The type check makes a list of another UDDIList subclass unequal even where the
        // superclass comparison alone might match; past it, equality rests entirely on the
        // superclass.
        if (!(obj instanceof SharedRelationshipsArrayList)) {
            return false;
        }
        return super.equals(obj);
    }

    /**
     * Delegates so that lists equal under equals keep equal hash codes.
     */
    public int hashCode() {
        return super.hashCode();
    }

    public boolean contains(SharedRelationships sharedRelationships) {
        return super.contains(sharedRelationships);
    }

    public Iterator iterator() {
        return super.iterator();
    }

    public SharedRelationships[] toArray() {
        // The zero-length typed array makes List.toArray allocate a new SharedRelationships array
        // of the list's size, so the cast holds; an element of another type would raise
        // ArrayStoreException.
        return (SharedRelationships[]) list.toArray(new SharedRelationships[] {});
    }

    public void fromArray(SharedRelationships[] sharedRelationshipsArrayList) {
        // A null array returns before clearing, so the current contents stay; an empty array
        // clears the list. For example, [a, b] filled from [c] becomes [c], while filled from null
        // it stays [a, b].
        if (sharedRelationshipsArrayList == null) {
            return;
        }
        super.clear();
        for (int i = 0; i < sharedRelationshipsArrayList.length; i++) {
            add(sharedRelationshipsArrayList[i]);
        }
    }

    public boolean add(SharedRelationships sharedRelationships) {
        return super.add(sharedRelationships);
    }

    public boolean remove(SharedRelationships sharedRelationships) {
        return super.remove(sharedRelationships);
    }

    public boolean containsAll(SharedRelationshipsArrayList sharedRelationshipsArrayList) {
        return super.containsAll(sharedRelationshipsArrayList);
    }

    public boolean addAll(SharedRelationshipsArrayList sharedRelationshipsArrayList) {
        return super.addAll(sharedRelationshipsArrayList);
    }

    public boolean addAll(int index, SharedRelationshipsArrayList sharedRelationshipsArrayList) {
        return super.addAll(index, sharedRelationshipsArrayList);
    }

    public boolean removeAll(SharedRelationshipsArrayList sharedRelationshipsArrayList) {
        return super.removeAll(sharedRelationshipsArrayList);
    }

    public boolean retainAll(SharedRelationshipsArrayList sharedRelationshipsArrayList) {
        return super.retainAll(sharedRelationshipsArrayList);
    }

    public SharedRelationships get(int index) {
        // Reads the inherited list directly; an index outside 0 to size minus 1 throws
        // IndexOutOfBoundsException, and an element of another type fails the cast.
        return (SharedRelationships) list.get(index);
    }

    public SharedRelationships set(int index, SharedRelationships sharedRelationships) {
        return (SharedRelationships) super.set(index, sharedRelationships);
    }

    public void add(int index, SharedRelationships sharedRelationships) {
        super.add(index, sharedRelationships);
    }

    public SharedRelationships remove(int index) {
        return (SharedRelationships) list.remove(index);
    }

    public int indexOf(SharedRelationships sharedRelationships) {
        return super.indexOf(sharedRelationships);
    }

    public int lastIndexOf(SharedRelationships sharedRelationships) {
        return super.lastIndexOf(sharedRelationships);
    }

    public SharedRelationshipsArrayListIterator sharedRelationshipsArrayListIterator() {
        // The iterator works on the same list, so its remove, set and add change this list.
        return new SharedRelationshipsArrayListIterator(list.listIterator());
    }

    public SharedRelationshipsArrayListIterator sharedRelationshipsArrayListIterator(int index) {
        // The cursor starts before index, so the first next returns that element; index may range
        // from 0 to size.
        return new SharedRelationshipsArrayListIterator(list.listIterator(index));
    }

    public SharedRelationshipsArrayList subList(int fromIndex, int toIndex) {
        // toIndex is exclusive: subList(1, 3) on five items covers the items at positions 1 and 2.
        return new SharedRelationshipsArrayList(list.subList(fromIndex, toIndex));
    }
}
