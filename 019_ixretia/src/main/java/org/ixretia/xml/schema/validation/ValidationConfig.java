package org.ixretia.xml.schema.validation;

/**
 * Says when and what to validate. The direction is a bit set (1 incoming, 2 outgoing messages);
 * the validation type is a bit set of the kinds of validation (1 simple type values, 4
 * structure).
 */
public interface ValidationConfig {

    /**
     * Returns the directions to validate in (bit 1 in, bit 2 out).
     */
    public int getDirection();

    /**
     * Sets the directions to validate in (bit 1 in, bit 2 out).
     */
    public void setDirection(int direction);

    /**
     * Returns the kinds of validation to do.
     */
    public int getValidationType();
}
