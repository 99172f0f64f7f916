package com.garnetor.wasp.tools;

/** A service class the package maker packs. */
public class Adder {
    public int add(int a, int b) {
        return a + b;
    }
}
