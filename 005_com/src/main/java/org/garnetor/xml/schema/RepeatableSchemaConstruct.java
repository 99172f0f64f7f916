package org.garnetor.xml.schema;

import javax.xml.namespace.QName;

/**
 * A schema construct that may occur repeatedly: it carries minOccurs and maxOccurs, both 1 by
 * default. A maxOccurs of -1 stands for "unbounded".
 */
public class RepeatableSchemaConstruct extends SchemaConstruct {

    /** The value of maxOccurs that stands for "unbounded". */
    public static final int UNBOUNDED = -1;

    protected int minOccurs = 1;

    protected int maxOccurs = 1;

    protected RepeatableSchemaConstruct(ConstructType constructType) {
        super(constructType);
    }

    protected RepeatableSchemaConstruct(ConstructType constructType, QName name) {
        super(constructType, name);
    }

    public int getMinOccurs() {
        return minOccurs;
    }

    public void setMinOccurs(int minOccurs) {
        this.minOccurs = minOccurs;
    }

    /**
     * Returns maxOccurs, -1 when unbounded.
     */
    public int getMaxOccurs() {
        return maxOccurs;
    }

    public void setMaxOccurs(int maxOccurs) {
        this.maxOccurs = maxOccurs;
    }

    /**
     * Copies the occurrence bounds along with the base construct fields.
     */
    public void copyFrom(SchemaConstruct anotherConstruct) {
        super.copyFrom(anotherConstruct);
        if (anotherConstruct instanceof RepeatableSchemaConstruct) {
            RepeatableSchemaConstruct other = (RepeatableSchemaConstruct) anotherConstruct;
            minOccurs = other.minOccurs;
            maxOccurs = other.maxOccurs;
        }
    }
}
