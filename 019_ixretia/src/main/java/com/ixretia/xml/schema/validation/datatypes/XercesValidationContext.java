package com.ixretia.xml.schema.validation.datatypes;

/**
 * What a datatype validator may ask of its surroundings: which checks to do, the declared
 * entities and IDs, and the namespace bindings in scope.
 */
public interface XercesValidationContext {

    /** Tells whether facets are to be checked. */
    public boolean needFacetChecking();

    /** Tells whether extra rules (ID uniqueness, entity declarations) are to be checked. */
    public boolean needExtraChecking();

    /** Tells whether values are to be whitespace-normalized before parsing. */
    public boolean needToNormalize();

    public boolean isEntityDeclared(String name);

    public boolean isEntityUnparsed(String name);

    public boolean isIdDeclared(String name);

    public void addId(String name);

    public void addIdRef(String name);

    /** Returns the interned form of the symbol. */
    public String getSymbol(String symbol);

    /** Returns the namespace bound to the prefix, or null. */
    public String getURI(String prefix);
}
