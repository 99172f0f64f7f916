/*
 * A bean with two public fields and value-based equality.
 */
package org.ixretia.wasp.jobs;

/** A bean carried in a list. */
public class BagItem {
    public String name;
    public int size;

    public BagItem() {
    }

    public BagItem(String name, int size) {
        this.name = name;
        this.size = size;
    }

    public boolean equals(Object o) {
        // String.valueOf turns a null name into "null", so a null name equals the name "null"
        // without a NullPointerException. hashCode uses size only, which agrees with equals.
        return o instanceof BagItem && ((BagItem) o).size == size && String.valueOf(name).equals(String.valueOf(((BagItem) o).name));
    }

    public int hashCode() {
        return size;
    }
}
