package com.ixretia.wasp.security.ws.impl;

import com.ixretia.wasp.security.secext.keys.storage.StorageResolverSpi;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.ixretia.wasp.security.ws.SecurityTokenSPI;

/**
 * WSSecurityTokenStorageResolver is the StorageResolverSpi implementation that
 * contains list of SecurityTokens that will be used to resolve KeyInfo elements.
 */
public class WSSecurityTokenStorageResolver extends StorageResolverSpi {

    /**
     *  The supplied <code>List</code> of security tokens.
     */
    protected List securityTokenList = new LinkedList();


    /**
     * Returns an iterator over the elements in this list in proper sequence.
     * 
     * @return Iterator over the elements in this list in proper sequence.
     */
    public Iterator getIterator() {
        // The iterator runs over the live list. Adding or removing tokens while a resolve walks it
        // makes the iterator fail on its next step.
        return securityTokenList.iterator();
    }


    /**
     * Appends the specified element to the end of this list.
     * 
     * @param token SecurityToken to be appended to this list.
     */
    public void add(SecurityTokenSPI token) {
        // Nulls and duplicates are not checked, so the same token can appear more than once.
        securityTokenList.add(token);
    }


    /**
     * Removes the specified element from this list.
     * 
     * @param token SecurityToken to be removed from this list.
     */
    public void remove(SecurityTokenSPI token) {
        // Only the first equal token is removed.
        securityTokenList.remove(token);
    }
}
