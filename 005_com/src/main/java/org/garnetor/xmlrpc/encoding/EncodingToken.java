package org.garnetor.xmlrpc.encoding;

/**
 * Codes of the tokens an {@link EncodingTokenizer} reports, and their names for messages.
 */
public interface EncodingToken {

    /** The end of the document was reached. */
    public static final int END_OF_DOCUMENT = 0;

    /** An element with child elements (a structure). */
    public static final int UNKNOWN_STRUCT = 1;

    /** An element taken as a whole, e.g. as a DOM element; same code as a structure. */
    public static final int ELEMENT = 1;

    /** The end of the current element. */
    public static final int END_OF_NODE = 2;

    /** An encoded array. */
    public static final int ARRAY = 3;

    /** An element with text content only (a simple value). */
    public static final int UNKNOWN_SIMPLE = 4;

    /** A reference to a value written elsewhere (href). */
    public static final int REFERENCE = 5;

    /** A nil value. */
    public static final int NULL = 6;

    /** An element whose content has not been read yet. */
    public static final int UNKNOWN = 7;

    /**
     * Names of the token codes, indexed by code.
     */
    public static final String[] tokenNames = {
        "END_OF_DOCUMENT", "UNKNOWN_STRUCT", "END_OF_NODE", "ARRAY",
        "UNKNOWN_SIMPLE", "REFERENCE", "NULL", "UNKNOWN"
    };
}
