package org.ixretia.wasp.calc;

/**
 * The interface of the test service.
 */
public interface Calc {
    int add(int a, int b);

    String repeat(String s, int n);
}
