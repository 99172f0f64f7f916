package com.garnetor.wasp.serialization;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.xml.schema.Type;

/**
 * A reference that stores the awaited value through a property's write method.
 */
public class MethodReference extends AbstractReference {

    private Object structure;

    private Method writeMethod;

    private Class valueClass;

    /**
     * The value set last.
     */
    private Object value;

    /**
     * Creates a reference calling a write method.
     *
     * @param schemaType the schema type of the value
     * @param structure the object owning the property
     * @param writeMethod the write method of the property
     * @param valueClass the class of the value
     */
    public MethodReference(Type schemaType, Object structure, Method writeMethod, Class valueClass) {
        super(schemaType);
        this.structure = structure;
        this.writeMethod = writeMethod;
        this.valueClass = valueClass;
    }

    public void setObjectValue(Object value) {
        try {
            writeMethod.invoke(structure, new Object[] { value });
        } catch (IllegalAccessException e) {
            throw new RuntimeWrappedException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeWrappedException(e.getTargetException());
        }
        this.value = value;
        super.setObjectValue(value);
    }

    public Object getObjectValue() {
        return value;
    }

    public Class getValueClass() {
        return valueClass;
    }
}
