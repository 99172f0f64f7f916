/*
 * Wraps a ListIterator so that next, previous, set and add work with FindQualifier values. Every
 * call is forwarded unchanged, so moves and edits act on the list the wrapped iterator came from.
 */
package org.ixretia.uddi.permission.struct;

public class FindQualifierArrayListIterator implements java.io.Serializable {

    private java.util.ListIterator listIterator;

    /**
     * Protected, so instances come from FindQualifierArrayList rather than from arbitrary callers.
     */
    protected FindQualifierArrayListIterator(java.util.ListIterator listIterator) {
        this.listIterator = listIterator;
    }

    public boolean hasNext() {
        return listIterator.hasNext();
    }

    public FindQualifier next() {
        // The cast throws ClassCastException if the underlying list holds an element that is not a
        // FindQualifier.
        return (FindQualifier)listIterator.next();
    }

    public boolean hasPrevious() {
        return listIterator.hasPrevious();
    }

    public FindQualifier previous() {
        return (FindQualifier)listIterator.previous();
    }

    public int nextIndex() {
        return listIterator.nextIndex();
    }

    public int previousIndex() {
        return listIterator.previousIndex();
    }

    public void remove() {
        listIterator.remove();
    }

    public void set(FindQualifier findQualifier) {
        listIterator.set(findQualifier);
    }

    public void add(FindQualifier findQualifier) {
        listIterator.add(findQualifier);
    }

} // FindQualifierArrayListIterator
