/*
 * Keeps an ordered list of Principal objects by giving typed signatures to the untyped list
 * operations of UDDIList. Most methods delegate to the superclass. The get, remove(int) and
 * toArray methods, the iterator factories and subList instead work on the inherited list field
 * directly and cast what comes out to Principal.
 */
package org.ixretia.uddi.permission.struct;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIList;

/**
 * List of Principal structures (repeated principal elements).
 */
public class PrincipalArrayList extends UDDIList implements Cloneable, Serializable {

    public PrincipalArrayList() {
    }

    /**
     * A null array leaves the new list empty, because fromArray returns at once on null.
     */
    public PrincipalArrayList(Principal[] principalArrayList) {
        fromArray(principalArrayList);
    }

    public PrincipalArrayList(Principal principal) {
        add(principal);
    }

    private PrincipalArrayList(List list) {
        super(list);
    }

    public void check() throws InvalidParameterException {
        super.check();
    }

    /**
     * Only another PrincipalArrayList can be equal, and then only if the superclass also reports
     * equality. hashCode defers wholly to the superclass, which keeps it consistent with this
     * test.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PrincipalArrayList)) {
            return false;
        }
        return super.equals(obj);
    }

    public int hashCode() {
        return super.hashCode();
    }

    public boolean contains(Principal principal) {
        return super.contains(principal);
    }

    public Iterator iterator() {
        return super.iterator();
    }

    /**
     * The zero-length array only fixes the runtime element type. list.toArray then allocates a
     * Principal array of the list's size and fills it in list order.
     */
    public Principal[] toArray() {
        return (Principal[]) list.toArray(new Principal[] {});
    }

    /**
     * A non-null array replaces the contents: the list is cleared, then each element is added in
     * array order, so an empty array empties the list. A null array returns early and keeps the
     * current contents.
     */
    public void fromArray(Principal[] principalArrayList) {
        if (principalArrayList == null) {
            return;
        }
        super.clear();
        for (int i = 0; i < principalArrayList.length; i++) {
            add(principalArrayList[i]);
        }
    }

    public boolean add(Principal principal) {
        return super.add(principal);
    }

    public boolean remove(Principal principal) {
        return super.remove(principal);
    }

    public boolean containsAll(PrincipalArrayList principalArrayList) {
        return super.containsAll(principalArrayList);
    }

    public boolean addAll(PrincipalArrayList principalArrayList) {
        return super.addAll(principalArrayList);
    }

    public boolean addAll(int index, PrincipalArrayList principalArrayList) {
        return super.addAll(index, principalArrayList);
    }

    public boolean removeAll(PrincipalArrayList principalArrayList) {
        return super.removeAll(principalArrayList);
    }

    public boolean retainAll(PrincipalArrayList principalArrayList) {
        return super.retainAll(principalArrayList);
    }

    public Principal get(int index) {
        return (Principal) list.get(index);
    }

    public Principal set(int index, Principal principal) {
        return (Principal) super.set(index, principal);
    }

    public void add(int index, Principal principal) {
        super.add(index, principal);
    }

    public Principal remove(int index) {
        return (Principal) list.remove(index);
    }

    public int indexOf(Principal principal) {
        return super.indexOf(principal);
    }

    public int lastIndexOf(Principal principal) {
        return super.lastIndexOf(principal);
    }

    public PrincipalArrayListIterator principalArrayListIterator() {
        return new PrincipalArrayListIterator(list.listIterator());
    }

    public PrincipalArrayListIterator principalArrayListIterator(int index) {
        return new PrincipalArrayListIterator(list.listIterator(index));
    }

    /**
     * Covers fromIndex inclusive to toIndex exclusive, wrapped through the private list
     * constructor. For example, subList(1, 3) on five principals holds the second and third.
     */
    public PrincipalArrayList subList(int fromIndex, int toIndex) {
        return new PrincipalArrayList(list.subList(fromIndex, toIndex));
    }
}
