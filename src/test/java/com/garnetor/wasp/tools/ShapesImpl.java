package com.garnetor.wasp.tools;

/** The Shapes service the WSDL2Java test publishes and calls through a generated client. */
public class ShapesImpl implements Shapes {
    public Box grow(Box b, int by) {
        Box r = new Box();
        r.width = b.width + by;
        r.height = b.height + by;
        r.label = b.label + "+" + by;
        return r;
    }

    public int area(Box b) {
        return b.width * b.height;
    }
}
