package com.garnetor.wasp.tools;

/** A complex type for the tools. */
public class Box {
    public int width;
    public int height;
    public String label;
}
