/*
 * Typed list of Result elements over UDDIList's inherited list field, with the same shape as
 * PublisherAssertionArrayList. Most calls forward to UDDIList with Result-typed parameters. The
 * methods get, remove by index and toArray reach list directly and cast. Typed iteration goes
 * through ResultArrayListIterator, and subList wraps list.subList in a new ResultArrayList through
 * the private constructor.
 */
package org.ixretia.uddi.client.v2.struct;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIList;

/**
 * List of Result structures (repeated result elements).
 */
public class ResultArrayList extends UDDIList implements Cloneable, Serializable {

    public ResultArrayList() {
    }

    /**
     * Delegates to fromArray, so a null array leaves the list in its freshly constructed state.
     */
    public ResultArrayList(Result[] resultArrayList) {
        fromArray(resultArrayList);
    }

    public ResultArrayList(Result result) {
        add(result);
    }

    private ResultArrayList(List list) {
        super(list);
    }

    public void check() throws InvalidParameterException {
        super.check();
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // A ResultArrayList compares equal only to another ResultArrayList, and the element
        // comparison is left to UDDIList.
        if (!(obj instanceof ResultArrayList)) {
            return false;
        }
        return super.equals(obj);
    }

    public int hashCode() {
        return super.hashCode();
    }

    public boolean contains(Result result) {
        return super.contains(result);
    }

    public Iterator iterator() {
        return super.iterator();
    }

    public Result[] toArray() {
        // The zero-length typed array lets toArray size and type the result, so a list of three
        // results yields a Result[3].
        return (Result[]) list.toArray(new Result[] {});
    }

    public void fromArray(Result[] resultArrayList) {
        // A null array is a no-op, while an empty array clears the list, so fromArray(new
        // Result[0]) empties a list of any length.
        if (resultArrayList == null) {
            return;
        }
        // Clears, then adds in array order, so passing {a, b} to a list holding {c} leaves {a, b}.
        super.clear();
        for (int i = 0; i < resultArrayList.length; i++) {
            add(resultArrayList[i]);
        }
    }

    public boolean add(Result result) {
        return super.add(result);
    }

    public boolean remove(Result result) {
        return super.remove(result);
    }

    public boolean containsAll(ResultArrayList resultArrayList) {
        return super.containsAll(resultArrayList);
    }

    public boolean addAll(ResultArrayList resultArrayList) {
        return super.addAll(resultArrayList);
    }

    public boolean addAll(int index, ResultArrayList resultArrayList) {
        return super.addAll(index, resultArrayList);
    }

    public boolean removeAll(ResultArrayList resultArrayList) {
        return super.removeAll(resultArrayList);
    }

    public boolean retainAll(ResultArrayList resultArrayList) {
        return super.retainAll(resultArrayList);
    }

    public Result get(int index) {
        return (Result) list.get(index);
    }

    public Result set(int index, Result result) {
        return (Result) super.set(index, result);
    }

    public void add(int index, Result result) {
        super.add(index, result);
    }

    public Result remove(int index) {
        // An int argument selects positional removal instead of remove(Result), and the removed
        // element is returned.
        return (Result) list.remove(index);
    }

    public int indexOf(Result result) {
        return super.indexOf(result);
    }

    public int lastIndexOf(Result result) {
        return super.lastIndexOf(result);
    }

    public ResultArrayListIterator resultArrayListIterator() {
        return new ResultArrayListIterator(list.listIterator());
    }

    public ResultArrayListIterator resultArrayListIterator(int index) {
        // Starts at index, so next returns element index and previous returns element index - 1.
        return new ResultArrayListIterator(list.listIterator(index));
    }

    public ResultArrayList subList(int fromIndex, int toIndex) {
        // The range is half-open, with fromIndex included and toIndex excluded, so subList(0,
        // size) spans the whole list.
        return new ResultArrayList(list.subList(fromIndex, toIndex));
    }
}
