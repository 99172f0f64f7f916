package com.garnetor.wasp.tools;

/** A service interface the tools map: one complex type, one primitive. */
public interface Shapes {
    Box grow(Box b, int by);
    int area(Box b);
}
