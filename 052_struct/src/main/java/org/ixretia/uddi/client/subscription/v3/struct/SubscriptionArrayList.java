/*
 * Keeps an ordered list of Subscription objects on top of UDDIList, the form in which
 * Save_subscription carries its subscriptions. Most methods only narrow UDDIList's untyped
 * operations to Subscription and pass the call on to the superclass. get, remove(int), toArray and
 * the iterator factories work on the inherited list field directly and cast the results back to
 * Subscription.
 */
package org.ixretia.uddi.client.subscription.v3.struct;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIList;

/**
 * See <code>Subscription</code> for details.
 */
public class SubscriptionArrayList extends UDDIList implements Cloneable, Serializable {
    /**
     * Constructs uninitialized <code>SubscriptionArrayList</code> object.
     */
    public SubscriptionArrayList() {
    }

    /**
     * A null array leaves the new list empty, because fromArray returns early.
     */
    public SubscriptionArrayList(Subscription[] args) {
        fromArray(args);
    }

    public SubscriptionArrayList(Subscription item) {
        add(item);
    }

    /**
     * Private and used only by subList, to wrap a range of the backing list in a new
     * SubscriptionArrayList.
     */
    private SubscriptionArrayList(List arrayList) {
        super(arrayList);
    }

    public void check() throws InvalidParameterException {
        super.check();
    }

    /**
     * Only another SubscriptionArrayList can be equal; comparing the elements is left to
     * UDDIList.equals.
     */
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof SubscriptionArrayList)) return false;
        if (!super.equals(obj))
            return false;
        return true;
    }

    public int size() {
        return super.size();
    }

    public boolean isEmpty() {
        return super.isEmpty();
    }

    public boolean contains(Subscription item) {
        return super.contains(item);
    }

    public Iterator iterator() {
        return super.iterator();
    }

    /**
     * The zero-length array lets List.toArray allocate a Subscription[] sized to the list, so
     * three elements give a length-3 array.
     */
    public Subscription[] toArray() {
        return (Subscription[]) list.toArray(new Subscription[0]);
    }

    /**
     * A null array is ignored and the current contents stay; any other array, even an empty one,
     * replaces them, so new Subscription[0] empties the list.
     */
    public void fromArray(Subscription[] items) {
        if (items == null)
            return;
        super.clear();
        for (int i = 0; i < items.length; i++) {
            add(items[i]);
        }
    }

    public boolean add(Subscription item) {
        return super.add(item);
    }

    public boolean remove(Subscription item) {
        return super.remove(item);
    }

    public boolean containsAll(SubscriptionArrayList other) {
        return super.containsAll(other);
    }

    public boolean addAll(SubscriptionArrayList other) {
        return super.addAll(other);
    }

    public boolean addAll(int index, SubscriptionArrayList other) {
        return super.addAll(index, other);
    }

    public boolean removeAll(SubscriptionArrayList other) {
        return super.removeAll(other);
    }

    public boolean retainAll(SubscriptionArrayList other) {
        return super.retainAll(other);
    }

    public void clear() {
        super.clear();
    }

    /**
     * The index must be in 0..size()-1.
     */
    public Subscription get(int index) {
        return (Subscription) list.get(index);
    }

    public Subscription set(int index, Subscription item) {
        return (Subscription) super.set(index, item);
    }

    public void add(int index, Subscription item) {
        super.add(index, item);
    }

    public Subscription remove(int index) {
        return (Subscription) list.remove(index);
    }

    public int indexOf(Subscription item) {
        return super.indexOf(item);
    }

    public int lastIndexOf(Subscription item) {
        return super.lastIndexOf(item);
    }


    public SubscriptionArrayListIterator subscriptionArrayListIterator() {
        return new SubscriptionArrayListIterator(list.listIterator());
    }

    /**
     * The index may range from 0 to size(); the first next() returns the element at that index.
     */
    public SubscriptionArrayListIterator subscriptionArrayListIterator(int index) {
        return new SubscriptionArrayListIterator(list.listIterator(index));
    }

    /**
     * fromIndex is inclusive and toIndex exclusive, so subList(1, 3) holds the elements at
     * positions 1 and 2.
     */
    public SubscriptionArrayList subList(int fromIndex, int toIndex) {
        return (new SubscriptionArrayList(list.subList(fromIndex, toIndex)));
    }
}
