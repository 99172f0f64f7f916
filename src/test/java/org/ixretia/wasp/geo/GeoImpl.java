/*
 * Adds two ints and offsets a Point by the array's first two elements.
 */
package org.ixretia.wasp.geo;

public class GeoImpl implements Geo {
    public Point shift(Point p, int[] by) {
        return new Point(p.getX() + by[0], p.getY() + by[1]);
    }

    public int add(int a, int b) {
        return a + b;
    }
}
