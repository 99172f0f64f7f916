package org.ixretia.uddi.client.base;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.ixretia.uddi.InvalidParameterException;

/**
 * Base of the typed lists of the registry structures (the *ArrayList classes). The typed
 * subclasses add the methods with their element type; this class keeps the elements.
 */
public class UDDIList implements Cloneable, Serializable {

    protected List list;

    public UDDIList() {
        list = new ArrayList();
    }

    /**
     * Wraps the given list without copying it (subList views).
     */
    protected UDDIList(List list) {
        this.list = list;
    }

    /**
     * Checks every element that is a structure.
     *
     * @throws InvalidParameterException if an element is not valid
     */
    public void check() throws InvalidParameterException {
        for (Iterator it = list.iterator(); it.hasNext();) {
            Object item = it.next();
            if (item instanceof UDDIObject) {
                ((UDDIObject) item).check();
            } else if (item instanceof UDDIList) {
                ((UDDIList) item).check();
            }
        }
    }

    /**
     * Removes the elements that normalize to nothing.
     *
     * @return true when the list is left empty
     */
    public boolean normalize() {
        for (Iterator it = list.iterator(); it.hasNext();) {
            Object item = it.next();
            if (item == null || (item instanceof UDDIObject && ((UDDIObject) item).normalize())) {
                it.remove();
            }
        }
        return list.isEmpty();
    }

    public int size() {
        return list.size();
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    public boolean contains(Object o) {
        return list.contains(o);
    }

    public Iterator iterator() {
        return list.iterator();
    }

    public boolean add(Object o) {
        return list.add(o);
    }

    public void add(int index, Object o) {
        list.add(index, o);
    }

    public boolean remove(Object o) {
        return list.remove(o);
    }

    public boolean containsAll(UDDIList other) {
        return list.containsAll(other.list);
    }

    public boolean addAll(UDDIList other) {
        return list.addAll(other.list);
    }

    public boolean addAll(int index, UDDIList other) {
        return list.addAll(index, other.list);
    }

    public boolean removeAll(UDDIList other) {
        return list.removeAll(other.list);
    }

    public boolean retainAll(UDDIList other) {
        return list.retainAll(other.list);
    }

    public void clear() {
        list.clear();
    }

    public Object set(int index, Object o) {
        return list.set(index, o);
    }

    public int indexOf(Object o) {
        return list.indexOf(o);
    }

    public int lastIndexOf(Object o) {
        return list.lastIndexOf(o);
    }

    /**
     * A deep copy: structures in the list are cloned too.
     */
    public Object clone() throws CloneNotSupportedException {
        UDDIList result = (UDDIList) super.clone();
        result.list = new ArrayList(list.size());
        for (Iterator it = list.iterator(); it.hasNext();) {
            Object item = it.next();
            if (item instanceof UDDIObject) {
                item = ((UDDIObject) item).clone();
            } else if (item instanceof UDDIList) {
                item = ((UDDIList) item).clone();
            }
            result.list.add(item);
        }
        return result;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof UDDIList)) {
            return false;
        }
        return list.equals(((UDDIList) other).list);
    }

    public int hashCode() {
        return list.hashCode();
    }

    public String toString() {
        return list.toString();
    }
}
