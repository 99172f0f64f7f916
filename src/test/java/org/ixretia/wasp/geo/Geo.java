package org.ixretia.wasp.geo;

/** A service with a bean and an array argument. */
public interface Geo {
    Point shift(Point p, int[] by);

    int add(int a, int b);
}
