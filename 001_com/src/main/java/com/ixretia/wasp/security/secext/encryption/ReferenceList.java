/*
 * Keeps references in the order they were added. newDataReference and newKeyReference only build
 * entries; the caller must still pass each one to add.
 */
package com.ixretia.wasp.security.secext.encryption;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An xenc:ReferenceList.
 */
public class ReferenceList {

    /**
     * Duplicates are kept, and XMLCipher writes them back in this same order.
     */
    private List references = new ArrayList();

    public ReferenceList() {
    }

    public static Reference newDataReference(String uri) {
        return new Reference(uri, Reference.DATA_REFERENCE);
    }

    public static Reference newKeyReference(String uri) {
        return new Reference(uri, Reference.KEY_REFERENCE);
    }

    public void add(Reference reference) {
        references.add(reference);
    }

    public Iterator getReferences() {
        return references.iterator();
    }

    public boolean isEmpty() {
        return references.isEmpty();
    }
}
