package org.ixretia.wasp.calc;

/**
 * The test service: a plain Java class.
 */
public class CalcImpl implements Calc {
    public int add(int a, int b) {
        return a + b;
    }

    public String repeat(String s, int n) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < n; i++) {
            b.append(s);
        }
        return b.toString();
    }
}
