package org.garnetor.wasp.serialization;

import com.garnetor.wasp.serialization.AbstractReference;

import org.garnetor.xml.schema.Type;

/**
 * This class is used for top-level serialization of object. It holds value and
 * it's real class.
 * 
 */
public class TopLevelReferenceHolder extends AbstractReference {

    /**
     * Value to serialize.
     */
    public Object value;

    /**
     * Class of value. Can be different than class of value: e.g. class of value
     * was boolean and real value is java.lang.Boolean
     */
    public Class heldClass;



    /**
     * Constructor.
     * 
     * @param aHeldClass
     *            held class.
     * @param schemaType
     *            schema type.
     */
    public TopLevelReferenceHolder(Class aHeldClass, Type schemaType) {
        // The value stays null until setObjectValue is called; the held class and schema type are
        // fixed here.
        super(schemaType);
        heldClass = aHeldClass;
    }

    /**
     * Constructor.
     * 
     * @param aValue
     *            value.
     * @param aHeldClass
     *            class of value.
     * @param schemaType
     *            schema type.
     */
    public TopLevelReferenceHolder(Object aValue, Class aHeldClass, Type schemaType) {
        super(schemaType);
        value = aValue;
        heldClass = aHeldClass;
    }

    @Override
    public Object getObjectValue() {
        return value;
    }

    @Override
    public void setObjectValue(Object aValue) {
        // This updates the local field as well as the base class, because getObjectValue reads
        // only the field.
        value = aValue;
        super.setObjectValue(aValue);
    }

    @Override
    public Class getValueClass() {
        // This returns the declared class, not the runtime class of value, so a primitive type is
        // kept even though the value is a wrapper.
        return heldClass;
    }

    @Override
    public String toString() {
        StringBuffer ret = new StringBuffer("TopLevelReferenceHolder[");
        ret.append(heldClass);
        ret.append(", ");
        if (value != null) {
            ret.append(value.toString());
        } else {
            ret.append("null");
        }
        ret.append("]");
        return ret.toString();
    }
}
