package com.garnetor.util;

/**
 * A map that compares keys by identity (==) instead of equals.
 */
public class IdentityHashMap extends java.util.IdentityHashMap {

    public IdentityHashMap() {
        super();
    }
}
