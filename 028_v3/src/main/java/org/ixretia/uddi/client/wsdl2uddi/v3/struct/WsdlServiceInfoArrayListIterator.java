/*
 * A typed view over a ListIterator of a WsdlServiceInfoArrayList. Each call forwards to the
 * wrapped iterator and casts what next returns, so remove, set and add change the list itself
 * under the usual ListIterator rules.
 */
package org.ixretia.uddi.client.wsdl2uddi.v3.struct;

import java.io.Serializable;
import java.util.ListIterator;

/**
 * Iterates over a WsdlServiceInfoArrayList.
 */
public class WsdlServiceInfoArrayListIterator implements Serializable {

    private ListIterator listIterator;

    protected WsdlServiceInfoArrayListIterator(ListIterator listIterator) {
        this.listIterator = listIterator;
    }

    public boolean hasNext() {
        return listIterator.hasNext();
    }

    public WsdlServiceInfo next() {
        return (WsdlServiceInfo) listIterator.next();
    }

    public void remove() {
        // As with any ListIterator, remove and set only work after next and before another add or
        // remove; otherwise they throw IllegalStateException.
        listIterator.remove();
    }

    public void set(WsdlServiceInfo wsdlServiceInfo) {
        listIterator.set(wsdlServiceInfo);
    }

    public void add(WsdlServiceInfo wsdlServiceInfo) {
        listIterator.add(wsdlServiceInfo);
    }
}
