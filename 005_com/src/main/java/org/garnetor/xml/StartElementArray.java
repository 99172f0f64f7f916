package org.garnetor.xml;

/**
 * A growable list of recorded start elements.
 */
public class StartElementArray {

    private StartElementHolder[] data = new StartElementHolder[16];

    private int length;

    /**
     * Appends an element.
     */
    public void add(StartElementHolder value) {
        if (length == data.length) {
            StartElementHolder[] n = new StartElementHolder[data.length * 2];
            System.arraycopy(data, 0, n, 0, length);
            data = n;
        }
        data[length++] = value;
    }

    /**
     * Returns the element at the given index.
     */
    public StartElementHolder get(int index) {
        if (index < 0 || index >= length) {
            throw new IndexOutOfBoundsException("index " + index + " out of " + length);
        }
        return data[index];
    }

    /**
     * Returns the number of elements.
     */
    public int getLength() {
        return length;
    }
}
