package org.ixretia.xml.schema.validation;

import java.util.Map;

/**
 * State of one validation, shared by the validators it involves.
 */
public interface ValidationContext {

    /**
     * Returns the data the validators keep during the validation.
     */
    public Map getContextData();

    /**
     * Forgets all data, so the context can be used for another validation.
     */
    public void clear();
}
