/*
 * Mutable holder for the two bit fields used by the proxies and the helper: direction (1 for in, 2
 * for out) and validation type. Both start at 0, and a direction of 0 means no validation.
 */
package com.ixretia.wasp.validator.serialization;

import org.ixretia.xml.schema.validation.ValidationConfig;

/**
 * This default implementation of <code>ValidationConfig</code> interface says implicitly: can write/read anything
 * any time, do not validate.
 */
public class ValidationConfigImpl implements ValidationConfig {

    int direction;
    int validationType;

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getValidationType() {
        return validationType;
    }

    public void setValidationType(int validationType) {
        this.validationType = validationType;
    }

    public String toString() {
      // The type is printed as simpleType only when the value is exactly 1; any other value prints
      // as none.
      return "ValidationConfigImpl:: direction: " + (((direction & 1) != 0) ? "in" : "") + (((direction & 2) != 0) ? "out" : "") + ((direction == 0) ? "none" : "") + ", type: " + ((validationType == 1) ? "simpleType" : "none");
    }
}
