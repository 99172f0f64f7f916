/*
 * A typed list of Group values built on UDDIList: most methods only narrow parameter or return
 * types to Group and hand the call to the superclass, while get, remove(int), toArray, subList and
 * the two iterator factories work on the inherited list field directly. The Group[] constructor
 * and fromArray fill the list through add, so every element still goes through the superclass's
 * add. The iterators returned by groupArrayListIterator act on this same list, so their remove,
 * set and add change it.
 */
package org.ixretia.uddi.group.struct;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIList;

/**
 * List of Group structures (repeated group elements).
 */
public class GroupArrayList extends UDDIList implements Cloneable, Serializable {

    public GroupArrayList() {
    }

    /**
     * A null array leaves the new list empty, because fromArray returns before doing anything.
     */
    public GroupArrayList(Group[] groupArrayList) {
        fromArray(groupArrayList);
    }

    public GroupArrayList(Group group) {
        add(group);
    }

    private GroupArrayList(List list) {
        super(list);
    }

    public void check() throws InvalidParameterException {
        super.check();
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Only another GroupArrayList can be equal, even when a different UDDIList holds the same
        // elements; the contents are then compared by the superclass.
        if (!(obj instanceof GroupArrayList)) {
            return false;
        }
        return super.equals(obj);
    }

    /**
     * Delegates so that lists equal by content, which super.equals decides, also get the same
     * hash.
     */
    public int hashCode() {
        return super.hashCode();
    }

    public boolean contains(Group group) {
        return super.contains(group);
    }

    public Iterator iterator() {
        return super.iterator();
    }

    public Group[] toArray() {
        // The zero-length Group array makes List.toArray allocate a new array of the list's size
        // whose runtime type is Group[], so the cast cannot fail; an empty list gives an empty
        // array.
        return (Group[]) list.toArray(new Group[] {});
    }

    /**
     * Null leaves the current contents as they are; any other array replaces them, so [a, b] with
     * fromArray([c]) becomes [c], and an empty array clears the list.
     */
    public void fromArray(Group[] groupArrayList) {
        if (groupArrayList == null) {
            return;
        }
        super.clear();
        for (int i = 0; i < groupArrayList.length; i++) {
            add(groupArrayList[i]);
        }
    }

    public boolean add(Group group) {
        return super.add(group);
    }

    public boolean remove(Group group) {
        return super.remove(group);
    }

    public boolean containsAll(GroupArrayList groupArrayList) {
        return super.containsAll(groupArrayList);
    }

    public boolean addAll(GroupArrayList groupArrayList) {
        return super.addAll(groupArrayList);
    }

    public boolean addAll(int index, GroupArrayList groupArrayList) {
        return super.addAll(index, groupArrayList);
    }

    public boolean removeAll(GroupArrayList groupArrayList) {
        return super.removeAll(groupArrayList);
    }

    public boolean retainAll(GroupArrayList groupArrayList) {
        return super.retainAll(groupArrayList);
    }

    public Group get(int index) {
        // An index outside 0 to size()-1 throws IndexOutOfBoundsException from the underlying
        // List.
        return (Group) list.get(index);
    }

    public Group set(int index, Group group) {
        return (Group) super.set(index, group);
    }

    public void add(int index, Group group) {
        super.add(index, group);
    }

    public Group remove(int index) {
        return (Group) list.remove(index);
    }

    public int indexOf(Group group) {
        return super.indexOf(group);
    }

    public int lastIndexOf(Group group) {
        return super.lastIndexOf(group);
    }

    /**
     * Starts before the first element; the wrapped ListIterator works on this list's storage, so
     * edits through it show up here.
     */
    public GroupArrayListIterator groupArrayListIterator() {
        return new GroupArrayListIterator(list.listIterator());
    }

    public GroupArrayListIterator groupArrayListIterator(int index) {
        return new GroupArrayListIterator(list.listIterator(index));
    }

    /**
     * fromIndex is inclusive and toIndex exclusive, as in List.subList; for example, subList(1, 3)
     * on five groups holds the second and third.
     */
    public GroupArrayList subList(int fromIndex, int toIndex) {
        return new GroupArrayList(list.subList(fromIndex, toIndex));
    }
}
