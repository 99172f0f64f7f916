package com.garnetor.wasp.serialization;

import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.xml.schema.Type;

/**
 * A reference that puts the awaited value into a parameter holder.
 */
public class HolderReference extends AbstractReference {

    /**
     * The holder the value goes into.
     */
    private Object holder;

    /**
     * Creates a reference filling the given holder.
     *
     * @param holder a JAX-RPC or wasp holder
     * @param schemaType the schema type of the value
     */
    public HolderReference(Object holder, Type schemaType) {
        super(schemaType);
        this.holder = holder;
    }

    public void setObjectValue(Object value) {
        try {
            JaxRPC.setHolderValue(holder, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeWrappedException(e);
        }
        super.setObjectValue(value);
    }

    public Object getObjectValue() {
        try {
            return JaxRPC.getHolderValue(holder);
        } catch (IllegalAccessException e) {
            throw new RuntimeWrappedException(e);
        }
    }

    public Class getValueClass() {
        return JaxRPC.getHolderValueClass(holder);
    }
}
