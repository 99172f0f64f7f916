package com.garnetor.wasp.serialization;

import java.lang.reflect.Array;

import org.garnetor.xml.schema.Type;

/**
 * A reference that stores the awaited value into an item of an array, given either by its
 * position in each dimension or by its linear (row-major) offset.
 */
public class ArrayItemReference extends AbstractReference implements ArrayItemReferenceIface {

    /**
     * Holds the array once it is complete; the array may be reallocated while it is read, so the
     * references reach it through this holder.
     */
    public static class ArrayHolder {

        /**
         * The array.
         */
        public Object heldArray;
    }

    private ArrayHolder holder;

    private Class componentType;

    private int linearOffset;

    private int[] dimensionalPosition;

    private int[] dims;

    /**
     * Creates a reference to an array item.
     *
     * @param schemaType the schema type of the item
     * @param holder the holder of the array
     * @param componentType the class of the items
     * @param linearOffset the row-major offset of the item, used when no position is given
     * @param dimensionalPosition the position in each dimension, or null
     * @param dims the sizes of the dimensions
     */
    public ArrayItemReference(Type schemaType, ArrayHolder holder, Class componentType, int linearOffset,
            int[] dimensionalPosition, int[] dims) {
        super(schemaType);
        this.holder = holder;
        this.componentType = componentType;
        this.linearOffset = linearOffset;
        this.dimensionalPosition = dimensionalPosition;
        this.dims = dims;
    }

    /**
     * Stores the value into the item; the array must be in the holder already.
     */
    public void setObjectValue(Object value) {
        if (holder.heldArray == null) {
            throw new IllegalStateException("Array item referenced before the array was read");
        }
        int[] position = getPosition();
        Object into = holder.heldArray;
        for (int i = 0; i < position.length - 1; i++) {
            into = Array.get(into, position[i]);
        }
        Array.set(into, position[position.length - 1], value);
        super.setObjectValue(value);
    }

    public Object getObjectValue() {
        if (holder.heldArray == null) {
            return null;
        }
        int[] position = getPosition();
        Object from = holder.heldArray;
        for (int i = 0; i < position.length; i++) {
            from = Array.get(from, position[i]);
        }
        return from;
    }

    public Class getValueClass() {
        return componentType;
    }

    /**
     * Returns the position of the item in each dimension, computed from the linear offset when
     * no position was given.
     */
    private int[] getPosition() {
        if (dimensionalPosition != null) {
            return dimensionalPosition;
        }
        int[] position = new int[dims.length];
        int rest = linearOffset;
        for (int i = dims.length - 1; i >= 0; i--) {
            position[i] = rest % dims[i];
            rest = rest / dims[i];
        }
        return position;
    }
}
