package com.ixretia.persistence.query;

import java.lang.reflect.Field;

/**
 * Chooses the fields of a persistent class an operation works on.
 */
public interface PersistentFieldFilter {

    /**
     * Whether the field is taken.
     */
    boolean checkField(Field field);
}
