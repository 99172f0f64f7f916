/*
 * Stores strings in the element list inherited from UDDIList and adds String-typed accessors that
 * cast on the way out. Elements can come from an array, a single string or a sublist view. check()
 * rejects a list holding any null element.
 */
package org.ixretia.uddi.client.base;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.ixretia.uddi.InvalidParameterException;

/**
 * List of strings, such as keys and find qualifiers.
 */
public class StringArrayList extends UDDIList implements Cloneable, Serializable {

    public StringArrayList() {
    }

    public StringArrayList(String[] stringArrayList) {
        fromArray(stringArrayList);
    }

    public StringArrayList(String string) {
        // A null string is added as an element, which check() later rejects.
        add(string);
    }

    /**
     * Shares the given list rather than copying it, so subList results write through to the parent
     * list.
     */
    private StringArrayList(List list) {
        super(list);
    }

    /**
     * A list of strings holds no null element.
     */
    public void check() throws InvalidParameterException {
        if (list.contains(null)) {
            throw new InvalidParameterException(org.ixretia.uddi.InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    org.ixretia.uddi.ResourceBundle.getString("EXC_IsNull_P1", "StringArrayList item"));
        }
    }

    public boolean equals(Object obj) {
        return obj instanceof StringArrayList && super.equals(obj);
    }

    public boolean contains(String string) {
        return super.contains(string);
    }

    public Iterator iterator() {
        return super.iterator();
    }

    public String[] toArray() {
        // Passing an empty array makes toArray allocate a String array of the list's size. A
        // non-String element would raise ArrayStoreException.
        return (String[]) list.toArray(new String[] {});
    }

    public void fromArray(String[] stringArrayList) {
        // A null array leaves the list as it was, while an empty array clears it. For example, [x]
        // filled from {a, b} becomes [a, b].
        if (stringArrayList == null) {
            return;
        }
        super.clear();
        for (int i = 0; i < stringArrayList.length; i++) {
            add(stringArrayList[i]);
        }
    }

    public boolean add(String string) {
        return super.add(string);
    }

    public boolean remove(String string) {
        return super.remove(string);
    }

    public String get(int index) {
        return (String) list.get(index);
    }

    public String set(int index, String string) {
        return (String) super.set(index, string);
    }

    public void add(int index, String string) {
        super.add(index, string);
    }

    public String remove(int index) {
        return (String) list.remove(index);
    }

    public int indexOf(String string) {
        return super.indexOf(string);
    }

    public int lastIndexOf(String string) {
        return super.lastIndexOf(string);
    }

    public StringArrayListIterator stringArrayListIterator() {
        return new StringArrayListIterator(list.listIterator());
    }

    public StringArrayListIterator stringArrayListIterator(int index) {
        return new StringArrayListIterator(list.listIterator(index));
    }

    public StringArrayList subList(int fromIndex, int toIndex) {
        // The result is a view: changes to it go to this list. After a structural change to this
        // list, the view's behavior is undefined under the List contract.
        return new StringArrayList(list.subList(fromIndex, toIndex));
    }
}
