package com.garnetor.wasp.serialization;

import java.lang.reflect.Field;

import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.xml.schema.Type;

/**
 * A reference that stores the awaited value into a field of a structure.
 */
public class FieldReference extends AbstractReference {

    private Object structure;

    private Field field;

    private Class valueClass;

    /**
     * Creates a reference filling a field.
     *
     * @param schemaType the schema type of the value
     * @param structure the object owning the field
     * @param field the field
     * @param valueClass the class of the value
     */
    public FieldReference(Type schemaType, Object structure, Field field, Class valueClass) {
        super(schemaType);
        this.structure = structure;
        this.field = field;
        this.valueClass = valueClass;
    }

    public void setObjectValue(Object value) {
        try {
            if (WaspSerializationHelper.serializePrivateFields()) {
                boolean accessible = field.isAccessible();
                field.setAccessible(true);
                field.set(structure, value);
                field.setAccessible(accessible);
            } else {
                field.set(structure, value);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeWrappedException(e);
        }
        super.setObjectValue(value);
    }

    public Object getObjectValue() {
        try {
            return WaspSerializationHelper.getField(structure, field);
        } catch (IllegalAccessException e) {
            throw new RuntimeWrappedException(e);
        }
    }

    public Class getValueClass() {
        return valueClass;
    }
}
