package org.garnetor.xml;

/**
 * A growable list of strings.
 */
public class StringArray {

    private String[] data = new String[16];

    private int length;

    /**
     * Appends a string.
     */
    public void add(String value) {
        if (length == data.length) {
            String[] n = new String[data.length * 2];
            System.arraycopy(data, 0, n, 0, length);
            data = n;
        }
        data[length++] = value;
    }

    /**
     * Returns the string at the given index.
     */
    public String get(int index) {
        if (index < 0 || index >= length) {
            throw new IndexOutOfBoundsException("index " + index + " out of " + length);
        }
        return data[index];
    }

    /**
     * Returns the number of strings.
     */
    public int getLength() {
        return length;
    }
}
