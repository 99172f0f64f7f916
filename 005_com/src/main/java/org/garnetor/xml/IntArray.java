package org.garnetor.xml;

/**
 * A growable list of int values.
 */
public class IntArray {

    private int[] data = new int[32];

    private int length;

    /**
     * Appends a value.
     */
    public void add(int value) {
        if (length == data.length) {
            int[] n = new int[data.length * 2];
            System.arraycopy(data, 0, n, 0, length);
            data = n;
        }
        data[length++] = value;
    }

    /**
     * Returns the value at the given index.
     */
    public int get(int index) {
        if (index < 0 || index >= length) {
            throw new IndexOutOfBoundsException("index " + index + " out of " + length);
        }
        return data[index];
    }

    /**
     * Returns the number of values.
     */
    public int getLength() {
        return length;
    }
}
