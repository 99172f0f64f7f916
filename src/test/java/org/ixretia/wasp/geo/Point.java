/*
 * A mutable two-int bean; the no-argument constructor and setters let a Point be built empty and
 * then filled.
 */
package org.ixretia.wasp.geo;

/** A bean travelling as a complex type. */
public class Point {
    private int x;
    private int y;

    public Point() {
    }

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() { return x; }
    public void setX(int x) { this.x = x; }
    public int getY() { return y; }
    public void setY(int y) { this.y = y; }
}
