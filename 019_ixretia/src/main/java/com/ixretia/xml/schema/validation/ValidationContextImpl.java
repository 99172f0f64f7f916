package com.ixretia.xml.schema.validation;

import java.util.HashMap;
import java.util.Map;

import org.ixretia.xml.schema.validation.SimpleTypeValidator;

/**
 * simple validation context holder implementation.
 *
 */
public class ValidationContextImpl implements ExtValidationContext {

    /**
     * Keys compare by value, so any other Integer 5 to 8 used in this map would collide with these
     * entries.
     */
    private static final Integer SIMPLE_TYPE_VALIDATOR_KEY =
        new Integer(5);

    public static final Integer CHECKED_FACETS_KEY = new Integer(6);

    public static final Integer FAILING_TYPE_KEY = new Integer(7);

    public static final Integer NORMALIZED_VALUE_KEY = new Integer(8);

    /**
     * Shared by the validator for its registered instance, the checked facets and the failing
     * type.
     */
    Map ctxData = new HashMap();

    public Map getContextData() {
        return ctxData;
    }

    /** Clears the context data. */
    public void clear() {
        // Also removes the registered validator; validate() registers it again on its next call.
        ctxData.clear();
    }

    /** Return desired {@link SimpleTypeValidator} implementation to be used.*/
    public SimpleTypeValidator getSimpleTypeValidator() {
        return (SimpleTypeValidator) ctxData.get(SIMPLE_TYPE_VALIDATOR_KEY);
    }

    /** Set the "context" {@link SimpleTypeValidator}. */
    public void setSimpleTypeValidator(SimpleTypeValidator validator) {
        ctxData.put(SIMPLE_TYPE_VALIDATOR_KEY, validator);
    }

    /**
     * Check if facets should be checked or not.
     *
     * @return true if facets should be checked.
     */
    public boolean needFacetChecking() {
        return true;
    }

    /**
     * Fixed settings: facet checking and normalization are on, extra checking is off.
     */
    public boolean needExtraChecking() {
        return false;
    }

    public boolean needToNormalize() {
        return true;
    }

    /**
     * Fixed answers: every entity name is reported as declared and unparsed, and every ID as
     * declared.
     */
    public boolean isEntityDeclared(String name) {
        return true;
    }

    public boolean isEntityUnparsed(String name) {
        return true;
    }

    public boolean isIdDeclared(String name) {
        return true;
    }

    /** ID handling is not implemented. */
    public void addId(String name) {;
    }

    public void addIdRef(String name) {;
    }

    /**
     * Returns symbol (String) saved to context or fake value if context
     * doesn't support this method.
     *
     * @param symbol to be saved
     * @return saved symbol or anything if save operation is not supported.
     */
    public String getSymbol(String symbol) {
        // fake value
        return "fake";
    }

    /**
     * Returns uri corresponding to given namespace prefix or null (if no
     * such binding exists) or NOP fake impl if context doesn't keep
     * namespace bindings.
     */
    public String getURI(String prefix) {
        // Only the prefix "fake" is bound. Any other prefix yields null, and a null prefix throws
        // NullPointerException.
        if (prefix.equals("fake")) {
            return "http://bla.ble.com/FAKE";
        } else {
            return null;
        }
    }
}
